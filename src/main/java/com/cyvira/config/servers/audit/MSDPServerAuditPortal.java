/*
 * Audit portal bean named MSDPServerAuditPortal, constructed with "MSDP" and injected by that name
 * into the MSDP audit service.
 */
package com.cyvira.config.servers.audit;

import com.cyvira.auditing.portal.WebAuditPortal;

import org.springframework.stereotype.Component;

@Component("MSDPServerAuditPortal")
public class MSDPServerAuditPortal extends WebAuditPortal{

    MSDPServerAuditPortal() {
        super("MSDP");
    }

}
