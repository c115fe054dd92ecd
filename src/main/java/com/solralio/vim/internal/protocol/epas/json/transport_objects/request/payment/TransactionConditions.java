/*
 * Holds one flag; as a Boolean it stays null, not false, when unset.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.payment;

/**
 * Conditions of a payment.
 */
public class TransactionConditions {

    public Boolean _vf_ForceOfflineFlag;

    public TransactionConditions() {
    }
}
