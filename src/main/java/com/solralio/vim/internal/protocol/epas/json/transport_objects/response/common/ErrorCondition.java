/*
 * Lists the failure reasons a Response can carry; Response also has AdditionalResponse text to go
 * with them.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common;

/**
 * Why a request failed, as carried in Response.ErrorCondition.
 */
public enum ErrorCondition {
    Aborted,
    Busy,
    Cancel,
    DeviceOut,
    InsertedCard,
    InProgress,
    LoggedOut,
    MessageFormat,
    NotAllowed,
    NotFound,
    PaymentRestriction,
    Refusal,
    UnavailableDevice,
    UnavailableService,
    InvalidCard,
    UnreachableHost,
    WrongPIN
}
