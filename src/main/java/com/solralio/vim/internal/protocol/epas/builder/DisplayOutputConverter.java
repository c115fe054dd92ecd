/*
 * Converts an EPAS transport display output into the API DisplayOutput by mapping the device and
 * the content separately and feeding both into the API builder. The public convert entry point
 * returns null for a null input. The private helpers map enums through switches, logging
 * unsupported values and passing null onward. Predefined content, text and signature are each
 * converted by EpasMessages whatever format was chosen.
 */
package com.solralio.vim.internal.protocol.epas.builder;

import com.solralio.vim.api.common.DeviceType;
import com.solralio.vim.api.device_requests.display.DisplayContent;
import com.solralio.vim.api.device_requests.display.DisplayFormatType;
import com.solralio.vim.api.device_requests.display.DisplayOutput;
import com.solralio.vim.internal.protocol.EpasMessages;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.Device;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.OutputContent;
import com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.OutputFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DisplayOutput converter from the EPAS transport objects.
 */
public class DisplayOutputConverter
{
    private static final Logger log = LoggerFactory.getLogger(DisplayOutputConverter.class);

    /**
     * Only the outer object is null-checked; its Device and OutputContent are dereferenced by the
     * helpers and must be present.
     */
    public static DisplayOutput convert(com.solralio.vim.internal.protocol.epas.json.transport_objects.common.display_output.DisplayOutput epasObject)
    {
        DisplayOutput displayOutput = null;

        if (epasObject != null)
        {
            displayOutput = new DisplayOutput.Builder()
                    .deviceType(convertOutputDevice(epasObject.Device))
                    .content(toDisplayContent(epasObject.OutputContent))
                    .build();
        }

        return displayOutput;
    }

    private static DisplayContent toDisplayContent(OutputContent epasObject)
    {
        final OutputFormat format = epasObject.OutputFormat;
        final DisplayFormatType type;
        // MessageRef maps to Predefined; any other unlisted format is logged and leaves the format
        // null in the result rather than throwing, while a null format throws in the switch.
        switch (format)
        {
            case Text:
                type = DisplayFormatType.Text;
                break;

            case MessageRef:
                type = DisplayFormatType.Predefined;
                break;

            case Signature:
                type = DisplayFormatType.Signature;
                break;

            default:
                log.error("Unsupported OutputFormat for DisplayOutput content:{}", format);
                type = null;
        }

        // All three content kinds are converted and passed whatever the format; which of them
        // carry data depends on the transport object, not on type.
        return new DisplayContent.Builder()
                .format(type)
                .predefined(EpasMessages.toContentPredefined(epasObject.PredefinedContent))
                .text(EpasMessages.toContentText(epasObject.OutputText))
                .signature(EpasMessages.toSignature(epasObject._vf_OutputSignature))
                .build();
    }

    private static DeviceType convertOutputDevice(Device epasDevice)
    {
        final DeviceType deviceType;
        // Only the cashier and customer displays are accepted; any other device is logged and
        // returned as null.
        switch (epasDevice)
        {
            case CashierDisplay:
                deviceType = DeviceType.CashierDisplay;
                break;

            case CustomerDisplay:
                deviceType = DeviceType.CustomerDisplay;
                break;

            default:
                log.error("Illegal device for DisplayOutput content:{}", epasDevice);
                deviceType = null;
        }

        return deviceType;
    }
}
