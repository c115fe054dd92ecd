/*
 * Reports how showing one output on a device went; DisplayResponse holds an array of these and
 * InputResponse holds one.
 */
package com.solralio.vim.internal.protocol.epas.json.transport_objects.response.display;

import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.Device;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.InfoQualify;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.response.common.Response;

/**
 * Outcome of showing one output on a device.
 */
public class OutputResult {
    /**
     * The device this outcome belongs to.
     */
    public Device Device;
    public InfoQualify InfoQualify;
    public Response Response;
}
