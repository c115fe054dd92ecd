package com.solralio.vim.api.common.token;

/**
 * Whether a token request may enrol the card.
 */
public enum EnrolmentType {
    Allowed,
    Forbidden
}
