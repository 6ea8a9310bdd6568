/*
 * Builds a domain Policy from a PolicyDto by copying the name and delegating the attributes to the
 * injected attributes mapper, which receives defaultProperties unchanged.
 */
package com.cyvira.config.policies.mapper;

import com.cyvira.config.policies.domain.Attributes;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.PolicyDto;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BpdbmPolicyMapper implements Mapper<PolicyDto, Policy> {

    @Autowired
    private Mapper<PolicyDto, Attributes> attributesMapper; //NOSONAR

    @Override
    public Policy map(final PolicyDto policyDto, Map<?, ?> defaultProperties) {

        Policy policy = new Policy();
        policy.setPolicyName(policyDto.getPolicyName());
        policy.setPolicyAttributes(attributesMapper.map(policyDto, defaultProperties));
        return policy;
    }
}
