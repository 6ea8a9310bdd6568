/*
 * Adapts the IAtLogger interface onto an ILogger by mapping a numeric level to error, warn, info
 * or debug and prefixing each message. For example, log(2, "x") writes warn("EAT_LOG:x"), while
 * levels 0 and 4 both fall through to debug.
 */
package com.cyvira.logging.util;

import com.cyvira.logging.core.ILogger;

import vrts.vss.sdk.at.lib.core.logging.IAtLogger;

public class WebServiceAtLogger implements IAtLogger {

    private ILogger logger = null;
    /**
     * Prepended to every forwarded message whatever its level.
     */
    private static final String LOG_PREFIX = "EAT_LOG:";

    public WebServiceAtLogger(ILogger logger) {
        this.logger = logger;
    }

    // Levels: 1 error, 2 warn, 3 info, anything else debug
    public void log(int logLevel, String logMessage) {
        switch (logLevel) {
            case 1:
                logger.error(LOG_PREFIX + logMessage);
                break;
            case 2:
                logger.warn(LOG_PREFIX + logMessage);
                break;
            case 3:
                logger.info(LOG_PREFIX + logMessage);
                break;
            default:
                logger.debug(LOG_PREFIX + logMessage);
                break;
        }
    }
}
