/*
 * Routes each request that arrives from the terminal by message class, and for device requests
 * also by category. Device input, display and print requests are handled only when they belong to
 * the service request the session currently has open. Each handled request pushes out or cancels
 * the service-wait timeout, sends any reply the protocol expects, and passes the request to its
 * handler. Events go to an event handler together with the API listener. Incoming service requests
 * are only logged.
 */
package com.solralio.vim.internal.protocol.epas.dialogs;

import com.solralio.vim.api.listeners.VimApiListener;
import com.solralio.vim.internal.protocol.MessageTarget;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.EventLoop;
import com.solralio.vim.internal.protocol.epas.InputDialogReceiver;
import com.solralio.vim.internal.protocol.epas.PrintResultHandler;
import com.solralio.vim.internal.protocol.epas.ProtocolListener;
import com.solralio.vim.internal.protocol.epas.builder.DisplayResponseBuilder;
import com.solralio.vim.internal.protocol.epas.builder.InputResponseBuilder;
import com.solralio.vim.internal.protocol.epas.builder.PrintResponseBuilder;
import com.solralio.vim.internal.protocol.epas.notifications.DisplayRequestNotifier;
import com.solralio.vim.internal.protocol.epas.notifications.EventNotificationHandler;
import com.solralio.vim.internal.protocol.epas.notifications.InputRequestHandler;
import com.solralio.vim.internal.protocol.epas.notifications.PrintHandler;
import com.solralio.vim.internal.protocol.epas.notifications.SaleTimeoutHandler;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.DisplayOutput;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print.ResponseMode;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.SaleToPOIResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-request state; each dispatch builds fresh handler objects around the shared
 * session, transport and API listener.
 */
public class RequestDispatcher {
    private final EpasSession connection;
    private final ProtocolListener transport;
    private final VimApiListener apiListener;

    private static final Logger log = LoggerFactory.getLogger(RequestDispatcher.class);

    public RequestDispatcher(final EpasSession connection,
            final EventLoop transport,
            final VimApiListener apiListener) {

        this.connection = connection;
        this.transport = transport;
        this.apiListener = apiListener;
    }

    /**
     * The request must carry a MessageHeader, because its class and category are read with no null
     * check.
     */
    public final void dispatch(final SaleToPOIRequest request) {
        switch (request.MessageHeader.MessageClass) {
            case Device:
                // Verify that message is bound to same sale-transaction as current one. If not, input requests get a NotAllowed -response.
                if (!connection.isServiceRequestInProgress() || request.MessageHeader.ServiceID == null || request.MessageHeader.ServiceID.isEmpty() ||
                        !request.MessageHeader.ServiceID.equalsIgnoreCase(connection.getServiceRequest().MessageHeader.ServiceID)) {
                    // Only input requests get a NotAllowed reply when they do not match. Display,
                    // print and other categories are just logged, and the terminal receives no
                    // response for them.
                    if (request.MessageHeader.MessageCategory == MessageCategory.Input) {
                        final SaleToPOIResponse inputErrorResponse = InputResponseBuilder.buildNotAllowedResponse(request);

                        transport.handleResponse(inputErrorResponse);
                    } else {
                        log.error("TerminalId:{} EcrId:{} Not implemented NotAllowed-response for message category:{}",
                                request.MessageHeader.POIID, request.MessageHeader.SaleID, request.MessageHeader.MessageCategory);
                    }
                    // A mismatched device request never reaches a handler and never touches the
                    // timeouts.
                    return;
                }

                // Set or reset the service-wait timeout according to the device request.
                switch (request.MessageHeader.MessageCategory) {
                    case Input: {
                        // Example: a MaxInputTime of 30 extends the service wait to 90 and arms a
                        // 30-second device timeout. With no MaxInputTime, the service timer is
                        // cancelled and no device timer is armed.
                        final int maxInputTime = getMaxInputTime(request);
                        // 0 means no MaxInputTime was given (see getMaxInputTime). The service
                        // timer is then cancelled instead of pushed out.
                        if (maxInputTime == 0) {
                            transport.cancelTimeout(MessageTarget.Service);
                        } else {
                            extendServiceTimeout(maxInputTime);
                        }
                        // The same receiver is given to both the timeout handler and the input
                        // handler, so a timeout and user input report through one object.
                        final InputDialogReceiver dialogListener = new InputDialogReceiver(transport, request);

                        // A device timeout is armed only when the request names an input time.
                        if (maxInputTime != 0) {
                            final SaleTimeoutHandler timeoutCallback = new SaleTimeoutHandler(transport, request, dialogListener);
                            transport.startWithTimeout(MessageTarget.Device, maxInputTime, timeoutCallback, request.MessageHeader.SaleID);
                        }

                        new InputRequestHandler(connection).handleInputRequest(
                                request.MessageHeader, request.InputRequest, dialogListener);

                        break;
                    }
                    case Display: {
                        // Display and print carry no input time, so the service wait is pushed out
                        // by the 60-second buffer alone.
                        extendServiceTimeout(0);
                        boolean doResponse = false;
                        // Check if there is need to send response and do it.
                        for (final DisplayOutput out : request.DisplayRequest.DisplayOutput) {
                            // A missing flag counts as response required. One such output is
                            // enough for a single reply covering the whole display request.
                            if (out.ResponseRequiredFlag == null || out.ResponseRequiredFlag) {
                                doResponse = true;
                                break;
                            }
                        }

                        if (doResponse == true) {
                            final SaleToPOIResponse responseMsg = DisplayResponseBuilder.buildResponse(request);
                            transport.handleResponse(responseMsg);
                        }

                        new DisplayRequestNotifier(connection).notifyDisplayRequest(request.DisplayRequest, request.MessageHeader);
                        break;
                    }
                    case Print: {
                        extendServiceTimeout(0);
                        // In Immediate mode, success is answered before printing starts. Other
                        // modes get no reply here and are left to the PrintResultHandler.
                        if (request.PrintRequest.PrintOutput.ResponseMode == ResponseMode.Immediate) {
                            final SaleToPOIResponse responseMsg = PrintResponseBuilder.build(request, Result.Success);
                            transport.handleResponse(responseMsg);
                        }
                        final PrintResultHandler handler = new PrintResultHandler(transport, request);
                        new PrintHandler(handler, connection).handlePrintRequest(request.PrintRequest, request.MessageHeader);
                        break;
                    }
                    default:
                        log.error("TerminalId:{} EcrId:{} Unhandled device request category:{}",
                                request.MessageHeader.POIID, request.MessageHeader.SaleID, request.MessageHeader.MessageCategory);
                }

                break;
            // Service requests from the terminal receive no response; they are only logged.
            case Service:
                log.error("TerminalId:{} EcrId:{} Handling of received service request not implemented ",
                        request.MessageHeader.POIID, request.MessageHeader.SaleID);
                break;
            case Event:
                new EventNotificationHandler(connection, transport, apiListener).handleEvent(request.EventNotification, request.MessageHeader);
                break;
            // Any other message class is dropped without a log entry.
            default:
                break;
        }
    }

    /**
     * The result is the given wait plus 60 seconds. For example, 0 gives 60 and 45 gives 105.
     */
    private void extendServiceTimeout(final int waitTimeout) {
        // Extra time added to the service timeout.
        final int bufferInSeconds = 60;

        transport.extendTimeout(MessageTarget.Service, waitTimeout + bufferInSeconds);
    }

    /**
     * Returns 0 when any link in the chain is missing. An explicit MaxInputTime of 0 therefore
     * looks the same to callers as no input time at all.
     */
    private static int getMaxInputTime(final SaleToPOIRequest request) {
        if (request == null || request.InputRequest == null ||
                request.InputRequest.InputData == null ||
                request.InputRequest.InputData.MaxInputTime == null) {
            return 0;
        }

        return request.InputRequest.InputData.MaxInputTime;
    }
}
