/*
 * Declares the audit calls for connecting a VM and for setting hosted-app credentials, both
 * first-time and update. Each call takes the operation's ConfigurationStatus, and the credential
 * calls also take extra string values.
 */
package com.cyvira.config.snapshotprovider.audit;

import com.cyvira.config.snapshotprovider.domain.ConfigurationStatus;

public interface ConfigureHostedAppsAudit {
	void auditVMConnectOperation(ConfigurationStatus configStatus);
	void auditConfiguredHostedAppCredsOperation(ConfigurationStatus configStatus, String ...params);
	void auditVMConnectUpdateOperation(ConfigurationStatus configStatus);
	void auditConfiguredHostedAppUpdateCredsOperation(ConfigurationStatus configStatus, String ...params);
}
