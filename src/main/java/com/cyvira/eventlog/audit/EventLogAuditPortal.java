/*
 * Spring bean named EventLogAuditPortal: the web audit portal built with the EVENT_LOG name.
 */
package com.cyvira.eventlog.audit;

import com.cyvira.auditing.portal.WebAuditPortal;

import org.springframework.stereotype.Component;

@Component(value = "EventLogAuditPortal")
public class EventLogAuditPortal extends WebAuditPortal {
    public EventLogAuditPortal() {
        super("EVENT_LOG");
    }
}
