/*
 * Wraps several single change events so they can be published and audited as one. The list
 * reference is stored and returned as given.
 */
package com.cyvira.accesscontrol.audit;

import java.util.List;

/**
 * Bulk event of access control changes.
 *
 */
public class BulkAccessControlChangeEvent {

    private List<AccessControlChangeEvent> events;

    public BulkAccessControlChangeEvent(List<AccessControlChangeEvent> bulkEvents) {
        this.events = bulkEvents;
    }

    public List<AccessControlChangeEvent> getEvents() {
        return this.events;
    }

    public void setEvents(List<AccessControlChangeEvent> events) {
        this.events = events;
    }
}
