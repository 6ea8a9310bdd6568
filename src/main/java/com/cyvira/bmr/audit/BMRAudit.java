package com.cyvira.bmr.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.bmr.controller.exception.BMRConnectionException;

import java.util.List;

/**
 * Interface class for handling nbaudit related operations 
 *
 */
public interface BMRAudit {

    /**
     * 
     * Connects to nbaudit to check whether auditing is enabled for CyviRa. 
     * 
     * @param cached whether a cached auditing state may be used
     * @return true if auditing is enabled. Otherwise returns false
     * @throws AuditConnectException 
     * @throws BMRConnectionException 
     */
    boolean isAuditingEnabled(boolean cached) throws AuditConnectException, BMRConnectionException;
    
    /**
     * 
     * Audits BMR operations to nbaudit. Before auditing, 
     * this function checks whether auditing is enabled or not.
     * 
     */
    void auditBMREvent(int messageId, AuditUserIdentity identity, List<String> placeHolders);
}
