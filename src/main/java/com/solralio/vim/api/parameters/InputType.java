package com.solralio.vim.api.parameters;

/**
 * Kind of input an ECR can ask the terminal for with InputParameters.
 */
public enum InputType {
    Barcode
}
