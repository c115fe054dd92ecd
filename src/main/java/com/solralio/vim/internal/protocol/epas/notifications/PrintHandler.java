package com.solralio.vim.internal.protocol.epas.notifications;

import com.solralio.vim.api.common.DocumentType;
import com.solralio.vim.api.common.receipt.Receipt;
import com.solralio.vim.api.common.receipt.ReceiptContent;
import com.solralio.vim.api.common.receipt.ReceiptFormatType;
import com.solralio.vim.api.device_requests.print.PrintRequestData;
import com.solralio.vim.api.listeners.PrintRequestListener;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.EpasSession;
import com.solralio.vim.internal.protocol.epas.PrintResultHandler;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.OutputContent;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.OutputFormat;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print.DocumentQualifier;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print.PrintRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns an EPAS PrintRequest from the terminal into API PrintRequestData holding the receipt to
 * print, and hands it to the session's print request listener together with the
 * PrintResultHandler, through which the ECR reports the outcome.
 */
public class PrintHandler {

    private static final Logger logger = LoggerFactory.getLogger(PrintHandler.class);
    private final PrintResultHandler printResultHandler;
    private final EpasSession session;

    public PrintHandler(PrintResultHandler printResultHandler, EpasSession session) {
        this.printResultHandler = printResultHandler;
        this.session = session;
    }

    /**
     * Logs and returns without notifying when the session has no print request listener. The
     * header's POIID and SaleID become the terminal and ECR ids.
     */
    public final void handlePrintRequest(PrintRequest printRequest, MessageHeader mh) {
        if (!session.hasPrintRequestListener()) {
            logger.error("TerminalId:{} EcrId:{} Unable to notify ECR about received PrintRequest. No "
                    + "PrintRequestListener available",
                mh.POIID, mh.SaleID);
            return;
        }

        final PrintRequestListener listener = session.getPrintRequestListener();

        final PrintRequestData data = new PrintRequestData.Builder()
                .ecrId(mh.SaleID)
                .terminalId(mh.POIID)
                .receipt(toReceipt(printRequest))
                .build();
        logger.info("TerminalId:{} EcrId:{} PrintRequest: {}", data.getTerminalId(), data.getEcrId(), data);

        // The listener runs on its own thread; it answers later through the PrintResultHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                listener.onPrintRequest(data, printResultHandler);
            }
        }).start();
    }

    /**
     * Only text content is carried over; other formats are logged and give a receipt without
     * format and text. A Document, which is no receipt, gives no document type.
     */
    private static Receipt toReceipt(PrintRequest printRequest) {
        final DocumentQualifier qualifier = printRequest.PrintOutput.DocumentQualifier;
        DocumentType documentType = null;
        if (qualifier == DocumentQualifier.CustomerReceipt) {
            documentType = DocumentType.CustomerReceipt;
        } else if (qualifier == DocumentQualifier.CashierReceipt) {
            documentType = DocumentType.CashierReceipt;
        }

        final OutputContent content = printRequest.PrintOutput.OutputContent;
        final ReceiptContent.Builder contentBuilder = new ReceiptContent.Builder();
        if (content != null && content.OutputFormat == OutputFormat.Text) {
            contentBuilder.format(ReceiptFormatType.Text)
                    .text(EpasMessages.toContentText(content.OutputText));
        } else {
            logger.error("Unsupported OutputFormat for PrintRequest:{}", content == null ? null : content.OutputFormat);
        }

        return new Receipt.Builder()
                .documentType(documentType)
                .content(contentBuilder.build())
                .build();
    }
}
