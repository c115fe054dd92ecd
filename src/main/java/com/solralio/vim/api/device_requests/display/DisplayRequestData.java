package com.solralio.vim.api.device_requests.display;

import java.util.Collections;
import java.util.List;

/**
 * A display request from a terminal: the ECR and terminal it concerns and the outputs to show, in
 * the order the terminal sent them.
 */
public class DisplayRequestData {

    private final String ecrId;
    private final String terminalId;
    private final List<DisplayOutput> display;

    public String getEcrId() {
        return ecrId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    /**
     * Callers get a read-only view.
     */
    public List<DisplayOutput> getDisplay() {
        return Collections.unmodifiableList(display);
    }

    @Override
    public String toString() {
        return "DisplayRequestData{" +
                "ecrId='" + ecrId + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", display=" + display +
                '}';
    }

    private DisplayRequestData(Builder builder) {
        this.ecrId = builder.ecrId;
        this.terminalId = builder.terminalId;
        // A missing list becomes an empty one, so getDisplay never returns null.
        this.display = builder.display != null ? builder.display : Collections.<DisplayOutput>emptyList();
    }

    /**
     * Nothing is required; the ids are taken from the terminal's message as they are.
     */
    public static final class Builder {

        private String ecrId;
        private String terminalId;
        private List<DisplayOutput> display;

        public Builder() {
        }

        public final Builder ecrId(String ecrId) {
            this.ecrId = ecrId;
            return this;
        }

        public final Builder terminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }

        public final Builder display(List<DisplayOutput> display) {
            this.display = display;
            return this;
        }

        public final DisplayRequestData build() {
            return new DisplayRequestData(this);
        }
    }
}
