/*
 * Builds the policy attributes JSON for Nutanix AHV workloads, either as a template from the SLO
 * alone or as a subscription merged with input and template JSON. Both paths set auto-managed
 * markers, then AHV values, then merge through helpers inherited from
 * DefaultPolicyAttributeBuilder. The AHV step rejects a supplied policy whose useVirtualMachine is
 * not 6, forces that value to 6, applies the inherited accelerator setting, and turns on block
 * incremental when the accelerator is on or any schedule is incremental.
 */
package com.cyvira.sloengine.policymanagement.hypervisor;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.policy.PolicyAttributes;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.exception.InvalidRequestException;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.policymanagement.DefaultPolicyAttributeBuilder;
import com.cyvira.sloengine.policymanagement.PolicyAttributeBuilder;

import java.util.List;

public class NutanixAttributeBuilder extends DefaultPolicyAttributeBuilder implements PolicyAttributeBuilder {

	private static final ILogger LOGGER = LoggerFactory.getLogger(NutanixAttributeBuilder.class);

	/**
	 * Populates the template policy attributes for Nutanix AHV workloads
	 * @param slo the SLO to build the attributes from
	 */

	@Override
	public JsonNode populateTemplatePolicyAttributes(SLO slo) {

		PolicyAttributes ahvPolicyAttributes = new PolicyAttributes();

		// Set the auto managed attributes
		setAutoManagedAttributes(ahvPolicyAttributes, slo.getId(), SloConstants.SLO_ENGINE_MANAGED_TEMPLATE);
		setAhvSpecificAttributes(ahvPolicyAttributes, slo);

		return combinePolicyAttributesNodes(slo.getPolicyJson(), ahvPolicyAttributes);
	}

	@Override
	public JsonNode populatePolicyAttributes(SLO slo, JsonNode inputPolicyJson, JsonNode templatePolicyJson) {
		PolicyAttributes nutanixahvPolicyAttributes = new PolicyAttributes();

		setAutoManagedAttributes(nutanixahvPolicyAttributes, slo.getId(), SloConstants.SLO_ENGINE_MANAGED_SUBSCRIPTION);
		setAhvSpecificAttributes(nutanixahvPolicyAttributes, slo);

		return combinePolicyAttributesNodesForSubscription(inputPolicyJson,templatePolicyJson, nutanixahvPolicyAttributes);

	}

	private void setAhvSpecificAttributes(PolicyAttributes policyAttributes, SLO slo) {
		boolean setScheduleTypeIncremental = false;

		// This code is for input json validation.
		if (Boolean.TRUE.equals(slo.hasPolicyJson()) && slo.getPolicyJson().get("policy")!=null 
				&& slo.getPolicyJson().get("policy").get("policyAttributes")!=null 
				&& slo.getPolicyJson().get("policy").get("policyAttributes").get("useVirtualMachine")!= null 
				&& slo.getPolicyJson().get("policy").get("policyAttributes").get("useVirtualMachine").asInt() != 6) {

			// Reached only when the SLO carries policy JSON with
			// policy.policyAttributes.useVirtualMachine present and its integer value is not 6. An
			// absent key at any level skips the check. For example, a supplied value of 1 raises
			// InvalidRequestException 9712.
			LOGGER.error("The values of useVirtualMachine and workloadType attributes are inconsistent.");
			throw new InvalidRequestException(9712);

		}
		// useVirtualMachine is always 6 for AHV
		policyAttributes.setUseVirtualMachine(6);

		// The accelerator must be applied before the block incremental test below, which reads
		// getUseAccelerator().
		setAccelerator(policyAttributes, slo);

		List<Schedule> scheduleList = slo.getSchedules();

		if (scheduleList != null) {
			for (Schedule sc : scheduleList) {
				// Only cumulative and differential incremental schedules count, so a list of FULL
				// schedules alone leaves the flag false.
				if ((sc.getScheduleType() == ScheduleType.CUMULATIVE_INCREMENTAL
						|| sc.getScheduleType() == ScheduleType.DIFFERENTIAL_INCREMENTAL)) {
					setScheduleTypeIncremental = true;
				}
			}
		}

		if (setScheduleTypeIncremental == true || policyAttributes.getUseAccelerator() == true) {
			policyAttributes.setBlockIncremental(true);
		}

	}

}
