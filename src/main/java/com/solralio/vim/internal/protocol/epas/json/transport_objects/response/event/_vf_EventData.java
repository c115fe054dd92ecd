package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.event;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.barcode.OutputBarcode;

/**
 * Data attached to an event: the scanned barcode, or the account search criteria.
 */
public class _vf_EventData {
    public OutputBarcode OutputBarcode;
    public AccountSearchCriteria AccountSearchCriteria;
}
