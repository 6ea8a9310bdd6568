/*
 * Holds one eagerly created portal and hands it out from getInstance. If the portal is not
 * connected, getInstance connects it to the audit service first, under the class lock. A failed
 * connect throws AuditConnectException to the caller.
 */
package com.cyvira.licensing.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;

public class LicensingAuditPortal extends AuditPortal
{
    private static LicensingAuditPortal auditPortal = new LicensingAuditPortal();
    private LicensingAuditPortal()
    {
        super();
    }

    public static synchronized LicensingAuditPortal getInstance() throws AuditConnectException
    {
        if (!auditPortal.isConnectedToAuditService())
            auditPortal.connectToAuditService();

        return auditPortal;
    }
}
