package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode.OutputBarcode;

/**
 * Content to display or print, in one of the output formats.
 */
public class OutputContent {

    public OutputFormat OutputFormat;
    public PredefinedContent PredefinedContent;
    public OutputText[] OutputText;
    public OutputBarcode OutputBarcode;
    public _vf_OutputSignature _vf_OutputSignature;

    public OutputContent() {
    }
}
