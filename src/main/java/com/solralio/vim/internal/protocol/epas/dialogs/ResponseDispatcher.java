/*
 * Routes each response from the payment terminal to the handler for its message class and
 * category, after checking that it answers the request the session has in progress. EpasSession
 * holds the pending service and device requests. dispatch pairs a response with the matching
 * request, cancels that target's timeout on the transport, runs a newly built handler, and on most
 * paths then ends the request in the session. Handlers queue their listener calls through
 * notifyAfterDispatch into a per-thread list, and dispatch drains that list at its end, starting
 * each call on a new thread. With connection-per-session management, a successful logout response
 * also closes the transport.
 */
package com.solralio.vim.internal.protocol.epas.dialogs;

import com.solralio.vim.api.terminal_information.terminal_connection.ConnectionManagementType;
import com.solralio.vim.internal.protocol.MessageTarget;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.ProtocolListener;
import com.solralio.vim.internal.protocol.epas.TerminalContext;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.AccountOperationSelectionHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.AccountSelectionHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.AdminHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.BalanceInquiryHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.CardAcquisitionHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.EnableServiceHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.InputHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.LoginHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.LogoutHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.PrintHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.ReconciliationHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.PaymentOrReversalHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.TransactionStatusHandler;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input.InputRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.SaleToPOIResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.input.InputResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-response state of its own: every dispatch call reads the pending requests from the
 * session and builds its handlers anew.
 */
public class ResponseDispatcher {
    private static final Logger logger = LoggerFactory.getLogger(ResponseDispatcher.class);
    /** Listener calls of the response being dispatched on this thread. */
    private static final ThreadLocal<List<Runnable>> PENDING_NOTIFICATIONS = ThreadLocal.withInitial(ArrayList::new);
    /**
     * Source of the pending service and device requests, which dispatch matches responses against
     * and ends. It is also passed to every handler.
     */
    private final EpasSession requestContext;
    /**
     * Used for the terminal id in log lines and for the connection management type that decides
     * whether a logout closes the transport.
     */
    private final TerminalContext terminalContext;
    /**
     * Receives cancelTimeout for the answered target before each handler runs, and disconnect
     * after a successful logout under connection-per-session management.
     */
    private final ProtocolListener transport;

    /**
     * Stores the three collaborators as given; nothing is checked or copied here.
     */
    public ResponseDispatcher(EpasSession requestContext, TerminalContext terminalContext, ProtocolListener transport) {
        this.requestContext = requestContext;
        this.terminalContext = terminalContext;
        this.transport = transport;
    }

    /**
     * A response is handled only if its class is Service or Device and its ID matches the pending
     * request of that class. Whatever path is taken, the queued listener calls are started at the
     * end.
     */
    public final void dispatch(SaleToPOIResponse response) {
        boolean result;
        SaleToPOIRequest request;

        // Classes other than Service and Device reach the empty default. They change no state, but
        // queued notifications are still drained below.
        switch (response.MessageHeader.MessageClass) {
            case Service:
                // The && short-circuits, so matchesServiceId only runs when a service request is
                // in progress. It reads that pending request's header.
                boolean validateServiceId = (requestContext.isServiceRequestInProgress() && matchesServiceId(response.MessageHeader.ServiceID)) ? true : false;
                // On a rejected response nothing is handled and finishServiceRequest is not
                // called, so the pending service request stays in progress and can still be
                // matched by a later response.
                if (validateServiceId != true) {
                    if (!requestContext.isServiceRequestInProgress()) {
                        logger.error("TerminalId:{} Received unexpected service response. No service request in progress",
                                terminalContext.getTerminalId());
                    } else if (!matchesServiceId(response.MessageHeader.ServiceID)) {
                        logger.error("TerminalId:{} Received unexpected service response. ServiceID mismatch. Request service id:{} Received service id:{}",
                                terminalContext.getTerminalId(), this.requestContext.getServiceRequest().MessageHeader.ServiceID, response.MessageHeader.ServiceID);
                    }
                }
                else
                {
                    // Each handler is given the pending request's header and body together with
                    // the response's header and body of the same category.
                    request = requestContext.getServiceRequest();

                    // The response's category alone decides which body field is read from both the
                    // request and the response.
                    switch (response.MessageHeader.MessageCategory) {
                        case Login: {
                            // Every service category calls transport.cancelTimeout with the Service
                            // target before its handler runs. Input does the same inside
                            // handleInput.
                            transport.cancelTimeout(MessageTarget.Service);
                            // LoginHandler is the only handler here that is also given the
                            // terminal context.
                            LoginHandler loginHandler = new LoginHandler(requestContext, terminalContext);
                            loginHandler.handle(request.MessageHeader, request.LoginRequest,
                                        response.MessageHeader, response.LoginResponse);
                            break;
                        }

                        case Logout: {
                            transport.cancelTimeout(MessageTarget.Service);
                            LogoutHandler logoutHandler = new LogoutHandler(requestContext);
                            logoutHandler.handle(request.MessageHeader, request.LogoutRequest,
                                    response.MessageHeader, response.LogoutResponse);
                            break;
                        }

                        case Payment: {
                            transport.cancelTimeout(MessageTarget.Service);
                            PaymentOrReversalHandler paymentHandler = new PaymentOrReversalHandler(requestContext);
                            paymentHandler.handle(request.MessageHeader, request.PaymentRequest,
                                    response.MessageHeader, response.PaymentResponse);
                            break;
                        }

                        case Reversal: {
                            transport.cancelTimeout(MessageTarget.Service);
                            // Reversal reuses the same handler class as Payment; only the request
                            // and response bodies passed differ.
                            PaymentOrReversalHandler reversalHandler = new PaymentOrReversalHandler(requestContext);
                            reversalHandler.handle(request.MessageHeader, request.ReversalRequest,
                                    response.MessageHeader, response.ReversalResponse);
                            break;
                        }

                        case TransactionStatus: {
                            transport.cancelTimeout(MessageTarget.Service);
                            TransactionStatusHandler transactionStatusHandler = new TransactionStatusHandler(requestContext);
                            transactionStatusHandler.handle(request.MessageHeader, request.TransactionStatusRequest,
                                    response.MessageHeader, response.TransactionStatusResponse);
                            break;
                        }

                        case Admin: {
                            transport.cancelTimeout(MessageTarget.Service);
                            AdminHandler adminHandler = new AdminHandler(requestContext);
                            adminHandler.handle(request.MessageHeader, request.AdminRequest,
                                    response.MessageHeader, response.AdminResponse);
                            break;
                        }

                        case Reconciliation: {
                            transport.cancelTimeout(MessageTarget.Service);
                            ReconciliationHandler reconciliationHandler = new ReconciliationHandler(requestContext);
                            reconciliationHandler.handle(request.MessageHeader, request.ReconciliationRequest,
                                    response.MessageHeader, response.ReconciliationResponse);
                            break;
                        }

                        case Input: {
                            // The Service target is passed so handleInput cancels the service
                            // timeout, not the device one.
                            handleInput(request.MessageHeader, request.InputRequest,
                                    response.MessageHeader, response.InputResponse,
                                    MessageTarget.Service);
                            break;
                        }

                        case CardAcquisition: {
                            transport.cancelTimeout(MessageTarget.Service);
                            CardAcquisitionHandler cardAcquisitionHandler = new CardAcquisitionHandler(requestContext);
                            cardAcquisitionHandler.handle(request.MessageHeader, request.CardAcquisitionRequest,
                                    response.MessageHeader, response.CardAcquisitionResponse);
                            break;
                        }

                        case EnableService: {
                            transport.cancelTimeout(MessageTarget.Service);
                            EnableServiceHandler enableServiceHandler = new EnableServiceHandler(requestContext);
                            enableServiceHandler.handle(request.MessageHeader, request.EnableServiceRequest,
                                    response.MessageHeader, response.EnableServiceResponse);
                            break;
                        }

                        case BalanceInquiry: {
                            transport.cancelTimeout(MessageTarget.Service);
                            BalanceInquiryHandler balanceInquiryHandler = new BalanceInquiryHandler(requestContext);
                            balanceInquiryHandler.handle(request.MessageHeader, request.BalanceInquiryRequest,
                                    response.MessageHeader, response.BalanceInquiryResponse);
                            break;
                        }

                        case AccountSelection: {
                            transport.cancelTimeout(MessageTarget.Service);
                            AccountSelectionHandler accountSelectionHandler = new AccountSelectionHandler(requestContext);
                            accountSelectionHandler.handle(request.MessageHeader, request.AccountSelectionRequest,
                                    response.MessageHeader, response.AccountSelectionResponse);
                            break;
                        }

                        case AccountOperationSelection: {
                            transport.cancelTimeout(MessageTarget.Service);
                            AccountOperationSelectionHandler accountOperationSelectionHandler = new AccountOperationSelectionHandler(requestContext);
                            accountOperationSelectionHandler.handle(request.MessageHeader, request.AccountOperationSelectionRequest,
                                    response.MessageHeader, response.AccountOperationSelectionResponse);
                            break;
                        }

                        // An unknown category is only logged. finishServiceRequest further down
                        // still runs, so the pending request ends anyway.
                        default:
                            logger.error("TerminalId:{} EcrId:{} Unhandled service response category:{}",
                                    terminalContext.getTerminalId(), response.MessageHeader.SaleID,
                                    response.MessageHeader.MessageCategory);
                            break;

                    }

                    // With one connection per session, the transport is closed once logout succeeded
                    if (terminalContext.getConnectionManagementType() == ConnectionManagementType.ConnectionPerSession) {
                        // This is true only for a Logout category whose response result is
                        // Success. For example, a Logout response with any other Result leaves the
                        // connection open, and so does a successful Payment.
                        result = (response != null &&
                                response.MessageHeader != null &&
                                response.MessageHeader.MessageCategory == MessageCategory.Logout &&
                                response.LogoutResponse != null && response.LogoutResponse.Response != null
                                && response.LogoutResponse.Response.Result == Result.Success) ? true : false;
                        if (result)
                        {
                            logger.info("TerminalId:{} EcrId:{} Closing transport connection after successful logout",
                                    response.MessageHeader.POIID, response.MessageHeader.SaleID);
                            // The disconnect happens before the service request is ended.
                            transport.disconnect();
                        }
                    }

                    // Reached for every matched service response, whatever its category. A further
                    // service response that arrives with no new request in progress is then
                    // rejected as unexpected.
                    requestContext.finishServiceRequest();
                }
                break;

            case Device:
                // This uses the same short-circuit as the service check, so matchesDeviceId only
                // reads the device request's header when one is in progress.
                result = (requestContext.isDeviceRequestInProgress() && matchesDeviceId(response.MessageHeader.DeviceID)) ? true : false;
                // As on the service side, a rejected device response is only logged and the
                // pending device request is left in progress.
                if (result != true) {
                    if (requestContext.isDeviceRequestInProgress() != true) {
                        logger.error("TerminalId:{} Received unexpected device response. No device request in progress",
                                terminalContext.getTerminalId());
                    } else if (!matchesDeviceId(response.MessageHeader.DeviceID)) {
                        logger.error("TerminalId:{} Received unexpected device response. DeviceID mismatch. " +
                                        "Request device id:{} Received device id:{}",
                                terminalContext.getTerminalId(), requestContext.getDeviceRequest().MessageHeader.DeviceID,
                                response.MessageHeader.DeviceID);
                    }
                } else {
                    // From here the device request in progress is paired with the response by
                    // category.
                    request = requestContext.getDeviceRequest();

                    switch (response.MessageHeader.MessageCategory) {
                        case Input: {
                            handleInput(request.MessageHeader, request.InputRequest,
                                    response.MessageHeader, response.InputResponse,
                                    MessageTarget.Device);
                            // Input ends the device request here, right after its handler has run.
                            requestContext.finishDeviceRequest();
                            break;
                        }

                        case Print: {
                            // Unlike Input and the default branch, Print does not call
                            // finishDeviceRequest in this method.
                            transport.cancelTimeout(MessageTarget.Device);
                            PrintHandler printHandler = new PrintHandler(requestContext);
                            printHandler.handle(request.MessageHeader, request.PrintRequest,
                                    response.MessageHeader, response.PrintResponse);
                            break;
                        }

                        default:
                            logger.error("TerminalId:{} Unhandled device response category:{}",
                                    terminalContext.getTerminalId(), response.MessageHeader.MessageCategory);
                            // An unknown device category is logged and the device request is still
                            // ended.
                            requestContext.finishDeviceRequest();
                            break;
                    }
                }
                break;

            default:
                // Nothing is done for any other message class.
                break;
        }

        // The listeners hear of their results only now that the requests answered are ended, so a
        // listener may start its next request at once.
        for (Runnable notification : PENDING_NOTIFICATIONS.get()) {
            // Each queued call gets its own thread, so dispatch does not wait for any listener,
            // and the calls are not run in any fixed order relative to each other.
            new Thread(notification).start();
        }
        // Clearing the list stops the same calls from being started again by this thread's next
        // dispatch.
        PENDING_NOTIFICATIONS.get().clear();
    }

    /**
     * Handlers hand the call of their result listener here; it runs on a thread of its own once
     * dispatch has ended the request the response answers.
     */
    public static void notifyAfterDispatch(Runnable notification) {
        // Adds to the calling thread's list. The call is started only if this runs on the thread
        // executing dispatch, before that dispatch reaches its drain loop.
        PENDING_NOTIFICATIONS.get().add(notification);
    }

    /**
     * Shared by the service and device paths. messageTarget decides which target cancelTimeout is called
     * with before InputHandler runs.
     */
    private void handleInput(MessageHeader requestMessageHeader,
                             InputRequest inputRequest,
                             MessageHeader responseMessageHeader,
                             InputResponse responseOutput,
                             MessageTarget messageTarget) {
        // The timeout is cancelled before the handler runs, matching what the other categories do
        // inline.
        transport.cancelTimeout(messageTarget);
        // A new InputHandler is built for each Input response on either path.
        InputHandler inputHandler = new InputHandler(requestContext);
        inputHandler.handle(requestMessageHeader, inputRequest,
                responseMessageHeader, responseOutput);

    }

    private boolean matchesServiceId(String serviceId)
    {
        // The response's ID is the receiver of equalsIgnoreCase, so it must be non-null. A pending
        // service request must also exist. The comparison ignores case, so "Ab12" matches "ab12".
        return serviceId.equalsIgnoreCase(requestContext.getServiceRequest().MessageHeader.ServiceID);
    }

    private boolean matchesDeviceId(String deviceId)
    {
        // This mirrors matchesServiceId, using the pending device request's DeviceID. It needs a
        // non-null response ID and a device request in progress.
        return deviceId.equalsIgnoreCase(requestContext.getDeviceRequest().MessageHeader.DeviceID);
    }

}
