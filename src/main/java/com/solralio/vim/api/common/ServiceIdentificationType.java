package com.solralio.vim.api.common;

/**
 * Administrative service an admin request asks the terminal to run. The constant's name is sent
 * to the terminal as it stands.
 */
public enum ServiceIdentificationType {
    Diagnosis,
    Maintenance,
    PrintLastReceipt,
    SoftwareUpdate
}
