package com.solralio.vim.internal.terminal_identification.protocol.json.transport_objects;

/**
 * TIP response telling the terminal whether its identification is accepted.
 */
public class POIIdentificationResponse {

    public Response Response;

    public POIIdentificationResponse() {
    }

    /**
     * Outcome of the identification; ErrorCondition is set only on a failure.
     */
    public static class Response {
        public Result Result;
        public ErrorCondition ErrorCondition;

        public Response() {
        }
    }

    /**
     * Whether the identification succeeded.
     */
    public enum Result {
        Success,
        Failure
    }

    /**
     * Why the identification failed.
     */
    public enum ErrorCondition {
        Refusal,
        UnavailableService,
        MessageFormat
    }
}
