package com.solralio.vim.api.common.content;

/**
 * Content given as a reference to a message predefined on the ECR, instead of text.
 */
public class ContentPredefined {

    private final Integer referenceId;

    public Integer getReferenceId() {
        return referenceId;
    }

    @Override
    public String toString() {
        return "ContentPredefined{" +
                "referenceId=" + referenceId +
                '}';
    }

    private ContentPredefined(Builder builder) {
        this.referenceId = builder.referenceId;
    }

    /**
     * The reference id is required.
     */
    public static final class Builder {

        private Integer referenceId;

        public Builder() {
        }

        public final Builder referenceId(Integer referenceId) {
            this.referenceId = referenceId;
            return this;
        }

        public final ContentPredefined build() {
            if (referenceId == null) {
                throw new IllegalArgumentException("Reference id is required.");
            }
            return new ContentPredefined(this);
        }
    }
}
