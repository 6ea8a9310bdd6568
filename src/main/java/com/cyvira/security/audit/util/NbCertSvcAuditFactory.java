/*
 * Spring component whose getAuditPortal returns the shared NbCertSvcAuditPortal, connecting it
 * first if needed.
 */
package com.cyvira.security.audit.util;

import com.cyvira.security.exception.NBConnectionException;

import org.springframework.stereotype.Component;

@Component
public class NbCertSvcAuditFactory implements AuditFactory{
    @Override
    public NbCertSvcAuditPortal getAuditPortal() throws NBConnectionException {
        return NbCertSvcAuditPortal.getInstance();
    }
}
