/*
 * Passes the fixed label "ANOMALY" to the WebAuditPortal constructor and exposes the result as a
 * Spring component for injection.
 */
package com.cyvira.webui.anomalies.audit;

import com.cyvira.auditing.portal.WebAuditPortal;

import org.springframework.stereotype.Component;

/**
 * Audit portal for anomaly operations.
 *
 */
@Component
public class AnomalyAuditPortal extends WebAuditPortal {

    public AnomalyAuditPortal() {
        super("ANOMALY");
    }

}
