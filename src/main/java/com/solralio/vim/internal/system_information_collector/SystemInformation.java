/*
 * Immutable set of device facts that a collector builds through the nested Builder; build hands
 * the builder to the private constructor, which copies all nine values into final fields.
 * collect() asks InformationCollectorFactory for the platform's collector and runs it.
 * CommonInformationCollector fills in the OS and memory, the Android collector adds maker, model,
 * screen and Bluetooth, and the desktop one adds the screen only when not headless. Values are
 * boxed types so that a fact a platform gives no value for stays null rather than zero or false.
 */
package com.solralio.vim.internal.system_information_collector;

/**
 * Facts about the device the SDK runs on, sent to the terminal in the login request. Each value
 * is null when the platform does not tell it.
 */
public final class SystemInformation {

    /**
     * Only the constructor sets these, from a Builder, and no method changes them afterwards.
     */
    private final String deviceManufacturer;
    private final String deviceModel;
    private final String osName;
    private final String osVersion;
    /**
     * Both memory values come from java.lang.Runtime, so they describe this JVM's heap rather than
     * the device's physical memory.
     */
    private final Long totalMemory;
    private final Long freeMemory;
    /**
     * On Android these come from DisplayMetrics; on a desktop JVM from the AWT toolkit; a headless
     * JVM leaves both null.
     */
    private final Integer screenSizeWidth;
    private final Integer screenSizeHeight;
    /**
     * Only the Android collector sets this: true when BluetoothAdapter.getDefaultAdapter() returns
     * an adapter. Elsewhere it stays null, not false.
     */
    private final Boolean bluetoothSupport;

    /**
     * Copies each builder value once, so setters called on the builder after build do not reach
     * the object already built.
     */
    private SystemInformation(Builder builder) {
        deviceManufacturer = builder.deviceManufacturer;
        deviceModel = builder.deviceModel;
        osName = builder.osName;
        osVersion = builder.osVersion;
        totalMemory = builder.totalMemory;
        freeMemory = builder.freeMemory;
        screenSizeWidth = builder.screenSizeWidth;
        screenSizeHeight = builder.screenSizeHeight;
        bluetoothSupport = builder.bluetoothSupport;
    }

    /**
     * Collects the information with the collector for the current platform, falling back to the
     * common collector when that one cannot be created.
     */
    public static SystemInformation collect() {
        // The collector runs on every call, so memory and screen values reflect the moment of the
        // call and nothing is cached.
        return InformationCollectorFactory.createInformationCollector().collect();
    }

    public final String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public final String getDeviceModel() {
        return deviceModel;
    }

    public final String getOsName() {
        return osName;
    }

    public final String getOsVersion() {
        return osVersion;
    }

    /**
     * In bytes.
     */
    public final Long getTotalMemory() {
        return totalMemory;
    }

    /**
     * In bytes.
     */
    public final Long getFreeMemory() {
        return freeMemory;
    }

    /**
     * In pixels.
     */
    public final Integer getScreenSizeWidth() {
        return screenSizeWidth;
    }

    /**
     * In pixels.
     */
    public final Integer getScreenSizeHeight() {
        return screenSizeHeight;
    }

    public final Boolean getBluetoothSupport() {
        return bluetoothSupport;
    }

    /**
     * Strings are wrapped in single quotes and a null string prints as 'null' (e.g.
     * deviceModel='null'), while null numbers and booleans print bare, e.g. bluetoothSupport=null.
     */
    @Override
    public final String toString() {
        return "SystemInformation{"
                + "deviceManufacturer='" + deviceManufacturer + '\''
                + ", deviceModel='" + deviceModel + '\''
                + ", osName='" + osName + '\''
                + ", osVersion='" + osVersion + '\''
                + ", totalMemory=" + totalMemory
                + ", freeMemory=" + freeMemory
                + ", screenSizeWidth=" + screenSizeWidth
                + ", screenSizeHeight=" + screenSizeHeight
                + ", bluetoothSupport=" + bluetoothSupport
                + '}';
    }

    /**
     * Each setter overwrites its field and returns this for chaining, so the last call wins.
     * Fields never set stay null.
     */
    public static final class Builder {
        private String deviceManufacturer;
        private String deviceModel;
        private String osName;
        private String osVersion;
        private Long totalMemory;
        private Long freeMemory;
        private Integer screenSizeWidth;
        private Integer screenSizeHeight;
        private Boolean bluetoothSupport;

        public Builder() {
        }

        public final Builder deviceManufacturer(String value) {
            deviceManufacturer = value;
            return this;
        }

        public final Builder deviceModel(String value) {
            deviceModel = value;
            return this;
        }

        public final Builder osName(String value) {
            osName = value;
            return this;
        }

        public final Builder osVersion(String value) {
            osVersion = value;
            return this;
        }

        public final Builder totalMemory(Long value) {
            totalMemory = value;
            return this;
        }

        public final Builder freeMemory(Long value) {
            freeMemory = value;
            return this;
        }

        public final Builder screenSizeWidth(Integer value) {
            screenSizeWidth = value;
            return this;
        }

        public final Builder screenSizeHeight(Integer value) {
            screenSizeHeight = value;
            return this;
        }

        public final Builder bluetoothSupport(Boolean value) {
            bluetoothSupport = value;
            return this;
        }

        /**
         * Each call creates a new SystemInformation from the builder's current values, so one
         * builder can produce several.
         */
        public final SystemInformation build() {
            return new SystemInformation(this);
        }
    }
}
