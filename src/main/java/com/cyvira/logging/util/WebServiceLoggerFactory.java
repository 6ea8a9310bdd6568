/*
 * Builds a WebServiceLogger per request, pairing the debug logger for a class or name with a new
 * JavaLogger under that same name.
 */
package com.cyvira.logging.util;

import com.cyvira.logging.core.ICustomLoggerFactory;
import com.cyvira.logging.core.ILogger;

public class WebServiceLoggerFactory implements ICustomLoggerFactory {
    public ILogger getLogger(Class<?> clazz) {
        return new WebServiceLogger(DebugLoggerFactory.getLogger(clazz), new JavaLogger(clazz.getName(), null));
    }

    public ILogger getLogger(String name) {
        return new WebServiceLogger(DebugLoggerFactory.getLogger(name), new JavaLogger(name, null));
    }
}
