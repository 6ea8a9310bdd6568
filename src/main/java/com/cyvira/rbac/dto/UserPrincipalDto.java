/*
 * Represents a user principal as a JSON:API "user-principal" resource, passing "1" to
 * BasePrincipalDto and reporting "User" as its type string.
 */
package com.cyvira.rbac.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Type;

@Type(RbacDtoResourceType.USER_PRINCIPAL_TYPE)
public class UserPrincipalDto extends BasePrincipalDto {
    public UserPrincipalDto() {
        super("1");
    }

    @Override
    @JsonIgnore
    public String getPrincipalTypeString() {
        return "User";
    }
}
