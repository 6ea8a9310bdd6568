/*
 * Builds the backup client for one database inside a SQL Server availability group, taking the
 * group from agName and the database from displayName.
 */
package com.cyvira.sloengine.policymanagement.mssql;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;
import com.cyvira.sloengine.policymanagement.PolicyClientBuilder;

import java.util.Map;

public class SqlAvailabilityGroupDbClientBuilder implements PolicyClientBuilder {
	
	@Override
	public PolicyBackupClient populatePolicyClient(BaseAsset asset) 
	{
		PolicyBackupClient sqlPolicyBackupClient = new PolicyBackupClient();
		Map<String, Object> extAttributes = asset.getExtendedAttributes();
		// agName and displayName are required here, as a missing one fails on toString;
		// clusterName and groupId are set only when present.
		String agName = extAttributes.get("agName").toString();
		sqlPolicyBackupClient.setAvailabilityGroup(agName);
		if (null != extAttributes.get("clusterName")) {
			sqlPolicyBackupClient.setCluster(extAttributes.get("clusterName").toString());
		}
		if (null != extAttributes.get("groupId")) {
			sqlPolicyBackupClient.setGroupID(extAttributes.get("groupId").toString());
		}		
		sqlPolicyBackupClient.setDatabaseName(extAttributes.get("displayName").toString());
		return sqlPolicyBackupClient;
	}
}
