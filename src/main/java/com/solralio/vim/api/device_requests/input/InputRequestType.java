package com.solralio.vim.api.device_requests.input;

/**
 * Kind of input the terminal asks the ECR for.
 */
public enum InputRequestType {
    Text,
    Password,
    Email,
    SignatureCapture,
    Confirmation
}
