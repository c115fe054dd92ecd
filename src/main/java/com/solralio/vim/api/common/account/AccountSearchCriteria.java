package com.solralio.vim.api.common.account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the terminal asks the ECR to search accounts by: a search string for the account id,
 * optionally the operator and the account statuses to match.
 */
public class AccountSearchCriteria {

    private final String accountIdSearchString;
    private final String operatorId;
    private final List<AccountStatusType> accountStatuses;

    public String getAccountIdSearchString() {
        return accountIdSearchString;
    }

    public String getOperatorId() {
        return operatorId;
    }

    /**
     * Callers get a read-only view, in the order the statuses were added.
     */
    public List<AccountStatusType> getAccountStatuses() {
        return Collections.unmodifiableList(accountStatuses);
    }

    @Override
    public String toString() {
        return "AccountSearchCriteria{" +
                "accountIdSearchString='" + accountIdSearchString + '\'' +
                ", operatorId='" + operatorId + '\'' +
                ", accountStatuses=" + accountStatuses +
                '}';
    }

    private AccountSearchCriteria(Builder builder) {
        this.accountIdSearchString = builder.accountIdSearchString;
        this.operatorId = builder.operatorId;
        this.accountStatuses = builder.accountStatuses;
    }

    /**
     * Only the account id search string is required.
     */
    public static final class Builder {

        private String accountIdSearchString;
        private String operatorId;
        private final List<AccountStatusType> accountStatuses = new ArrayList<>();

        public Builder() {
        }

        public final Builder accountIdSearchString(String accountIdSearchString) {
            this.accountIdSearchString = accountIdSearchString;
            return this;
        }

        public final Builder operatorId(String operatorId) {
            this.operatorId = operatorId;
            return this;
        }

        /**
         * Each call adds one status, kept as given.
         */
        public final Builder addAccountStatus(AccountStatusType accountStatus) {
            this.accountStatuses.add(accountStatus);
            return this;
        }

        public final AccountSearchCriteria build() {
            if (accountIdSearchString == null) {
                throw new IllegalArgumentException("Account id search string is required.");
            }
            return new AccountSearchCriteria(this);
        }
    }
}
