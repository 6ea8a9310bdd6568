/*
 * Keeps one shared audit portal and hands it out only after making sure it is connected to the
 * audit service, connecting on first use or after a disconnect.
 */
package com.cyvira.cloud.auditing;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class CloudAuditPortal extends AuditPortal 
{
	private static CloudAuditPortal auditPortal = new CloudAuditPortal();

	private CloudAuditPortal()
	{
		// singleton class
	}

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAuditPortal.class);

	/**
	 * Synchronized, so concurrent callers cannot both find the portal disconnected and connect
	 * twice; any other failure is logged and rethrown as an AuditConnectException, so callers only
	 * need to handle one exception type.
	 */
	public static synchronized CloudAuditPortal getInstance() throws AuditConnectException 
	{
		if(!auditPortal.isConnectedToAuditService()) 
		{
			try 
			{
				auditPortal.connectToAuditService();
			} 
			catch (AuditConnectException e) 
			{
				LOGGER.error("failed to connect to nbaudit service", e);
				throw e;
			} 
			catch (Exception e) 
			{
				LOGGER.error("Unable to connect to audit service. Unknown exception occured : ", e);
				throw new AuditConnectException(362, "CloudAuditPortal");
			}
		}
		return auditPortal;
	}
	
}
