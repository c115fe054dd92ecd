/*
 * Kinds of input an InputData can ask for; each travels under its constant name.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input;

/**
 * Kind of input asked for.
 */
public enum InputCommand {
    GetAnyKey,
    GetConfirmation,
    SiteManager,
    TextString,
    DigitString,
    DecimalString,
    GetFunctionKey,
    GetMenuEntry,
    Password,
    Email,
    SignatureCapture,
    Barcode
}
