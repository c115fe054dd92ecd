package com.solralio.vim.internal.system_information_collector;

/**
 * Collects only what every Java platform tells: operating system name and version and the
 * memory of this runtime. Device maker, model, screen and Bluetooth stay unknown (null).
 */
class CommonInformationCollector implements InformationCollector {

    @Override
    public SystemInformation collect() {
        return commonInformation().build();
    }

    /**
     * A builder holding what every Java platform tells, for the platform collectors to add to.
     */
    static SystemInformation.Builder commonInformation() {
        Runtime runtime = Runtime.getRuntime();
        return new SystemInformation.Builder()
                .osName(System.getProperty("os.name"))
                .osVersion(System.getProperty("os.version"))
                .totalMemory(runtime.totalMemory())
                .freeMemory(runtime.freeMemory());
    }
}
