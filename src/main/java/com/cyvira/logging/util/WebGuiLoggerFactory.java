/*
 * Builds a WebGuiLogger per request, pairing the debug logger for a class or name with a new
 * JavaLogger of that same name.
 */
package com.cyvira.logging.util;

import com.cyvira.logging.core.ICustomLoggerFactory;
import com.cyvira.logging.core.ILogger;

public class WebGuiLoggerFactory implements ICustomLoggerFactory {
    public ILogger getLogger(Class<?> clazz) {
        return new WebGuiLogger(DebugLoggerFactory.getLogger(clazz), new JavaLogger(clazz.getName(), null));
    }

    public ILogger getLogger(String name) {
        return new WebGuiLogger(DebugLoggerFactory.getLogger(name), new JavaLogger(name, null));
    }
}
