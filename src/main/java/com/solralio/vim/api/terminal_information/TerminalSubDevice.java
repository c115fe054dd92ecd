/*
 * Pair of a sub-device kind and id, set once through the public constructor with no null checks
 * and printed by toString as TerminalSubDevice{type=..., id='...'}.
 */
package com.solralio.vim.api.terminal_information;

/**
 * A sub-device a terminal reported at identification: its kind and its id.
 */
public class TerminalSubDevice {

    private final TerminalSubDeviceType type;
    private final String id;

    public TerminalSubDevice(TerminalSubDeviceType type, String id) {
        this.type = type;
        this.id = id;
    }

    public TerminalSubDeviceType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "TerminalSubDevice{" +
                "type=" + type +
                ", id='" + id + '\'' +
                '}';
    }
}
