package com.solralio.vim.api.common;

import java.util.Date;

/**
 * Identifies a transaction on one side (ECR, terminal or acquirer): the id that side gave it and
 * the time it was given.
 */
public class TransactionId {

    private final String id;
    private final Date timestamp;

    /**
     * The values are taken as given; the Builder checks that an id is present.
     */
    public TransactionId(String id, Date timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "TransactionId{" +
                "id='" + id + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * The id is required; the timestamp may stay null.
     */
    public static final class Builder {

        private String id;
        private Date timestamp;

        public Builder() {
        }

        public final Builder id(String id) {
            this.id = id;
            return this;
        }

        public final Builder timestamp(Date timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public final TransactionId build() {
            if (id == null) {
                throw new IllegalArgumentException("Transaction id is required.");
            }
            return new TransactionId(id, timestamp);
        }
    }
}
