/*
 * Gives SQL Server availability group subscriptions the same attributes as the parent builder,
 * except that the client type is set to protect availability groups; the template path is
 * inherited unchanged.
 */
package com.cyvira.sloengine.policymanagement.mssql;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.sloengine.beans.policy.ClientType;
import com.cyvira.sloengine.beans.policy.PolicyAttributes;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.policymanagement.PolicyAttributeBuilder;

public class SqlAvailabilityGroupAttributeBuilder extends SqlAttributeBuilder implements PolicyAttributeBuilder {
	@Override
	public JsonNode populatePolicyAttributes(SLO slo, JsonNode inputPolicyJson, JsonNode templatePolicyJson) {
		PolicyAttributes sqlPolicyAttributes = setSubscriptionCommonAttributes(slo);
		sqlPolicyAttributes.setClientType(ClientType.PROTECT_AVAILABILITY_GROUPS);
		return combinePolicyAttributesNodesForSubscription(inputPolicyJson, templatePolicyJson, sqlPolicyAttributes);
	}
}
