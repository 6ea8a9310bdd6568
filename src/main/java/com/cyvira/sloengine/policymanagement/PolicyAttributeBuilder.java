package com.cyvira.sloengine.policymanagement;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.sloengine.model.SLO;

/**
 * Interface represents the object responsible for populating the PolicyAttributes object.
 */
public interface PolicyAttributeBuilder
{
    /**
     * Populate and configure the Policies PolicyAttributes
     */
    JsonNode populateTemplatePolicyAttributes(SLO slo);

    /**
     * Populate and configure the Policies PolicyAttributes
     */
    JsonNode populatePolicyAttributes(SLO slo, JsonNode inputPolicyJson, JsonNode templatePolicyJson);
}
