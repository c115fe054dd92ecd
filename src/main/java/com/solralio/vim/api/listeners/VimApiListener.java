package com.solralio.vim.api.listeners;

import com.solralio.vim.api.events.AccountSearchEvent;
import com.solralio.vim.api.events.BarcodeScanEvent;
import com.solralio.vim.api.events.CardEvent;
import com.solralio.vim.api.events.CommunicationErrorEvent;
import com.solralio.vim.api.events.ConnectionChangedEvent;
import com.solralio.vim.api.events.MaintenanceEvent;

/**
 * Receives what one terminal sends the ECR outside the result of a request: its events, and
 * its display, input and print requests.
 */
public interface VimApiListener extends DisplayRequestListener, InputRequestListener, PrintRequestListener {
    void onConnectionChangedEvent(ConnectionChangedEvent event);

    void onCommunicationErrorEvent(CommunicationErrorEvent event);

    void onCardEvent(CardEvent event);

    void onTerminalMaintenanceEvent(MaintenanceEvent event);

    void onBarcodeScanEvent(BarcodeScanEvent event);

    void onAccountSearchEvent(AccountSearchEvent event);
}
