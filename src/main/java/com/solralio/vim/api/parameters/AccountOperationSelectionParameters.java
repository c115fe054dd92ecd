/*
 * Holds the parameters of an account operation selection: an ECR id, an account id and a non-empty
 * list of operation ids. The Builder gathers operation ids one at a time, in call order. build()
 * validates all three values, and the private constructor then takes its own copy of the list.
 */
package com.solralio.vim.api.parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parameters of an account operation selection, in which the terminal lets the user choose
 * one of the operations sent for an account.
 */
public final class AccountOperationSelectionParameters {

    private final String ecrId;
    private final String accountId;
    private final List<String> operationIds;

    public String getEcrId() {
        return ecrId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Returns a read-only view, so callers cannot add or remove ids; the view reflects the held
     * list rather than a copy.
     */
    public List<String> getOperationIds() {
        return Collections.unmodifiableList(operationIds);
    }

    @Override
    public String toString() {
        return "AccountOperationSelectionParameters{" +
                "ecrId='" + ecrId + '\'' +
                ", accountId='" + accountId + '\'' +
                ", operationIds=" + operationIds +
                '}';
    }

    private AccountOperationSelectionParameters(Builder builder) {
        this.ecrId = builder.ecrId;
        this.accountId = builder.accountId;
        // A copy, so adding to the builder later leaves this object unchanged.
        this.operationIds = new ArrayList<>(builder.operationIds);
    }

    /**
     * ecrId, accountId and operationIds are required; build() throws IllegalArgumentException at
     * the first one missing.
     */
    public static final class Builder {

        private String ecrId;
        private String accountId;
        /**
         * Starts empty, so build() fails until addOperationId has been called at least once.
         */
        private List<String> operationIds = new ArrayList<>();

        public Builder() {
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * Appends in call order and keeps duplicates and nulls: adding "a" twice yields a list of
         * two ids, and addOperationId(null) counts toward the non-empty check.
         */
        public final Builder addOperationId(String operationId) {
            this.operationIds.add(operationId);
            return this;
        }

        public final AccountOperationSelectionParameters build() {
            validateParameters();
            return new AccountOperationSelectionParameters(this);
        }

        /**
         * Checks ecrId, then accountId, then the list, so with all three missing the message names
         * ecrId.
         */
        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
            if (this.accountId == null) {
                throw new IllegalArgumentException("Account id is required.");
            }
            if (this.operationIds.isEmpty()) {
                throw new IllegalArgumentException("At least one operation id is required.");
            }
        }
    }
}
