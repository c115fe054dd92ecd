package com.solralio.vim.internal.terminal_identification.protocol.json.transport_objects;

/**
 * A sub-device of the identifying terminal.
 */
public class SubDevice {

    public Type Type;
    public String ID;

    public SubDevice() {
    }
}
