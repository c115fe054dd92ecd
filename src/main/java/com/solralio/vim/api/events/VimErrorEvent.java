package com.solralio.vim.api.events;

import java.util.Date;

/**
 * An error of the SDK itself that no request is waiting for, such as a listening port that
 * cannot be opened.
 */
public final class VimErrorEvent {

    private final Date timestamp;
    private final String errorMessage;

    public Date getTimestamp() {
        return timestamp;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "VimErrorEvent{" +
                "timestamp=" + timestamp +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }

    private VimErrorEvent(Builder builder) {
        this.timestamp = builder.timestamp;
        this.errorMessage = builder.errorMessage;
    }

    /**
     * Only errorMessage is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private Date timestamp;
        private String errorMessage;

        public Builder() {
        }

        public final Builder timestamp(Date timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public final Builder errorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public final VimErrorEvent build() {
            validateParameters();
            return new VimErrorEvent(this);
        }

        private void validateParameters() {
            if (this.errorMessage == null) {
                throw new IllegalArgumentException("Error message is required.");
            }
        }
    }
}
