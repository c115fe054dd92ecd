/*
 * Holds one receipt to print: its kind, whether a signature is needed, and its content. Both
 * payment and reversal responses use this type.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.payment;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.OutputContent;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print.DocumentQualifier;

/**
 * A receipt the terminal returns with a payment or reversal.
 */
public class PaymentReceipt {
    public DocumentQualifier DocumentQualifier;
    /**
     * Boxed flag; it is null when unset, which is distinct from false.
     */
    public Boolean IntegratedPrintFlag;
    public Boolean RequiredSignatureFlag;
    public OutputContent OutputContent;
}
