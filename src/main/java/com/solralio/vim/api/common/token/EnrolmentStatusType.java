package com.solralio.vim.api.common.token;

/**
 * Outcome of a token enrolment, as the terminal reports it.
 */
public enum EnrolmentStatusType {
    EnrolmentOccurred,
    AlreadyEnrolled,
    RejectedByCardholder,
    RejectedByProvider,
    FailedByProvider
}
