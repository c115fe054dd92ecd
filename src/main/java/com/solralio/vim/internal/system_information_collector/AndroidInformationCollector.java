package com.solralio.vim.internal.system_information_collector;

import android.bluetooth.BluetoothAdapter;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Collects what Android tells: device maker and model, OS release, memory, the screen size in
 * pixels and whether the device has a Bluetooth adapter. Loaded by name only on Android.
 */
public class AndroidInformationCollector implements InformationCollector {

    @Override
    public SystemInformation collect() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return CommonInformationCollector.commonInformation()
                .deviceManufacturer(Build.MANUFACTURER)
                .deviceModel(Build.MODEL)
                .osName("Android")
                .osVersion(Build.VERSION.RELEASE)
                .screenSizeWidth(metrics.widthPixels)
                .screenSizeHeight(metrics.heightPixels)
                .bluetoothSupport(BluetoothAdapter.getDefaultAdapter() != null)
                .build();
    }
}
