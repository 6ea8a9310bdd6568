/*
 * Carries a permission as a JSON:API "permission" resource with an id, a name and a system-defined
 * flag. Only system-defined permissions report themselves localizable, and their message key is
 * built from the name. Equality and hashing use all three fields and require the exact same class,
 * so a PermissionDto never equals an ExtendedPermissionDto holding the same values. RoleDto keeps
 * these in a set and orders them by id for its audit text.
 */
package com.cyvira.rbac.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.dozermapper.core.Mapping;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.Localizable;
import com.cyvira.nbserialize.resource.LocalizableResource;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Type(
        value = "permission",
        path = "/rbac/permissions"
)
public class PermissionDto extends LocalizableResource {

    @Id(IntegerIdHandler.class)
    private Integer permissionId;

    /**
     * Neither trimmed nor validated here, unlike the object group name; Dozer maps it to
     * permissionName.
     */
    @Localizable(isDynamicKey = true)
    @Mapping("permissionName")
    private String name;

    private Boolean isSystemDefined = false;

    private static final String PERMISSION_MESSAGE_NAMESPACE_PREFIX = "rbac.data.permission.";

    public PermissionDto() {
    }

    public PermissionDto(String name) {
        this.name = name;
    }

    @JsonIgnore
    public Boolean isLocalizable() {
        return getIsSystemDefined();
    }

    /**
     * Spaces become underscores, so "View Reports" gives "rbac.data.permission.View_Reports"; the
     * name must be non-null.
     */
    @JsonIgnore
    public String getMessageNamespace() {
        return PERMISSION_MESSAGE_NAMESPACE_PREFIX + name.replace(' ', '_');
    }

    public String getName() {
        return name;
    }

    public void setName(String permissionName) {
        this.name = permissionName;
    }

    /**
     * RoleDto.getSortedPermissions unboxes this id while sorting, so every permission in a role
     * needs an id before the role is audited.
     */
    public Integer getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Integer permissionId) {
        this.permissionId = permissionId;
    }

    public Boolean getIsSystemDefined() {
        return isSystemDefined;
    }

    public void setIsSystemDefined(Boolean isSystemDefined) {
        this.isSystemDefined = isSystemDefined;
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

        PermissionDto other = (PermissionDto) obj;

        return new EqualsBuilder()
                .append(permissionId, other.permissionId)
                .append(name, other.name)
                .append(isSystemDefined, other.isSystemDefined)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 49)
        .append(permissionId)
        .append(name)
        .append(isSystemDefined)
        .toHashCode();
    }
}
