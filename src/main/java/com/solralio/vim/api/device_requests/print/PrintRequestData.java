package com.solralio.vim.api.device_requests.print;

import com.solralio.vim.api.common.receipt.Receipt;

/**
 * A print request from a terminal: the ECR and terminal it concerns and the document to print,
 * given as a receipt (its kind, flags and content).
 */
public class PrintRequestData {

    private final String ecrId;
    private final String terminalId;
    private final Receipt receipt;

    public String getEcrId() {
        return ecrId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    @Override
    public String toString() {
        return "PrintRequestData{" +
                "ecrId='" + ecrId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", receipt=" + receipt +
                '}';
    }

    private PrintRequestData(Builder builder) {
        this.ecrId = builder.ecrId;
        this.terminalId = builder.terminalId;
        this.receipt = builder.receipt;
    }

    /**
     * The receipt is required; the ids are taken from the terminal's message as they are.
     */
    public static final class Builder {

        private String ecrId;
        private String terminalId;
        private Receipt receipt;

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

        public final Builder receipt(Receipt receipt) {
            this.receipt = receipt;
            return this;
        }

        public final PrintRequestData build() {
            if (receipt == null) {
                throw new IllegalArgumentException("Receipt is required.");
            }
            return new PrintRequestData(this);
        }
    }
}
