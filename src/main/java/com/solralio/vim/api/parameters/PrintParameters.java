package com.solralio.vim.api.parameters;

import com.solralio.vim.api.common.print.PrintElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parameters of a print request: the elements are printed in the order they were added.
 */
public final class PrintParameters {

    private final String ecrId;
    private final List<PrintElement> printElements;

    public String getEcrId() {
        return ecrId;
    }

    public List<PrintElement> getPrintElements() {
        return Collections.unmodifiableList(printElements);
    }

    @Override
    public String toString() {
        return "PrintParameters{" +
                "ecrId='" + ecrId + '\'' +
                ", printElements=" + printElements +
                '}';
    }

    private PrintParameters(Builder builder) {
        this.ecrId = builder.ecrId;
        // A copy, so adding to the builder later leaves this object unchanged.
        this.printElements = new ArrayList<>(builder.printElements);
    }

    /**
     * ecrId and printElements are required; build() throws IllegalArgumentException at the first
     * one missing.
     */
    public static final class Builder {

        private String ecrId;
        private List<PrintElement> printElements = new ArrayList<>();

        public Builder() {
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder addPrintElement(PrintElement printElement) {
            this.printElements.add(printElement);
            return this;
        }

        public final PrintParameters build() {
            validateParameters();
            return new PrintParameters(this);
        }

        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
            if (this.printElements.isEmpty()) {
                throw new IllegalArgumentException("At least one print element is required.");
            }
        }
    }
}
