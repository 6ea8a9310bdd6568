/*
 * Sets up web-service logging by registering a root originator configuration plus seven
 * package-prefix mappings, each under its own OID, running LogConfigurator, and installing
 * WebServiceLoggerFactory. The four third-party prefixes share one Properties object carrying a
 * DebugLevel override, while the three remaining prefixes are passed without properties. A static
 * scheduled pool, created at class load, is shared by every reconfigure schedule and by both
 * shutdown methods.
 */
package com.cyvira.logging.util;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.LoggerFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public final class WebServiceLoggerConfigurator {
    private static final String SCHEDULED_THREADPOOL_PREFIX = "STP-WEB-SERVICE";
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = new NbuScheduledThreadPool(5, SCHEDULED_THREADPOOL_PREFIX, false);

    public static void configureWebServiceLogging(int originatorId) {
        WebServiceLoggerConfigurator.configureLogging(originatorId);
        WebServiceLoggerConfigurator.scheduleReconfigureTask(originatorId);
    }

    public static void configureLogging(int originatorId) {
        final int productId = NbLogConstants.CYVIRA_PRODUCT_ID;
        // The originator id also serves as the shared id for the root and every extended
        // configuration.
        final int sharedId = originatorId;
        OidConfiguration rootOidConfiguration = new OidConfiguration(productId, originatorId, sharedId);

        // Third-party library loggers get debug level 0 by default
        Properties offByDefault = new Properties();
        // This one Properties object is reused for every third-party entry below, so changing it
        // changes all four.
        offByDefault.setProperty("DebugLevel", "0");

        // Entries are kept in insertion order, from the four third-party prefixes to the three
        // remaining ones.
        List<OidConfiguration> extendedOidConfiguration = new LinkedList<>();
        extendedOidConfiguration.add(new OidConfiguration(productId, NbLogConstants.OID_NB_APACHE, sharedId, "org.apache", offByDefault));
        extendedOidConfiguration.add(new OidConfiguration(productId, NbLogConstants.OID_NB_C3P0, sharedId, "org.mchange.v2.c3p0", offByDefault));
        extendedOidConfiguration.add(new OidConfiguration(productId, NbLogConstants.OID_NB_HIBERNATE, sharedId, "org.hibernate", offByDefault));
        extendedOidConfiguration.add(new OidConfiguration(productId, NbLogConstants.OID_NB_SPRING, sharedId, "org.springframework", offByDefault));
        // No properties are passed for this and the following two prefixes, so the override above
        // does not apply to them.
        extendedOidConfiguration.add(new OidConfiguration(productId, NbLogConstants.OID_NB_ASSET_SERVICE, sharedId, "com.cyvira.assetservice"));
        extendedOidConfiguration.add(new OidConfiguration(productId, NbLogConstants.OID_NB_DOZER_MAPPER, sharedId, "com.github.dozermapper"));
        extendedOidConfiguration.add(new OidConfiguration(productId, NbLogConstants.OID_NB_WORKER_SERVICE, sharedId, "com.cyvira.workerservice"));

        // Both configurations are set before configureLogging() runs, and the custom factory is
        // installed only afterwards.
        LogConfigurator.setRootOidConfiguration(rootOidConfiguration);
        LogConfigurator.setExtendedOidConfiguration(extendedOidConfiguration);
        LogConfigurator.configureLogging();

        LoggerFactory.setCustomLoggerFactory(new WebServiceLoggerFactory());
    }

    public static void scheduleReconfigureTask(int oid) {
        // Each call hands the same static pool to LogConfigurator.
        LogConfigurator.scheduleReconfigureTask(scheduledThreadPoolExecutor);
    }

    public void shutdown() {
        scheduledThreadPoolExecutor.shutdown();
    }

    public static List<Runnable> shutdownNow() {
        return scheduledThreadPoolExecutor.shutdownNow();
    }
}
