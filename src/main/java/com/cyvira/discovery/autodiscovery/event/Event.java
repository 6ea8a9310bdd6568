package com.cyvira.discovery.autodiscovery.event;

import java.util.concurrent.TimeUnit;

import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.support.PeriodicTrigger;

/**
 * An event carries a Spring Trigger for its scheduling and the class it refers to.
 */
public interface Event<T> {

    public Trigger getTrigger();
    public Class<T> getType();

    /**
     * A new trigger with the same period, initial delay and time unit. PeriodicTrigger keeps the
     * period and initial delay in milliseconds, so they are converted back to its time unit.
     */
    static PeriodicTrigger copyOf(PeriodicTrigger trigger) {
        TimeUnit unit = trigger.getTimeUnit();
        PeriodicTrigger copy = new PeriodicTrigger(unit.convert(trigger.getPeriod(), TimeUnit.MILLISECONDS), unit);
        copy.setInitialDelay(unit.convert(trigger.getInitialDelay(), TimeUnit.MILLISECONDS));
        return copy;
    }
}
