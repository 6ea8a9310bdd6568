/*
 * Represents a group principal as a JSON:API "group-principal" resource, passing "2" to
 * BasePrincipalDto and reporting "Group" as its type string.
 */
package com.cyvira.rbac.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Type;

@Type(RbacDtoResourceType.GROUP_PRINCIPAL_TYPE)
public class GroupPrincipalDto extends BasePrincipalDto {
    public GroupPrincipalDto() {
        super("2");
    }

    @Override
    @JsonIgnore
    public String getPrincipalTypeString() {
        return "Group";
    }
}
