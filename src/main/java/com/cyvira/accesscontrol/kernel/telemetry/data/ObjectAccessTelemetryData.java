package com.cyvira.accesscontrol.kernel.telemetry.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.cyvira.telemetry.dto.TelemetryData;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * AccessControl telemetry data about object access.
 */
@Entity
public class ObjectAccessTelemetryData implements TelemetryData {

    /**
     * As the JPA identity, namespace must be unique across the rows the DAO returns. Rows that
     * share a namespace would be collapsed into one entity.
     */
    @Id
    private String namespace;
    /**
     * The counts are boxed Integers, so a null from the query stays null here instead of becoming
     * 0.
     */
    private Integer objectCount;
    private Integer objectsWithAccessCount;
    private Integer accessDefinitionCount;
    /**
     * The stored value is a comma separated list of role ids, and it is written to JSON as an
     * array of unique numbers. For example, "3,1,3" becomes [1,3] in some order.
     */
    @JsonSerialize(using = RoleIdsSerializer.class)
    private String rolesWithAnyAccess;

    /**
     * Gets namespace.
     *
     * @return Value of namespace.
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * Sets new namespace.
     *
     * @param namespace New value of namespace.
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /**
     * Gets objectCount.
     *
     * @return Value of objectCount.
     */
    public Integer getObjectCount() {
        return objectCount;
    }

    /**
     * Sets new objectCount.
     *
     * @param objectCount New value of objectCount.
     */
    public void setObjectCount(Integer objectCount) {
        this.objectCount = objectCount;
    }

    /**
     * Gets objectsWithAccessCount.
     *
     * @return Value of objectsWithAccessCount.
     */
    public Integer getObjectsWithAccessCount() {
        return objectsWithAccessCount;
    }

    /**
     * Sets new objectsWithAccessCount.
     *
     * @param objectsWithAccessCount New value of objectsWithAccessCount.
     */
    public void setObjectsWithAccessCount(Integer objectsWithAccessCount) {
        this.objectsWithAccessCount = objectsWithAccessCount;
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
     * Gets rolesWithAnyAccess.
     *
     * @return Value of rolesWithAnyAccess.
     */
    public String getRolesWithAnyAccess() {
        return rolesWithAnyAccess;
    }

    /**
     * Sets new rolesWithAnyAccess.
     *
     * @param rolesWithAnyAccess New value of rolesWithAnyAccess.
     */
    public void setRolesWithAnyAccess(String rolesWithAnyAccess) {
        this.rolesWithAnyAccess = rolesWithAnyAccess;
    }
}
