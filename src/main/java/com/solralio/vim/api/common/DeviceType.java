package com.solralio.vim.api.common;

/**
 * The ECR device a display output is shown on or an input is asked from.
 */
public enum DeviceType {
    CashierDisplay,
    CustomerDisplay,
    CashierInput,
    CustomerInput
}
