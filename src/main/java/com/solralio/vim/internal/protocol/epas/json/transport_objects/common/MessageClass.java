package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

/**
 * Class of an EPAS message: a service, a device request or an event.
 */
public enum MessageClass {
    Service,
    Device,
    Event
}
