/*
 * Registers, under the bean name NtnxAuditPortal, a web audit portal whose constructor passes the
 * label "AHV" to its parent.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import com.cyvira.auditing.portal.WebAuditPortal;

import org.springframework.stereotype.Component;

@Component("NtnxAuditPortal")
public class NtnxAuditPortal extends WebAuditPortal {
    public NtnxAuditPortal() {
        super("AHV");
    }
}
