package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print;

/**
 * When a print request is answered: at once or when printing ends.
 */
public enum ResponseMode {
    Immediate,
    PrintEnd
}
