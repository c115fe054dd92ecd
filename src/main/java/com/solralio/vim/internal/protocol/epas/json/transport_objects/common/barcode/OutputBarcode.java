package com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode;

/**
 * A barcode to print, or one that was scanned.
 */
public class OutputBarcode {

    public BarcodeType BarcodeType;
    public String BarcodeValue;
    public QRCodeEncodingMode QRCodeEncodingMode;
    public QRCodeErrorCorrection QRCodeErrorCorrection;
    public Integer _vf_BarcodeHeight;
    public Integer _vf_BarcodeWidth;

    public OutputBarcode() {
    }
}
