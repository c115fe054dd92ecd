package com.solralio.vim.internal.system_information_collector;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory class to create information collectors.
 *
 */
class InformationCollectorFactory {

    private static final Logger logger = LoggerFactory.getLogger(InformationCollectorFactory.class);

    /**
     * Collectors are named by string and loaded reflectively, so this class loads even when the
     * platform-specific class or its dependencies are absent.
     */
    private static final String ANDROID_INFORMATION_COLLECTOR_CLASS = "com.solralio.vim.internal.system_information_collector.AndroidInformationCollector";
    private static final String COMPUTER_INFORMATION_COLLECTOR_CLASS = "com.solralio.vim.internal.system_information_collector.ComputerInformationCollector";

    /**
     * Creates information collector corresponding to current system.
     *
     * If creating system specific collector fails, creates a common collector which
     * collects only common information.
     *
     * @return {@link InformationCollector}
     */
    static InformationCollector createInformationCollector() {
        // Any Exception from lookup, construction or the cast, or a missing class it links to,
        // falls back to the common collector.
        InformationCollector collector = null;
        try {
            String className = getSystemInformationCollectorClassName();
            collector = createInformationCollectorWithClass(className);
        } catch (Exception | LinkageError e) {
            logger.warn("Failed to create system specific information collector: ", e);
            collector = new CommonInformationCollector();
        }
        return collector;
    }

    private static InformationCollector createInformationCollectorWithClass(String className)
            throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            IllegalArgumentException,
            InvocationTargetException,
            NoSuchMethodException,
            SecurityException {

        Class<?> collectorClass = Class.forName(className);
        // Needs a public no-argument constructor; getConstructor does not find non-public ones.
        Constructor<?> collectorConstructor = collectorClass.getConstructor();
        return (InformationCollector) collectorConstructor.newInstance();
    }

    private static String getSystemInformationCollectorClassName() {
        if (isAndroid()) {
            return ANDROID_INFORMATION_COLLECTOR_CLASS;
        }
        return COMPUTER_INFORMATION_COLLECTOR_CLASS;
    }

    private static boolean isAndroid() {
        try {
            // The presence of this Android framework class decides the platform.
            Class.forName("android.app.Activity");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

}
