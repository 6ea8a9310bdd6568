/*
 * Reads a JSON:API "copyPolicyRequest" body whose one attribute is the new policy name.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotEmpty;

/**
 * Request to copy a policy under a new name.
 */
@Type("copyPolicyRequest")
public class CopyPolicyRequestDto extends CyviRaResource {

    @JsonIgnore
    @Id
    private String id;

    /**
     * When the request is validated, NotEmpty rejects a null or empty name; there is no setter, so
     * Jackson fills the field directly.
     */
    @NotEmpty
    @JsonProperty("newPolicyName")
    private String newPolicyName;

    public String getNewPolicyName() {
        return newPolicyName;
    }
}
