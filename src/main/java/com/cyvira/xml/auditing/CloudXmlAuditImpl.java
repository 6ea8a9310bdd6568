/*
 * Records an audit event for the calling principal, reading the principal's host record to fill in
 * the audit identity's domain name and domain type. The built record goes to the shared
 * CloudAuditPortal only while that portal reports a connection to the audit service. Lookup and
 * audit failures are logged, and audit() never throws them to its caller.
 */
package com.cyvira.xml.auditing;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.cloud.auditing.CloudAuditPortal;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CloudXmlAuditImpl implements ICloudXmlAudit {

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	private IHostsService hostsService;

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudXmlAuditImpl.class);

	/*
	 * audit the given event for the current principal
	 */

	@Override
	public void audit(int event) {
		
		AuditUserIdentity userIdentity = null;
		EMMHostRecord emmHostRecord = null;
		WAuditRecord war = new WAuditRecord();
		String userName;
		String domainName;
		String domainType;
		// The principal serves both as the host id for the lookup and as the audited user name.
		String principal = authorizationSubjectManager.getPrincipal();

		// A lookup error is logged and then handled like a missing host, leaving the domain name
		// and type blank.
		try {
			emmHostRecord = hostsService.getHostByHostid(principal);
		} catch (HostDBUnknownErrorException e2) {
			LOGGER.error("unknown error encountered when searching for : " + principal);
		}
		
		
		userName = principal;
		if (emmHostRecord == null) {
			domainName = "";
			domainType = "";
		} else {
			domainName = emmHostRecord.getHostName();
			if ((null == domainName) || (domainName.isEmpty())) {
				domainName = "";
			}
			String osType = emmHostRecord.getOsType();
			if ((null == osType) || (osType.isEmpty())) {
				osType = "";
			}
			// The match ignores case, so "Windows" gives WINDOWS; any other value, including a
			// missing or empty OS type, gives unixpwd.
			if ("windows".equalsIgnoreCase(osType)) {
				domainType = "WINDOWS";
			} else {
				domainType = "unixpwd";
			}
		}
		
		userIdentity = new AuditUserIdentity(userName, domainName, domainType);

		try {
			war.initUserIdentity(userIdentity.getUserName(), 
					userIdentity.getDomainName(),
					userIdentity.getDomainType());
		
			// The integer event passed in becomes the record's message id.
			war.setMessageId(event);
		
			// only send the record when connected to the audit service
			CloudAuditPortal auditPortal=CloudAuditPortal.getInstance();
			// When the portal is not connected, the record is dropped without any log entry.
			if(auditPortal.isConnectedToAuditService()) {
				auditPortal.audit(war);
			}
	
		} catch (AuditConnectException e1) {
			LOGGER.error("CloudXmlAudit failed to connect to nbaudit service", e1);
		} catch (AuditFailedException e) {
			LOGGER.error("CloudXmlAudit failed to audit recovery points request", e);
		}
	}
}
