package com.cyvira.security.property.audit;

import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.property.dao.table.SecurityConfiguration;

import java.util.List;

/**
 * Audits changes to security configuration properties, comparing the stored values before and
 * after an update.
 */
public interface PropertyAudit {


	/**
	 * This method is to audit the update configuration operation data of nbsecurity Property module
	 * 
	 * @param oldConfigurationList:properties
	 * @param configurationList:properties
	 * @param userIdentity
	 */
	void auditUpdateProperties(final List<SecurityConfiguration> oldConfigurationList,
			final List<SecurityConfiguration> configurationList, AuditUserIdentity userIdentity);

}
