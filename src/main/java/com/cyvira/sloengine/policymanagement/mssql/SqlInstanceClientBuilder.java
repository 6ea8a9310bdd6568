/*
 * Builds the backup client for a SQL Server instance, taking host and instance from the asset's
 * extended attributes and naming $ALL as the database.
 */
package com.cyvira.sloengine.policymanagement.mssql;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;
import com.cyvira.sloengine.policymanagement.PolicyClientBuilder;

import java.util.Map;

public class SqlInstanceClientBuilder implements PolicyClientBuilder {
	
	@Override
	public PolicyBackupClient populatePolicyClient(BaseAsset asset) 
	{
		PolicyBackupClient sqlPolicyBackupClient = new PolicyBackupClient();
		Map<String, Object> extAttributes = asset.getExtendedAttributes();
		// hostName and instanceName must both be present, as toString is called on each.
		sqlPolicyBackupClient.setHostName(extAttributes.get("hostName").toString());
		sqlPolicyBackupClient.setInstanceName(extAttributes.get("instanceName").toString());
		sqlPolicyBackupClient.setDatabaseName("$ALL");
		return sqlPolicyBackupClient;
	}
}
