/*
 * Builds the policy attributes JSON for cloud workloads, either as a template from the SLO alone
 * or as a subscription merged with an input and a template policy JSON. Both paths fill a fresh
 * PolicyAttributes with auto-managed markers from the SLO id, then add cloud options, then merge
 * through helpers inherited from DefaultPolicyAttributeBuilder. The only cloud option set here is
 * granular restore, driven by the SLO's schedules.
 */
package com.cyvira.sloengine.policymanagement.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.policy.CloudAdvancedOptions;
import com.cyvira.sloengine.beans.policy.PolicyAttributes;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.policymanagement.DefaultPolicyAttributeBuilder;
import com.cyvira.sloengine.policymanagement.PolicyAttributeBuilder;

import java.util.List;

public class CloudAttributeBuilder extends DefaultPolicyAttributeBuilder implements PolicyAttributeBuilder {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAttributeBuilder.class);

	/**
	 * Populates the template policy attributes for Cloud workloads
	 * @param slo the SLO to build the attributes from
	 */
	@Override
	public JsonNode populateTemplatePolicyAttributes(SLO slo) {
		LOGGER.debug("Entering populateTemplatePolicyAttributes for cloud");
		PolicyAttributes cloudPolicyAttributes = new PolicyAttributes();
		// Set the auto managed attributes
		setAutoManagedAttributes(cloudPolicyAttributes, slo.getId(), SloConstants.SLO_ENGINE_MANAGED_TEMPLATE);
		// Cloud options go into the same attributes object that is then merged with the SLO's own
		// policy JSON.
		setCloudSpecificAttributes(cloudPolicyAttributes, slo);
		return combinePolicyAttributesNodes(slo.getPolicyJson(), cloudPolicyAttributes);
	}

	/**
	 * Same steps as the template path, but marked with the subscription constant and merged
	 * against both the caller's input JSON and the template JSON.
	 */
	@Override
	public JsonNode populatePolicyAttributes(SLO slo, JsonNode inputPolicyJson, JsonNode templatePolicyJson) {
		LOGGER.debug("Entering populatePolicyAttributes for cloud");
		PolicyAttributes cloudPolicyAttributes = new PolicyAttributes();
		setAutoManagedAttributes(cloudPolicyAttributes, slo.getId(), SloConstants.SLO_ENGINE_MANAGED_SUBSCRIPTION);
		setCloudSpecificAttributes(cloudPolicyAttributes, slo);
		return combinePolicyAttributesNodesForSubscription(inputPolicyJson, templatePolicyJson, cloudPolicyAttributes);
	}

	/**
	 * build cloud policy attributes based on slo
	 * @param policyAttributes attributes to fill in
	 * @param slo the SLO to read the schedules from
	 */
	private void setCloudSpecificAttributes(PolicyAttributes policyAttributes, SLO slo) {
		LOGGER.debug("Entering setCloudSpecificAttributes");
		List<Schedule> schedules= slo.getSchedules();
		CloudAdvancedOptions cloudAdvancedOptions  = new CloudAdvancedOptions();
		if (schedules !=null && cloudAdvancedOptions!=null) {
			LOGGER.debug("Schedules is not null");
			// Granular restore is switched on when at least one schedule has
			// getCloudSnapshotIndex() exactly TRUE, and a null flag counts as false. For schedules
			// flagged [false, TRUE], the options are attached at the second schedule, and further
			// matches only repeat the same setting. If no schedule qualifies, or the list is null,
			// the options object is never attached.
			for(Schedule schedule:schedules ) {
				if(Boolean.TRUE.equals(schedule.getCloudSnapshotIndex())) {
					LOGGER.info("Cloud index is true setting granular restore");
					cloudAdvancedOptions.setGranularRestore(true);
					policyAttributes.setCloudAdvancedOptions(cloudAdvancedOptions);
				}
			}
		}
	}
}
