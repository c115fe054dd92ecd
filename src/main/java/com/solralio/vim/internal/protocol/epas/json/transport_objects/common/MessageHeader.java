package com.solralio.vim.internal.protocol.epas.json.transport_objects.common;

/**
 * Header of every EPAS message: its class, category and type, and the ids that tie a response to
 * its request (ServiceID for services, DeviceID for device requests) and name the sale system
 * (SaleID) and the terminal (POIID).
 */
public class MessageHeader {

    public MessageClass MessageClass;
    public MessageCategory MessageCategory;
    public MessageType MessageType;
    public String ServiceID;
    public String DeviceID;
    public String SaleID;
    public String POIID;
    public String ProtocolVersion;

    public MessageHeader() {
    }

    /**
     * A copy of this header for the reply: the same class, category and ids, with the type set
     * to Response.
     */
    public MessageHeader cloneAsResponse() {
        MessageHeader hdr = new MessageHeader();
        hdr.MessageClass = this.MessageClass;
        hdr.MessageCategory = this.MessageCategory;
        // The field shadows the enum's simple name, so the constant is named in full.
        hdr.MessageType = com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageType.Response;
        hdr.ServiceID = this.ServiceID;
        hdr.DeviceID = this.DeviceID;
        hdr.SaleID = this.SaleID;
        hdr.POIID = this.POIID;
        hdr.ProtocolVersion = this.ProtocolVersion;
        return hdr;
    }
}
