package com.cyvira.config.iscsisetting.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;

/**
 * Class containing initialization of the audit portal
 *
 */

public class ISCSISettingAuditPortal extends AuditPortal
{
	/**
	 * Eager singleton; it connects lazily on the first getInstance call.
	 */
	private static ISCSISettingAuditPortal auditPortal = new ISCSISettingAuditPortal();

	private ISCSISettingAuditPortal()
	{
		super();
	}

	/**
	 * getInstance method of this class is used to get object of this class
	 *
	 * @return
	 *         object of type AuditPortal
	 * @throws AuditConnectException
	 */

	public static synchronized ISCSISettingAuditPortal getInstance() throws AuditConnectException
	{
		if(!auditPortal.isConnectedToAuditService())
			auditPortal.connectToAuditService();
		return auditPortal;
	}
}
