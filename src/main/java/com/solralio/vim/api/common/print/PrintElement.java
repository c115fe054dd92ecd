package com.solralio.vim.api.common.print;

/**
 * One element of a print request: a text line (TextPrintElement) or a barcode
 * (LinearBarcodePrintElement, QrCodePrintElement, AztecCodePrintElement). It holds no data of its
 * own, so each element declares its own getters.
 */
public abstract class PrintElement {
}
