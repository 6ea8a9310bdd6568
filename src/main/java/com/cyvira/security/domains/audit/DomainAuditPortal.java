/*
 * A Spring component named DomainAuditPortal: a WebAuditPortal built with the fixed "Config"
 * argument.
 */
package com.cyvira.security.domains.audit;

import com.cyvira.auditing.portal.WebAuditPortal;

import org.springframework.stereotype.Component;

@Component("DomainAuditPortal")
public class DomainAuditPortal extends WebAuditPortal {

    public DomainAuditPortal() {
        super("Config");
    }
}
