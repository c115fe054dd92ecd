/*
 * Sends a caller's list of print elements to the terminal as a chain of device requests, one batch
 * at a time. Consecutive text elements share one request, and every other element goes alone. The
 * dialog is registered with the session as the listener for each request. Each success callback
 * sends the next batch until the list is used up. Then the caller is notified and the device
 * request is finished. A failure or timeout ends the chain at once. The position in the list is
 * kept in elementIndex, which only the start and batch steps change.
 */
package com.solralio.vim.internal.protocol.epas.dialogs;

import com.solralio.vim.api.common.TimeoutReason;
import com.solralio.vim.api.common.print.PrintElement;
import com.solralio.vim.api.common.print.TextPrintElement;
import com.solralio.vim.api.listeners.PrintResultListener;
import com.solralio.vim.api.parameters.PrintParameters;
import com.solralio.vim.api.results.PrintFailureResult;
import com.solralio.vim.api.results.PrintResult;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.protocol.MessageTarget;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.EventLoop;
import com.solralio.vim.internal.protocol.epas.builder.PrintRequestBuilder;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrintDialog implements PrintResultListener {
    /**
     * Index of the first element not yet sent. It is reset by start and advanced by each batch
     * before that batch is sent.
     */
    private int elementIndex;
    private final PrintParameters printParameters;
    private final TerminalInformation terminalInformation;
    private final EpasSession connection;
    private final EventLoop transport;
    private final PrintResultListener listener;
    private static final Logger log = LoggerFactory.getLogger(PrintDialog.class);


    public PrintDialog(final PrintParameters printParameters,
            final TerminalInformation terminalInformation,
            final EpasSession connection,
            final EventLoop transport,
            final PrintResultListener listener) {
        this.printParameters = printParameters;
        this.terminalInformation = terminalInformation;
        this.connection = connection;
        this.transport = transport;
        this.listener = listener;
    }

    /**
     * Must be called once before any callback. The element list must be non-empty, because the
     * first batch reads its element 0.
     */
    public final void start() {
        log.debug("Print dialog: start, elements: {}", printParameters.getPrintElements().size());
        elementIndex = 0;

        printNextBatch();
    }

    private void printNextBatch() {
        log.debug("Print dialog: next request, element index: {}", elementIndex);
        final List<PrintElement> elements = printParameters.getPrintElements();
        // A view of the unsent tail; index 0 is the first element of this batch.
        final List<PrintElement> remainingElements = elements.subList(elementIndex, elements.size());

        // Example: elements [Text, Text, Image, Text] give batches of 2, 1 and 1, sent in three
        // separate requests.
        int batchSize = 1; // Default: send single non-text element

        // Batch consecutive TextPrintElements into single request
        if (remainingElements.get(0) instanceof TextPrintElement) {
            while (batchSize < remainingElements.size() &&
                    remainingElements.get(batchSize) instanceof TextPrintElement) {
                batchSize++;
            }
        }

        final List<PrintElement> elementBatch = elements.subList(elementIndex, elementIndex + batchSize);
        // Advanced before sending, so onSuccess can tell from the index alone whether any elements
        // remain.
        elementIndex += batchSize;

        final String ecrId = printParameters.getEcrId();
        final SaleToPOIRequest request = new PrintRequestBuilder(terminalInformation).createPrintRequest(ecrId, elementBatch);
        // Registers this dialog as the result listener before the request goes out, so a reply
        // cannot arrive with no listener in place.
        connection.startDeviceRequest(request, this);

        final ResponseErrorListener responseErrorListener = new ResponseErrorListener(connection, this);

        // A 60-unit device timeout is armed. Transport errors go to a ResponseErrorListener that
        // knows both the session and this dialog.
        transport.sendRequest(request, MessageTarget.Device, 60, responseErrorListener);
    }

    @Override
    public void onSuccess(PrintResult result) {
        // Elements left over mean this success was for an intermediate batch. Only the final
        // batch's result reaches the caller.
        if (elementIndex < printParameters.getPrintElements().size()) {
            printNextBatch();
        } else {
            log.debug("Print dialog: success");

            // The caller is notified on a new thread, so its callback does not run on the thread
            // that delivered this result.
            Thread notificationThread = new Thread(new PrintSuccessRunner(this, listener, result));

            notificationThread.start();
            connection.finishDeviceRequest();
        }
    }

    @Override
    public void onFailure(PrintFailureResult result) {
        log.debug("Print dialog: failed");

        // A failure in any batch stops the chain; the remaining elements are never sent.
        Thread notificationThread = new Thread(new PrintFailureRunner(listener, result));

        notificationThread.start();
        connection.finishDeviceRequest();
    }

    @Override
    public void onTimeout(TimeoutReason reason) {
        log.debug("Print dialog: timeout");

        // Unlike success and failure, the timeout is passed on synchronously, on the calling
        // thread.
        listener.onTimeout(reason);
        connection.finishDeviceRequest();
    }
}
