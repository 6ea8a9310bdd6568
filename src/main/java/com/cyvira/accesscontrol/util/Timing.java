/*
 * Logs the time elapsed since a System.nanoTime start value, in milliseconds.
 */
package com.cyvira.accesscontrol.util;

import com.cyvira.logging.core.ILogger;

public class Timing {

    public static void logDuration(long start, String label, ILogger logger) {
        long duration = System.nanoTime() - start;
        // Example: 2,500,000 ns gives "label: 2.500ms".
        double millis = duration / 1E06;
        logger.info(String.format("%s: %.3fms", label, millis));
    }
}
