/*
 * Wraps one signature under the JSON key _vf_Signature, as the value of OutputContent's
 * _vf_OutputSignature field.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature._vf_Signature;

/**
 * A signature as output content.
 */
public class _vf_OutputSignature {

    public _vf_Signature _vf_Signature;

    public _vf_OutputSignature() {
    }
}
