package com.cyvira.accesscontrol.kernel.telemetry.data;

import com.cyvira.telemetry.dto.TelemetryData;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * AccessControl telemetry data about roles.
 */
@Entity
public class RoleTelemetryData implements TelemetryData {

    /**
     * roleId is the JPA identity, so every row the DAO returns must have a distinct roleId. Rows
     * with the same id would be merged into one entity.
     */
    @Id
    private Integer roleId;
    /**
     * All counts are boxed Integers, so a null from the query is kept as null instead of being
     * treated as zero.
     */
    private Integer accessDefinitionCount;
    private Integer managedObjectCount;
    /**
     * Users, groups and hosts are counted separately, one field for each principal kind.
     */
    private Integer userPrincipalCount;
    private Integer groupPrincipalCount;
    private Integer hostPrincipalCount;

    /**
     * Gets roleId.
     *
     * @return Value of roleId.
     */
    public Integer getRoleId() {
        return roleId;
    }

    /**
     * Sets new roleId.
     *
     * @param roleId New value of roleId.
     */
    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    /**
     * Gets accessDefinitionCount.
     *
     * @return Value of accessDefinitionCount.
     */
    public Integer getAccessDefinitionCount() {
        return accessDefinitionCount;
    }

    /**
     * Sets new accessDefinitionCount.
     *
     * @param accessDefinitionCount New value of accessDefinitionCount.
     */
    public void setAccessDefinitionCount(Integer accessDefinitionCount) {
        this.accessDefinitionCount = accessDefinitionCount;
    }

    /**
     * Gets managedObjectCount.
     *
     * @return Value of managedObjectCount.
     */
    public Integer getManagedObjectCount() {
        return managedObjectCount;
    }

    /**
     * Sets new managedObjectCount.
     *
     * @param managedObjectCount New value of managedObjectCount.
     */
    public void setManagedObjectCount(Integer managedObjectCount) {
        this.managedObjectCount = managedObjectCount;
    }

    /**
     * Gets userPrincipalCount.
     *
     * @return Value of userPrincipalCount.
     */
    public Integer getUserPrincipalCount() {
        return userPrincipalCount;
    }

    /**
     * Sets new userPrincipalCount.
     *
     * @param userPrincipalCount New value of userPrincipalCount.
     */
    public void setUserPrincipalCount(Integer userPrincipalCount) {
        this.userPrincipalCount = userPrincipalCount;
    }

    /**
     * Gets groupPrincipalCount.
     *
     * @return Value of groupPrincipalCount.
     */
    public Integer getGroupPrincipalCount() {
        return groupPrincipalCount;
    }

    /**
     * Sets new groupPrincipalCount.
     *
     * @param groupPrincipalCount New value of groupPrincipalCount.
     */
    public void setGroupPrincipalCount(Integer groupPrincipalCount) {
        this.groupPrincipalCount = groupPrincipalCount;
    }

    /**
     * Gets hostPrincipalCount.
     *
     * @return Value of hostPrincipalCount.
     */
    public Integer getHostPrincipalCount() {
        return hostPrincipalCount;
    }

    /**
     * Sets new hostPrincipalCount.
     *
     * @param hostPrincipalCount New value of hostPrincipalCount.
     */
    public void setHostPrincipalCount(Integer hostPrincipalCount) {
        this.hostPrincipalCount = hostPrincipalCount;
    }
}
