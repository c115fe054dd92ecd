/*
 * Converts a list of API print elements into an EPAS print request for the terminal.
 * createPrintRequest builds a device header with a PRINT message id and sets a fixed document
 * qualifier and response mode. It then lets the first element choose between text and barcode
 * output. In text mode, every element up to the first non-text one becomes an OutputText, and its
 * style, height, width and alignment hints are translated, with the plain choices sent as null. In
 * barcode mode only the first element is converted, into a single OutputBarcode. Enum values that
 * have no mapping and element types that are not recognised are logged and leave the matching
 * field null instead of throwing.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.common.print.AztecCodePrintElement;
import com.solralio.vim.api.common.print.LinearBarcodePrintElement;
import com.solralio.vim.api.common.print.PrintElement;
import com.solralio.vim.api.common.print.QrCodeErrorCorrectionType;
import com.solralio.vim.api.common.print.QrCodePrintElement;
import com.solralio.vim.api.common.print.TextPrintElement;
import com.solralio.vim.api.common.text_formatting.TextAlignment;
import com.solralio.vim.api.common.text_formatting.TextHeight;
import com.solralio.vim.api.common.text_formatting.TextStyle;
import com.solralio.vim.api.common.text_formatting.TextWidth;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.Alignment;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode.BarcodeType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode.OutputBarcode;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode.QRCodeEncodingMode;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode.QRCodeErrorCorrection;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.CharacterHeight;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.CharacterStyle;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.CharacterWidth;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.OutputContent;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.OutputFormat;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.OutputText;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print.DocumentQualifier;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print.PrintOutput;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print.PrintRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.print.ResponseMode;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Apart from the terminal information it holds no state, so each call yields a new, independent
 * request.
 */
public class PrintRequestBuilder {

    /**
     * Every mapping failure below goes to this logger: unknown elements and barcode types at error
     * level, discarded text hints at warn level.
     */
    private static final Logger logger = LoggerFactory.getLogger(PrintRequestBuilder.class);
    /**
     * Only its serial number is used, as the terminal side of the message header.
     */
    private final TerminalInformation terminalInformation;

    public PrintRequestBuilder(final TerminalInformation terminalInformation) {
        this.terminalInformation = terminalInformation;
    }

    /**
     * Create an EPAS PrintRequest object according to the given parameters.
     * @param ecrId id of the ECR the print request is addressed to
     * @param printElements print elements
     * @return SaleToPOIRequest wrapper object with required information obtained from the parameters
     */
    public final SaleToPOIRequest createPrintRequest(final String ecrId, final List<PrintElement> printElements) {

        // The id is drawn from IdType.PRINT and the header from buildDeviceHeader, whereas the
        // login and reconciliation builders use a REQUEST id and buildServiceHeader.
        SaleToPOIRequest request = new SaleToPOIRequest();
        String messageId = IdGenerator.generateId(IdType.PRINT);
        request.MessageHeader = EpasMessages.buildDeviceHeader(terminalInformation.getSerialNumber(),
                ecrId, messageId, MessageCategory.Print);

        PrintRequest printRequest = new PrintRequest();
        printRequest.PrintOutput = new PrintOutput();
        // The qualifier is always Document and the response mode always PrintEnd; no caller input
        // affects them.
        printRequest.PrintOutput.DocumentQualifier = DocumentQualifier.Document;
        printRequest.PrintOutput.ResponseMode = ResponseMode.PrintEnd;
        // Alias for the PrintOutput created above; the finished OutputContent is attached through
        // it near the end of the method.
        PrintOutput printOutput = printRequest.PrintOutput;

        OutputContent outputContent = new OutputContent();
        // determine print element type
        PrintElement printElementHead = printElements.get(0);

        // The list must not be empty, because get(0) throws IndexOutOfBoundsException on an empty
        // list. The head decides the format for the whole list: [Text, Text] gives Text, while
        // [QrCode, Text] gives BarCode and the text element is never read. For an unknown head the
        // format is null, neither branch below runs, and OutputContent carries only a null format.
        final OutputFormat outputFormat;
        if (printElementHead instanceof TextPrintElement) {
            outputFormat = OutputFormat.Text;
        } else if (printElementHead instanceof LinearBarcodePrintElement
                  || printElementHead instanceof QrCodePrintElement
                  || printElementHead instanceof AztecCodePrintElement) {
            outputFormat = OutputFormat.BarCode;
        } else {
            logger.error("Unknown print element: {}", printElementHead.getClass().getSimpleName());
            outputFormat = null;
        }

        // the first print element determines the class type of the entire list
        outputContent.OutputFormat = outputFormat;

        // Only a TextPrintElement head reaches this branch, so the loop always converts at least
        // one element and the resulting array is never empty.
        if (outputContent.OutputFormat == OutputFormat.Text) {
            List<OutputText> outputTextList = new ArrayList<>();
            for (PrintElement element : printElements) {
                if (element instanceof TextPrintElement) {
                    TextPrintElement textPrintElement = (TextPrintElement) element;
                    OutputText outputText = new OutputText();
                    outputText.Text = textPrintElement.getText();

                    // translate styling hints into protocol-specific format
                    final CharacterStyle characterStyle;
                    final TextStyle textStyle = textPrintElement.getTextStyle();
                    if (textStyle == null) {
                        characterStyle = null;
                    } else {
                        // Normal is sent as no style at all, the same as a null style, so only
                        // Bold puts a value into CharacterStyle.
                        switch (textStyle) {
                            case Normal:
                                characterStyle = null;
                                break;
                            case Bold:
                                characterStyle = CharacterStyle.Bold;
                                break;
                            default:
                                logger.warn("Discarding unknown TextStyle: {}", textStyle);
                                characterStyle = null;
                        }
                    }
                    outputText.CharacterStyle = characterStyle;

                    final CharacterHeight characterHeight;
                    final TextHeight textHeight = textPrintElement.getTextHeight();
                    if (textHeight == null) {
                        characterHeight = null;
                    } else {
                        // The same pattern as style: SingleHeight and null both send no height,
                        // and only DoubleHeight is written.
                        switch (textHeight) {
                            case SingleHeight:
                                characterHeight = null;
                                break;
                            case DoubleHeight:
                                characterHeight = CharacterHeight.DoubleHeight;
                                break;
                            default:
                                logger.warn("Discarding unknown TextHeight: {}", textHeight);
                                characterHeight = null;
                        }
                    }
                    outputText.CharacterHeight = characterHeight;

                    final CharacterWidth characterWidth;
                    final TextWidth textWidth = textPrintElement.getTextWidth();
                    if (textWidth == null) {
                        characterWidth = null;
                    } else {
                        // SingleWidth and null both send no width; only DoubleWidth produces
                        // CharacterWidth.DoubleWidth.
                        switch (textWidth) {
                            case SingleWidth:
                                characterWidth = null;
                                break;
                            case DoubleWidth:
                                characterWidth = CharacterWidth.DoubleWidth;
                                break;
                            default:
                                logger.warn("Discarding unknown TextWidth: {}", textWidth);
                                characterWidth = null;
                        }
                    }
                    outputText.CharacterWidth = characterWidth;

                    final Alignment alignment;
                    final TextAlignment textAlignment = textPrintElement.getTextAlignment();
                    if (textAlignment == null) {
                        alignment = null;
                    } else {
                        // Left alignment is sent as null, the same as no alignment. Centered maps
                        // onto the protocol constant spelled Centred, and Right maps directly.
                        switch (textAlignment) {
                            case Left:
                                alignment = null;
                                break;
                            case Right:
                                alignment = Alignment.Right;
                                break;
                            case Centered:
                                alignment = Alignment.Centred;
                                break;
                            default:
                                logger.warn("Discarding unknown TextAlignment: {}", textAlignment);
                                alignment = null;
                        }
                    }
                    outputText.Alignment = alignment;

                    // For a true flag the field keeps whatever value a new OutputText starts with,
                    // so only false is ever written explicitly.
                    boolean endOfLineFlag = textPrintElement.getEndOfLineFlag();
                    if (!endOfLineFlag) {
                        // EndOfLineFlag is only set when it is false
                        outputText.EndOfLineFlag = false;
                    }

                    outputTextList.add(outputText);
                } else {
                    // A non-text element ends the loop through break, so later elements are
                    // dropped even if they are text: [Text A, Barcode, Text B] sends only A.
                    logger.error("Trying to add print element of type '{}' to OutputText", element.getClass().getSimpleName());
                    break;
                }
            }
            // An array sized from the list keeps the elements in their input order.
            outputContent.OutputText = outputTextList.toArray(new OutputText[0]);
        } else if (outputContent.OutputFormat == OutputFormat.BarCode) {
            // Only element 0 is converted, so a request carries at most one barcode and any
            // further elements are ignored.
            final PrintElement printElement = printElements.get(0);
            final OutputBarcode outputBarcode;
            if (printElement instanceof LinearBarcodePrintElement) {
                LinearBarcodePrintElement element = (LinearBarcodePrintElement) printElement;
                outputBarcode = new OutputBarcode();
                final BarcodeType barcodeType;
                final com.solralio.vim.api.common.BarcodeType type = element.getType();
                // API barcode types map by identical name. An unhandled type is logged and leaves
                // BarcodeType null, but the value and the size are still copied.
                switch (type) {
                    case EAN8:
                        barcodeType = BarcodeType.EAN8;
                        break;
                    case EAN13:
                        barcodeType = BarcodeType.EAN13;
                        break;
                    case UPCA:
                        barcodeType = BarcodeType.UPCA;
                        break;
                    case UPCE:
                        barcodeType = BarcodeType.UPCE;
                        break;
                    case Code25:
                        barcodeType = BarcodeType.Code25;
                        break;
                    case Code128:
                        barcodeType = BarcodeType.Code128;
                        break;
                    case PDF417:
                        barcodeType = BarcodeType.PDF417;
                        break;
                    default:
                        barcodeType = null;
                        logger.error("Unhandled barcode type: {}", type);
                }
                outputBarcode.BarcodeType = barcodeType;
                outputBarcode.BarcodeValue = element.getValue();
                // Height and width are passed through unchanged into the _vf_ size fields; the
                // Aztec and QR branches below do the same.
                outputBarcode._vf_BarcodeHeight = element.getHeight();
                outputBarcode._vf_BarcodeWidth = element.getWidth();
            } else if (printElement instanceof QrCodePrintElement) {
                QrCodePrintElement element = (QrCodePrintElement) printElement;
                outputBarcode = new OutputBarcode();
                outputBarcode.BarcodeType = BarcodeType.QRCode;
                outputBarcode.BarcodeValue = element.getValue();
                // The encoding mode is always Alphanumeric, whatever characters the value
                // contains.
                outputBarcode.QRCodeEncodingMode = QRCodeEncodingMode.Alphanumeric;

                final QRCodeErrorCorrection qrCodeErrorCorrection;
                final QrCodeErrorCorrectionType qrCodeErrorCorrectionType = element.getErrorCorrection();
                // Low, Medium, Quartile and High map to the single-letter levels L, M, Q and H
                // respectively.
                switch (qrCodeErrorCorrectionType) {
                    case Low:
                        qrCodeErrorCorrection = QRCodeErrorCorrection.L;
                        break;
                    case Medium:
                        qrCodeErrorCorrection = QRCodeErrorCorrection.M;
                        break;
                    case Quartile:
                        qrCodeErrorCorrection = QRCodeErrorCorrection.Q;
                        break;
                    case High:
                        qrCodeErrorCorrection = QRCodeErrorCorrection.H;
                        break;
                    default:
                        qrCodeErrorCorrection = null;
                        logger.error("Unknown QR code error correction type: {}", qrCodeErrorCorrectionType);
                }
                outputBarcode.QRCodeErrorCorrection = qrCodeErrorCorrection;

                outputBarcode._vf_BarcodeHeight = element.getHeight();
                outputBarcode._vf_BarcodeWidth = element.getWidth();
            } else if (printElement instanceof AztecCodePrintElement) {
                AztecCodePrintElement azElement = (AztecCodePrintElement) printElement;
                outputBarcode = new OutputBarcode();
                // Aztec needs no options beyond type, value and size, so it has no mapping step.
                outputBarcode.BarcodeType = BarcodeType.Aztec;
                outputBarcode.BarcodeValue = azElement.getValue();
                outputBarcode._vf_BarcodeHeight = azElement.getHeight();
                outputBarcode._vf_BarcodeWidth = azElement.getWidth();
            } else {
                outputBarcode = null;
                logger.error("Unhandled barcode print element: {}", printElement.getClass().getSimpleName());
            }
            // In barcode mode OutputText is never assigned, and in text mode OutputBarcode is
            // never assigned, so each request carries one kind of content.
            outputContent.OutputBarcode = outputBarcode;
        }

        // Writing through the alias updates printRequest.PrintOutput itself, because both names
        // refer to the same object.
        printOutput.OutputContent = outputContent;
        // The request returned holds the device header and the print body. With an unknown head
        // element, its OutputContent has only a null format.
        request.PrintRequest = printRequest;

        return request;
    }

}
