/*
 * An immutable set of API settings, created only through the nested Builder. The Builder
 * constructor first checks that SLF4J has a real logging binding, so no settings can be made
 * without one. Setters only store values. build then runs the validators in a fixed order and
 * throws VimConfigException at the first failure. logLocation has no default, so build succeeds
 * only after it is set to an existing directory. connectMode, logAdditivity,
 * connectionBrokenDetection and debugMode are passed through without checks.
 */
package com.solralio.vim.api.configuration;

import com.solralio.vim.api.common.CurrencyType;
import com.solralio.vim.api.common.LanguageType;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.NOPLogger;

/**
 * VIM API configuration object.
 */
public final class VimConfig {

    private final VimLogLevel logLevel;
    private final String logLocation;
    private final boolean logAdditivity;
    private final VimConnectMode connectMode;
    /**
     * At least 1, enforced by build, with no upper limit checked.
     */
    private final int maxNumberOfConnectedTerminals;
    /**
     * Within 1024 to 65535 inclusive, enforced by build; the default is 9600.
     */
    private final int terminalListeningPort;
    private final LanguageType defaultEcrLanguage;
    private final CurrencyType defaultCurrency;
    /**
     * Always positive in a built config; the builder default is 1.
     */
    private final int defaultTransactionId;
    private final boolean connectionBrokenDetection;
    private final boolean debugMode;

    public final VimLogLevel getLogLevel() {
        return logLevel;
    }

    public final String getLogLocation() {
        return logLocation;
    }

    public final boolean getLogAdditivity() {
        return logAdditivity;
    }

    public final VimConnectMode getConnectMode() {
        return connectMode;
    }

    public final int getMaxNumberOfConnectedTerminals() {
        return maxNumberOfConnectedTerminals;
    }

    public final int getTerminalListeningPort() {
        return terminalListeningPort;
    }

    public final LanguageType getDefaultEcrLanguage() {
        return defaultEcrLanguage;
    }

    public final CurrencyType getDefaultCurrency() {
        return defaultCurrency;
    }

    public final int getDefaultTransactionId() {
        return defaultTransactionId;
    }

    public final boolean getConnectionBrokenDetection() {
        return connectionBrokenDetection;
    }

    public final boolean getDebugMode() {
        return debugMode;
    }

    /**
     * Copies every builder field as-is. This is safe only because build has already validated the
     * ones that are checked.
     */
    private VimConfig(Builder builder) {
        this.logLevel = builder.logLevel;
        this.logLocation = builder.logLocation;
        this.logAdditivity = builder.logAdditivity;
        this.connectMode = builder.connectMode;
        this.maxNumberOfConnectedTerminals = builder.maxNumberOfConnectedTerminals;
        this.terminalListeningPort = builder.terminalListeningPort;
        this.defaultEcrLanguage = builder.defaultEcrLanguage;
        this.defaultCurrency = builder.defaultCurrency;
        this.defaultTransactionId = builder.defaultTransactionId;
        this.connectionBrokenDetection = builder.connectionBrokenDetection;
        this.debugMode = builder.debugMode;
    }

    @Override
    public final String toString() {
        return "VimConfig{" +
                "logLevel=" + logLevel +
                ", logLocation='" + logLocation + '\'' +
                ", logAdditivity=" + logAdditivity +
                ", connectMode=" + connectMode +
                ", maxNumberOfConnectedTerminals=" + maxNumberOfConnectedTerminals +
                ", terminalListeningPort=" + terminalListeningPort +
                ", defaultEcrLanguage=" + defaultEcrLanguage +
                ", defaultCurrency=" + defaultCurrency +
                ", defaultTransactionId=" + defaultTransactionId +
                ", connectionBrokenDetection=" + connectionBrokenDetection +
                ", debugMode=" + debugMode +
                '}';
    }

    /**
     * VimConfig builder.<br>
     * <p>
     * SLF4J is used for logging. Target environment should supply specific SLF4J library e.g slf4j-simple if simple
     * logging is used or other library e.g. slf4j-log4j12 for log4j. If no SLF4J binding is found then builder throws
     * {@link VimConfigException}
     */

    public static final class Builder {

        /**
         * The inclusive bounds for the listening port: 1024 and 65535 pass, while 1023 and 65536
         * fail.
         */
        private static final int MAX_PORT_NUMBER = 65535;
        private static final int MIN_PORT_NUMBER = 1024;
        /**
         * Obtained once when the class is initialized. If SLF4J finds no binding it hands back a
         * no-operation logger, which checkLoggingConfiguration detects.
         */
        private static final Logger logger = LoggerFactory.getLogger(Builder.class);

        // Optional parameters - initialized to default values

        private VimLogLevel logLevel = VimLogLevel.DEBUG;
        /**
         * Null on purpose: build rejects a null location, so every caller must supply a directory.
         */
        private String logLocation = null;
        private boolean logAdditivity = false;
        private VimConnectMode connectMode = VimConnectMode.TerminalConnectMode;
        private int maxNumberOfConnectedTerminals = 1;
        private int terminalListeningPort = 9600;
        private LanguageType defaultEcrLanguage = LanguageType.English;
        private CurrencyType defaultCurrency = CurrencyType.EUR;
        private int defaultTransactionId = 1;
        private boolean connectionBrokenDetection = true;
        private boolean debugMode = false;

        public Builder() throws VimConfigException {
            // The check runs at construction, so a missing binding fails before any setter or
            // build call, and on every new Builder.
            checkLoggingConfiguration();
        }

        private void checkLoggingConfiguration() throws VimConfigException {
            // The class test is how a missing binding is detected; any real binding returns some
            // other Logger type.
            if (logger instanceof NOPLogger) {
                throw new VimConfigException("No logger binding configured");
            }
        }

        public final Builder logLevel(VimLogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public final Builder logLocation(String logLocation) {
            this.logLocation = logLocation;
            return this;
        }

        public final Builder logAdditivity(boolean logAdditivity) {
            this.logAdditivity = logAdditivity;
            return this;
        }

        public final Builder connectMode(VimConnectMode connectMode) {
            this.connectMode = connectMode;
            return this;
        }

        public final Builder maxNumberOfConnectedTerminals(int maxNumberOfConnectedTerminals) {
            this.maxNumberOfConnectedTerminals = maxNumberOfConnectedTerminals;
            return this;
        }

        public final Builder terminalListeningPort(int terminalListeningPort) {
            this.terminalListeningPort = terminalListeningPort;
            return this;
        }

        public final Builder defaultEcrLanguage(LanguageType defaultEcrLanguage) {
            this.defaultEcrLanguage = defaultEcrLanguage;
            return this;
        }

        public final Builder defaultCurrency(CurrencyType defaultCurrency) {
            this.defaultCurrency = defaultCurrency;
            return this;
        }

        public final Builder defaultTransactionId(int defaultTransactionId) {
            this.defaultTransactionId = defaultTransactionId;
            return this;
        }

        public final Builder connectionBrokenDetection(boolean connectionBrokenDetection) {
            this.connectionBrokenDetection = connectionBrokenDetection;
            return this;
        }

        public final Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Validators run in this order, and only the first failure is reported. For example, a
         * null logLevel together with port 80 reports only the log level.
         */
        public final VimConfig build() throws VimConfigException {
            validateLogLevel();
            validateLogLocation();
            validateMaxNumberOfConnectedTerminals();
            validateTerminalListeningPort();
            validateDefaultEcrLanguage();
            validateDefaultCurrency();
            validateDefaultTransactionId();
            return new VimConfig(this);
        }

        private void validateLogLevel() throws VimConfigException {
            if (null == logLevel) {
                throw new VimConfigException("Log level cannot be null");
            }
        }

        /**
         * The path is checked against the file system at build time, and a relative path resolves
         * against the process working directory. For example, an existing file such as "app.log"
         * passes the existence test but fails the directory test.
         */
        private void validateLogLocation() throws VimConfigException {
            if (null == logLocation) {
                throw new VimConfigException("Log location cannot be null");
            }
            File logPath = new File(logLocation);
            if (!logPath.exists()) {
                throw new VimConfigException("Log location does not exist: " + logLocation);
            }
            if (!logPath.isDirectory()) {
                throw new VimConfigException("Log location is not a directory: " + logLocation);
            }
        }

        private void validateMaxNumberOfConnectedTerminals() throws VimConfigException {
            // Zero and negative counts are rejected; for example, 0 gives "Max connections cannot
            // be 0".
            if (maxNumberOfConnectedTerminals <= 0) {
                throw new VimConfigException("Max connections cannot be " + maxNumberOfConnectedTerminals);
            }
        }

        private void validateTerminalListeningPort() throws VimConfigException {
            // For example, port 80 is below 1024 and fails, and the default 9600 passes.
            if (terminalListeningPort < MIN_PORT_NUMBER || terminalListeningPort > MAX_PORT_NUMBER) {
                throw new VimConfigException("terminalListeningPort cannot be " + terminalListeningPort);
            }
        }

        private void validateDefaultEcrLanguage() throws VimConfigException {
            if (null == defaultEcrLanguage) {
                throw new VimConfigException("Default ecr language cannot be null");
            }
        }

        private void validateDefaultCurrency() throws VimConfigException {
            if (null == defaultCurrency) {
                throw new VimConfigException("Default currency cannot be null");
            }
        }

        private void validateDefaultTransactionId() throws VimConfigException {
            // Zero and negatives are rejected, so the smallest accepted id is 1, the default.
            if (defaultTransactionId <= 0) {
                throw new VimConfigException("Default transaction id cannot be " + defaultTransactionId);
            }
        }
    }
}
