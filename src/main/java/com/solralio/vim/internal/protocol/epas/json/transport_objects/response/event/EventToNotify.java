package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.event;

/**
 * Kind of event an EventNotification from the terminal reports.
 */
public enum EventToNotify {
    Abort,
    BarcodeScanned,
    BeginMaintenance,
    BeginSleep,
    CardInserted,
    CardRemoved,
    Completed,
    EndMaintenance,
    EndSleep,
    Initialised,
    OutOfOrder,
    Reject,
    SaleWakeUp,
    SecurityAlarm,
    Shutdown,
    StopAssistance
}
