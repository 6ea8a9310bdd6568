/*
 * Runs the audit listener service's start() periodically on a scheduled executor it creates and
 * hands to Spring's task registrar. configureTasks registers that executor as the scheduler and
 * adds one trigger task, so each run happens on that executor. The task wraps start() and logs any
 * exception. The trigger logs every computed next run time, and the executor is shut down when the
 * bean is destroyed.
 */
package com.cyvira.eventlog.service.audit.listener;

import com.cyvira.common.threadpool.NamedExecutors;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.TriggerContext;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.scheduling.support.PeriodicTrigger;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class EventLogAuditListenerTask implements SchedulingConfigurer {

    private static final ILogger LOGGER = LoggerFactory.getLogger(EventLogAuditListenerTask.class);
    private ScheduledExecutorService executorService;
    private EventLogAuditListenerService eventLogAuditListenerService;

    @Autowired
    public EventLogAuditListenerTask(EventLogAuditListenerService listenerService) {
        this.eventLogAuditListenerService = listenerService;
        executorService = NamedExecutors.newSingleThreadScheduledExecutor("EVENTLOG-AUDIT_LISTENER");
    }

    @Override
    public void configureTasks(final ScheduledTaskRegistrar taskRegistrar) {
        LOGGER.debug("Configuring the scheduled audit listener task");
        taskRegistrar.setScheduler(executorService);
        taskRegistrar.addTriggerTask(runAuditToNotificationTask(), getTrigger());
    }

    /**
     * Exposes the same executor instance as an ExecutorService bean.
     */
    @Bean
    protected ExecutorService getTaskScheduler() {
        return executorService;
    }

    private Runnable runAuditToNotificationTask() {
        return () -> {
            // Catching here logs the failure inside the task itself, so one failed run ends
            // normally instead of throwing out of the Runnable.
            try {
                eventLogAuditListenerService.start();
            } catch (Exception e) {
                LOGGER.error("Exception occurred while trying to start runAuditToNotificationTask: ", e);
            }
        };
    }

    private Trigger getTrigger() {
        // The initial delay uses the same unit as the period, so the first run is one minute after
        // scheduling. Without fixed rate, PeriodicTrigger measures each later run from the
        // completion of the previous one.
        NBPeriodicTrigger trigger = new NBPeriodicTrigger(1L, TimeUnit.MINUTES, LOGGER);
        trigger.setInitialDelay(1L);
        return trigger;
    }

    @PreDestroy
    private void shutDownThreadPool() {
        LOGGER.debug("Shutting down the event log audit listener task thread pool");
        if (null != executorService) {
            // shutdownNow interrupts a run in progress and drops any pending run.
            executorService.shutdownNow();
        }
    }

    static class NBPeriodicTrigger extends PeriodicTrigger {
        private final ILogger logger;

        NBPeriodicTrigger(long period, TimeUnit timeUnit, ILogger logger) {
            super(period, timeUnit);
            this.logger = logger;
        }

        @Override
        public Date nextExecutionTime(TriggerContext triggerContext) {
            // Timing is left entirely to PeriodicTrigger; this override only adds the debug log.
            Date nextExecTime = super.nextExecutionTime(triggerContext);
            logger.debug(
                "Event audit listener task will run next at time: " + nextExecTime);
            return nextExecTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            // Equality relies only on PeriodicTrigger's own equals, so the logger field is never
            // compared. hashCode follows the same rule.
            return new EqualsBuilder().appendSuper(super.equals(o)).isEquals();
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).toHashCode();
        }
    }
}
