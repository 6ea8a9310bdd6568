/*
 * Audit portal bean registered as "ResourceLimitAuditPortal" and injected by that qualifier. Its
 * constructor passes "Config" to the parent.
 */
package com.cyvira.config.resourcelimit.audit;

import com.cyvira.auditing.portal.WebAuditPortal;

import org.springframework.stereotype.Component;

/**
 * Resource Limit Audit Portal
 */
@Component(value = "ResourceLimitAuditPortal")
public class ResourceLimitAuditPortal extends WebAuditPortal {
    public ResourceLimitAuditPortal()
    {
        super("Config");
    }
}
