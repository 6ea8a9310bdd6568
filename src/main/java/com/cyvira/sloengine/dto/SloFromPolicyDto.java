/*
 * A JSON:API resource of type sloFromPolicy that carries only a policy name, which also serves as
 * the resource id.
 */
package com.cyvira.sloengine.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(SloResourceType.PUBLISH_SLO_TYPE)
public class SloFromPolicyDto extends CyviRaResource {

    @Id
    private String policyName;

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

}
