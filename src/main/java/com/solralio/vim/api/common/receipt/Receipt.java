package com.solralio.vim.api.common.receipt;

import com.solralio.vim.api.common.DocumentType;

/**
 * A receipt the terminal hands to the ECR for printing: which receipt it is, whether the
 * cardholder must sign it, whether it is printed together with the ECR's own receipt, and its
 * content.
 */
public class Receipt {

    private final DocumentType documentType;
    private final boolean signatureRequired;
    private final boolean integratedPrint;
    private final ReceiptContent content;

    public DocumentType getDocumentType() {
        return documentType;
    }

    public boolean getSignatureRequired() {
        return signatureRequired;
    }

    public boolean getIntegratedPrint() {
        return integratedPrint;
    }

    public ReceiptContent getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Receipt{" +
                "documentType=" + documentType +
                ", signatureRequired=" + signatureRequired +
                ", integratedPrint=" + integratedPrint +
                ", content=" + content +
                '}';
    }

    private Receipt(Builder builder) {
        this.documentType = builder.documentType;
        this.signatureRequired = builder.signatureRequired;
        this.integratedPrint = builder.integratedPrint;
        this.content = builder.content;
    }

    /**
     * The content is required. The document type may stay null (a kind the VIM does not know); both
     * flags default to false.
     */
    public static final class Builder {

        private DocumentType documentType;
        private boolean signatureRequired = false;
        private boolean integratedPrint = false;
        private ReceiptContent content;

        public Builder() {
        }

        public final Builder documentType(DocumentType documentType) {
            this.documentType = documentType;
            return this;
        }

        public final Builder signatureRequired(boolean signatureRequired) {
            this.signatureRequired = signatureRequired;
            return this;
        }

        public final Builder integratedPrint(boolean integratedPrint) {
            this.integratedPrint = integratedPrint;
            return this;
        }

        public final Builder content(ReceiptContent content) {
            this.content = content;
            return this;
        }

        public final Receipt build() {
            if (content == null) {
                throw new IllegalArgumentException("Content is required.");
            }
            return new Receipt(this);
        }
    }
}
