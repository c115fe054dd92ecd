package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print;

/**
 * Asks a device to print a document.
 */
public class PrintRequest {

    public PrintOutput PrintOutput;

    public PrintRequest() {
    }
}
