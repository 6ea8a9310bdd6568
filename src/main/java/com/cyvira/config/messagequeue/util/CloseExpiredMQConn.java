package com.cyvira.config.messagequeue.util;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Runnable class to trigger the closure of connections which have expired after the token expiry.
 * It delegates to the MQResourceManager, which closes the expired connections (excluding the admin user).
 */

public class CloseExpiredMQConn implements INbuTask {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloseExpiredMQConn.class);

    private MQResourceManager mqResourceManager;

    /**
     * The manager is kept as given; every run delegates to it, so it must not be null.
     */
    public CloseExpiredMQConn(MQResourceManager mqResourceManager) {
        this.mqResourceManager = mqResourceManager;
    }

    public void run() {
        LOGGER.debug("Closing expired connections with MQ Broker.");
        // A false result is only logged; the task keeps its schedule and the next run tries again.
        if (!mqResourceManager.closeExpiredConnections()) {
            LOGGER.error("Failed to close expired connections.");
        } else {
            LOGGER.debug("successfully closed expired connections.");
        }
    }

    @Override
    public String getLoggingName() {
        return CloseExpiredMQConn.class.getSimpleName();
    }
}
