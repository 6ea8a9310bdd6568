package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A policy as the policy API returns it inside its data wrapper.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PolicyWrapper {
    /**
     * Unknown wrapper attributes are ignored. A response without a policy leaves this null.
     */
    private Policy policy;
}
