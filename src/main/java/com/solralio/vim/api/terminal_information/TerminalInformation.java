/*
 * Description of one terminal with final fields, made through the nested Builder. build() requires
 * a serial number, and the private constructor copies the fields, turning a null sub-device list
 * into an empty one. The sub-device list is exposed only as a read-only view, while the connection
 * object is returned as stored.
 */
package com.solralio.vim.api.terminal_information;

import com.solralio.vim.api.terminal_information.terminal_connection.TcpTerminalConnection;

import java.util.Collections;
import java.util.List;

/**
 * What a terminal told about itself when it identified (serial number, protocol, sub-devices) and
 * how it is connected. The serial number is the terminal's id throughout the VIM.
 */
public class TerminalInformation {

    private final String serialNumber;
    private final String protocolName;
    private final String protocolVersion;
    /**
     * Never null after construction; it refers to the list passed to the builder, not a copy.
     */
    private final List<TerminalSubDevice> subDevices;
    private final TcpTerminalConnection terminalConnection;

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * Callers get a read-only view.
     */
    public List<TerminalSubDevice> getSubDevices() {
        // Mutators on the returned view throw UnsupportedOperationException. When the builder got
        // no list, the view is empty.
        return Collections.unmodifiableList(subDevices);
    }

    public TcpTerminalConnection getTerminalConnection() {
        return terminalConnection;
    }

    @Override
    public String toString() {
        // Sub-devices print through TerminalSubDevice.toString, so one logical device with id L1
        // shows as subDevices=[TerminalSubDevice{type=Logical, id='L1'}].
        return "TerminalInformation{" +
                "serialNumber='" + serialNumber + '\'' +
                ", protocolName='" + protocolName + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", subDevices=" + subDevices +
                ", terminalConnection=" + terminalConnection +
                '}';
    }

    /**
     * The class is not final, but this private constructor is its only one, so instances come only
     * from Builder.build() and always have a serial number.
     */
    private TerminalInformation(Builder builder) {
        this.serialNumber = builder.serialNumber;
        this.protocolName = builder.protocolName;
        this.protocolVersion = builder.protocolVersion;
        // A missing list becomes an empty one, so getSubDevices never returns null.
        this.subDevices = builder.subDevices != null ? builder.subDevices : Collections.<TerminalSubDevice>emptyList();
        this.terminalConnection = builder.terminalConnection;
    }

    /**
     * Only the serial number is required.
     */
    public static final class Builder {

        private String serialNumber;
        private String protocolName;
        private String protocolVersion;
        private List<TerminalSubDevice> subDevices;
        private TcpTerminalConnection terminalConnection;

        public Builder() {
        }

        public final Builder serialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public final Builder protocolName(String protocolName) {
            this.protocolName = protocolName;
            return this;
        }

        public final Builder protocolVersion(String protocolVersion) {
            this.protocolVersion = protocolVersion;
            return this;
        }

        public final Builder subDevices(List<TerminalSubDevice> subDevices) {
            this.subDevices = subDevices;
            return this;
        }

        public final Builder terminalConnection(TcpTerminalConnection terminalConnection) {
            this.terminalConnection = terminalConnection;
            return this;
        }

        public final TerminalInformation build() {
            // Checked inline rather than in a separate method. Only null fails, so an empty serial
            // number is accepted.
            if (serialNumber == null) {
                throw new IllegalArgumentException("Serial number is required.");
            }
            return new TerminalInformation(this);
        }
    }
}
