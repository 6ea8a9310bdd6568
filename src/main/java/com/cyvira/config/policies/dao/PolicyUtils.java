package com.cyvira.config.policies.dao;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.exception.PolicyServiceException;
import com.cyvira.config.exception.PolicyUnsupportedOperationException;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.mapper.PolicyDtoMapper;
import com.cyvira.config.policies.schema.filter.PolicyTypeDefinitionFilter;
import com.cyvira.configclient.common.ApiSupportedPolicies;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holder for all Policy operations that need to be re-used.
 */
@Component
public class PolicyUtils {
    @Autowired
    private ApiSupportedPolicies supportedPolicies;
    @Autowired
    private PolicyDtoMapper policyDtoMapper;

    /**
     * Given a Policy, it generates a json payload to be sent to NBU.
     *
     * @param useGenericSchema for unknown policy types
     * @param version          version parameter
     * @param policy           to be serialized
     * @return a json payload
     */
    public String generatePolicyData(boolean useGenericSchema, String version, Policy policy) {
        String policyType = policy.getPolicyAttributes().getPolicyTypeText();

        // Version 1.0 only accepts its fixed list of types, and useGenericSchema does not bypass
        // that check. Version 6.0 accepts any type when the generic schema is requested. Any other
        // version is not checked here at all.
        if ("1.0".equals(version)) {
            if (!com.cyvira.configclient.common.Constants.SUPPORTED_POLICY_TYPES_1_0.contains(policyType)) {
                throw new PolicyUnsupportedOperationException(8808);
            }
        } else if ("6.0".equals(version)) {
            if (!(supportedPolicies.contains(policyType) || useGenericSchema)) {
                throw new PolicyUnsupportedOperationException(8809);
            }
        }

        // The schema name picks the filter that decides which fields are written. The generic
        // schema is used for types that have no schema of their own.
        String policyTypeSchema = (useGenericSchema) ? "Generic" : policyType;

        try {
            // prepare the data for sending to cyvira
            PolicyDto policyDto = policyDtoMapper.map(policy);
            // The filter is needed on the writer, because without it the DTO would be serialized
            // with every field regardless of the policy type.
            return new ObjectMapper().writer(
                            PolicyTypeDefinitionFilter.getInstance().getPolicyFilter(policyTypeSchema, version))
                    .writeValueAsString(policyDto);
        } catch (Exception e) {
            String policyName = policy.getPolicyName();
            // Every mapping or serialization failure is wrapped with the policy name so the cause
            // can be traced. The message names getPolicyByName even though the failure happens
            // while building the payload.
            throw new PolicyServiceException(
                    "getPolicyByName(" + policyName + ") - Error creating policy json payload.",
                    e);
        }
    }
}
