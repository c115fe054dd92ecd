/*
 * Turns an EPAS InputRequest into InputRequestData for the InputRequestListener registered on the
 * shared EpasSession, and reports terminal-side aborts to the same listener. handleInputRequest
 * accepts five input commands and maps the command and device to API enums. It then calls the
 * listener on a new thread, handing over the InputReceiver supplied by its caller.
 * handleInputAbort is reached from EventNotificationHandler on an Abort event. Both methods only
 * log when the session has no listener.
 */
package com.solralio.vim.internal.protocol.epas.notifications;

import com.solralio.vim.api.common.DeviceType;
import com.solralio.vim.api.device_requests.input.InputReceiver;
import com.solralio.vim.api.device_requests.input.InputRequestAbortedData;
import com.solralio.vim.api.device_requests.input.InputRequestData;
import com.solralio.vim.api.device_requests.input.InputRequestType;
import com.solralio.vim.api.listeners.InputRequestListener;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.builder.DisplayOutputConverter;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input.InputRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputRequestHandler {

    private static final Logger logger = LoggerFactory.getLogger(InputRequestHandler.class);
    private final EpasSession session;

    public InputRequestHandler(EpasSession session) {
        this.session = session;
    }

    public final void handleInputRequest(MessageHeader mh, InputRequest inputRequest,
        final InputReceiver inputReceiver) {
        if (!session.hasInputRequestListener()) {
            logger.error("TerminalId:{} EcrId:{} Unable to notify ECR about received "
                    + "InputRequest. No InputRequestListener available",
                mh.POIID, mh.SaleID);
            return;
        }

        final InputRequestListener listener = session.getInputRequestListener();

        // Only SignatureCapture, TextString, Password, Email and GetConfirmation reach the
        // listener; every other command is logged by the outer default and dropped.
        switch (inputRequest.InputData.InputCommand) {
            case SignatureCapture:
            case TextString:
            case Password:
            case Email:
            case GetConfirmation:
                // MaxInputTime is passed through unchanged as the timeout in seconds, and the
                // single EPAS display output is converted by the same converter used for display
                // requests.
                InputRequestData.Builder dataBuilder = new InputRequestData.Builder()
                    .displayOutput(DisplayOutputConverter.convert(inputRequest.DisplayOutput))
                    .ecrId(mh.SaleID)
                    .terminalId(mh.POIID)
                    .timeoutInSeconds(inputRequest.InputData.MaxInputTime);
                InputRequestType mappedInputRequestType;
                // TextString maps to Text and GetConfirmation to Confirmation; Password, Email and
                // SignatureCapture keep their names.
                switch (inputRequest.InputData.InputCommand) {
                    case TextString:
                        mappedInputRequestType = InputRequestType.Text;
                        break;
                    case Password:
                        mappedInputRequestType = InputRequestType.Password;
                        break;
                    case Email:
                        mappedInputRequestType = InputRequestType.Email;
                        break;
                    case SignatureCapture:
                        mappedInputRequestType = InputRequestType.SignatureCapture;
                        break;
                    case GetConfirmation:
                        mappedInputRequestType = InputRequestType.Confirmation;
                        break;
                    case GetAnyKey:
                    case SiteManager:
                    case DigitString:
                    case DecimalString:
                    case GetFunctionKey:
                    case GetMenuEntry:
                    case Barcode:
                        logger.error("Unhandled input command:{}", inputRequest.InputData.InputCommand);
                        mappedInputRequestType = null;
                        break;
                    default:
                        logger.error("Unknown input command:{}", inputRequest.InputData.InputCommand);
                        mappedInputRequestType = null;
                        break;
                }
                // deviceType stays null when no device is given. It is also null when the device
                // is neither CashierInput nor CustomerInput; that case is logged as illegal, but
                // the request is still delivered.
                DeviceType deviceType = null;
                if (inputRequest.InputData != null && inputRequest.InputData.Device != null) {
                    switch (inputRequest.InputData.Device) {
                        case CashierInput:
                            deviceType = DeviceType.CashierInput;
                            break;
                        case CustomerInput:
                            deviceType = DeviceType.CustomerInput;
                            break;
                        default:
                            logger.error("Illegal device for InputRequest:{}",
                                inputRequest.InputData.Device);
                            break;
                    }
                }

                // The minimum and maximum lengths and the default input string are copied
                // unchanged from the EPAS input data.
                InputRequestData inputRequestData = dataBuilder.
                    inputType(mappedInputRequestType)
                    .deviceType(deviceType)
                    .minLength(inputRequest.InputData.MinLength)
                    .maxLength(inputRequest.InputData.MaxLength)
                    .defaultInputString(inputRequest.InputData.DefaultInputString)
                    .build();
                logger.info("TerminalId:{} EcrId:{} InputRequest: {}", inputRequestData.getTerminalId(),
                    inputRequestData.getEcrId(), inputRequestData);

                // The listener runs on a new thread, so this method returns at once. The listener
                // is handed the InputReceiver together with the data.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onInputRequest(inputRequestData, inputReceiver);
                    }

                }).start();
                break;
            default:
                logger.error("TerminalId:{} EcrId:{} Unhandled input command:{}", mh.POIID, mh.SaleID,
                    inputRequest.InputData.InputCommand);
                break;
        }
    }

    /**
     * Takes plain IDs rather than a message header, which lets the Abort branch of
     * EventNotificationHandler call it. The aborted-data object is built inside the new thread.
     */
    public final void handleInputAbort(final String ecrId, final String terminalId) {
        if (!session.hasInputRequestListener()) {
            logger.error("TerminalId:{} EcrId:{} Unable to notify ECR about received "
                    + "InputRequest abort event. No InputRequestListener available",
                terminalId, ecrId);
            return;
        }

        logger.info("TerminalId:{} EcrId:{} Received abort event from terminal, notifying ecr... ",
            terminalId, ecrId);
        final InputRequestListener listener = session.getInputRequestListener();
        new Thread(new Runnable() {

            @Override
            public void run() {
                listener.onInputRequestAborted(new InputRequestAbortedData.Builder()
                    .ecrId(ecrId)
                    .terminalId(terminalId)
                    .build());
            }
        }).start();
    }

}
