package com.cyvira.accesscontrol.kernel.telemetry.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.cyvira.telemetry.dto.TelemetryData;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * AccessControl telemetry data about service namespaces.
 */
@Entity
public class ServiceNamespaceTelemetryData implements TelemetryData {

    /**
     * namespace is the JPA identity and must be unique among the rows returned. Rows with the same
     * namespace would be merged into one entity.
     */
    @Id
    private String namespace;
    /**
     * accessDefinitionCount is a boxed Integer, so a null from the query is written as null rather
     * than 0.
     */
    private Integer accessDefinitionCount;
    /**
     * The value must be a comma separated list of integer role ids with no spaces;
     * RoleIdsSerializer turns it into an array of unique numbers, and null fails.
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
