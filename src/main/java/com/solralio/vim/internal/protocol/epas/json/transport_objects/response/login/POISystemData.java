package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.login;

import java.util.Date;

/**
 * System data the terminal returns on login.
 */
public class POISystemData {
    public Date DateTime;
    public POITerminalData POITerminalData;
}
