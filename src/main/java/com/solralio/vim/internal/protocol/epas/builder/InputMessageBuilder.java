/*
 * Builds a request asking the terminal to read a barcode. buildRequest uses a device header rather
 * than a service header and an id of the input type. Its input data is fixed to the barcode
 * scanner with the Barcode command, so the only caller-controlled values are the ECR id and an
 * optional timeout.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.parameters.InputParameters;
import com.solralio.vim.api.terminal_information.TerminalInformation;
import com.solralio.vim.internal.id.IdGenerator;
import com.solralio.vim.internal.id.IdType;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.Device;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.InfoQualify;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.MessageCategory;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.SaleToPOIRequest;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input.InputCommand;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input.InputData;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.request.input.InputRequest;

/**
 * InputMessageBuilder class creates instances of SaleToPOIRequest carrying a barcode InputRequest.
 */
public final class InputMessageBuilder
{
    private final TerminalInformation terminalInformation;

    /**
     * Creates a new InputMessageBuilder.
     */
    public InputMessageBuilder(TerminalInformation terminalInformation)
    {
        this.terminalInformation = terminalInformation;
    }

    /**
     * Build an InputRequest message.
     * @param params InputParameters input data.
     * @return SaleToPOIRequest instance holding the InputRequest.
     */
    public final SaleToPOIRequest buildRequest(InputParameters params)
    {
        SaleToPOIRequest msg = new SaleToPOIRequest();

        // Uses the INPUT id type, unlike the service request builders, which use MESSAGE ids.
        String msgId = IdGenerator.generateId(IdType.INPUT);
        // buildDeviceHeader, not buildServiceHeader, is used here, placing the request under the
        // Input category as a device request.
        msg.MessageHeader = EpasMessages.buildDeviceHeader(terminalInformation.getSerialNumber(),
                                                           params.getEcrId(), msgId, MessageCategory.Input);

        InputRequest inputRequest = new InputRequest();

        // Set input data:
        inputRequest.InputData = new InputData();
        // Device, qualifier and command are all fixed, so this builder can only request barcode
        // input.
        inputRequest.InputData.Device = Device.BarcodeScanner;
        inputRequest.InputData.InfoQualify = InfoQualify.Input;
        inputRequest.InputData.InputCommand = InputCommand.Barcode;

        // Set MaxInputTime, optional argument.
        if (params.getTimeoutInSeconds() > 0)
        {
            // Set only for a positive timeout: 30 sends a MaxInputTime of 30, while 0 or a
            // negative value leaves the field unset.
            inputRequest.InputData.MaxInputTime = params.getTimeoutInSeconds();
        }

        msg.InputRequest = inputRequest;
        return msg;
    }
}
