/*
 * Carries a role as a JSON:API "role" resource with an id, a name, a description, a system-defined
 * flag and a set of PermissionDto values exposed as the "permissions" relationship. Only
 * system-defined roles report themselves localizable, and the message key comes from the name with
 * spaces replaced. The audit methods flatten the role into numbered text attributes, naming its
 * permissions in ascending id order so the text does not depend on set order. Equality covers the
 * five data fields but not the relationship links.
 */
package com.cyvira.rbac.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.auditing.client.event.based.Auditable;
import com.cyvira.nbserialize.resource.Localizable;
import com.cyvira.nbserialize.resource.LocalizableResource;
import com.cyvira.validation.constraints.ByteSize;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotBlank;

@Type(
        value = "role",
        path = "/rbac/roles/{id}"
)
public class RoleDto extends LocalizableResource implements Auditable {

    /**
     * getAuditId unboxes it and getAuditAttributes dereferences it, so it must be set before a
     * role is audited.
     */
    @Id(IntegerIdHandler.class)
    private Integer roleId;

    /**
     * Must not be blank and is capped at 256 by ByteSize; unlike the object group name, it is
     * stored without trimming.
     */
    @NotBlank(
            message = "rbac.error.role.name.Required"
    )
    @ByteSize(
            max = 256,
            message = "rbac.error.role.name.TooLong"
    )
    @Localizable(isDynamicKey = true)
    private String name;

    private static final String ROLE_MESSAGE_NAMESPACE_PREFIX = "rbac.data.role.";

    private Boolean isSystemDefined = false;

    @ByteSize(
            max = 256,
            message = "rbac.error.role.description.TooLong"
    )
    @Localizable(isDynamicKey = true)
    private String description;

    /**
     * Both constructors leave this null; getPermissions creates an empty set on first read.
     */
    @Relationship("permissions")
    private Set<PermissionDto> permissions;

    @RelationshipLinks("permissions")
    private Links permissionsLinks;

    /**
     * Points the relationship's "related" link at "/rbac/permissions", a fixed path that does not
     * include the role id.
     */
    public RoleDto() {
        Map<String, Link> permissionsLinkMap = new HashMap<>();
        permissionsLinkMap.put("related", new Link("/rbac/permissions"));
        permissionsLinks = new Links(permissionsLinkMap);
    }

    /**
     * Skips the link setup done by the no-argument constructor, so getPermissionsLinks returns
     * null until setPermissionLinks is called.
     */
    public RoleDto(Integer id, String name) {
        this.roleId = id;
        this.name = name;
    }

    @JsonIgnore
    public Boolean isLocalizable() {
        return getIsSystemDefined();
    }

    /**
     * "Security Admin" gives "rbac.data.role.Security_Admin"; the name must be non-null.
     */
    @JsonIgnore
    public String getMessageNamespace() {
        return ROLE_MESSAGE_NAMESPACE_PREFIX + name.replace(' ', '_');
    }

    public Boolean getIsSystemDefined() {
        return isSystemDefined;
    }

    public void setIsSystemDefined(Boolean isSystemDefined) {
        this.isSystemDefined = isSystemDefined;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<PermissionDto> getPermissions() {
        if (permissions == null) {
            permissions = new HashSet<>();
        }

        return permissions;
    }

    public void setPermissions(Set<PermissionDto> permissions) {
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    @JsonIgnore
    @Override
    public String getObjectName() {
        return "Role";
    }

    @JsonIgnore
    @Override
    public int getAuditId() {
        return roleId;
    }

    @JsonIgnore
    @Override
    public String getAuditName() {
        return name;
    }

    @JsonIgnore
    public Links getPermissionsLinks() {
        return permissionsLinks;
    }

    public void setPermissionLinks(Links links) {
        this.permissionsLinks = links;
    }

    /**
     * Reads the permissions field directly, so a null set and an empty set differ until
     * getPermissions has been called. permissionsLinks is not part of the hash.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 51)
        .append(description)
        .append(name)
        .append(permissions)
        .append(roleId)
        .append(isSystemDefined)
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
        
        RoleDto other = (RoleDto) obj;
        
        return new EqualsBuilder()
        .append(description, other.description)
        .append(name, other.name)
        .append(permissions, other.permissions)
        .append(roleId, other.roleId)
        .append(isSystemDefined, other.isSystemDefined)
        .isEquals();
    }

    // Returns the audit attributes of the role, keyed by audit field id.
    @JsonIgnore
    @Override
    public Map<Integer, String> getAuditAttributes() {
        // 1. Build the actual Map.
        Map<Integer, String> attrValMap = new HashMap<>();
        
        attrValMap.put(1223, getRoleId().toString());
        attrValMap.put(1224, getName());
        attrValMap.put(1225, getDescription());
        
        // role-permissions list could be empty; permissions are sorted by id.
        
        List<PermissionDto> sortedPermissions = getSortedPermissions();
        
        // Joining an empty stream yields "", so unlike the object group's criteria key, 1227 is
        // always present, possibly empty. Permissions with ids 7 "Edit" and 3 "View" give "View;
        // Edit".
        String joinedPermissions = sortedPermissions.stream()
                .map(permissionDto -> permissionDto.getName())
                .collect(Collectors.joining("; "));
        
        attrValMap.put(1227, joinedPermissions);
        
        return attrValMap;
    }

    /**
     * Collects a new list sorted by ascending permission id, leaving the set untouched.
     * comparingInt unboxes each id, so a permission with a null id throws NullPointerException.
     */
    @JsonIgnore
    public List<PermissionDto> getSortedPermissions() {
        return getPermissions().stream().sorted(Comparator.comparingInt(PermissionDto::getPermissionId))
                .collect(Collectors.toList());
    }

}
