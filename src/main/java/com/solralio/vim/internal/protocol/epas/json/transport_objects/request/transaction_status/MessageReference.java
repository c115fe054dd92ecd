package com.solralio.vim.internal.protocol.epas.json.transport_objects.request.transaction_status;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;

/**
 * Names an earlier message by its header's ids and category.
 */
public class MessageReference {

    public MessageCategory MessageCategory;
    public String ServiceID;
    public String DeviceID;
    public String SaleID;
    public String POIID;

    public MessageReference() {
    }
}
