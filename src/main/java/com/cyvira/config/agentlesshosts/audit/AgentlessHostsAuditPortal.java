/*
 * Keeps one eagerly created portal and hands it out, connecting it to the audit service whenever
 * the connection check reports no connection. getInstance is synchronized, so concurrent callers
 * cannot start connecting at the same time. A connect failure propagates as AuditConnectException.
 */
package com.cyvira.config.agentlesshosts.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;

/**
 * Singleton class for Audit Portal.
 */
public class AgentlessHostsAuditPortal extends AuditPortal {
    
    private static AgentlessHostsAuditPortal auditPortal = new AgentlessHostsAuditPortal();

    private AgentlessHostsAuditPortal() {
    }
    
    /**
     * @return nbauditPortal
     * @throws AuditConnectException exception
     */
    public synchronized static AgentlessHostsAuditPortal getInstance() throws AuditConnectException {
        if(!auditPortal.isConnectedToAuditService()) {
            auditPortal.connectToAuditService();
        }
        
        return auditPortal;
    }

}
