package com.solralio.vim.api.device_requests.display;

import com.solralio.vim.api.common.DeviceType;

/**
 * One output of a display request: the ECR display it is meant for and what it shows.
 */
public class DisplayOutput {

    private final DeviceType deviceType;
    private final DisplayContent content;

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public DisplayContent getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "DisplayOutput{" +
                "deviceType=" + deviceType +
                ", content=" + content +
                '}';
    }

    private DisplayOutput(Builder builder) {
        this.deviceType = builder.deviceType;
        this.content = builder.content;
    }

    /**
     * The content is required. A device the VIM does not map to a display stays null.
     */
    public static final class Builder {

        private DeviceType deviceType;
        private DisplayContent content;

        public Builder() {
        }

        public final Builder deviceType(DeviceType deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public final Builder content(DisplayContent content) {
            this.content = content;
            return this;
        }

        public final DisplayOutput build() {
            if (content == null) {
                throw new IllegalArgumentException("Content is required.");
            }
            return new DisplayOutput(this);
        }
    }
}
