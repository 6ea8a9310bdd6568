/*
 * Builds the backup client for a SQL Server availability group asset, covering all of its
 * databases by naming $ALL as the database.
 */
package com.cyvira.sloengine.policymanagement.mssql;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;
import com.cyvira.sloengine.policymanagement.PolicyClientBuilder;

import java.util.Map;

public class SqlAvailabilityGroupClientBuilder implements PolicyClientBuilder {
	
	@Override
	public PolicyBackupClient populatePolicyClient(BaseAsset asset) 
	{
		PolicyBackupClient sqlPolicyBackupClient = new PolicyBackupClient();
		Map<String, Object> extAttributes = asset.getExtendedAttributes();
		// displayName is required, since a missing value fails on toString, while clusterName and
		// groupId are optional and stay unset when absent.
		String agName = extAttributes.get("displayName").toString();
		sqlPolicyBackupClient.setAvailabilityGroup(agName);
		if (null != extAttributes.get("clusterName")) {
			sqlPolicyBackupClient.setCluster(extAttributes.get("clusterName").toString());
		}
		if (null != extAttributes.get("groupId")) {
			sqlPolicyBackupClient.setGroupID(extAttributes.get("groupId").toString());
		}		
		sqlPolicyBackupClient.setDatabaseName("$ALL");
		return sqlPolicyBackupClient;
	}
}
