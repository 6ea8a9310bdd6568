/*
 * Periodic task that asks the internal access host update service to refresh access hosts for two
 * workload types, AHV first and then anomaly. Each call has its own try block, so a runtime
 * failure for AHV is logged and the anomaly update still runs, and neither failure escapes run().
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.config.accesshosts.service.AccessHostWorkloadType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccessHostUpdateTask implements INbuTask {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessHostUpdateTask.class);

    @Autowired
    private InternalAccessHostUpdateService accessHostUpdateService;

    @Override
    public void run() {
        try {
            accessHostUpdateService.updateAccessHostAsWebService(AccessHostWorkloadType.AHV.getName());
        } catch (RuntimeException e) {
            LOGGER.error("Failed to update access hosts for AHV.");
        }
        try {
            accessHostUpdateService.updateAccessHostAsWebService(AccessHostWorkloadType.ANOMALY.getName());
        } catch (RuntimeException e) {
            LOGGER.error("Failed to update access hosts for anomaly.");
        }

    }

    @Override
    public String getLoggingName() {
        // The logging name is the simple class name, AccessHostUpdateTask.
        return AccessHostUpdateTask.class.getSimpleName();
    }
}
