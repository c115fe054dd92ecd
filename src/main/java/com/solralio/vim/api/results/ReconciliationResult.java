/*
 * Holds a completed reconciliation's identifiers, type, terminal reconciliation id and list of
 * PaymentTotal entries in final fields. The nested Builder collects the values through chained
 * setters, build() checks ecrId, and the private constructor copies them in, turning a missing
 * list into an empty one. Callers see the list only through a read-only view.
 */
package com.solralio.vim.api.results;

import com.solralio.vim.api.common.ReconciliationType;

import java.util.Collections;
import java.util.List;

/**
 * Successful outcome of a reconciliation: the totals the terminal counted for the period it closed.
 */
public final class ReconciliationResult {

    private final String serviceId;
    private final String terminalId;
    private final String ecrId;
    /**
     * Null when the builder's reconciliationType() was never called; no default is applied.
     */
    private final ReconciliationType reconciliationType;
    private final String terminalReconciliationId;
    /**
     * Never null after construction, though it may be empty.
     */
    private final List<PaymentTotal> paymentTotals;

    public String getServiceId() {
        return serviceId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getEcrId() {
        return ecrId;
    }

    public ReconciliationType getReconciliationType() {
        return reconciliationType;
    }

    public String getTerminalReconciliationId() {
        return terminalReconciliationId;
    }

    /**
     * Each call wraps the list in a fresh view whose add, remove and set throw
     * UnsupportedOperationException; reading the view shows the stored entries in order.
     */
    public List<PaymentTotal> getPaymentTotals() {
        return Collections.unmodifiableList(paymentTotals);
    }

    /**
     * The list prints through its own toString, with each entry as PaymentTotal{...} text, so an
     * empty list shows paymentTotals=[]; reconciliationType prints unquoted.
     */
    @Override
    public String toString() {
        return "ReconciliationResult{" +
                "serviceId='" + serviceId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", ecrId='" + ecrId + '\'' +
                ", reconciliationType=" + reconciliationType +
                ", terminalReconciliationId='" + terminalReconciliationId + '\'' +
                ", paymentTotals=" + paymentTotals +
                '}';
    }

    /**
     * Private, so instances come only from build(), after its check.
     */
    private ReconciliationResult(Builder builder) {
        this.serviceId = builder.serviceId;
        this.terminalId = builder.terminalId;
        this.ecrId = builder.ecrId;
        this.reconciliationType = builder.reconciliationType;
        this.terminalReconciliationId = builder.terminalReconciliationId;
        // A null list is replaced by an empty one, so the getter never returns null.
        this.paymentTotals = builder.paymentTotals != null ? builder.paymentTotals : Collections.<PaymentTotal>emptyList();
    }

    /**
     * Only ecrId is required; build() throws IllegalArgumentException without it.
     */
    public static final class Builder {

        private String serviceId;
        private String terminalId;
        private String ecrId;
        private ReconciliationType reconciliationType;
        private String terminalReconciliationId;
        private List<PaymentTotal> paymentTotals;

        public Builder() {
        }

        public final Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public final Builder terminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder reconciliationType(ReconciliationType reconciliationType) {
            this.reconciliationType = reconciliationType;
            return this;
        }

        public final Builder terminalReconciliationId(String terminalReconciliationId) {
            this.terminalReconciliationId = terminalReconciliationId;
            return this;
        }

        /**
         * Like the other setters, stores the argument as given and returns this builder; a later
         * call replaces the earlier list.
         */
        public final Builder paymentTotals(List<PaymentTotal> paymentTotals) {
            this.paymentTotals = paymentTotals;
            return this;
        }

        /**
         * Checks ecrId before constructing, so a missing one throws IllegalArgumentException and
         * no result is made.
         */
        public final ReconciliationResult build() {
            validateParameters();
            return new ReconciliationResult(this);
        }

        /**
         * Only ecrId is checked; a null type, id or list is allowed.
         */
        private void validateParameters() {
            if (this.ecrId == null) {
                throw new IllegalArgumentException("EcrId is required.");
            }
        }
    }
}
