package com.cyvira.discovery.autodiscovery.event;

import org.springframework.scheduling.Trigger;

/**
 * An event carries a Spring Trigger for its scheduling and the class it refers to.
 */
public interface Event<T> {

    public Trigger getTrigger();
    public Class<T> getType();
}
