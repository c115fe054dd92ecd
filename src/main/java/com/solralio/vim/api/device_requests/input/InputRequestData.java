/*
 * Packs one terminal input request for the ECR into a holder whose nine fields are set once from
 * the nested Builder. The builder's setters each store one value and return the same builder, so
 * they can be chained in any order, and a repeated call replaces the earlier value. build() hands
 * the builder to the private constructor, which copies every field as it is, with no checks.
 */
package com.solralio.vim.api.device_requests.input;

import com.solralio.vim.api.common.DeviceType;
import com.solralio.vim.api.device_requests.display.DisplayOutput;

/**
 * An input request from a terminal: what to show, what kind of input to ask for, on which ECR
 * device, the limits of the answer and how long the terminal waits for it.
 */
public class InputRequestData {

    private final String ecrId;
    private final String terminalId;
    /**
     * What to show while asking. It may be null, but when set it has content, because
     * DisplayOutput's build() rejects a missing content.
     */
    private final DisplayOutput displayOutput;
    private final InputRequestType inputType;
    private final DeviceType deviceType;
    /**
     * Boxed so that an absent value is null rather than zero. Code that unboxes this or the length
     * limits into int gets a NullPointerException when they are null.
     */
    private final Integer timeoutInSeconds;
    /**
     * Stored as sent, with no check against maxLength or for negative values. For example,
     * minLength 8 with maxLength 4 builds without error, so code using both must handle such a
     * pair.
     */
    private final Integer minLength;
    private final Integer maxLength;
    /**
     * Stored as sent and not checked against minLength or maxLength.
     */
    private final String defaultInputString;

    public String getEcrId() {
        return ecrId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public DisplayOutput getDisplayOutput() {
        return displayOutput;
    }

    public InputRequestType getInputType() {
        return inputType;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * Null when the terminal set no time limit.
     */
    public Integer getTimeoutInSeconds() {
        return timeoutInSeconds;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public String getDefaultInputString() {
        return defaultInputString;
    }

    @Override
    public String toString() {
        // String fields are quoted, so a missing default prints defaultInputString='null', while
        // null Integer limits print as plain null.
        return "InputRequestData{" +
                "ecrId='" + ecrId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", displayOutput=" + displayOutput +
                ", inputType=" + inputType +
                ", deviceType=" + deviceType +
                ", timeoutInSeconds=" + timeoutInSeconds +
                ", minLength=" + minLength +
                ", maxLength=" + maxLength +
                ", defaultInputString='" + defaultInputString + '\'' +
                '}';
    }

    /**
     * Copies each builder field once, so later setter calls on the same builder affect only
     * requests built afterwards.
     */
    private InputRequestData(Builder builder) {
        this.ecrId = builder.ecrId;
        this.terminalId = builder.terminalId;
        this.displayOutput = builder.displayOutput;
        this.inputType = builder.inputType;
        this.deviceType = builder.deviceType;
        this.timeoutInSeconds = builder.timeoutInSeconds;
        this.minLength = builder.minLength;
        this.maxLength = builder.maxLength;
        this.defaultInputString = builder.defaultInputString;
    }

    /**
     * Nothing is required: the request reaches the ECR even when the terminal left parts out or
     * sent values the VIM does not map, which then stay null.
     */
    public static final class Builder {

        private String ecrId;
        private String terminalId;
        private DisplayOutput displayOutput;
        private InputRequestType inputType;
        private DeviceType deviceType;
        private Integer timeoutInSeconds;
        private Integer minLength;
        private Integer maxLength;
        private String defaultInputString;

        public Builder() {
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder terminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }

        public final Builder displayOutput(DisplayOutput displayOutput) {
            this.displayOutput = displayOutput;
            return this;
        }

        public final Builder inputType(InputRequestType inputType) {
            this.inputType = inputType;
            return this;
        }

        public final Builder deviceType(DeviceType deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public final Builder timeoutInSeconds(Integer timeoutInSeconds) {
            this.timeoutInSeconds = timeoutInSeconds;
            return this;
        }

        public final Builder minLength(Integer minLength) {
            this.minLength = minLength;
            return this;
        }

        public final Builder maxLength(Integer maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public final Builder defaultInputString(String defaultInputString) {
            this.defaultInputString = defaultInputString;
            return this;
        }

        /**
         * Each call builds another, independent request from the builder's values at that moment.
         */
        public final InputRequestData build() {
            return new InputRequestData(this);
        }
    }
}
