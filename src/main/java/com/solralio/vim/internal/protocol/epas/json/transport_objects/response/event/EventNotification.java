package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.event;

import java.util.Date;

/**
 * An event the terminal notifies the ECR of (sent inside a SaleToPOIRequest).
 */
public class EventNotification {
    public EventToNotify EventToNotify;
    public Date TimeStamp;
    public String EventDetails;
    public String RejectedMessage;
    public _vf_EventData _vf_EventData;
}
