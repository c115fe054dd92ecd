package com.solralio.vim.api.terminal_information;

/**
 * Kind of a terminal's sub-device, as reported at terminal identification.
 */
public enum TerminalSubDeviceType {
    Unknown,
    Hardware,
    Logical
}
