/*
 * Bridges the ECR-facing VimApiClient calls and the terminal transport for the EPAS protocol. Each
 * request method checks the per-ECR session in the SessionRegistry and, when that session is
 * logged out, busy or the terminal lacks a needed capability, rejects through the matching
 * handler's static reject method. Otherwise it builds a SaleToPOIRequest, records it on the
 * session and hands it to the EventLoop together with a timeout listener. Transport callbacks run
 * the other way: received bytes become Received events for the EventLoop, and a closed or failed
 * connection cancels timeouts, stops all sessions and notifies the API listener on a new thread.
 * Terminal information and the transport must be set before initialise, which creates the loop
 * that sends, incoming messages and close rely on.
 */
package com.solralio.vim.internal.protocol.epas;

import com.solralio.vim.api.events.CommunicationErrorEvent;
import com.solralio.vim.api.events.CommunicationErrorType;
import com.solralio.vim.api.events.ConnectionChangedEvent;
import com.solralio.vim.api.events.ConnectionChangedEventType;
import com.solralio.vim.api.listeners.AccountOperationSelectionResultListener;
import com.solralio.vim.api.listeners.AccountSelectionResultListener;
import com.solralio.vim.api.listeners.AdminResultListener;
import com.solralio.vim.api.listeners.BalanceInquiryResultListener;
import com.solralio.vim.api.listeners.CardInfoResultListener;
import com.solralio.vim.api.listeners.InputResultListener;
import com.solralio.vim.api.listeners.LoginResultListener;
import com.solralio.vim.api.listeners.LogoutResultListener;
import com.solralio.vim.api.listeners.PrintResultListener;
import com.solralio.vim.api.listeners.ReconciliationResultListener;
import com.solralio.vim.api.listeners.ResetContextResultListener;
import com.solralio.vim.api.listeners.ResultListener;
import com.solralio.vim.api.listeners.TimeoutListener;
import com.solralio.vim.api.listeners.TransactionResultListener;
import com.solralio.vim.api.listeners.TransactionStatusResultListener;
import com.solralio.vim.api.listeners.VimApiListener;
import com.solralio.vim.api.parameters.AbortParameters;
import com.solralio.vim.api.parameters.AccountOperationSelectionParameters;
import com.solralio.vim.api.parameters.AccountSelectionParameters;
import com.solralio.vim.api.parameters.AdminParameters;
import com.solralio.vim.api.parameters.BalanceInquiryParameters;
import com.solralio.vim.api.parameters.CardInfoParameters;
import com.solralio.vim.api.parameters.InputParameters;
import com.solralio.vim.api.parameters.LoginParameters;
import com.solralio.vim.api.parameters.LogoutParameters;
import com.solralio.vim.api.parameters.PrintParameters;
import com.solralio.vim.api.parameters.ReconciliationParameters;
import com.solralio.vim.api.parameters.ResetContextParameters;
import com.solralio.vim.api.parameters.TransactionParameters;
import com.solralio.vim.api.parameters.TransactionStatusParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.transport.Payload;
import com.solralio.vim.internal.transport.Transport;
import com.solralio.vim.internal.transport.TransportListener;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.MessageTarget;
import com.solralio.vim.internal.protocol.TransportEvent;
import com.solralio.vim.internal.protocol.VimApiClient;
import com.solralio.vim.internal.protocol.epas.builder.AbortRequestBuilder;
import com.solralio.vim.internal.protocol.epas.builder.AccountOperationSelectionMessageBuilder;
import com.solralio.vim.internal.protocol.epas.builder.AccountSelectionMessageBuilder;
import com.solralio.vim.internal.protocol.epas.builder.AdminMessageBuilder;
import com.solralio.vim.internal.protocol.epas.builder.BalanceInquiryMessageBuilder;
import com.solralio.vim.internal.protocol.epas.builder.CardAcquisitionMessageBuilder;
import com.solralio.vim.internal.protocol.epas.builder.EnableServiceMessageBuilder;
import com.solralio.vim.internal.protocol.epas.builder.InputMessageBuilder;
import com.solralio.vim.internal.protocol.epas.builder.LoginRequestBuilder;
import com.solralio.vim.internal.protocol.epas.builder.LogoutRequestBuilder;
import com.solralio.vim.internal.protocol.epas.builder.ReconciliationRequestBuilder;
import com.solralio.vim.internal.protocol.epas.builder.SaleRequestBuilder;
import com.solralio.vim.internal.protocol.epas.builder.TransactionStatusRequestBuilder;
import com.solralio.vim.internal.protocol.epas.dialogs.DialogTimeoutHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.InputTimeoutHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.PrintDialog;
import com.solralio.vim.internal.protocol.epas.dialogs.TransactionTimeoutHandler;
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
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.PaymentOrReversalHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.ReconciliationHandler;
import com.solralio.vim.internal.protocol.epas.dialogs.handlers.TransactionStatusHandler;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.login.POICapabilities;
import com.solralio.vim.internal.terminal_identification.protocol.ConnectedTerminalCounter;
import com.solralio.vim.internal.util.ByteUtils;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpasProtocolHandler implements TransportListener, VimApiClient {

  private static final Logger LOG = LoggerFactory.getLogger(EpasProtocolHandler.class);
  /**
   * Per-ECR sessions keyed by ECR id; every logged-out and busy check and every request start goes
   * through getOrCreate on this registry, and the EventLoop is given the same instance, so both
   * sides work on one set of sessions.
   */
  private final SessionRegistry dialogs = new SessionRegistry();
  /**
   * Capability set filled from the terminal information in setTerminalInformation; print and
   * barcode input consult it before sending, and the EventLoop receives the same instance.
   */
  private final TerminalContext capabilities = new TerminalContext();
  /**
   * Package-private; stays null until addListener is called, and while it is null connection and
   * error events are only logged.
   */
  VimApiListener apiListener;
  /**
   * Holds the EventLoop despite its name; it is null until initialise, so initialise must run
   * before any request, received message, connection callback or close.
   */
  private EventLoop transport;
  /**
   * The underlying Transport; it is handed to the EventLoop in initialise and disconnected in
   * close.
   */
  private Transport delegate;
  private TerminalInformation terminalInformation;

  /**
   * Replaces the reference outright, unlike setSession; it must be called before initialise for
   * the EventLoop to be built with this transport.
   */
  public final void setDelegate(Transport transportImpl) {
    this.delegate = transportImpl;
  }

  @Override
  public final Transport getSession() {
    return delegate;
  }

  @Override
  public final void setSession(Transport other) {
    // Once a delegate exists the EventLoop may already hold that object, so the new transport is
    // adopted into it rather than swapping a reference the loop would never see.
    if (delegate != null) {
      delegate.adoptTransport(other);
    } else {
      delegate = other;
    }
  }

  @Override
  public final void addListener(VimApiListener listener) {
    // The listener is kept here for connection and error notifications, and is forwarded to the
    // event loop only if initialise has already created it.
    this.apiListener = listener;
    if (transport != null) {
      transport.setListener(listener);
    }
  }

  public final void initialise() {
    // Dereferences terminalInformation, so setTerminalInformation must have been called first.
    LOG.info("TerminalId:{} Epas protocol handler is initialising...", terminalInformation.getSerialNumber());
    // A repeated call finds the loop already created and does nothing, so only one loop is ever
    // started per handler.
    if (transport == null) {
      transport = new EventLoop(dialogs, capabilities, delegate);
      transport.start();
    }
  }

  @Override
  public final void close() {
    LOG.info("TerminalId:{} Epas protocol handler is uninitialising...", terminalInformation.getSerialNumber());
    // Sends an abort for each active ECR id through sendAbort directly, skipping the logged-out
    // and busy checks that the public abort applies.
    for (String ecrId : dialogs.getActiveKeys()) {
      sendAbort(new AbortParameters.Builder().ecrId(ecrId).build());
    }
    // Waits one second so the event loop can handle the aborts given to it above before it is told
    // to quit and the transport is disconnected.
    pause();
    transport.quit();
    delegate.disconnect();
  }

  @Override
  public final void login(LoginParameters loginParams, LoginResultListener listener) {
    // A login may replace a pending login, but not any other pending service request
    if (isServiceRequestInProgress(loginParams.getEcrId()) && dialogs
        .getOrCreate(loginParams.getEcrId()).getServiceRequest().MessageHeader.MessageCategory
        != MessageCategory.Login) {
      // Reached only when a service request of a category other than Login is pending; with no
      // pending service request, or a pending login, the code falls through and the new login
      // replaces the old one on the session.
      LoginHandler.rejectBusy(loginParams, terminalInformation.getSerialNumber(), listener);
      LOG.warn("TerminalId:{} EcrId:{} Not allowed to start login request.", terminalInformation.getSerialNumber(),
          loginParams.getEcrId());
      return;
    }
    SaleToPOIRequest loginRequest = new LoginRequestBuilder(terminalInformation)
        .createLoginRequest(loginParams);
    // The request is recorded on the session before it is sent, so busy checks made while it is
    // outstanding already see it; the timeout handler wraps the same session and the caller's
    // listener.
    startServiceRequest(loginRequest, listener);
    DialogTimeoutHandler receiver = createDialogTimeoutHandler(loginParams.getEcrId(), listener);
    sendWithTimeout(loginRequest, MessageTarget.Service, receiver);
  }

  @Override
  public final void logout(LogoutParameters logoutParams, LogoutResultListener listener) {
    // Logged-out is tested before busy, so a logged-out ECR gets the logged-out rejection even
    // when a request is also pending.
    if (isLoggedOut(logoutParams.getEcrId())) {
      LogoutHandler.rejectLoggedOut(logoutParams, terminalInformation.getSerialNumber(), listener);
      LOG.warn("TerminalId:{} EcrId:{} Not allowed to start logout request.", terminalInformation.getSerialNumber(),
          logoutParams.getEcrId());
    } else if (!isFree(logoutParams.getEcrId())) {
      LogoutHandler.rejectBusy(logoutParams, terminalInformation.getSerialNumber(), listener);
      LOG.warn("TerminalId:{} EcrId:{} Not allowed to start logout request.", terminalInformation.getSerialNumber(),
          logoutParams.getEcrId());
    } else {
      SaleToPOIRequest logoutRequest = new LogoutRequestBuilder(terminalInformation)
          .createLogoutRequest(logoutParams);
      startServiceRequest(logoutRequest, listener);
      DialogTimeoutHandler dialogTimeoutHandler = createDialogTimeoutHandler(logoutParams.getEcrId(), listener);
      sendWithTimeout(logoutRequest, MessageTarget.Service, dialogTimeoutHandler);
    }
  }

  @Override
  public final void startTransaction(TransactionParameters transactionParams,
      TransactionResultListener listener) {
    if (isLoggedOut(transactionParams.getEcrId())) {
      PaymentOrReversalHandler.rejectLoggedOut(transactionParams, terminalInformation.getSerialNumber(), listener);
      LOG.warn("TerminalId:{} EcrId:{} Not allowed to start transaction request.",
          terminalInformation.getSerialNumber(), transactionParams.getEcrId());
    } else if (!isFree(transactionParams.getEcrId())) {
      PaymentOrReversalHandler.rejectBusy(transactionParams, terminalInformation.getSerialNumber(), listener);
      LOG.warn("TerminalId:{} EcrId:{} Not allowed to start transaction request.",
          terminalInformation.getSerialNumber(), transactionParams.getEcrId());
    } else {
      SaleToPOIRequest request = new SaleRequestBuilder(terminalInformation)
          .buildRequest(transactionParams);
      startServiceRequest(request, listener);
      // Transactions use TransactionTimeoutHandler instead of DialogTimeoutHandler, built on the
      // same session and listener.
      TransactionTimeoutHandler dialogReceiver = new TransactionTimeoutHandler(
          dialogs.getOrCreate(transactionParams.getEcrId()), listener);
      sendWithTimeout(request, MessageTarget.Service, dialogReceiver);
    }
  }

  @Override
  public final void abort(AbortParameters abortParams) {
    // In the logged-out and idle cases nothing is sent and the ECR gets no callback; both are only
    // logged.
    if (isLoggedOut(abortParams.getEcrId())) {
      LOG.warn("EcrId:{} Abort discarded, logged out!", abortParams.getEcrId());
    } else if (!isBusy(abortParams.getEcrId())) {
      LOG.warn("EcrId:{} Abort discarded, no dialog in progress!", abortParams.getEcrId());
    } else {
      sendAbort(abortParams);
    }
  }

  @Override
  public final void requestInput(InputParameters parameters, InputResultListener listener) {
    // Only barcode input is handled; for any other input type the call is logged and the listener
    // is never invoked.
    switch (parameters.getInputType()) {
      case Barcode:
        if (isLoggedOut(parameters.getEcrId())) {
          InputHandler.rejectLoggedOut(parameters, terminalInformation.getSerialNumber(), listener);
        } else if (isBusy(parameters.getEcrId())) {
          InputHandler.rejectBusy(parameters, terminalInformation.getSerialNumber(), listener);
        } else if (!capabilities.supports(POICapabilities.BarcodeScan)) {
          InputHandler.rejectUnsupported(parameters, terminalInformation.getSerialNumber(), listener);
        } else {
          SaleToPOIRequest request = new InputMessageBuilder(terminalInformation).buildRequest(parameters);
          // Recorded as a device request and sent to the Device target, so it is the session's
          // device-request state that makes later calls for this ECR busy.
          dialogs.getOrCreate(request.MessageHeader.SaleID).startDeviceRequest(request, listener);
          InputTimeoutHandler dialogReceiver = new InputTimeoutHandler(
              dialogs.getOrCreate(parameters.getEcrId()), listener);
          sendWithTimeout(request, MessageTarget.Device, dialogReceiver);
        }
        break;
      default:
        LOG.warn("TerminalId:{} EcrId:{} Start Input of type {} is called, but not supported.",
            terminalInformation.getSerialNumber(), parameters.getEcrId(), parameters.getInputType());
    }
  }

  @Override
  public final void onConnectFailed() {
    // Cancels every pending timeout and stops all sessions so no ECR is left busy after a failed
    // connection attempt; unlike onConnectionClosed, the connected-terminal counter is not
    // decremented here.
    transport.cancelAllTimeouts();
    dialogs.stopAll();
    notifyConnectionChanged(ConnectionChangedEventType.ConnectFailed);
  }

  @Override
  public final void onMessage(Payload msgPayload) {
    byte[] data = msgPayload.getData();

    // The bytes are only decoded to text here and passed to the event loop as a Received event;
    // parsing and dispatch happen in the loop, not on the transport's callback thread.
    EpasMessages message = new EpasMessages(TransportEvent.Received);
    message.setMessageText(ByteUtils.bytesToString(data));
    transport.enqueue(message);
  }

  @Override
  public final void onConnectionClosed() {
    // Decrements the shared connected-terminal count, then ends all pending work the same way
    // onConnectFailed does.
    ConnectedTerminalCounter.decrement();
    transport.cancelAllTimeouts();
    dialogs.stopAll();
    notifyConnectionChanged(ConnectionChangedEventType.Closed);
  }

  private static void pause() {
    try {
      // Thread.sleep takes milliseconds, so this waits one second; an interrupt ends the wait
      // early and is only logged.
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      LOG.warn("Interrupted while sleeping:", e);
    }
  }

  private void notifyConnectionChanged(ConnectionChangedEventType eventType) {
    // Without a listener the event is dropped after logging.
    if (apiListener == null) {
      LOG.error("apiListener missing! Cannot notify ECR about connection change: {}", eventType);
    } else {
      final ConnectionChangedEvent event = new ConnectionChangedEvent.Builder()
          .timestamp(new Date()).terminalInformation(terminalInformation)
          .terminalId(terminalInformation.getSerialNumber())
          .type(eventType).build();
      LOG.warn("Notify ECR about connection change: {}", event);
      // Delivered on a new thread so the transport callback that triggered it returns without
      // waiting for the ECR's listener.
      new Thread(new Runnable() {
        public void run() {
          apiListener.onConnectionChangedEvent(event);
        }
      }).start();
    }
  }

  private void sendAbort(AbortParameters abortParams) {
    MessageHeader header = null;
    // The abort carries the header of the pending service request, or failing that of the pending
    // device request; with neither pending, as can happen for an active key in close, the builder
    // receives a null header.
    if (isServiceRequestInProgress(abortParams.getEcrId())) {
      header = dialogs.getOrCreate(abortParams.getEcrId()).getServiceRequest().MessageHeader;
    } else if (isDeviceRequestInProgress(abortParams.getEcrId())) {
      header = dialogs.getOrCreate(abortParams.getEcrId()).getDeviceRequest().MessageHeader;
    }

    AbortRequestBuilder abortRequestBuilder = new AbortRequestBuilder(terminalInformation);
    SaleToPOIRequest abortRequest = abortRequestBuilder
        .buildAbortRequest(abortParams, header);
    // Sent to the Service target with no timeout listener, unlike every request started by this
    // class.
    sendWithTimeout(abortRequest, MessageTarget.Service, null);
  }

  private DialogTimeoutHandler createDialogTimeoutHandler(String ecrId, TimeoutListener timeoutHandler) {
    return new DialogTimeoutHandler(dialogs.getOrCreate(ecrId),
        timeoutHandler);
  }

  private void startServiceRequest(SaleToPOIRequest request, ResultListener listener) {
    // The session is chosen by the built request's SaleID, while the checks before this call use
    // the parameters' ECR id; the two must name the same session for the busy checks to see this
    // request.
    dialogs.getOrCreate(request.MessageHeader.SaleID).startServiceRequest(request, listener);
  }

  private boolean isLoggedOut(String ecrId) {
    return dialogs.getOrCreate(ecrId).isLoggedOut();
  }

  private boolean isFree(String ecrId) {
    return !isBusy(ecrId);
  }

  /**
   * Busy means a pending service request or a pending device request.
   */
  private boolean isBusy(String ecrId) {
    return isServiceRequestInProgress(ecrId) || isDeviceRequestInProgress(ecrId);
  }

  private boolean isServiceRequestInProgress(String ecrId) {
    return dialogs.getOrCreate(ecrId).isServiceRequestInProgress();
  }

  private boolean isDeviceRequestInProgress(String ecrId) {
    return dialogs.getOrCreate(ecrId).isDeviceRequestInProgress();
  }

  public final void setTerminalInformation(TerminalInformation information) {
    this.terminalInformation = information;
    // Also refreshes the shared capability set, so print and barcode support follow the latest
    // terminal information.
    capabilities.update(terminalInformation);
  }

  private void sendWithTimeout(final SaleToPOIRequest request, final MessageTarget target,
      TimeoutListener dialogTimeoutHandler) {
    // Every request sent through here uses the same timeout value of 60; the print path does not
    // come through this method.
    transport.sendRequest(request, target, 60, dialogTimeoutHandler);
  }

  @Override
  public void admin(AdminParameters adminParameters, AdminResultListener listener) {
    // Same order as logout: logged out, then busy, and only then build, record and send.
    if (isLoggedOut(adminParameters.getEcrId())) {
      AdminHandler.rejectLoggedOut(adminParameters, terminalInformation.getSerialNumber(), listener);
    } else if (!isFree(adminParameters.getEcrId())) {
      AdminHandler.rejectBusy(adminParameters, terminalInformation.getSerialNumber(), listener);
    } else {
      SaleToPOIRequest request = new AdminMessageBuilder(terminalInformation)
          .buildRequest(adminParameters);
      startServiceRequest(request, listener);
      DialogTimeoutHandler dialogTimeoutHandler = createDialogTimeoutHandler(adminParameters.getEcrId(),
          listener);
      sendWithTimeout(request, MessageTarget.Service, dialogTimeoutHandler);
    }
  }

  @Override
  public void reconcile(ReconciliationParameters reconciliationParameters,
      ReconciliationResultListener listener) {
    if (isLoggedOut(reconciliationParameters.getEcrId())) {
      ReconciliationHandler.rejectLoggedOut(reconciliationParameters, terminalInformation.getSerialNumber(), listener);
    } else if (!isFree(reconciliationParameters.getEcrId())) {
      ReconciliationHandler.rejectBusy(reconciliationParameters, terminalInformation.getSerialNumber(), listener);
    } else {
      SaleToPOIRequest request = new ReconciliationRequestBuilder(terminalInformation)
          .createReconciliationRequest(reconciliationParameters);
      startServiceRequest(request, listener);
      DialogTimeoutHandler dialogTimeoutHandler = createDialogTimeoutHandler(reconciliationParameters.getEcrId(),
          listener);
      sendWithTimeout(request, MessageTarget.Service, dialogTimeoutHandler);
    }
  }

  @Override
  public void getTransactionStatus(final TransactionStatusParameters transactionStatusParameters,
      final TransactionStatusResultListener listener) {
    // Only the logged-out state rejects a status request; a request already pending for the same
    // ECR does not stop a new one from being recorded on the session and sent.
    boolean invalid = false;
    if (isLoggedOut(transactionStatusParameters.getEcrId())) {
      TransactionStatusHandler.rejectLoggedOut(transactionStatusParameters, terminalInformation.getSerialNumber(),
          listener);
      invalid = true;
    }
    if (invalid) {
      return;
    }
    SaleToPOIRequest request = new TransactionStatusRequestBuilder(
        terminalInformation)
        .buildRequest(transactionStatusParameters);
    startServiceRequest(request, listener);
    DialogTimeoutHandler dialogTimeoutHandler = createDialogTimeoutHandler(
        transactionStatusParameters.getEcrId(), listener);
    sendWithTimeout(request, MessageTarget.Service, dialogTimeoutHandler);
  }

  @Override
  public void print(final PrintParameters printParameters, final PrintResultListener listener) {
    if (isLoggedOut(printParameters.getEcrId())) {
      PrintHandler.rejectLoggedOut(printParameters, terminalInformation.getSerialNumber(), listener);
    } else if (isBusy(printParameters.getEcrId())) {
      PrintHandler.rejectBusy(printParameters, terminalInformation.getSerialNumber(), listener);
    } else if (!capabilities.supports(POICapabilities.PrinterDocument)) {
      PrintHandler.rejectUnsupported(printParameters, terminalInformation.getSerialNumber(), listener);
    } else {
      // PrintDialog receives the session, the event loop and the listener and is started here;
      // unlike the other requests, this method neither records a request nor calls
      // sendWithTimeout.
      EpasSession dialog = dialogs.getOrCreate(printParameters.getEcrId());
      PrintDialog dialogHandler = new PrintDialog(printParameters, terminalInformation, dialog,
          transport,listener);
      dialogHandler.start();
    }
  }

  @Override
  public void readCardInfo(CardInfoParameters cardInfoParameters, CardInfoResultListener listener) {
    if (isLoggedOut(cardInfoParameters.getEcrId())) {
      CardAcquisitionHandler.rejectLoggedOut(cardInfoParameters, terminalInformation.getSerialNumber(), listener);
    } else if (!isFree(cardInfoParameters.getEcrId())) {
      CardAcquisitionHandler.rejectBusy(cardInfoParameters, terminalInformation.getSerialNumber(), listener);
    } else {
      SaleToPOIRequest request = new CardAcquisitionMessageBuilder(terminalInformation)
          .buildRequest(cardInfoParameters);
      startServiceRequest(request, listener);
      DialogTimeoutHandler dialogTimeoutHandler = createDialogTimeoutHandler(cardInfoParameters.getEcrId(),
          listener);
      sendWithTimeout(request, MessageTarget.Service, dialogTimeoutHandler);
    }
  }

  @Override
  public void resetContext(ResetContextParameters parameters, ResetContextResultListener listener) {
    if (isLoggedOut(parameters.getEcrId())) {
      EnableServiceHandler.rejectLoggedOut(parameters, terminalInformation.getSerialNumber(), listener);
    } else if (!isFree(parameters.getEcrId())) {
      EnableServiceHandler.rejectBusy(parameters, terminalInformation.getSerialNumber(), listener);
    } else {
      // A context reset is sent as an enable-service request, and its rejections also come from
      // EnableServiceHandler.
      SaleToPOIRequest request = new EnableServiceMessageBuilder(terminalInformation)
          .buildRequest(parameters);
      startServiceRequest(request, listener);
      DialogTimeoutHandler dialogTimeoutHandler = createDialogTimeoutHandler(parameters.getEcrId(), listener);
      sendWithTimeout(request, MessageTarget.Service, dialogTimeoutHandler);
    }
  }

  @Override
  public void inquireBalance(BalanceInquiryParameters parameters,
      BalanceInquiryResultListener listener) {
    if (isLoggedOut(parameters.getEcrId())) {
      BalanceInquiryHandler.rejectLoggedOut(parameters, terminalInformation.getSerialNumber(), listener);
    } else if (!isFree(parameters.getEcrId())) {
      BalanceInquiryHandler.rejectBusy(parameters, terminalInformation.getSerialNumber(), listener);
    } else {
      SaleToPOIRequest request = new BalanceInquiryMessageBuilder(terminalInformation)
          .buildRequest(parameters);
      startServiceRequest(request, listener);
      DialogTimeoutHandler dialogTimeoutHandler = createDialogTimeoutHandler(parameters.getEcrId(), listener);
      sendWithTimeout(request, MessageTarget.Service, dialogTimeoutHandler);
    }
  }

  @Override
  public void selectAccount(AccountSelectionParameters parameters,
      AccountSelectionResultListener listener) {
    if (isLoggedOut(parameters.getEcrId())) {
      AccountSelectionHandler.rejectLoggedOut(parameters, terminalInformation.getSerialNumber(), listener);
    } else if (!isFree(parameters.getEcrId())) {
      AccountSelectionHandler.rejectBusy(parameters, terminalInformation.getSerialNumber(), listener);
    } else {
      SaleToPOIRequest request = new AccountSelectionMessageBuilder(
          terminalInformation)
          .buildRequest(parameters);
      startServiceRequest(request, listener);
      DialogTimeoutHandler dialogTimeoutHandler = createDialogTimeoutHandler(parameters.getEcrId(), listener);
      sendWithTimeout(request, MessageTarget.Service, dialogTimeoutHandler);
    }
  }

  @Override
  public void selectAccountOperation(AccountOperationSelectionParameters parameters,
      AccountOperationSelectionResultListener listener) {
    if (isLoggedOut(parameters.getEcrId())) {
      AccountOperationSelectionHandler.rejectLoggedOut(parameters, terminalInformation.getSerialNumber(), listener);
    } else if (!isFree(parameters.getEcrId())) {
      AccountOperationSelectionHandler.rejectBusy(parameters, terminalInformation.getSerialNumber(), listener);
    } else {
      SaleToPOIRequest request = new AccountOperationSelectionMessageBuilder(
          terminalInformation)
          .buildRequest(parameters);
      startServiceRequest(request, listener);
      DialogTimeoutHandler dialogTimeoutHandler = createDialogTimeoutHandler(parameters.getEcrId(), listener);
      sendWithTimeout(request, MessageTarget.Service, dialogTimeoutHandler);
    }
  }

  @Override
  public void onError(String errorMessage) {
    // A failure to send is reported as SendMessageToTerminalFailed on a new thread, like
    // connection changes; without a listener the message is only logged.
    if (apiListener == null) {
      LOG.error("apiListener missing! Cannot notify ECR about failure to send message: {}", errorMessage);
    } else {
      final CommunicationErrorEvent event = new CommunicationErrorEvent.Builder()
          .terminalId(terminalInformation.getSerialNumber())
          .timestamp(new Date()).details(errorMessage)
          .type(CommunicationErrorType.SendMessageToTerminalFailed).build();
      LOG.error("Notify ECR about communication error: {}", event);
      new Thread(new Runnable() {
        public void run() {
          apiListener.onCommunicationErrorEvent(event);
        }
      }).start();
    }
  }
}
