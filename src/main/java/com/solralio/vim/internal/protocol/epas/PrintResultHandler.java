/*
 * Turns the outcome of a print job into an EPAS response: each callback logs the terminal and ECR
 * ids from the request header, builds a response for the same request with a success or failure
 * result, and hands it to the protocol listener. The handler is bound to one request at
 * construction, so each print request needs its own instance.
 */
package com.solralio.vim.internal.protocol.epas;

import com.solralio.vim.api.device_requests.print.PrintReceiver;
import com.solralio.vim.internal.protocol.epas.builder.PrintResponseBuilder;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.SaleToPOIResponse;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Both callbacks read request.MessageHeader, so the request passed in must carry a non-null
 * header.
 */
public class PrintResultHandler implements PrintReceiver {

	private static final Logger logger = LoggerFactory.getLogger(PrintResultHandler.class);

	private final ProtocolListener listener;
	private final SaleToPOIRequest request;

	public PrintResultHandler(ProtocolListener listener, SaleToPOIRequest request) {
		this.listener = listener;
		this.request = request;
	}

	@Override
	public void printSuccess() {
		logger.info("TerminalId:{} EcrId:{} ECR successfully completed print.", request.MessageHeader.POIID,
				request.MessageHeader.SaleID);
		// Building from the stored request ties the response to the request that started the
		// print, not to any later message.
		SaleToPOIResponse response = PrintResponseBuilder.build(request, Result.Success);
		listener.handleResponse(response);
	}

	@Override
	public void printFailure() {
		logger.warn("TerminalId:{} EcrId:{} ECR failed to complete print.", request.MessageHeader.POIID,
				request.MessageHeader.SaleID);
		SaleToPOIResponse response = PrintResponseBuilder.build(request, Result.Failure);
		listener.handleResponse(response);
	}
}
