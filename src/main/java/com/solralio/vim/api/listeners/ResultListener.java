package com.solralio.vim.api.listeners;

/**
 * Marker of every listener that receives the result of one request.
 */
public interface ResultListener {
}
