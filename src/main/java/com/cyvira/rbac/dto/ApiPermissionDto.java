/*
 * JSON:API resource of type api-permission holding an integer id and a permission name, with value
 * equality over both fields.
 */
package com.cyvira.rbac.dto;

import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Type(value = "api-permission")
public class ApiPermissionDto
        extends CyviRaResource {

    /**
     * Resource id through the integer id handler; both constructors leave it null.
     */
    @Id(IntegerIdHandler.class)
    private Integer apiPermissionId;

    private String apiPermissionName;

    public ApiPermissionDto() {}

    /**
     * Name-only constructor; the id stays null until setApiPermissionId is called.
     */
    public ApiPermissionDto(String apiPermissionName) {
        this.apiPermissionName = apiPermissionName;
    }

    public String getApiPermissionName() {
        return apiPermissionName;
    }

    public void setApiPermissionName(String apiPermissionName) {
        this.apiPermissionName = apiPermissionName;
    }

    public Integer getApiPermissionId() {
        return apiPermissionId;
    }

    public void setApiPermissionId(Integer apiPermissionId) {
        this.apiPermissionId = apiPermissionId;
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder takes two odd seeds; both fields feed the hash in the same order that
        // equals compares them, so equal objects hash alike.
        return new HashCodeBuilder(17, 39).
                append(apiPermissionId).
                append(apiPermissionName).
                toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals an ApiPermissionDto.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ApiPermissionDto other = (ApiPermissionDto) obj;
        return new EqualsBuilder().
                append(this.apiPermissionId, other.apiPermissionId).
                append(this.apiPermissionName, other.apiPermissionName).isEquals();
    }
}
