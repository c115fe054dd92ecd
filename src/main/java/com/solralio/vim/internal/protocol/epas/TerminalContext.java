package com.solralio.vim.internal.protocol.epas;

import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.api.terminal_information.terminal_connection.ConnectionManagementType;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.login.POICapabilities;

import java.util.EnumSet;
import java.util.Set;

/**
 * What the engine knows about the connected terminal: its id (serial number) and connection
 * management type from the terminal information, and its capabilities from the last login
 * response.
 */
public final class TerminalContext {

    private volatile String terminalId;
    private volatile ConnectionManagementType connectionManagementType = ConnectionManagementType.ConnectionPersistent;
    private final Set<POICapabilities> capabilities = EnumSet.noneOf(POICapabilities.class);

    /**
     * Takes id and connection management type from the terminal information. Capabilities known
     * before are dropped; the next login response tells them again.
     */
    public final void update(TerminalInformation information) {
        terminalId = information.getSerialNumber();
        if (information.getTerminalConnection() != null) {
            connectionManagementType = information.getTerminalConnection().getConnectionManagementType();
        }
        synchronized (capabilities) {
            capabilities.clear();
        }
    }

    /**
     * Replaces the capabilities with those the terminal reported in its login response; null
     * leaves none.
     */
    public final void setCapabilities(POICapabilities[] reported) {
        synchronized (capabilities) {
            capabilities.clear();
            if (reported != null) {
                for (POICapabilities capability : reported) {
                    if (capability != null) {
                        capabilities.add(capability);
                    }
                }
            }
        }
    }

    public final boolean supports(POICapabilities capability) {
        synchronized (capabilities) {
            return capabilities.contains(capability);
        }
    }

    public final String getTerminalId() {
        return terminalId;
    }

    public final ConnectionManagementType getConnectionManagementType() {
        return connectionManagementType;
    }

}
