/*
 * Adds a set of ApiPermissionDto entries to a permission under the same JSON:API "permission"
 * type, and folds that set into equality on top of the PermissionDto fields.
 */
package com.cyvira.rbac.dto;

import com.github.jasminb.jsonapi.annotations.Type;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Type("permission")
public class ExtendedPermissionDto extends PermissionDto {
    private Set<ApiPermissionDto> apiPermissions;

    /**
     * Creates the set on first read so callers can add to it directly; a null passed to
     * setApiPermissions is replaced by a new empty set on the next read.
     */
    public Set<ApiPermissionDto> getApiPermissions() {
        if (apiPermissions == null) {
            apiPermissions = new HashSet<ApiPermissionDto>();
        }

        return apiPermissions;
    }

    public void setApiPermissions(Set<ApiPermissionDto> apiPermissions) {
        this.apiPermissions = apiPermissions;
    }

    /**
     * Reads the field rather than the getter, so a null set and an empty set hash and compare
     * differently until getApiPermissions has been called.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 47)
                .appendSuper(super.hashCode())
                .append(apiPermissions)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        ExtendedPermissionDto other = (ExtendedPermissionDto) obj;

        return new EqualsBuilder()
                .appendSuper(super.equals(obj))
                .append(apiPermissions, other.apiPermissions)
                .isEquals();
    }
}
