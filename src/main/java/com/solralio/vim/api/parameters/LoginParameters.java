/*
 * Gathers what an ECR states about itself at login into one immutable object: its id, software,
 * serial, language, capabilities, printer line length, proxy information and gateway credentials.
 * The nested Builder stores each value through its own setter, and addEcrCapability appends to a
 * list. build() runs validateParameters(), then the private constructor copies every field and
 * takes its own copy of the capability list. The constructor is private, so build() is the only
 * way to get an instance, and every instance has passed the required-field checks.
 */
package com.solralio.vim.api.parameters;

import com.solralio.vim.api.common.EcrCapabilitiesType;
import com.solralio.vim.api.common.LanguageType;
import com.solralio.vim.api.common.ProxySoftwareInformation;
import com.solralio.vim.api.common.credentials.Credentials;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parameters of a login, which opens an ECR's session on the terminal.
 */
public final class LoginParameters {

    private final String ecrId;
    private final String softwareManufacturer;
    private final String softwareName;
    private final String softwareVersion;
    private final String softwareCertification;
    private final String ecrSerial;
    private final LanguageType ecrLanguage;
    /**
     * This is the object's own copy, exposed only through an unmodifiable view, so neither the
     * builder nor a caller can change it after build().
     */
    private final List<EcrCapabilitiesType> ecrCapabilities;
    /**
     * No range check is applied. The builder's default of 0 stands when no value is set.
     */
    private final int ecrPrinterLineLength;
    private final ProxySoftwareInformation proxySoftwareInformation;
    /**
     * Optional, stored as given, and null when the builder's setter was never called.
     */
    private final Credentials gatewayLoginCredentials;

    public String getEcrId() {
        return ecrId;
    }

    public String getSoftwareManufacturer() {
        return softwareManufacturer;
    }

    public String getSoftwareName() {
        return softwareName;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getSoftwareCertification() {
        return softwareCertification;
    }

    public String getEcrSerial() {
        return ecrSerial;
    }

    public LanguageType getEcrLanguage() {
        return ecrLanguage;
    }

    /**
     * Each call wraps the same list in a fresh read-only view. An add or remove on the view throws
     * UnsupportedOperationException, and the view is empty, not null, when no capability was
     * added.
     */
    public List<EcrCapabilitiesType> getEcrCapabilities() {
        return Collections.unmodifiableList(ecrCapabilities);
    }

    /**
     * 0 means the ECR has no printer.
     */
    public int getEcrPrinterLineLength() {
        return ecrPrinterLineLength;
    }

    public ProxySoftwareInformation getProxySoftwareInformation() {
        return proxySoftwareInformation;
    }

    public Credentials getGatewayLoginCredentials() {
        return gatewayLoginCredentials;
    }

    @Override
    public String toString() {
        return "LoginParameters{" +
                "ecrId='" + ecrId + '\'' +
                ", softwareManufacturer='" + softwareManufacturer + '\'' +
                ", softwareName='" + softwareName + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", softwareCertification='" + softwareCertification + '\'' +
                ", ecrSerial='" + ecrSerial + '\'' +
                ", ecrLanguage=" + ecrLanguage +
                ", ecrCapabilities=" + ecrCapabilities +
                ", ecrPrinterLineLength=" + ecrPrinterLineLength +
                ", proxySoftwareInformation=" + proxySoftwareInformation +
                ", gatewayLoginCredentials=" + gatewayLoginCredentials +
                '}';
    }

    /**
     * This runs only after validateParameters(), so the five required fields are non-null here.
     * softwareCertification, ecrSerial, proxySoftwareInformation and gatewayLoginCredentials may
     * be null.
     */
    private LoginParameters(Builder builder) {
        this.ecrId = builder.ecrId;
        this.softwareManufacturer = builder.softwareManufacturer;
        this.softwareName = builder.softwareName;
        this.softwareVersion = builder.softwareVersion;
        this.softwareCertification = builder.softwareCertification;
        this.ecrSerial = builder.ecrSerial;
        this.ecrLanguage = builder.ecrLanguage;
        // A copy, so adding to the builder later leaves this object unchanged.
        this.ecrCapabilities = new ArrayList<>(builder.ecrCapabilities);
        this.ecrPrinterLineLength = builder.ecrPrinterLineLength;
        this.proxySoftwareInformation = builder.proxySoftwareInformation;
        this.gatewayLoginCredentials = builder.gatewayLoginCredentials;
    }

    /**
     * ecrId, softwareManufacturer, softwareName, softwareVersion and ecrLanguage are required;
     * build() throws IllegalArgumentException at the first one missing.
     */
    public static final class Builder {

        private String ecrId;
        private String softwareManufacturer;
        private String softwareName;
        private String softwareVersion;
        private String softwareCertification;
        private String ecrSerial;
        private LanguageType ecrLanguage;
        /**
         * Starts empty so build() can copy it even when addEcrCapability is never called. A
         * capability added twice stays in the list twice.
         */
        private List<EcrCapabilitiesType> ecrCapabilities = new ArrayList<>();
        /**
         * Leaving out ecrPrinterLineLength() therefore reports an ECR without a printer.
         */
        private int ecrPrinterLineLength = 0;
        private ProxySoftwareInformation proxySoftwareInformation;
        private Credentials gatewayLoginCredentials;

        public Builder() {
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder softwareManufacturer(String softwareManufacturer) {
            this.softwareManufacturer = softwareManufacturer;
            return this;
        }

        public final Builder softwareName(String softwareName) {
            this.softwareName = softwareName;
            return this;
        }

        public final Builder softwareVersion(String softwareVersion) {
            this.softwareVersion = softwareVersion;
            return this;
        }

        public final Builder softwareCertification(String softwareCertification) {
            this.softwareCertification = softwareCertification;
            return this;
        }

        public final Builder ecrSerial(String ecrSerial) {
            this.ecrSerial = ecrSerial;
            return this;
        }

        public final Builder ecrLanguage(LanguageType ecrLanguage) {
            this.ecrLanguage = ecrLanguage;
            return this;
        }

        /**
         * Appends in call order. The list stays on the builder across build() calls, so a second
         * build also gets every capability added earlier.
         */
        public final Builder addEcrCapability(EcrCapabilitiesType ecrCapability) {
            this.ecrCapabilities.add(ecrCapability);
            return this;
        }

        public final Builder ecrPrinterLineLength(int ecrPrinterLineLength) {
            this.ecrPrinterLineLength = ecrPrinterLineLength;
            return this;
        }

        public final Builder proxySoftwareInformation(ProxySoftwareInformation proxySoftwareInformation) {
            this.proxySoftwareInformation = proxySoftwareInformation;
            return this;
        }

        /**
         * Optional; if never called, the field stays null and validation does not check it.
         */
        public final Builder gatewayLoginCredentials(Credentials gatewayLoginCredentials) {
            this.gatewayLoginCredentials = gatewayLoginCredentials;
            return this;
        }

        public final LoginParameters build() {
            validateParameters();
            return new LoginParameters(this);
        }

        /**
         * The checks run in field order and stop at the first null. For example, a builder with
         * only ecrId and softwareName set fails with the manufacturer message, not the version or
         * language one.
         */
        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
            if (this.softwareManufacturer == null) {
                throw new IllegalArgumentException("Software manufacturer is required.");
            }
            if (this.softwareName == null) {
                throw new IllegalArgumentException("Software name is required.");
            }
            if (this.softwareVersion == null) {
                throw new IllegalArgumentException("Software version is required.");
            }
            // The capability list may stay empty, and softwareCertification and ecrSerial may stay
            // null. Only null values are rejected, so a string with any content passes.
            if (this.ecrLanguage == null) {
                throw new IllegalArgumentException("ECR language is required.");
            }
        }
    }
}
