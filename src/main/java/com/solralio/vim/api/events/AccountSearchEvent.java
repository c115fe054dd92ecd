/*
 * Carries one account search request from a terminal to the ECR, built through the nested Builder.
 * Setters store values and return the builder. build() runs validateParameters first and only then
 * calls the private constructor, so an event is never created without a terminal id.
 */
package com.solralio.vim.api.events;

import com.solralio.vim.api.common.account.AccountSearchCriteria;

import java.util.Date;

/**
 * The terminal asks the ECR to search accounts matching the criteria (sale wake-up).
 */
public final class AccountSearchEvent {

    private final String ecrId;
    private final String terminalId;
    /**
     * Stored by reference as given and may be null. The Date the builder received is the one
     * getTimestamp returns.
     */
    private final Date timestamp;
    private final AccountSearchCriteria accountSearchCriteria;

    public String getEcrId() {
        return ecrId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public AccountSearchCriteria getAccountSearchCriteria() {
        return accountSearchCriteria;
    }

    @Override
    public String toString() {
        // Ids are quoted, so a missing ecrId prints ecrId='null'. The criteria print through their
        // own toString, or as null.
        return "AccountSearchEvent{" +
                "ecrId='" + ecrId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", timestamp=" + timestamp +
                ", accountSearchCriteria=" + accountSearchCriteria +
                '}';
    }

    private AccountSearchEvent(Builder builder) {
        this.ecrId = builder.ecrId;
        this.terminalId = builder.terminalId;
        this.timestamp = builder.timestamp;
        this.accountSearchCriteria = builder.accountSearchCriteria;
    }

    /**
     * Only terminalId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String ecrId;
        private String terminalId;
        private Date timestamp;
        private AccountSearchCriteria accountSearchCriteria;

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

        public final Builder timestamp(Date timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public final Builder accountSearchCriteria(AccountSearchCriteria accountSearchCriteria) {
            this.accountSearchCriteria = accountSearchCriteria;
            return this;
        }

        public final AccountSearchEvent build() {
            // Runs before the constructor, so a failed build creates no event. The builder keeps
            // its values, so setting terminalId and calling build() again succeeds.
            validateParameters();
            return new AccountSearchEvent(this);
        }

        private void validateParameters() {
            // Only null fails. An empty or blank id passes, and ecrId, timestamp and criteria are
            // not looked at.
            if (this.terminalId == null) {
                throw new IllegalArgumentException("TerminalId is required.");
            }
        }
    }
}
