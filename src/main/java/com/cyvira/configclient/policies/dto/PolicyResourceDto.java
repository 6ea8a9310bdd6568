/*
 * JSON:API resource of type policy at /config/policies/{id} for a full policy. The policy name is
 * the id, and the policy body is emitted raw under "policy". It also carries a generation id that
 * is kept only in Java and never appears in the JSON.
 */
package com.cyvira.configclient.policies.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;

@Type(
        value = PolicyResourceType.POLICY_TYPE,
        path = "/config/policies/{id}"
)
public class PolicyResourceDto extends CyviRaResource {
    @Id
    private String policyName;

    /**
     * Excluded from serialization and deserialization, so it is only ever set through the setter
     * or by code building the DTO.
     */
    @JsonIgnore
    private Integer generationId; 
    
    /**
     * The body is inserted into the output as raw JSON text, and a null value fails bean
     * validation with message key 8813.
     */
    @JsonRawValue
    @JsonProperty(value="policy")
    @NotNull(message="8813")
    private Object policyData;

    public PolicyResourceDto() {
        super();
    }

    public PolicyResourceDto(String policyName) {
        this.policyName = policyName;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }
    
    public Object getPolicyData() {
        return policyData;
    }

    public void setPolicyData(Object policyData) {
        this.policyData = policyData;
    }

    public Integer getGenerationId() {
        return generationId;
    }

    public void setGenerationId(Integer generationId) {
        this.generationId = generationId;
    }

}
