/*
 * Provides one shared audit portal and makes sure it is connected to the audit service before
 * handing it out.
 */
package com.cyvira.config.hosts.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.config.hosts.exception.NBConnectionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class NbHostWebSvcAuditPortal extends AuditPortal 
{
	/**
	 * Created eagerly when the class loads, and the private constructor keeps this the only
	 * instance.
	 */
	private static NbHostWebSvcAuditPortal auditPortal = new NbHostWebSvcAuditPortal();
	private static final ILogger LOGGER = LoggerFactory.getLogger(NbHostWebSvcAuditPortal.class);

	/**
	 * This is NbHostWebSvcAuditPortal constructor.
	 */
	private NbHostWebSvcAuditPortal() 
	{
	}

	/**
	 * This method provides singleton object for NbHostWebSvcAuditPortal.
	 * 
	 * @return NbHostWebSvcAuditPortal
	 */
	public static synchronized NbHostWebSvcAuditPortal getInstance() throws NBConnectionException{
		// The check runs on every call, so if the portal reports it is not connected, the next
		// call tries again; synchronized stops two threads from connecting at once.
		if (!auditPortal.isConnectedToAuditService()) {
			try {
				auditPortal.connectToAuditService();
			} catch (AuditConnectException e) {
				LOGGER.error("Unable to connect to audit service : ", e);
				// Each connection failure is logged and turned into NBConnectionException, so
				// callers see a single exception type.
				throw new NBConnectionException("nbaudit");
			} catch (Exception e) {
				LOGGER.error("Unable to connect to audit service. Unknown exception occured : ", e);
				throw new NBConnectionException("nbaudit");
			}
		}
		return auditPortal;
	}

}
