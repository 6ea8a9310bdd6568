/*
 * Sets up logging for this service by registering a root originator configuration and one extra
 * package mapping, running the shared LogConfigurator, and then installing
 * PafServiceLoggerFactory. After that, LoggerFactory hands out PafServiceLogger instances. A
 * single static scheduled pool is created when the class loads and is shared by every reconfigure
 * schedule and shutdown call.
 */
package com.cyvira.logging.util;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Arrays;
import java.util.List;

public final class PafServiceLoggerConfigurator {
    private static final String SCHEDULED_THREADPOOL_PREFIX = "STP-PAF-SERVICE";
    private static final NbuScheduledThreadPool SCHEDULED_THREAD_POOL_EXECUTOR = new NbuScheduledThreadPool(5, SCHEDULED_THREADPOOL_PREFIX, false);

    public static void configurePafServiceLogging(int originatorId) {
        PafServiceLoggerConfigurator.configureLogging(originatorId);
        PafServiceLoggerConfigurator.scheduleReconfigureTask(originatorId);
    }

    public static void configureLogging(int originatorId) {
        final int productId = NbLogConstants.CYVIRA_PRODUCT_ID;
        // The originator id doubles as the shared id for both the root and the extended
        // configuration.
        final int sharedId = originatorId;
        OidConfiguration rootOidConfiguration = new OidConfiguration(productId, originatorId, sharedId);

        // Loggers under the "com.cyvira.paf" package prefix are routed to their own OID instead of
        // the root one.
        List<OidConfiguration> extendedOidConfiguration = Arrays.asList(
                new OidConfiguration(productId, NbLogConstants.OID_NB_API_COMPATIBILITY_SERVICE,
                        sharedId, "com.cyvira.paf"));

        // Both configurations are set before configureLogging() runs, and the custom factory is
        // installed only after it.
        LogConfigurator.setRootOidConfiguration(rootOidConfiguration);
        LogConfigurator.setExtendedOidConfiguration(extendedOidConfiguration);
        LogConfigurator.configureLogging();

        LoggerFactory.setCustomLoggerFactory(new PafServiceLoggerFactory());
    }

    public static void scheduleReconfigureTask(int oid) {
        // Every call passes the same static pool, so repeated scheduling shares one executor.
        LogConfigurator.scheduleReconfigureTask(SCHEDULED_THREAD_POOL_EXECUTOR);
    }

    public static List<Runnable> shutdownNow() {
        return SCHEDULED_THREAD_POOL_EXECUTOR.shutdownNow();
    }
}
