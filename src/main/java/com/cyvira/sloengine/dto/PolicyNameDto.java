/*
 * JSON:API resource of type policy whose id is the policy name, so a plan's policy relationship is
 * written as a reference carrying just that name.
 */
package com.cyvira.sloengine.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The name of a policy.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type("policy")
public class PolicyNameDto extends CyviRaResource {
    @Id
    private String policyName;
}
