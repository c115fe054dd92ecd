package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.token;

/**
 * Outcome of the enrolment for a token.
 */
public enum EnrolmentStatus {
    EnrolmentOccurred,
    AlreadyEnrolled,
    RejectedByCardholder,
    RejectedByProvider,
    FailedByProvider
}
