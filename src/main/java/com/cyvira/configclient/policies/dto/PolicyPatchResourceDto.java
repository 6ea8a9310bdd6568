/*
 * Carries a policy patch as a JSON:API resource of type patchPolicyRequest under
 * /config/policies/{id}. The policy name serves as the resource id, and the policy body is kept as
 * an untyped object.
 */
package com.cyvira.configclient.policies.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;

@Type(
        value = PolicyResourceType.PATCH_POLICY_TYPE,
        path = "/config/policies/{id}"
)
public class PolicyPatchResourceDto extends CyviRaResource {
    @Id
    private String policyName;

    /**
     * JsonRawValue writes the value's text into the "policy" member as-is, without quoting it as a
     * string. Bean validation rejects a null body with message key 8813.
     */
    @JsonRawValue
    @JsonProperty(value="policy")
    @NotNull(message="8813")
    private Object policyData;

    public PolicyPatchResourceDto() {
        super();
    }

    public PolicyPatchResourceDto(String policyName) {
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
}
