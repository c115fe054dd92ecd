package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.reversal;

/**
 * Why a transaction is reversed.
 */
public enum ReversalReason {
    MerchantCancel
}
