package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.display;

/**
 * Body of the ECR's answer to a DisplayRequest from the terminal.
 */
public class DisplayResponse {
    public OutputResult[] OutputResult;
}
