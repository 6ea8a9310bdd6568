/*
 * Produces the policy-attributes JSON for SLO-managed policies, either as a template built from an
 * SLO's policy JSON or as a subscription made by overlaying an input policy onto a template. Each
 * entry point first fills a fresh PolicyAttributes with auto-managed defaults: the SLO id as
 * label, the managed type, the current UTC effective date, and active only for subscriptions. It
 * then merges the input attributes node over those defaults turned into a tree, so input fields
 * win. Snapshot method args and cloud and Kubernetes advanced options are reconciled on the input
 * node before that merge. Jackson read failures surface as SloInternalServerErrorException with
 * code 9721.
 */
package com.cyvira.sloengine.policymanagement;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.policy.PolicyAttributes;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.model.SLO;

import java.io.IOException;
import java.time.Instant;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Implementation of PolicyAttributeBuilder to populate the PolicyAttributes object
 */
@Component
public class DefaultPolicyAttributeBuilder implements PolicyAttributeBuilder
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultPolicyAttributeBuilder.class);
   
    /**
     * A single mapper per component instance is shared by every call and both merge paths; it is
     * never reconfigured after construction.
     */
    private ObjectMapper mapper = new ObjectMapper();

    @Override
    public JsonNode populateTemplatePolicyAttributes(SLO slo) {
        // A fresh attributes object per call keeps defaults from one SLO from leaking into
        // another.
        PolicyAttributes policyAttributes = new PolicyAttributes();

        setAutoManagedAttributes(policyAttributes, slo.getId(), SloConstants.SLO_ENGINE_MANAGED_TEMPLATE);

        return combinePolicyAttributesNodes(slo.getPolicyJson(), policyAttributes);
    }

    /**
     * The input node is edited in place before the merge, so the caller's policyJson is changed as
     * a side effect.
     */
    protected JsonNode combinePolicyAttributesNodes(JsonNode policyJson, PolicyAttributes policyAttributes) {
        JsonNode policyAttributesNode = null;
        JsonNode inputPolicyAttributesNode = PolicyJsonUtil.extractPolicyAttributesFromJsonPolicy(policyJson);
        if (null != inputPolicyAttributesNode) {
            // When the input already has snapshot args, defaults are appended only if the text
            // lacks "nameuse" and the defaults are non-empty. For example, "a=1" with defaults
            // "b=2" becomes "a=1,b=2", while "nameuse=x,a=1" is kept as is. The value is written
            // back in either case.
            String snapshotMethod = PolicyJsonUtil.getPolicySnapshotMethodArgs(inputPolicyAttributesNode);
            if (null != snapshotMethod) {
                int index = snapshotMethod.indexOf("nameuse");
                StringBuilder stringBuilder = new StringBuilder(snapshotMethod);
                if (-1 == index) {
                    // Append the default snapshot method args
                    if (null != policyAttributes.getSnapshotMethodArgs() && !policyAttributes.getSnapshotMethodArgs().isEmpty()) {
                        stringBuilder.append(",").append(policyAttributes.getSnapshotMethodArgs());
                    }
                }
                PolicyJsonUtil.setPolicySnapshotMethodArgs(inputPolicyAttributesNode, stringBuilder.toString());
            } else if (null != policyAttributes.getSnapshotMethodArgs()) { //Since the input has no snapshot method args
                PolicyJsonUtil.setPolicySnapshotMethodArgs(inputPolicyAttributesNode, policyAttributes.getSnapshotMethodArgs());
            }

            // Advanced options are written onto the input node, so they take part in the merge as
            // input values.
            if (null != policyAttributes.getCloudAdvancedOptions()) {
                JsonNode cloudAdvancedOptions = mapper.valueToTree(policyAttributes.getCloudAdvancedOptions());
                PolicyJsonUtil.setCloudAdvancedOptions(inputPolicyAttributesNode, cloudAdvancedOptions);
            }

            if (null != policyAttributes.getKubernetesAdvancedOptions()) {
                JsonNode kubernetesAdvancedOptions = mapper.valueToTree(policyAttributes.getKubernetesAdvancedOptions());
                PolicyJsonUtil.setKubernetesAdvancedOptions(inputPolicyAttributesNode, kubernetesAdvancedOptions);
            }

            // Combining both attribute node
            ObjectReader reader = mapper.readerForUpdating(mapper.valueToTree(policyAttributes)); //Default attributes from POJO to PolicyAttributes node

            try {
                policyAttributesNode = reader.readValue(inputPolicyAttributesNode);
            }
            catch (IOException e) {
                LOGGER.error(e,e);
                // The IOException is logged with its stack trace and replaced by the service's
                // internal-error exception, so callers see no checked exception.
                throw new SloInternalServerErrorException(9721);
            }
        }
        else {
            LOGGER.debug("InputPolicyAttributesNode is NULL");
            // Without an input attributes node the result is just the auto-managed defaults.
            policyAttributesNode = mapper.valueToTree(policyAttributes);
        }
        return policyAttributesNode;
    }

    /**
     * Populate the Assets Policy Attributes
     *
     * @return The JsonNode of the attributes
     */
    @Override
    public JsonNode populatePolicyAttributes(SLO slo, JsonNode inputPolicyJson, JsonNode templatePolicyJson) {
        PolicyAttributes policyAttributes = new PolicyAttributes();

        // Subscriptions use the subscription managed type, which also makes
        // setAutoManagedAttributes mark them active.
        setAutoManagedAttributes(policyAttributes, slo.getId(), SloConstants.SLO_ENGINE_MANAGED_SUBSCRIPTION);

        return combinePolicyAttributesNodesForSubscription(inputPolicyJson, templatePolicyJson, policyAttributes);
    }

    /**
     * Both policy JSONs are mutated: the template is activated and cleared of ACCL even when the
     * input is null, and the input takes the template's policy name. The finished template then
     * goes through the same default merge as a template policy.
     */
    protected JsonNode combinePolicyAttributesNodesForSubscription(JsonNode inputPolicyJson, JsonNode templatePolicyJson, PolicyAttributes policyAttributes) 
    {
        PolicyJsonUtil.setPolicyActive(templatePolicyJson, true);
        PolicyJsonUtil.clearAccl(templatePolicyJson); // Clear the ACCL from POJO footprint.
        if (null != inputPolicyJson) {
            ObjectReader reader = mapper.readerForUpdating(PolicyJsonUtil.getPolicyAttributes(templatePolicyJson));
            JsonNode inputPolicyAttributesJson = PolicyJsonUtil.getPolicyAttributes(inputPolicyJson);
            // Array nodes are captured from the input attributes before the merge and then passed
            // back onto the merged node.
            Map<String, JsonNode> arrayNodesMap = PolicyJsonUtil.getJsonArrayNodesMap(inputPolicyAttributesJson);
            try {
                // The name is copied before the attribute merge, so the input policy takes the
                // template's name whenever the merge is attempted, even if that merge then fails.
                PolicyJsonUtil.setPolicyName(inputPolicyJson, PolicyJsonUtil.getPolicyName(templatePolicyJson));
                JsonNode templatePolicyAttributesJson = reader.readValue(inputPolicyAttributesJson);
                PolicyJsonUtil.setSavedJsonArrayNodes(templatePolicyAttributesJson, arrayNodesMap);
                PolicyJsonUtil.setPolicyAttributes(templatePolicyJson, templatePolicyAttributesJson);
            }
            catch (IOException e) {
                LOGGER.error(e,e);
                throw new SloInternalServerErrorException(9721);
            }
        }
        return combinePolicyAttributesNodes(templatePolicyJson, policyAttributes);
    }

    /**
     * The effective date is the current instant in ISO-8601 UTC form. Active is true only when the
     * type equals the subscription constant, so templates stay inactive. Storage is always reset
     * to null.
     */
    protected void setAutoManagedAttributes(PolicyAttributes policyAttributes, String sloId, int autoManagedType) {
        policyAttributes.setStorage(null);
        policyAttributes.setEffectiveDateUTC(Instant.now().toString());
        policyAttributes.setAutoManagedType(autoManagedType);
        policyAttributes.setAutoManagedLabel(sloId);
        policyAttributes.setActive(autoManagedType == SloConstants.SLO_ENGINE_MANAGED_SUBSCRIPTION);
    }

    /**
     * Sets the accelerator flag from the SLO capabilities.
     *
     * @param policyAttributes attributes to update
     * @param slo the SLO whose capabilities are checked
     */
    protected void setAccelerator(PolicyAttributes policyAttributes, SLO slo) {
        // A null capability list yields false, and only an exact "Accelerator" capability name
        // turns it on.
        boolean accl = false;
        if (null != slo.getCapabilities()) {
            // A capability whose name is null throws NullPointerException because equals is called
            // on it.
            accl = slo.getCapabilities().stream().anyMatch(c -> c.getCapability().equals("Accelerator"));
        }
        policyAttributes.setUseAccelerator(accl);
    }

}
