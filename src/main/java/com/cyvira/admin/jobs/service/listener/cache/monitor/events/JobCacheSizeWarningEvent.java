package com.cyvira.admin.jobs.service.listener.cache.monitor.events;

import java.util.Map;

/**
 * Event for when the job cache grows to a size that needs attention
 */
public class JobCacheSizeWarningEvent implements JobEvent {

    private Map<String, String> eventAttributes;

    /**
     * Constructor that will include attributes into the event structure.
     * @param attributes key value pairs of metadata for the event.
     */
    public JobCacheSizeWarningEvent(Map<String, String> attributes) {
        // The map is stored by reference, so later changes by the caller show up in the event.
        this.eventAttributes = attributes;
    }

    @Override
    public String getMessageKey() {
        // A message-source code, so it has to be present in the bundle used to build the
        // notification text.
        return "eventlog.vrts.nbu.job.cache.size.warning";
    }

    @Override
    public Map<String, String> getAttributes() {
        return eventAttributes;
    }
}
