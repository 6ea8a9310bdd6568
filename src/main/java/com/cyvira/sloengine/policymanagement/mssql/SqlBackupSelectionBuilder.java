/*
 * Gives every SQL Server policy the same single backup selection, WHOLE_DATABASE, whatever the
 * asset is. A new list is built on each call, so one result can be changed without affecting
 * another.
 */
package com.cyvira.sloengine.policymanagement.mssql;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupSelection;
import com.cyvira.sloengine.policymanagement.PolicyBackupSelectionBuilder;

import java.util.ArrayList;
import java.util.List;

public class SqlBackupSelectionBuilder implements PolicyBackupSelectionBuilder {
	
	@Override
	public PolicyBackupSelection populatePolicyBackupSelection(BaseAsset asset) 
	{
		PolicyBackupSelection sqlPolicyBackupSelection = new PolicyBackupSelection();
		List<String> selections = new ArrayList<>();
		selections.add("WHOLE_DATABASE");
		sqlPolicyBackupSelection.setBackupSelections(selections);
		return sqlPolicyBackupSelection;
	}
}
