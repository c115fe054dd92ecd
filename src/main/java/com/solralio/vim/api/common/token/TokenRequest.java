/*
 * An immutable request for a token, assembled through the nested Builder. The builder defaults the
 * retrieval type to CreateIfNotExisting and keeps the brand priority list free of duplicates in
 * insertion order. build requires only a type; the private constructor then snapshots the
 * builder's state into the request.
 */
package com.solralio.vim.api.common.token;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TokenRequest {

    private final TokenType type;
    /**
     * Brands in priority order, first added first. The builder never lets the same entry appear
     * twice.
     */
    private final List<String> tokenBrandPriority;
    private final TokenRetrievalType retrievalType;
    private final String schemeId;
    private final EnrolmentType enrolmentType;

    public TokenType getType() {
        return type;
    }

    public TokenRetrievalType getRetrievalType() {
        return retrievalType;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public List<String> getTokenBrandPriority() {
        // Returns a read-only view, so callers cannot reorder or extend the priority list stored
        // in the request.
        return Collections.unmodifiableList(tokenBrandPriority);
    }

    public EnrolmentType getEnrolmentType() {
        return enrolmentType;
    }

    @Override
    public String toString() {
        return "TokenRequest{" +
                "type=" + type +
                ", retrievalType=" + retrievalType +
                ", schemeId='" + schemeId + '\'' +
                ", tokenBrandPriority=" + tokenBrandPriority +
                ", enrolmentType=" + enrolmentType +
                '}';
    }

    private TokenRequest(Builder builder) {
        this.type = builder.type;
        // A null list is replaced by an empty one, so getTokenBrandPriority never returns null. The
        // builder's list is copied, so reusing the builder leaves this request unchanged.
        this.tokenBrandPriority = builder.tokenBrandPriority != null ? new ArrayList<>(builder.tokenBrandPriority) : Collections.emptyList();
        this.retrievalType = builder.retrievalType;
        this.schemeId = builder.schemeId;
        this.enrolmentType = builder.enrolmentType;
    }

    public static final class Builder {

        private TokenType type;
        /**
         * Used unless retrievalType is called; passing null replaces this default, and build does
         * not reject it.
         */
        private TokenRetrievalType retrievalType = TokenRetrievalType.CreateIfNotExisting;
        private String schemeId;
        private List<String> tokenBrandPriority = new ArrayList<>();
        private EnrolmentType enrolmentType;

        public final Builder type(TokenType type) {
            this.type = type;
            return this;
        }

        public final Builder retrievalType(TokenRetrievalType retrievalType) {
            this.retrievalType = retrievalType;
            return this;
        }

        public final Builder schemeId(String schemeId) {
            this.schemeId = schemeId;
            return this;
        }

        public final Builder addTokenBrandPriority(String brand) {
            // A repeated brand is ignored and keeps its first position. For example, adding "A",
            // "B", "A" gives [A, B]. A null brand is likewise added at most once.
            if (!this.tokenBrandPriority.contains(brand)) {
                this.tokenBrandPriority.add(brand);
            }
            return this;
        }

        public final Builder enrolmentType(EnrolmentType enrolmentType) {
            this.enrolmentType = enrolmentType;
            return this;
        }

        public final TokenRequest build() {
            validateParameters();
            return new TokenRequest(this);
        }

        private void validateParameters() {
            // Type is the only required field; scheme id, enrolment type and retrieval type may
            // all be null in the built request.
            if (this.type == null) {
                throw new IllegalArgumentException("Token type is required.");
            }
        }
    }
}
