package com.solralio.vim.api.common.loyalty;

/**
 * Whether the terminal may handle loyalty while it reads a card.
 */
public enum LoyaltyHandlingType {
    Forbidden,
    Allowed
}
