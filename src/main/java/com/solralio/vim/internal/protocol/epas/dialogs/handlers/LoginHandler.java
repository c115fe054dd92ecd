/*
 * Turns the terminal's answer to a login into the session's logged-in state and a result for the
 * service listener, and refuses a login locally when another request is busy. handle reads the
 * shared EpasSession to fetch the listener of the pending service request and, on success only, to
 * set its logged-in flag; the reported capabilities go to the shared TerminalContext. Results from
 * handle reach the listener through ResponseDispatcher, while rejectBusy calls the listener
 * directly on the caller's thread.
 */
package com.solralio.vim.internal.protocol.epas.dialogs.handlers;

import com.solralio.vim.api.listeners.LoginResultListener;
import com.solralio.vim.api.parameters.LoginParameters;
import com.solralio.vim.api.results.LoginFailureResult;
import com.solralio.vim.api.results.LoginResult;
import com.solralio.vim.internal.conversion.TransactionIdConverter;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.dialogs.ResponseDispatcher;
import com.solralio.vim.internal.protocol.epas.TerminalContext;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.login.LoginRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.login.LoginResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the terminal's LoginResponse. A successful login marks the session logged in and hands
 * the terminal's capabilities to the TerminalContext; either way the listener of the login request
 * gets the result, on a thread of its own once the request is ended.
 */
public class LoginHandler {

    private static final Logger logger = LoggerFactory.getLogger(LoginHandler.class);
    private final EpasSession session;
    private final TerminalContext terminalContext;

    public LoginHandler(EpasSession session, TerminalContext terminalContext) {
        this.session = session;
        this.terminalContext = terminalContext;
    }

    public final void handle(MessageHeader requestHeader, LoginRequest loginRequest,
                             MessageHeader responseHeader, LoginResponse loginResponse) {
        // The service listener must be a LoginResultListener; a listener of any other type fails
        // this cast with a ClassCastException before anything is logged or queued.
        final LoginResultListener listener = (LoginResultListener) session.getServiceListener();

        // Only Failure takes this path; any other Result value counts as a successful login. The
        // error string is derived by TransactionIdConverter from the ErrorCondition and the
        // response header.
        if (loginResponse.Response.Result == Result.Failure) {
            final LoginFailureResult failureResult = new LoginFailureResult.Builder()
                    .error(TransactionIdConverter.toError(loginResponse.Response.ErrorCondition, responseHeader))
                    .additionalReason(loginResponse.Response.AdditionalResponse)
                    .serviceId(responseHeader.ServiceID)
                    .terminalId(responseHeader.POIID)
                    .ecrId(responseHeader.SaleID)
                    .build();
            logger.warn("TerminalId:{} EcrId:{} Login failed: {}", responseHeader.POIID, responseHeader.SaleID, failureResult);
            ResponseDispatcher.notifyAfterDispatch(() -> listener.onFailure(failureResult));
            return;
        }

        // The flag is set before the success notification is queued, so by the time the listener
        // runs the session already reports logged in; a failed login never touches it.
        session.setLoggedIn(true);
        // The capabilities are optional in the response; without them none is known.
        if (loginResponse.POISystemData != null && loginResponse.POISystemData.POITerminalData != null) {
            // When either nested object is missing, setCapabilities is not called, so this
            // response leaves the context as it found it.
            terminalContext.setCapabilities(loginResponse.POISystemData.POITerminalData.POICapabilities);
        }

        final LoginResult result = new LoginResult.Builder()
                .serviceId(responseHeader.ServiceID)
                .terminalId(responseHeader.POIID)
                .ecrId(responseHeader.SaleID)
                .build();
        logger.info("TerminalId:{} EcrId:{} Logged in: {}", responseHeader.POIID, responseHeader.SaleID, result);
        ResponseDispatcher.notifyAfterDispatch(() -> listener.onSuccess(result));
    }

    /**
     * Answers a login that is refused because another request is in progress; nothing is sent.
     */
    public static void rejectBusy(LoginParameters params, String terminalId, LoginResultListener listener) {
        // Runs on the caller's thread, not through ResponseDispatcher, and the result carries no
        // service ID since there is no response header to take one from.
        listener.onFailure(new LoginFailureResult.Builder()
                .error("Busy")
                .additionalReason("Another request is in progress")
                .terminalId(terminalId)
                .ecrId(params.getEcrId())
                .build());
    }
}
