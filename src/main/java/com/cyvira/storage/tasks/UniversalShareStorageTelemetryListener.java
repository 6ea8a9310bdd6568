/*
 * Sets up a recurring job that collects universal share telemetry when the web application starts,
 * and tears it down when the application stops. contextInitialized fills the autowired services
 * into this instance and initializes the shared telemetry publisher. It then passes the three
 * services to a UniversalShareStorageTelemetryTask and schedules that task on a static scheduled
 * pool. contextDestroyed destroys the publisher and stops the pool. The publisher is public and
 * static so that the task can publish its gauges through it.
 */
package com.cyvira.storage.tasks;

import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.storageserver.service.StorageServerService;
import com.cyvira.storageclient.universalshare.service.UniversalShareStorageService;
import com.cyvira.telemetry.NBTelemetryUnified;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Servlet context is initialized, create a task to schedule task for Universal share storage
 * telemetry data every 24 hours.
 */
@Component
public class UniversalShareStorageTelemetryListener implements ServletContextListener {

    @Autowired
    private StorageServerService storageServerService;
    @Autowired
    private UniversalShareStorageService ushareService;
    @Autowired
    private AccessControl accessControl;

    private static final String SCHEDULED_THREADPOOL_PREFIX = "UNIVERSAL-SHARE-STORAGE-DATA-TELEMETRY";
    private static final ILogger LOGGER = LoggerFactory.getLogger(UniversalShareStorageTelemetryListener.class);
    /**
     * Static, so every instance of this listener shares this one pool, and this class never
     * recreates it after contextDestroyed shuts it down.
     */
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor =
            new NbuScheduledThreadPool(1,SCHEDULED_THREADPOOL_PREFIX,false);
    private static final int INTERVAL_IN_HOURS = 24;
    private static final int INITIAL_DELAY_IN_HOURS = 24;

    /*Publishing monitoring entities to NBT*/
    public final static NBTelemetryUnified USHARE_STORAGE_TELEMETRY_INSTANCE = NBTelemetryUnified.getInstance();

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        System.out.println(
                "UniversalShareStorageTelemetryListener::contextInitialized() called. Time: " + LocalDateTime.now().format(
                        DateTimeFormatter.ISO_DATE_TIME));
        // Fills the @Autowired fields from the current web application context, so the services
        // handed to the task below are taken from that context.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        try{
            USHARE_STORAGE_TELEMETRY_INSTANCE.init(900, 1500);

            UniversalShareStorageTelemetryTask ushareStorageTelemetryTask =
                    new UniversalShareStorageTelemetryTask(storageServerService, ushareService, accessControl);

            // Both the delay and the interval are 24 hours, so the first run starts a day after
            // startup. Because the delay is fixed, each later run starts 24 hours after the
            // previous run ends.
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(ushareStorageTelemetryTask,
                    INITIAL_DELAY_IN_HOURS, INTERVAL_IN_HOURS, TimeUnit.HOURS);
            LOGGER.debug(SCHEDULED_THREADPOOL_PREFIX + " ::contextInitialized() exiting");
        }catch (Exception e){
            LOGGER.error(UniversalShareStorageTelemetryListener.class.getSimpleName() +
                    " failed to schedule UniversalShareStorageTelemetryTask task.");
            LOGGER.info(e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        USHARE_STORAGE_TELEMETRY_INSTANCE.destroy();
        // shutdownNow drops the pending scheduled run and interrupts a collection that is already
        // running.
        scheduledThreadPoolExecutor.shutdownNow();
    }
}
