package com.solralio.vim.api.device_requests.input;

/**
 * The ECR user's answer to a confirmation request.
 */
public enum ConfirmType {
    Yes,
    No
}
