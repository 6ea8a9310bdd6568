/*
 * Registers the "RHVAuditPortal" bean that RhvAuditorImpl injects by qualifier, and builds its
 * base portal with "RHV".
 */
package com.cyvira.assetservice.providers.rhv.audit;

import com.cyvira.auditing.portal.WebAuditPortal;

import org.springframework.stereotype.Component;

/**
 * RHV structured Audit
 */
@Component("RHVAuditPortal")
public class RhvAuditPortal extends WebAuditPortal {

    public RhvAuditPortal() {
        super("RHV");
    }
}
