/*
 * Builds the backup client for a standalone SQL Server database from the asset's extended
 * attributes: database from displayName, host from clientName and instance from instanceName.
 */
package com.cyvira.sloengine.policymanagement.mssql;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;
import com.cyvira.sloengine.policymanagement.PolicyClientBuilder;

import java.util.Map;

public class SqlDatabaseClientBuilder implements PolicyClientBuilder {
	
	@Override
	public PolicyBackupClient populatePolicyClient(BaseAsset asset) 
	{
		PolicyBackupClient sqlPolicyBackupClient = new PolicyBackupClient();
		Map<String, Object> extAttributes = asset.getExtendedAttributes();
		// All three keys are required, because a missing one fails on toString.
		sqlPolicyBackupClient.setDatabaseName(extAttributes.get("displayName").toString());
		
		sqlPolicyBackupClient.setHostName(extAttributes.get("clientName").toString());
		sqlPolicyBackupClient.setInstanceName(extAttributes.get("instanceName").toString());

		return sqlPolicyBackupClient;
	}
}
