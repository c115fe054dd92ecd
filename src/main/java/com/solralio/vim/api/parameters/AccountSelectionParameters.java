package com.solralio.vim.api.parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parameters of an account selection, in which the terminal lets the user choose one of the
 * accounts sent.
 */
public final class AccountSelectionParameters {

    private final String ecrId;
    private final List<String> accountIds;

    public String getEcrId() {
        return ecrId;
    }

    public List<String> getAccountIds() {
        return Collections.unmodifiableList(accountIds);
    }

    @Override
    public String toString() {
        return "AccountSelectionParameters{" +
                "ecrId='" + ecrId + '\'' +
                ", accountIds=" + accountIds +
                '}';
    }

    private AccountSelectionParameters(Builder builder) {
        this.ecrId = builder.ecrId;
        // A copy, so adding to the builder later leaves this object unchanged.
        this.accountIds = new ArrayList<>(builder.accountIds);
    }

    /**
     * ecrId and accountIds are required; build() throws IllegalArgumentException at the first one
     * missing.
     */
    public static final class Builder {

        private String ecrId;
        private List<String> accountIds = new ArrayList<>();

        public Builder() {
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder addAccountId(String accountId) {
            this.accountIds.add(accountId);
            return this;
        }

        public final AccountSelectionParameters build() {
            validateParameters();
            return new AccountSelectionParameters(this);
        }

        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
            if (this.accountIds.isEmpty()) {
                throw new IllegalArgumentException("At least one account id is required.");
            }
        }
    }
}
