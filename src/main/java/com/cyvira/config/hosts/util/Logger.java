/*
 * Static helpers that write to one shared logger, prefixing each message with the current epoch
 * milliseconds, a fixed tag and, for errors and warnings, a level label.
 */
package com.cyvira.config.hosts.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class Logger {

	private static final ILogger LOGGER = LoggerFactory.getLogger(Logger.class);

	public static void log(String content) {
		// Exceptions thrown while logging are printed to standard error instead of reaching the
		// caller.
		try {
			LOGGER.debug(System.currentTimeMillis()+" hosts webapp : "+content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void error(String content) {
		try {
			LOGGER.error(System.currentTimeMillis()+" hosts webapp : ERROR : "+content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void warn(String content) {
		try {
			LOGGER.warn(System.currentTimeMillis()+" hosts webapp : WARNING : "+content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
