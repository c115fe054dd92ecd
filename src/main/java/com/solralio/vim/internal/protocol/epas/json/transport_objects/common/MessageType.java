package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

/**
 * Type of an EPAS message: request, its response, or a notification.
 */
public enum MessageType {
    Request,
    Response,
    Notification
}
