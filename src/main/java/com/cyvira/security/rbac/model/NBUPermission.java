/*
 * Maps a row of AUTH_MAIN.ACTL_Permission to an entity that has no setters, so its values come
 * only from JPA loading. Each permission is loaded together with its API permissions through the
 * join table ACTL_Permission_APIInfo. Equality and hash use only the id and the name.
 */
package com.cyvira.security.rbac.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A permission that roles grant, and the API permissions it stands for.
 */
@Entity
@Table(name = "ACTL_Permission", schema = "AUTH_MAIN")
public class NBUPermission implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "PermissionID")
    private Integer permissionId;

    @Column(name = "PermissionName")
    private String permissionName;

    /**
     * Newly built instances count as system defined; a loaded row overwrites this with its column
     * value, which can be null.
     */
    @Column(name = "SystemDefined")
    private Boolean isSystemDefined = Boolean.TRUE;

    /**
     * EAGER loads the linked API permissions together with the permission. Cascading covers only
     * detach, merge and refresh, so persisting or removing a permission neither inserts nor
     * deletes ApiPermission rows.
     */
    @ManyToMany(fetch = FetchType.EAGER, cascade = { CascadeType.DETACH, CascadeType.MERGE, CascadeType.REFRESH })
    @JoinTable(name = "AUTH_MAIN.ACTL_Permission_APIInfo",
        joinColumns = @JoinColumn(name = "PermissionID", referencedColumnName = "PermissionID"),
        inverseJoinColumns = @JoinColumn(name = "APIInfoID", referencedColumnName = "APIInfoID"))
    private Set<ApiPermission> apiPermissions = new HashSet<>();

    /**
     * JPA needs this no-argument constructor to create instances when loading rows.
     */
    public NBUPermission() {}

    public Integer getPermissionId() {
        return permissionId;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public Boolean getIsSystemDefined() {
        return isSystemDefined;
    }

    public Set<ApiPermission> getApiPermissions() {
        return apiPermissions;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps equal permissions in the same hash
        // bucket; the apiPermissions set is left out, so loading it does not change the hash.
        return new HashCodeBuilder(17, 37).append(permissionId).append(permissionName).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so an instance of a subclass is never equal to an
        // NBUPermission even with the same id and name.
        if (obj == null || obj.getClass() != this.getClass())
            return false;
        if (obj == this)
            return true;
        NBUPermission other = (NBUPermission) obj;
        // Two permissions that both have a null id and the same name compare as equal, because
        // EqualsBuilder treats two nulls as equal.
        return new EqualsBuilder().append(permissionId, other.permissionId)
                .append(permissionName, other.permissionName).isEquals();
    }
}
