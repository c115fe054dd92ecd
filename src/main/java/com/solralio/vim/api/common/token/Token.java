/*
 * Carries the token a terminal returned, assembled through the nested Builder. Each setter stores
 * one value and returns the builder for chaining. build() passes the values unchecked to the
 * private constructor, so any getter may return null.
 */
package com.solralio.vim.api.common.token;

import java.util.Date;

/**
 * A token the terminal returns for a token request: its kind, value, expiry, scheme and the outcome
 * of enrolment.
 */
public class Token {

    private final TokenType type;
    private final String value;
    /**
     * Kept by reference: the Date given to the builder is the one getExpiry returns, so changing
     * that Date later changes this token's expiry.
     */
    private final Date expiry;
    private final String schemeId;
    private final EnrolmentStatusType enrolmentStatus;

    public TokenType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public Date getExpiry() {
        return expiry;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public EnrolmentStatusType getEnrolmentStatus() {
        return enrolmentStatus;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, so a null value prints as value='null' and an empty
        // one as value=''. Enum and Date fields print bare.
        return "Token{" +
                "type=" + type +
                ", value='" + value + '\'' +
                ", expiry=" + expiry +
                ", schemeId='" + schemeId + '\'' +
                ", enrolmentStatus=" + enrolmentStatus +
                '}';
    }

    /**
     * Copies each builder field once. Later setter calls on the same builder do not change this
     * token, and a second build() makes a separate token from the builder's current values.
     */
    private Token(Builder builder) {
        this.type = builder.type;
        this.value = builder.value;
        this.expiry = builder.expiry;
        this.schemeId = builder.schemeId;
        this.enrolmentStatus = builder.enrolmentStatus;
    }

    /**
     * Nothing is required: a token is reported with whatever the terminal sent, and a type or
     * enrolment status the VIM does not know stays null.
     */
    public static final class Builder {

        private TokenType type;
        private String value;
        private Date expiry;
        private String schemeId;
        private EnrolmentStatusType enrolmentStatus;

        public Builder() {
        }

        public final Builder type(TokenType type) {
            this.type = type;
            return this;
        }

        public final Builder value(String value) {
            this.value = value;
            return this;
        }

        public final Builder expiry(Date expiry) {
            this.expiry = expiry;
            return this;
        }

        public final Builder schemeId(String schemeId) {
            this.schemeId = schemeId;
            return this;
        }

        public final Builder enrolmentStatus(EnrolmentStatusType enrolmentStatus) {
            this.enrolmentStatus = enrolmentStatus;
            return this;
        }

        public final Token build() {
            return new Token(this);
        }
    }
}
