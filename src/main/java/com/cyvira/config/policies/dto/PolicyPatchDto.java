package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The part of a policy a PATCH request may change: only its attributes block.
 */
public class PolicyPatchDto {

    /**
     * There is only a getter, so Jackson fills the field directly. It stays null when the body
     * omits "policyAttributes".
     */
    @JsonProperty("policyAttributes")
    private AttributesDto attributes;

    public AttributesDto getAttributes() {
        return attributes;
    }
}
