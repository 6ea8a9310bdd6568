package com.cyvira.admin.jobs.service.listener.cache.monitor.events;

/**
 * Publishes job events.
 */
public interface JobEventPublisher {

    /**
     * Sends an event relating to the job cache.
     * @param event the event to send
     */
    void sendCacheEvent(JobEvent event);
}
