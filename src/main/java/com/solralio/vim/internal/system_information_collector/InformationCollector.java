package com.solralio.vim.internal.system_information_collector;

/**
 * Collects what the platform tells about the device the SDK runs on.
 */
interface InformationCollector {

    SystemInformation collect();
}
