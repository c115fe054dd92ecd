/*
 * Carries one transport event with optional message text and timeout spec, and offers static
 * helpers for the EPAS protocol: a version check, request header construction, byte framing, and
 * conversion between transport and API objects. Framing uses four-byte big-endian prefixes.
 * wrapWithVersion writes a version number of 1, and prependLength writes the payload length, which
 * readFrameLength reads back. isRequestFrame checks the version prefix and then parses the rest as
 * a TIP envelope. Signature conversion in both directions writes coordinates as hex strings and
 * image bytes as Base64.
 */
package com.solralio.vim.internal.protocol;

import com.solralio.vim.api.common.content.ContentPredefined;
import com.solralio.vim.api.common.content.ContentText;
import com.solralio.vim.api.common.content.FormattedText;
import com.solralio.vim.api.common.signature_capture.ImageFormatType;
import com.solralio.vim.api.common.signature_capture.Signature;
import com.solralio.vim.api.common.signature_capture.SignatureArea;
import com.solralio.vim.api.common.signature_capture.SignaturePt;
import com.solralio.vim.internal.util.ByteUtils;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageClass;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.OutputText;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.PredefinedContent;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output._vf_OutputSignature;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature.AreaSize;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature.CapturedSignature;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature.SignatureImage;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature.SignaturePoint;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature.SignatureType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.signature._vf_Signature;
import com.solralio.vim.internal.terminal_identification.protocol.json.TIPMessageEnvelope;
import com.solralio.vim.internal.terminal_identification.protocol.json.TIPMessageEnvelopeConverter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Helpers to build EPAS message headers and frames and to convert between API and transport objects.
 *
 * @hide
 */
public class EpasMessages {

    /**
     * Fixed at construction; the message text and timeout spec below stay null until their setters
     * are called.
     */
    private final TransportEvent event;
    private String messageText;
    private TimeoutSpec timeoutSpec;

    public EpasMessages(TransportEvent event) {
        this.event = event;
    }

    public final TransportEvent getEvent() {
        return event;
    }

    public final void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public final String getMessageText() {
        return messageText;
    }

    public final TimeoutSpec getTimeoutSpec() {
        return timeoutSpec;
    }

    public final void setTimeoutSpec(TimeoutSpec timeoutSpec) {
        this.timeoutSpec = timeoutSpec;
    }

    /**
     * Matching ignores case but needs exact strings: ("epas", "2.0") gives SUPPORTED, while
     * ("EPAS", "2.00") or any null argument gives UNSUPPORTED.
     */
    public static int checkProtocolVersion(String protocolName, String version) {
        if (protocolName == null || version == null) {
            return ProtocolSupport.UNSUPPORTED;
        }
        if (protocolName.equalsIgnoreCase("EPAS") && version.equalsIgnoreCase("2.0")) {
            return ProtocolSupport.SUPPORTED;
        } else {
            return ProtocolSupport.UNSUPPORTED;
        }
    }

    /**
     * Builds a Service-class Request header with deviceId in POIID, targetId in SaleID and opId in
     * ServiceID; the device variant below differs only in its class and in writing opId to
     * DeviceID.
     */
    public static MessageHeader buildServiceHeader(String deviceId, String targetId, String opId,
                                                   MessageCategory type) {
        MessageHeader hdr = newHeader(MessageClass.Service, MessageType.Request, type);
        hdr.POIID = deviceId;
        hdr.ServiceID = opId;
        hdr.SaleID = targetId;
        return hdr;
    }

    public static MessageHeader buildDeviceHeader(String deviceId, String targetId, String opId,
                                                  MessageCategory type) {
        MessageHeader hdr = newHeader(MessageClass.Device, MessageType.Request, type);
        hdr.POIID = deviceId;
        hdr.DeviceID = opId;
        hdr.SaleID = targetId;
        return hdr;
    }


    /**
     * Both header builders use this to set class, type and category; the identifier fields are
     * left for the caller.
     */
    private static MessageHeader newHeader(MessageClass klass, MessageType type, MessageCategory category) {
        MessageHeader hdr = new MessageHeader();
        hdr.MessageClass = klass;
        hdr.MessageType = type;
        hdr.MessageCategory = category;
        return hdr;
    }

    /**
     * Null in gives null out; the transport ReferenceID is passed through Integer.valueOf into the
     * builder's referenceId.
     */
    public static ContentPredefined toContentPredefined(PredefinedContent content) {
        if (content == null) {
            return null;
        }
        ContentPredefined.Builder builder = new ContentPredefined.Builder();
        builder.referenceId(Integer.valueOf(content.ReferenceID));
        return builder.build();
    }

    /**
     * Returns null, not an empty ContentText, for a null or empty array; otherwise each OutputText
     * becomes one FormattedText in the same order.
     */
    public static ContentText toContentText(OutputText[] outputText) {
        if (outputText == null || outputText.length == 0) {
            return null;
        }
        ContentText.Builder content = new ContentText.Builder();
        List<FormattedText> text;
        if (outputText == null || outputText.length == 0) {
            text = Collections.emptyList();
        } else {
            text = new ArrayList<>(outputText.length);
            for (OutputText output : outputText) {
                FormattedText.Builder txt = new FormattedText.Builder();
                String line = output.Text;
                // append a line separator unless EndOfLineFlag is explicitly false
                if (output.EndOfLineFlag == null || output.EndOfLineFlag) {
                    // The separator depends on the platform, so on Unix-like systems the line
                    // "Total" becomes "Total\n".
                    line += System.lineSeparator();
                }
                txt.text(line);
                text.add(txt.build());
            }
        }
        content.formattedTexts(text);
        return content.build();
    }

    /**
     * A non-empty payload gets the number 1 as four big-endian bytes in front, so [7B] becomes [00
     * 00 00 01 7B]; an empty payload comes back as an empty copy with no prefix.
     */
    public static byte[] wrapWithVersion(byte[] bytes) {
        if (bytes.length == 0) {
            return Arrays.copyOf(bytes, bytes.length);
        }
        byte[] prefix = ByteBuffer
                .allocate(4)
                .order(ByteOrder.BIG_ENDIAN)
                .putInt(1).array();
        return ByteUtils.concat(prefix, bytes);
    }

    /**
     * Drops the first four bytes whatever they hold; an array shorter than four bytes makes
     * Arrays.copyOfRange throw IllegalArgumentException, so callers check the length first, as
     * isRequestFrame does.
     */
    public static byte[] stripVersion(byte[] bytes) {
        return Arrays.copyOfRange(bytes, 4, bytes.length);
    }

    /*
     * A frame is a request frame if:
     * 1. The frame length is >= 4 bytes (long enough to hold the version prefix)
     * 2. The version prefix equals 1
     * 3. The rest of the frame parses as a TIP envelope that is a request
    */
    public static boolean isRequestFrame(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        if (bytes.length < 4) {
            return false;
        }
        // ByteBuffer reads big-endian by default, which matches the prefix written by
        // wrapWithVersion.
        if (ByteBuffer.wrap(bytes, 0, 4).getInt() != 1) {
            return false;
        }

        byte[] strippedBytes = stripVersion(bytes);
        if (strippedBytes == null) {
            return false;
        }
        // Only the bytes after the version prefix are decoded and given to the TIP envelope
        // converter; a null at any step yields false rather than an exception.
        String text = ByteUtils.bytesToString(strippedBytes);
        if (text == null) {
            return false;
        }
        TIPMessageEnvelopeConverter converter = new TIPMessageEnvelopeConverter();
        TIPMessageEnvelope envelope = converter.toEnvelope(text);
        if (envelope == null) {
            return false;
        }

        return envelope.isRequest();
    }

    /**
     * The prefix is the payload length as four big-endian bytes, so a 5-byte payload gets 00 00 00
     * 05 in front and makes a 9-byte frame.
     */
    public static byte[] prependLength(byte[] bytes) {
        int length = bytes.length;
        byte[] prefix = ByteBuffer
                .allocate(4)
                .order(ByteOrder.BIG_ENDIAN)
                .putInt(length).array();
        return ByteUtils.concat(prefix, bytes);
    }

    /**
     * Reads the first four bytes as a signed big-endian int, the inverse of prependLength, so a
     * prefix with its top bit set reads as negative; an array under four bytes makes
     * ByteBuffer.wrap throw, which is why validateFrame checks the length first.
     */
    public static int readFrameLength(byte[] bytes) {
        return ByteBuffer
                .wrap(bytes, 0, 4)
                .getInt();
    }

    /**
     * Returns null when the outer object or its inner signature is missing; any other absent part
     * becomes a null field on the built Signature.
     */
    public static Signature toSignature(_vf_OutputSignature sigRaw) {
        if ((sigRaw == null) || (sigRaw._vf_Signature == null)) {
            return null;
        }

        // Image bytes go through the MIME Base64 decoder, which skips line breaks in the text. The
        // format maps to PNG only for "PNG" in any case and to null for any other value. Area
        // width and height are parsed as hex.
        final Signature.Builder sigBuilder = new Signature.Builder()
                .imageData((sigRaw._vf_Signature.SignatureImage != null) &&
                        (sigRaw._vf_Signature.SignatureImage.ImageData != null) ?
                        Base64.getMimeDecoder().decode(sigRaw._vf_Signature.SignatureImage.ImageData) : null)
                .imageFormat((sigRaw._vf_Signature.SignatureImage != null) &&
                        (sigRaw._vf_Signature.SignatureImage.ImageFormat != null) ?
                        sigRaw._vf_Signature.SignatureImage.ImageFormat.equalsIgnoreCase("PNG") ?
                                ImageFormatType.PNG : null : null)
                .area(((sigRaw._vf_Signature.CapturedSignature != null) && (sigRaw._vf_Signature.CapturedSignature.AreaSize != null)) ?
                        new SignatureArea(parseHexCoordinate(sigRaw._vf_Signature.CapturedSignature.AreaSize.X),
                                parseHexCoordinate(sigRaw._vf_Signature.CapturedSignature.AreaSize.Y)) : null);

        SignaturePt[] points = null;
        // Points keep their order and count; without CapturedSignature or its point list, the
        // built Signature has null points.
        if ((sigRaw._vf_Signature.CapturedSignature != null) && (sigRaw._vf_Signature.CapturedSignature.SignaturePoint != null)) {
            points = new SignaturePt[sigRaw._vf_Signature.CapturedSignature.SignaturePoint.length];
            int i = 0;
            for (SignaturePoint p : sigRaw._vf_Signature.CapturedSignature.SignaturePoint) {
                points[i++] = new SignaturePt(parseHexCoordinate(p.X), parseHexCoordinate(p.Y));
            }
        }
        return sigBuilder.points(points).build();
    }

    public static _vf_Signature toVfSignature(Signature signature) {
        if (signature == null) {
            return null;
        }
        _vf_Signature trSig = new _vf_Signature();
        // The type says points whenever the API object has points, even if image data is also
        // present.
        trSig.SignatureType = (signature.getPoints() != null) ? SignatureType.SignaturePoints : SignatureType.SignatureImage;

        // A SignatureImage is always attached, with null format and data when the source has none.
        // The format is written as "Png", and the data uses the standard Base64 encoder, which
        // adds no line breaks.
        final SignatureImage trImage = new SignatureImage();
        trImage.ImageFormat = (signature.getImageFormat() == ImageFormatType.PNG) ? "Png" : null;
        final byte[] imageData = signature.getImageData();
        trImage.ImageData = (imageData == null) ? null : Base64.getEncoder().encodeToString(imageData);
        trSig.SignatureImage = trImage;

        if (signature.getPoints() != null) {
            // CapturedSignature, holding the area and points, is written only when both are
            // present; points without an area are not sent.
            if (signature.getArea() != null) {
                final CapturedSignature trSigPoints = new CapturedSignature();
                final SignatureArea area = signature.getArea();
                final AreaSize areaSize;
                if (area == null) {
                    areaSize = null;
                } else {
                    areaSize = new AreaSize();
                    areaSize.X = toHexCoordinate(area.getX());
                    areaSize.Y = toHexCoordinate(area.getY());
                }
                trSigPoints.AreaSize = areaSize;
                final SignaturePt[] points = signature.getPoints();
                trSigPoints.SignaturePoint = (points == null) ? null :
                        new SignaturePoint[points.length];
                SignaturePoint[] signaturePoints = trSigPoints.SignaturePoint;
                if (signaturePoints != null) {
                    // Each point's X and Y become lowercase hex strings, so (300, 16) becomes
                    // ("12c", "10").
                    for (int idx = 0; idx < signaturePoints.length; idx++) {
                        signaturePoints[idx] = new SignaturePoint();
                        signaturePoints[idx].X = toHexCoordinate(points[idx].getX());
                        signaturePoints[idx].Y = toHexCoordinate(points[idx].getY());
                    }
                }
                trSig.CapturedSignature = trSigPoints;
            }
        }
        trSig.SignatureVerified = signature.isVerified();
        return trSig;
    }

    /**
     * Negative values lose their sign, so -10 becomes "a"; Integer.MAX_VALUE is written as "FFFF"
     * rather than "7fffffff".
     */
    private static String toHexCoordinate(int coordinate) {
        coordinate = Math.abs(coordinate);
        return (coordinate == Integer.MAX_VALUE) ? "FFFF" : Integer.toHexString(coordinate);
    }

    /**
     * Parses base-16 text in either case, so "12c" or "12C" gives 300; null or non-hex text throws
     * NumberFormatException.
     */
    private static int parseHexCoordinate(String hexString) {
        return Integer.valueOf(hexString, 16);
    }

}
