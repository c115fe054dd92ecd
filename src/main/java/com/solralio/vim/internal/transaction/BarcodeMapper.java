package com.solralio.vim.internal.transaction;

import com.solralio.vim.api.common.Barcode;
import com.solralio.vim.api.common.BarcodeType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageHeader;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode.OutputBarcode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps a barcode the terminal read into the API Barcode. Symbologies map by name; one the API
 * has no value for becomes Unknown.
 */
public final class BarcodeMapper {

    private static final Logger logger = LoggerFactory.getLogger(BarcodeMapper.class);

    private BarcodeMapper() {
    }

    /**
     * A null barcode gives null. The header only names terminal and ECR in the log.
     */
    public static Barcode map(OutputBarcode outputBarcode, MessageHeader header) {
        if (outputBarcode == null) {
            logger.warn("TerminalId:{} EcrId:{} No barcode in message", header.POIID, header.SaleID);
            return null;
        }
        return new Barcode.Builder()
                .type(mapType(outputBarcode.BarcodeType, header))
                .value(outputBarcode.BarcodeValue)
                .build();
    }

    private static BarcodeType mapType(
            com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode.BarcodeType type,
            MessageHeader header) {
        if (type == null) {
            return BarcodeType.Unknown;
        }
        for (BarcodeType apiType : BarcodeType.values()) {
            if (apiType.name().equals(type.name())) {
                return apiType;
            }
        }
        logger.warn("TerminalId:{} EcrId:{} Barcode type {} reported as Unknown", header.POIID, header.SaleID, type);
        return BarcodeType.Unknown;
    }
}
