package com.solralio.vim.api.device_requests.input;

/**
 * Tells the ECR that the terminal aborted its input request, so the ECR stops asking for input.
 */
public class InputRequestAbortedData {

    private final String ecrId;
    private final String terminalId;

    public String getEcrId() {
        return ecrId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    @Override
    public String toString() {
        return "InputRequestAbortedData{" +
                "ecrId='" + ecrId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                '}';
    }

    private InputRequestAbortedData(Builder builder) {
        this.ecrId = builder.ecrId;
        this.terminalId = builder.terminalId;
    }

    /**
     * Nothing is required; the ids are taken from the terminal's message as they are.
     */
    public static final class Builder {

        private String ecrId;
        private String terminalId;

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

        public final InputRequestAbortedData build() {
            return new InputRequestAbortedData(this);
        }
    }
}
