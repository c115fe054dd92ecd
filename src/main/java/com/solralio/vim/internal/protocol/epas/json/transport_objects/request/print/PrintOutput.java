package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.OutputContent;

/**
 * A document to print and how the print is answered.
 */
public class PrintOutput {

    public DocumentQualifier DocumentQualifier;
    public ResponseMode ResponseMode;
    public OutputContent OutputContent;

    public PrintOutput() {
    }
}
