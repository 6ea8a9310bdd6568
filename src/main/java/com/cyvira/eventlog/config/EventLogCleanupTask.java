/*
 * Schedules the event database cleanup on a one-thread pool that this bean creates and owns; the
 * bean exists only when the cleanup condition allows it. configureTasks gives Spring that pool as
 * the scheduler and adds the cleanup runnable with a trigger. The trigger fires INITIAL_DELAY
 * minutes after it is first asked, then every N hours after the last actual start, where N is read
 * again from the property service each time. The pool is shut down when the bean is destroyed.
 */
package com.cyvira.eventlog.config;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.eventlog.service.EventLogCleanupService;
import com.cyvira.eventlog.service.properties.EventLogPropertyService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.ExecutorService;

import javax.annotation.PreDestroy;

import org.joda.time.Instant;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
@Conditional(EventCleanupPropertyCondition.class)
/**
 * This class is responsible for running thread pool for auto clean up task.
 */
public class EventLogCleanupTask implements SchedulingConfigurer {

    private static final ILogger LOGGER = LoggerFactory.getLogger(EventLogCleanupTask.class);
    private static final String SCHEDULED_THREAD_POOL_PREFIX = "Event-db-cleanup-task";
    private EventLogCleanupService cleanupService;
    private EventLogPropertyService propertyService;
    /**
     * Minutes before the first run.
     */
    private static final int INITIAL_DELAY = 10;

    private NbuScheduledThreadPool threadPool;

    @Autowired
    public EventLogCleanupTask(EventLogCleanupService eventService, EventLogPropertyService propertyService) {
        this.cleanupService = eventService;
        this.propertyService = propertyService;
        // Created in the constructor, so the pool exists before configureTasks or the bean method
        // use it.
        threadPool = new NbuScheduledThreadPool(1, SCHEDULED_THREAD_POOL_PREFIX, true);
    }

    /**
     * Exposes the same executor that runs the cleanup as an ExecutorService bean.
     */
    @Bean
    protected ExecutorService getTaskScheduler() {
        return threadPool.getScheduledExecutorService();
    }

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        LOGGER.debug("Configuring the event cleanup task");
        // Without setScheduler, the registrar would set up its own scheduler instead of using this
        // pool.
        taskRegistrar.setScheduler(threadPool.getScheduledExecutorService());
        taskRegistrar.addTriggerTask(runCleanupTask(), getTrigger());
    }

    protected Trigger getTrigger() {
        return triggerContext -> {
            Calendar nextExecutionTime = new GregorianCalendar();
            Date lastTrigger = triggerContext.lastActualExecutionTime();
            // Later runs: for example, a last start at 02:00 with an interval of 24 gives 02:00
            // the next day; a changed interval applies from the next computation.
            if(lastTrigger != null) {
                LOGGER.debug("Event cleanup task last run was at time: " + lastTrigger);
                nextExecutionTime.setTime(lastTrigger); //getting next execution time
                nextExecutionTime.add(Calendar.HOUR, propertyService.getEventLogCleanupIntervalPropertyValue());
            } else {
                lastTrigger = Instant.now().toDate();
                nextExecutionTime.setTime(lastTrigger); //getting next execution time
                nextExecutionTime.add(Calendar.MINUTE, INITIAL_DELAY);
            }
            LOGGER.debug("Event cleanup task will run next at time: " + nextExecutionTime.getTime());
            return nextExecutionTime.getTime();
        };
    }

    protected Runnable runCleanupTask() {
        return () -> {
            LOGGER.debug("Event DB clean up task started");
            // Exceptions from the cleanup are logged here and do not escape to the scheduler.
            try {
                cleanupService.startCleanup();
            } catch (Exception e) {
                LOGGER.error("Something went wrong while trying to cleanup the records from event DB.", e);
            }
            LOGGER.debug("Event DB clean up task finished");
        };
    }

    @PreDestroy
    private void shutDownThreadPool() {
        LOGGER.debug("Shutting down the event log cleanup task thread pool");
        if(null != threadPool) {
            threadPool.shutdownNow();
        }
    }

}
