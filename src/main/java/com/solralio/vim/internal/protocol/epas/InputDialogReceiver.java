/*
 * Collects the ECR's answer to a terminal input request and turns it into a response for the
 * protocol listener. Each answer method, unless a timeout has already been reported, cancels the
 * pending Device timeout and then passes handleResponse a response built from the original
 * request. onTimeout sets a flag that turns every later answer into a no-op.
 */
package com.solralio.vim.internal.protocol.epas;

import com.solralio.vim.api.common.TimeoutReason;
import com.solralio.vim.api.common.signature_capture.Signature;
import com.solralio.vim.api.device_requests.input.ConfirmType;
import com.solralio.vim.api.device_requests.input.InputReceiver;
import com.solralio.vim.api.listeners.TimeoutListener;
import com.solralio.vim.internal.protocol.MessageTarget;
import com.solralio.vim.internal.protocol.epas.builder.InputResponseBuilder;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.SaleToPOIResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputDialogReceiver implements InputReceiver, TimeoutListener {

  private static final Logger LOG = LoggerFactory.getLogger(InputDialogReceiver.class);
  private final ProtocolListener handler;
  private final SaleToPOIRequest request;
  /**
   * Set only by onTimeout and never cleared, so each instance serves a single input.
   */
  private boolean timedOut = false;

  public InputDialogReceiver(ProtocolListener handler, SaleToPOIRequest request) {
    this.handler = handler;
    this.request = request;
  }

  @Override
  public void inputText(String text) {
    if (timedOut) {
      return;
    }
    LOG.info("TerminalId:{} EcrId:{} Input text entered. Text:{}", request.MessageHeader.POIID, request.MessageHeader.SaleID, text);
    // Cancelled before the response is handed on, so the Device timeout does not also fire for an
    // input that has been answered.
    cancelDeviceTimeout();
    SaleToPOIResponse response = InputResponseBuilder.textResponse(text, request);
    handler.handleResponse(response);
  }

  @Override
  public void inputSignature(Signature signature) {
    if (timedOut) {
      return;
    }
    LOG.info("TerminalId:{} EcrId:{} Input signature entered. Signature:{}", request.MessageHeader.POIID, request.MessageHeader.SaleID, signature);
    cancelDeviceTimeout();
    SaleToPOIResponse response = InputResponseBuilder.signatureResponse(signature, request);
    handler.handleResponse(response);
  }

  @Override
  public void inputConfirmation(ConfirmType type) {
    if (timedOut) {
      return;
    }
    LOG.info("TerminalId:{} EcrId:{} Input verification entered. Type:{}", request.MessageHeader.POIID, request.MessageHeader.SaleID, type);
    cancelDeviceTimeout();
    SaleToPOIResponse response = InputResponseBuilder.confirmationResponse(type, request);
    handler.handleResponse(response);
  }

  @Override
  public void inputCancel() {
    if (timedOut) {
      return;
    }
    LOG.info("TerminalId:{} EcrId:{} Input cancelled by ecr.", request.MessageHeader.POIID, request.MessageHeader.SaleID);
    cancelDeviceTimeout();
    // A cancel is handled like any other answer: the timeout is stopped and a cancel response
    // built from the request is passed on.
    SaleToPOIResponse response = InputResponseBuilder.cancelResponse(request);
    handler.handleResponse(response);
  }

  private void cancelDeviceTimeout() {
    handler.cancelTimeout(MessageTarget.Device);
  }

  @Override
  public void onTimeout(TimeoutReason reason) {
    // Only marks the receiver so that later answers are ignored; it sends no response itself.
    timedOut = true;
  }
}
