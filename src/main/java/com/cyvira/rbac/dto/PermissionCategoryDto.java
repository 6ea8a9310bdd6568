/*
 * Exposes a permission category as a JSON:API resource that the serializer can localize. Name and
 * description act as dynamic message keys, isLocalizable decides whether they are looked up, and
 * getMessageNamespace builds the bundle prefix from the name. Equality and hashing use only id and
 * name.
 */
package com.cyvira.rbac.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.Localizable;
import com.cyvira.nbserialize.resource.LocalizableResource;

import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Permission category resource, mapped field by field from the PermissionCategory entity; its
 * permissions are exposed as a JSON:API relationship.
 */
@Type(
        value = RbacDtoResourceType.PERMISSION_CATEGORY_TYPE,
        path = "/rbac/permission-categories/{id}"
)
public class PermissionCategoryDto extends LocalizableResource {

    /**
     * IntegerIdHandler converts between the JSON:API string id and this Integer, for example "7"
     * to 7.
     */
    @Id(IntegerIdHandler.class)
    private Integer id;

    @Localizable(isDynamicKey = true)
    private String name;

    @Localizable(isDynamicKey = true)
    private String description;

    /**
     * Defaults to false, so a category built without setting it is treated as not localizable.
     */
    private Boolean isSystemDefined = false;

    /**
     * Written as the "permissions" relationship, not as an attribute.
     */
    @Relationship("permissions")
    private Set<PermissionDto> permissions;

    private static final String PERMISSION_CATEGORY_MESSAGE_NAMESPACE_PREFIX = "rbac.data.permissioncategory.";

    /**
     * Only system-defined categories take their texts from the message bundle.
     */
    @JsonIgnore
    public Boolean isLocalizable() {
        return getIsSystemDefined();
    }

    /**
     * Spaces become underscores, as for roles and permissions; a null name throws.
     */
    @JsonIgnore
    public String getMessageNamespace() {
        // For the name "Backup Admin" the result is "rbac.data.permissioncategory.Backup_Admin";
        // only spaces are replaced, and other characters pass through unchanged.
        return PERMISSION_CATEGORY_MESSAGE_NAMESPACE_PREFIX + name.replace(' ', '_');
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIsSystemDefined() {
        return isSystemDefined;
    }

    public void setIsSystemDefined(Boolean isSystemDefined) {
        this.isSystemDefined = isSystemDefined;
    }

    public Set<PermissionDto> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<PermissionDto> permissions) {
        this.permissions = permissions;
    }

    /**
     * The service collects categories in a set, so equal categories collapse into one entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PermissionCategoryDto)) {
            return false;
        }
        PermissionCategoryDto other = (PermissionCategoryDto) obj;
        // Description, system flag and permissions are ignored, so categories with the same id and
        // name are equal even if those differ. The instanceof check also lets subclasses match and
        // makes null unequal.
        return new EqualsBuilder().append(id, other.id).append(name, other.name).isEquals();
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects hash alike; HashCodeBuilder
        // requires both seeds to be odd.
        return new HashCodeBuilder(17, 43).append(id).append(name).toHashCode();
    }
}
