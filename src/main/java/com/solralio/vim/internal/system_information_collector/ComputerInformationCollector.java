package com.solralio.vim.internal.system_information_collector;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Collects what a desktop or server JVM tells: OS name and version, memory and, where the JVM
 * has a display, the screen size in pixels. Loaded by name only off Android.
 */
public class ComputerInformationCollector implements InformationCollector {

    @Override
    public SystemInformation collect() {
        SystemInformation.Builder builder = CommonInformationCollector.commonInformation();
        if (!GraphicsEnvironment.isHeadless()) {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            builder.screenSizeWidth(screen.width).screenSizeHeight(screen.height);
        }
        return builder.build();
    }
}
