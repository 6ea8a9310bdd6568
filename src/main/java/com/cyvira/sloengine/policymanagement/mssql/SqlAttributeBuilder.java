/*
 * Builds the policy attribute JSON for SQL Server SLO policies. Both the template and the
 * subscription paths start from attributes marked as SLO-engine managed with the SLO id and set
 * the retain-snapshot flag from the SLO's schedules. The subscription path also sets the client
 * type to instances and databases and merges the input JSON over the template JSON.
 * setSubscriptionCommonAttributes is shared with the availability group subclass, which only swaps
 * the client type.
 */
package com.cyvira.sloengine.policymanagement.mssql;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.sloengine.beans.policy.ClientType;
import com.cyvira.sloengine.beans.policy.PolicyAttributes;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.policymanagement.DefaultPolicyAttributeBuilder;
import com.cyvira.sloengine.policymanagement.PolicyAttributeBuilder;

public class SqlAttributeBuilder extends DefaultPolicyAttributeBuilder implements PolicyAttributeBuilder 
{

	@Override
	public JsonNode populateTemplatePolicyAttributes(SLO slo)
	{
		PolicyAttributes sqlPolicyAttributes = new PolicyAttributes();
		setAutoManagedAttributes(sqlPolicyAttributes, slo.getId(), SloConstants.SLO_ENGINE_MANAGED_TEMPLATE);
		setSqlSpecificAttributes(sqlPolicyAttributes, slo);
		return combinePolicyAttributesNodes(slo.getPolicyJson(), sqlPolicyAttributes);
	}

	@Override
	public JsonNode populatePolicyAttributes(SLO slo, JsonNode inputPolicyJson,JsonNode templatePolicyJson)
	{
		PolicyAttributes sqlPolicyAttributes = setSubscriptionCommonAttributes(slo);
		sqlPolicyAttributes.setClientType(ClientType.PROTECT_INSTANCES_AND_DATABASES);	
		return combinePolicyAttributesNodesForSubscription(inputPolicyJson, templatePolicyJson, sqlPolicyAttributes);
	}
	
	/**
	 * Returns a new attributes object marked as subscription-managed with the snapshot flag set;
	 * callers add the client type themselves.
	 */
	protected PolicyAttributes setSubscriptionCommonAttributes(SLO slo) {

		PolicyAttributes sqlPolicyAttributes = new PolicyAttributes();
		setAutoManagedAttributes(sqlPolicyAttributes, slo.getId(), SloConstants.SLO_ENGINE_MANAGED_SUBSCRIPTION);
		setSqlSpecificAttributes(sqlPolicyAttributes, slo);
		return sqlPolicyAttributes;
	}
	
	private void setSqlSpecificAttributes(PolicyAttributes policyAttributes, SLO slo) {
		// Only the first schedule decides: the flag is true when its type is snapshot for instant
		// recovery, and false when the schedule list is null or that type is null.
		boolean isSnapshotInstantRecovery = (null != slo.getSchedules() &&
				null != slo.getSchedules().get(0).getScheduleType() &&
				slo.getSchedules().get(0).getScheduleType().equals(ScheduleType.SNAPSHOT_FOR_INSTANT_RECOVERY))?true:false; 
		policyAttributes.setRetainSnapshot(isSnapshotInstantRecovery);
	}	
}
