package com.solralio.vim.internal.terminal_identification.protocol.json.transport_objects;

/**
 * TIP request with which a connecting terminal identifies itself: the protocol it speaks and its
 * serial number and sub-devices.
 */
public class POIIdentificationRequest {

    public Protocol Protocol;
    public POITerminal POITerminal;

    public POIIdentificationRequest() {
    }

    /**
     * Name and version of the protocol the terminal speaks after identification.
     */
    public static class Protocol {
        public String Name;
        public String Version;

        public Protocol() {
        }
    }

    /**
     * The identifying terminal.
     */
    public static class POITerminal {
        public String POISerialNumber;
        public SubDevice[] SubDevice;

        public POITerminal() {
        }
    }
}
