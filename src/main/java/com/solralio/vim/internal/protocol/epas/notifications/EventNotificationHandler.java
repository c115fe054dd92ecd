/*
 * Dispatches each EPAS EventNotification by its EventToNotify value. Maintenance, card,
 * message-rejection, barcode and SaleWakeUp events are built from the message header plus the
 * notification's timestamp and details, then passed to the VimApiListener on a new thread each.
 * Abort is forwarded to an InputRequestHandler over the same session, and BeginSleep and EndSleep
 * stop and restart the keep-alive on the ProtocolListener. StopAssistance and Completed are only
 * logged, and any other value is ignored. Private helpers map EPAS enum values to API enum values
 * and assemble the account search criteria for SaleWakeUp.
 */
package com.solralio.vim.internal.protocol.epas.notifications;

import com.solralio.vim.api.common.account.AccountSearchCriteria;
import com.solralio.vim.api.common.account.AccountStatusType;
import com.solralio.vim.api.events.AccountSearchEvent;
import com.solralio.vim.api.events.BarcodeScanEvent;
import com.solralio.vim.api.events.CardEvent;
import com.solralio.vim.api.events.CardEventType;
import com.solralio.vim.api.events.CommunicationErrorEvent;
import com.solralio.vim.api.events.CommunicationErrorType;
import com.solralio.vim.api.events.MaintenanceEvent;
import com.solralio.vim.api.events.MaintenanceEventType;
import com.solralio.vim.api.listeners.VimApiListener;
import com.solralio.vim.internal.util.ByteUtils;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.ProtocolListener;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.account.AccountStatus;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.event.EventNotification;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.event.EventToNotify;
import com.solralio.vim.internal.transaction.BarcodeMapper;

import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventNotificationHandler {

    private static final Logger logger = LoggerFactory.getLogger(EventNotificationHandler.class);
    private final EpasSession session;
    /**
     * Receives the maintenance, card, communication-error, barcode and account-search events built
     * in handleEvent, each call made from its own newly started thread.
     */
    final VimApiListener listener;
    /**
     * Used here only to stop and start the keep-alive on the sleep events.
     */
    private final ProtocolListener terminalConnection;

    public EventNotificationHandler(EpasSession session, ProtocolListener terminalConnection,
        VimApiListener vimApiListener) {
        this.session = session;
        this.terminalConnection = terminalConnection;
        this.listener = vimApiListener;
    }

    /**
     * Building and logging an event runs on the calling thread. Only the listener callback moves
     * to a new thread, so a slow listener does not hold up handling of the next message.
     */
    public final void handleEvent(EventNotification epasEventNotification, MessageHeader mh) {
        logger.info("TerminalId:{} EcrId:{} Received event: {}", mh.POIID, mh.SaleID,
            epasEventNotification.EventToNotify);
        switch (epasEventNotification.EventToNotify) {
            // These six values share one branch, and mapMaintenanceEventTypeFromEpas gives the API
            // type for each; a value added to this case list needs a matching case there, or the
            // event type comes out null.
            case BeginMaintenance:
            case EndMaintenance:
            case Shutdown:
            case Initialised:
            case OutOfOrder:
            case SecurityAlarm:
                MaintenanceEvent maintenanceEvent = new MaintenanceEvent.Builder()
                    .ecrId(mh.SaleID)
                    .terminalId(mh.POIID)
                    .timestamp(epasEventNotification.TimeStamp)
                    .details(epasEventNotification.EventDetails)
                    .type(mapMaintenanceEventTypeFromEpas(epasEventNotification.EventToNotify))
                    .build();

                logger.info("TerminalId:{} EcrId:{} Maintenance event: {}",
                    maintenanceEvent.getTerminalId(),
                    maintenanceEvent.getEcrId(),
                    maintenanceEvent);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onTerminalMaintenanceEvent(maintenanceEvent);
                    }
                }).start();
                break;
            case Abort:
                // A fresh handler per Abort behaves like a shared one, because InputRequestHandler
                // keeps no state beyond the session. The abort goes to the session's
                // InputRequestListener, not the VimApiListener, and is only logged if the session
                // has none.
                InputRequestHandler inputRequestHandler = new InputRequestHandler(session);
                inputRequestHandler.handleInputAbort(mh.SaleID, mh.POIID);
                break;
            case CardInserted:
            case CardRemoved:
                // Card events carry only the type and timestamp besides the IDs; EventDetails is
                // not copied for them.
                CardEvent cardEvent = new CardEvent.Builder()
                    .ecrId(mh.SaleID)
                    .terminalId(mh.POIID)
                    .timestamp(epasEventNotification.TimeStamp)
                    .type(mapCardEventType(epasEventNotification.EventToNotify))
                    .build();

                logger.info("TerminalId:{} EcrId:{} Card event: {}", cardEvent.getTerminalId(),
                    cardEvent.getEcrId(), cardEvent);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onCardEvent(cardEvent);
                    }
                }).start();
                break;
            case Reject:
                String rejectedMsg;
                // RejectedMessage is Base64 text; the MIME decoder also accepts line breaks inside
                // it. The decoded bytes become a string only for the error log below, and a null
                // RejectedMessage logs as an empty string.
                if (epasEventNotification.RejectedMessage != null) {
                    rejectedMsg = ByteUtils.bytesToString(
                        Base64.getMimeDecoder().decode(epasEventNotification.RejectedMessage));
                } else {
                    rejectedMsg = "";
                }
                logger.error("TerminalId:{} EcrId:{} Received message rejection "
                        + "event. Timestamp:{}, Details:{}. Rejected message:'{}'",
                    mh.POIID, mh.SaleID, epasEventNotification.TimeStamp, epasEventNotification.EventDetails,
                    rejectedMsg);
                // The event passed to the listener carries the details and timestamp but not the
                // rejected message text, which appears only in the log.
                CommunicationErrorEvent errorEvent = new CommunicationErrorEvent.Builder()
                    .ecrId(mh.SaleID)
                    .terminalId(mh.POIID)
                    .timestamp(epasEventNotification.TimeStamp)
                    .details(epasEventNotification.EventDetails)
                    .type(CommunicationErrorType.MessageRejectedByTerminal)
                    .build();

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onCommunicationErrorEvent(errorEvent);
                    }
                }).start();
                break;
            case BarcodeScanned:
                // The barcode comes from OutputBarcode in the vendor event data, mapped by
                // BarcodeMapper with the header passed along.
                BarcodeScanEvent barcodeScanEvent = new BarcodeScanEvent.Builder()
                    .ecrId(mh.SaleID)
                    .terminalId(mh.POIID)
                    .timestamp(epasEventNotification.TimeStamp)
                    .barcode(BarcodeMapper.map(epasEventNotification._vf_EventData.OutputBarcode, mh))
                    .build();

                logger.info("TerminalId:{} EcrId:{} Barcode scan event: {}",
                    barcodeScanEvent.getTerminalId(),
                    barcodeScanEvent.getEcrId(),
                    barcodeScanEvent);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onBarcodeScanEvent(barcodeScanEvent);
                    }
                }).start();
                break;
            case BeginSleep:
                // BeginSleep and EndSleep pause and resume the keep-alive on the connection; no
                // listener is told of either.
                terminalConnection.stopKeepAlive();
                break;
            case EndSleep:
                terminalConnection.startKeepAlive();
                break;
            case StopAssistance:
                logger.info("TerminalId:{} EcrId:{} Received StopAssistance event, but "
                        + "it's not necessary to handle",
                    mh.POIID, mh.SaleID);
                break;
            case Completed:
                logger.info("TerminalId:{} EcrId:{} Received Completed event. Message "
                        + "processing was complete before the terminal received AbortRequest",
                    mh.POIID, mh.SaleID);
                // No need to handle this.
                break;
            case SaleWakeUp:
                // SaleWakeUp is surfaced as an account search. The criteria are null when the
                // notification has no EventDetails.
                AccountSearchEvent accountSearchEvent = new AccountSearchEvent.Builder()
                    .ecrId(mh.SaleID)
                    .terminalId(mh.POIID)
                    .timestamp(epasEventNotification.TimeStamp)
                    .accountSearchCriteria(buildAccountSearchCriteria(epasEventNotification))
                    .build();

                logger.info("TerminalId:{} EcrId:{} Account search event: {}",
                    accountSearchEvent.getTerminalId(),
                    accountSearchEvent.getEcrId(),
                    accountSearchEvent);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onAccountSearchEvent(accountSearchEvent);
                    }
                }).start();
                break;
            default:
                break;
        }

    } // handleEvent

    /**
     * Returns null when EventDetails is null. Otherwise EventDetails becomes the account ID search
     * string, and the operator ID and statuses are added only when both the vendor event data and
     * its criteria are present. For example, details "1234" with statuses [Open, Closed] give
     * search string "1234" and the statuses Open then Closed in array order.
     */
    private AccountSearchCriteria buildAccountSearchCriteria(EventNotification epasEventNotification) {
        if (epasEventNotification.EventDetails == null) {
            return null;
        }

        AccountSearchCriteria.Builder criteriaBuilder = new AccountSearchCriteria.Builder()
                .accountIdSearchString(epasEventNotification.EventDetails);

        if (epasEventNotification._vf_EventData != null &&
                epasEventNotification._vf_EventData.AccountSearchCriteria != null) {

            criteriaBuilder.operatorId(epasEventNotification._vf_EventData.AccountSearchCriteria.OperatorID);

            if (epasEventNotification._vf_EventData.AccountSearchCriteria.AccountStatus != null) {
                for (com.solralio.vim.internal.protocol.epas.json.transport_objects.common.account.AccountStatus accStatus :
                        epasEventNotification._vf_EventData.AccountSearchCriteria.AccountStatus) {
                    // mapAccountStatus returns null for anything other than Open, Locked or
                    // Closed, and that null is passed on to addAccountStatus as it is.
                    criteriaBuilder.addAccountStatus(mapAccountStatus(accStatus));
                }
            }
        }
        return criteriaBuilder.build();

    } // buildAccountSearchCriteria


    /**
     * Returns null for any value outside the six maintenance cases; handleEvent calls it only from
     * its maintenance branch.
     */
    private MaintenanceEventType mapMaintenanceEventTypeFromEpas(EventToNotify epasEventToNotify) {
        switch (epasEventToNotify) {
            case BeginMaintenance:
                return MaintenanceEventType.BeginMaintenance;
            case EndMaintenance:
                return MaintenanceEventType.EndMaintenance;
            case Shutdown:
                return MaintenanceEventType.Shutdown;
            case Initialised:
                return MaintenanceEventType.Initialised;
            case OutOfOrder:
                return MaintenanceEventType.OutOfOrder;
            case SecurityAlarm:
                return MaintenanceEventType.SecurityAlarm;
            default:
                return null;
        }
    }

    /**
     * Any value other than CardInserted maps to CardRemoved; handleEvent calls it only for
     * CardInserted and CardRemoved.
     */
    private CardEventType mapCardEventType(EventToNotify epasEventToNotify) {
        if (epasEventToNotify == EventToNotify.CardInserted) {
            return CardEventType.CardInserted;
        } else {
            return CardEventType.CardRemoved;
        }
    }

    private AccountStatusType mapAccountStatus(AccountStatus accStatus) {
        switch (accStatus) {
            case Open:
                return AccountStatusType.Open;
            case Locked:
                return AccountStatusType.Locked;
            case Closed:
                return AccountStatusType.Closed;
            default:
                return null;
        }
    }

}
