/*
 * Builds the VMware policy attributes JSON for an SLO, either for the SLO's own template policy or
 * for a subscription policy. Both paths fill a fresh PolicyAttributes with the inherited
 * auto-managed markers for the SLO id and then add the same VMware settings (snapshot method
 * arguments and accelerator). They differ only in the managed-type constant and in which JSON
 * nodes the attributes are merged into.
 */
package com.cyvira.sloengine.policymanagement.vmware;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.sloengine.beans.policy.PolicyAttributes;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.policymanagement.DefaultPolicyAttributeBuilder;
import com.cyvira.sloengine.policymanagement.PolicyAttributeBuilder;

/**
 * VMwareAttributeBuilder
 *
 * Builds the policy attributes for VMware hypervisor
 *
 */
public class VMwareAttributeBuilder extends DefaultPolicyAttributeBuilder  implements PolicyAttributeBuilder {

    /**
     * Written verbatim after "nameuse=" into the snapshot method arguments, so every policy gets
     * "nameuse=4".
     */
    private static final int VMNAME_INSTUUID = 4;
    /**
     * Builds vmware specific policy attributes
     *
     * @param slo
     * @return JsonNode
   	 */
    @Override
    public JsonNode populateTemplatePolicyAttributes( SLO slo ) {
        PolicyAttributes vmwarePolicyAttributes = new PolicyAttributes();
        setAutoManagedAttributes(vmwarePolicyAttributes, slo.getId(), SloConstants.SLO_ENGINE_MANAGED_TEMPLATE);
        setVMwareSpecificAttributes( vmwarePolicyAttributes, slo);

        // The template path merges the attributes into the SLO's own stored policy JSON.
        return combinePolicyAttributesNodes(slo.getPolicyJson(), vmwarePolicyAttributes);
    }

    @Override
    public JsonNode populatePolicyAttributes(SLO slo, JsonNode inputPolicyJson, JsonNode templatePolicyJson) {
        PolicyAttributes vmwarePolicyAttributes = new PolicyAttributes();
        setAutoManagedAttributes(vmwarePolicyAttributes, slo.getId(), SloConstants.SLO_ENGINE_MANAGED_SUBSCRIPTION);
        setVMwareSpecificAttributes( vmwarePolicyAttributes, slo);

        // The subscription path merges into the caller's input policy and the template policy
        // instead of the SLO's JSON.
        return combinePolicyAttributesNodesForSubscription(inputPolicyJson, templatePolicyJson, vmwarePolicyAttributes);
    }

    private void setVMwareSpecificAttributes(PolicyAttributes policyAttributes, SLO slo) {
        StringBuilder nameuse = new StringBuilder("nameuse");
        nameuse.append("=");
        nameuse.append(VMNAME_INSTUUID);

        policyAttributes.setSnapshotMethodArgs(nameuse.toString());

        setAccelerator(policyAttributes, slo);

    }
}
