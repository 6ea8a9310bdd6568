/*
 * Builds the policy attribute JSON for Kubernetes SLO policies, both for templates and for
 * subscriptions. Each path starts from fresh attributes marked as SLO-engine managed with the SLO
 * id, adds the Kubernetes advanced options read from a policy JSON, strips the read-only volume
 * pool from the JSON it will merge, and hands both to the inherited combine step. The template
 * path works on the SLO's own policy JSON, while the subscription path merges the input JSON over
 * the template JSON.
 */
package com.cyvira.sloengine.policymanagement.kubernetes;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.config.policies.dto.KubernetesAdvancedOptions;
import com.cyvira.sloengine.beans.policy.PolicyAttributes;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.policymanagement.DefaultPolicyAttributeBuilder;
import com.cyvira.sloengine.policymanagement.PolicyAttributeBuilder;
import com.cyvira.sloengine.policymanagement.PolicyJsonUtil;

public class K8sAttributeBuilder extends DefaultPolicyAttributeBuilder implements PolicyAttributeBuilder {

	public static final String VOLUME_POOL = "volumePool";

	@Override
	public JsonNode populateTemplatePolicyAttributes(SLO slo) {
		PolicyAttributes k8sPolicyAttributes = new PolicyAttributes();
		setAutoManagedAttributes(k8sPolicyAttributes, slo.getId(), SloConstants.SLO_ENGINE_MANAGED_TEMPLATE);
		JsonNode policyJson = slo.getPolicyJson();
		setK8sSpecificAttributes(k8sPolicyAttributes, policyJson);
		clearReadOnlyPolicyAttributes(policyJson);
		return combinePolicyAttributesNodes(policyJson, k8sPolicyAttributes);
	}

	@Override
	public JsonNode populatePolicyAttributes(SLO slo, JsonNode inputPolicyJson, JsonNode templatePolicyJson) {
		PolicyAttributes k8sPolicyAttributes = new PolicyAttributes();
		setAutoManagedAttributes(k8sPolicyAttributes, slo.getId(), SloConstants.SLO_ENGINE_MANAGED_SUBSCRIPTION);
		// The options come from the SLO's own policy JSON when it has one and from the template
		// otherwise, while the read-only cleanup below always targets the template.
		setK8sSpecificAttributes(k8sPolicyAttributes, slo.getPolicyJson() == null ? templatePolicyJson : slo.getPolicyJson());
		clearReadOnlyPolicyAttributes(templatePolicyJson);
		return combinePolicyAttributesNodesForSubscription(inputPolicyJson, templatePolicyJson, k8sPolicyAttributes);
	}
	
	private void setK8sSpecificAttributes(PolicyAttributes policyAttributes, JsonNode policyJson) {
		JsonNode kubernetesAdvanceOption = PolicyJsonUtil.getKubernetesAdvanceOption(policyJson);
		KubernetesAdvancedOptions kubernetesAdvancedOptions = new KubernetesAdvancedOptions();
		
		// With no advanced options node at all, partial backups fail by default, which matches the
		// fallback given to asBoolean below.
		if(null == kubernetesAdvanceOption) {
			kubernetesAdvancedOptions.setFailPartialBackups(Boolean.TRUE);
		}
		else {
			// path() yields a missing node rather than null, so an options object without
			// failPartialBackups also ends at the default of true.
			boolean isFailPartialBackups = kubernetesAdvanceOption.path("failPartialBackups").asBoolean(true);
			kubernetesAdvancedOptions.setFailPartialBackups(isFailPartialBackups);
		}

		policyAttributes.setKubernetesAdvancedOptions(kubernetesAdvancedOptions);
	}
	
	/**
	 * Removes the read-only volumePool attribute from the given policy JSON.
	 *
	 * @param policyJson
	 */
	private void clearReadOnlyPolicyAttributes(JsonNode policyJson) {
		if (policyJson != null)
			PolicyJsonUtil.clearReadOnlyPolicyAttributes(policyJson, VOLUME_POOL);
	}
}
