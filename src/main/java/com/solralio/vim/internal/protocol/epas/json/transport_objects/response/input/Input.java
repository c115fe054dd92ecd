/*
 * Holds the value an input produced: a confirmation, text, a signature or a barcode, together with
 * the command that was asked for.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.input;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode.OutputBarcode;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature._vf_Signature;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input.InputCommand;

/**
 * What was entered in answer to an InputRequest.
 */
public class Input {
    public InputCommand InputCommand;
    /**
     * Boxed Boolean, so it is null when unset, which is distinct from false.
     */
    public Boolean ConfirmedFlag;
    public String TextInput;
    public _vf_Signature _vf_Signature;
    /**
     * Uses the same OutputBarcode type as the data of a BarcodeScanned event.
     */
    public OutputBarcode _vf_OutputBarcode;
}
