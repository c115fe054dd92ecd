/*
 * Turns a DisplayRequest received from the terminal into the public DisplayRequestData and hands
 * it to the DisplayRequestListener registered on the shared EpasSession. notifyDisplayRequest
 * first checks that a listener exists. It then copies the sale and terminal IDs from the message
 * header and converts each EPAS display output through DisplayOutputConverter. The finished data
 * is delivered on a new thread, so the caller does not wait for the listener.
 */
package com.solralio.vim.internal.protocol.epas.notifications;

import com.solralio.vim.api.device_requests.display.DisplayRequestData;
import com.solralio.vim.api.listeners.DisplayRequestListener;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.builder.DisplayOutputConverter;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.DisplayOutput;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.display.DisplayRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayRequestNotifier {

    private static final Logger logger = LoggerFactory.getLogger(DisplayRequestNotifier.class);
    private final EpasSession session;

    public DisplayRequestNotifier(EpasSession session) {
        this.session = session;
    }

    /**
     * Returns early, with only an error log, when the session has no display listener, so nothing
     * is built or started in that case.
     */
    public final void notifyDisplayRequest(DisplayRequest epasDisplayRequest, MessageHeader mh) {
        if (!session.hasDisplayRequestListener()) {
            logger.error("TerminalId:{} EcrId:{} Unable to notify ECR about received DisplayRequest. No "
                    + "DisplayRequestListener available",
                mh.POIID, mh.SaleID);
            return;
        }

        final DisplayRequestListener listener = session.getDisplayRequestListener();

        DisplayRequestData.Builder dataBuilder = new DisplayRequestData.Builder();

        dataBuilder.ecrId(mh.SaleID);
        dataBuilder.terminalId(mh.POIID);

        List<com.solralio.vim.api.device_requests.display.DisplayOutput> displayOutputs;
        DisplayOutput[] epasDisplayOutputs = epasDisplayRequest.DisplayOutput;
        // A missing or empty DisplayOutput array still produces a notification, after an error
        // log, and the listener gets an empty list rather than null.
        if (epasDisplayOutputs == null || epasDisplayOutputs.length == 0) {
            logger.error("Received DisplayRequest contain no DisplayOutput elements");
            displayOutputs = Collections.emptyList();
        } else {
            displayOutputs = new ArrayList<>();
            for (com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.DisplayOutput epasDisplayOut : epasDisplayOutputs) {
                com.solralio.vim.api.device_requests.display.DisplayOutput displayOutput =
                    DisplayOutputConverter.convert(epasDisplayOut);
                // Outputs that the converter returns as null are dropped. For example, three EPAS
                // outputs where one fails to convert reach the listener as a list of two.
                if (displayOutput != null) {
                    displayOutputs.add(displayOutput);
                }
            }
        }

        dataBuilder.display(displayOutputs);

        final DisplayRequestData data = dataBuilder.build();
        logger.info("TerminalId:{} EcrId:{} DisplayRequest: {}", data.getTerminalId(),
            data.getEcrId(), data);

        // Each request gets its own newly started thread, so two requests received back to back
        // may reach the listener in either order.
        new Thread(new Runnable() {

            @Override
            public void run() {
                listener.onDisplayRequest(data);
            }
        }).start();

    }
}
