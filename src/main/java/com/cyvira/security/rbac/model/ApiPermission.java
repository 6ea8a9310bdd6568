/*
 * Maps a named API permission, and both its id and its name decide its identity in sets and maps.
 */
package com.cyvira.security.rbac.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The ApiInfo entity.
 * 
 */
@Entity
@Table(name = "ACTL_APIInfo", schema = "AUTH_MAIN")
public class ApiPermission implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * The id has no generated value, so it must be set before the entity is persisted, for example
     * through the two-argument constructor.
     */
    @Id
    @Column(name = "APIInfoID")
    private Integer apiPermissionId;
    
    @Column(name = "APIInfoName")
    private String apiPermissionName;
    
    public ApiPermission() {}

    public ApiPermission(Integer apiPermissionId, String apiPermissionName) {
        this.apiPermissionId = apiPermissionId;
        this.apiPermissionName = apiPermissionName;
    }
    
    public Integer getApiPermissionId() {
        return apiPermissionId;
    }
    
    public String getApiPermissionName() {
        return apiPermissionName;
    }
    
    public void setApiPermissionId(Integer apiPermissionId) {
        this.apiPermissionId = apiPermissionId;
    }
    
    public void setApiPermissionName(String apiPermissionName) {
        this.apiPermissionName = apiPermissionName;
    }
    
    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal instances share a hash;
        // changing either field after the object is in a hash set breaks lookup there.
        return new HashCodeBuilder(19, 41).append(apiPermissionId)
                .append(apiPermissionName).toHashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        // Requires an exact class match, so an instance of a subclass never equals an
        // ApiPermission.
        if (obj == null || obj.getClass() != this.getClass())
            return false;
        
        if (obj == this)
            return true;
        
        ApiPermission other = (ApiPermission) obj;
        return new EqualsBuilder().append(apiPermissionId, other.apiPermissionId)
                .append(apiPermissionName, other.apiPermissionName).isEquals();
    }
}
