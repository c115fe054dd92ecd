package com.solralio.vim.api.events;

/**
 * Kind of a MaintenanceEvent.
 */
public enum MaintenanceEventType {
    BeginMaintenance,
    EndMaintenance,
    Shutdown,
    Initialised,
    OutOfOrder,
    SecurityAlarm
}
