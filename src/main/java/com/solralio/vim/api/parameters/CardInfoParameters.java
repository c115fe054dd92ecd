/*
 * Collects what a card read request needs into an immutable object made through the nested
 * Builder: the ECR id, an optional transaction id, token requests and loyalty handling. The
 * builder setters store values, and addTokenRequest appends to a list. build() checks ecrId, then
 * the private constructor copies every field and takes its own copy of the list. Getters hand out
 * that list only as an unmodifiable view.
 */
package com.solralio.vim.api.parameters;

import com.solralio.vim.api.common.TransactionId;
import com.solralio.vim.api.common.loyalty.LoyaltyHandlingType;
import com.solralio.vim.api.common.token.TokenRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parameters of a card info request, which has the terminal read a card.
 */
public final class CardInfoParameters {

    private final String ecrId;
    private final TransactionId ecrTransactionId;
    private final List<TokenRequest> tokenRequests;
    private final LoyaltyHandlingType loyaltyHandling;

    public String getEcrId() {
        return ecrId;
    }

    public TransactionId getEcrTransactionId() {
        return ecrTransactionId;
    }

    /**
     * Never null: the builder starts with an empty list, so with no addTokenRequest calls this is
     * an empty view. Changing the view throws UnsupportedOperationException.
     */
    public List<TokenRequest> getTokenRequests() {
        return Collections.unmodifiableList(tokenRequests);
    }

    public LoyaltyHandlingType getLoyaltyHandling() {
        return loyaltyHandling;
    }

    @Override
    public String toString() {
        return "CardInfoParameters{" +
                "ecrId='" + ecrId + '\'' +
                ", ecrTransactionId=" + ecrTransactionId +
                ", tokenRequests=" + tokenRequests +
                ", loyaltyHandling=" + loyaltyHandling +
                '}';
    }

    private CardInfoParameters(Builder builder) {
        this.ecrId = builder.ecrId;
        this.ecrTransactionId = builder.ecrTransactionId;
        // A copy, so adding to the builder later leaves this object unchanged.
        this.tokenRequests = new ArrayList<>(builder.tokenRequests);
        this.loyaltyHandling = builder.loyaltyHandling;
    }

    /**
     * Only ecrId is required. Token requests are sent only together with an ecrTransactionId.
     */
    public static final class Builder {

        private String ecrId;
        private TransactionId ecrTransactionId;
        /**
         * Entries are kept in the order added, and ArrayList keeps both duplicates and null
         * entries as given.
         */
        private List<TokenRequest> tokenRequests = new ArrayList<>();
        private LoyaltyHandlingType loyaltyHandling;

        public Builder() {
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder ecrTransactionId(TransactionId ecrTransactionId) {
            this.ecrTransactionId = ecrTransactionId;
            return this;
        }

        /**
         * Each call appends to the builder's list. If one builder is used for two build() calls,
         * the second object also gets every token added before the first.
         */
        public final Builder addTokenRequest(TokenRequest tokenRequest) {
            this.tokenRequests.add(tokenRequest);
            return this;
        }

        public final Builder loyaltyHandling(LoyaltyHandlingType loyaltyHandling) {
            this.loyaltyHandling = loyaltyHandling;
            return this;
        }

        public final CardInfoParameters build() {
            validateParameters();
            return new CardInfoParameters(this);
        }

        /**
         * Only ecrId is checked; ecrTransactionId and loyaltyHandling may stay null in the built
         * object.
         */
        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
