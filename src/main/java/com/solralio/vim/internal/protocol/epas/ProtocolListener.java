/*
 * Callbacks through which protocol code reaches the connection it runs on: closing it, handing
 * back responses, keeping it alive and managing per-target response timeouts.
 */
package com.solralio.vim.internal.protocol.epas;

import com.solralio.vim.api.listeners.TimeoutListener;
import com.solralio.vim.internal.protocol.MessageTarget;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.SaleToPOIResponse;

public interface ProtocolListener {

	void disconnect();

	void cancelTimeout(MessageTarget target);

	/**
	 * Moves the deadline of a timeout already started for the target.
	 */
	void extendTimeout(MessageTarget target, int responseWaitTime);

	void startWithTimeout(MessageTarget target, int timeout, TimeoutListener listener, String ecrId);

	void handleResponse(SaleToPOIResponse response);

	void startKeepAlive();

	void stopKeepAlive();
}
