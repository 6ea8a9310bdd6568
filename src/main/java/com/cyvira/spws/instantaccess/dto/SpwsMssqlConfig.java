/*
 * Carries the MSSQL settings of an instant access mount request as a plain bean that Jackson
 * serializes. Because of NON_NULL, any field left unset is left out of the JSON rather than sent
 * as null, so a caller fills only the fields a given request needs. The full backup IDs are a Set,
 * so an ID added twice is sent once, in the set's iteration order.
 */
package com.cyvira.spws.instantaccess.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.Set;

/**
 * MSSQL part of an instant access mount request: where the database is attached and from
 * which backups.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsMssqlConfig {
    private String assetId;
    private String targetServer;
    private String instanceName;
    private String databaseName;
    private String recoverPoint;
    /**
     * An empty set is still written as an empty array, because NON_NULL drops only nulls.
     */
    private Set<String> fullBackupIdList;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getTargetServer() {
        return targetServer;
    }

    public void setTargetServer(String targetServer) {
        this.targetServer = targetServer;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getRecoverPoint() {
        return recoverPoint;
    }

    public void setRecoverPoint(String recoverPoint) {
        this.recoverPoint = recoverPoint;
    }

    public Set<String> getFullBackupIdList() {
        return fullBackupIdList;
    }

    public void setFullBackupIdList(Set<String> fullBackupIdList) {
        this.fullBackupIdList = fullBackupIdList;
    }
}
