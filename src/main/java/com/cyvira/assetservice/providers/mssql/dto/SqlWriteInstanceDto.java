/*
 * Write payload that Jackson selects when assetType is INSTANCE. It carries the instance
 * attributes shown in SqlInstanceDto, except registeredDateTime, which has no counterpart here.
 * managedBy is inherited from SqlWriteDto rather than declared here. All fields are optional
 * strings or an enum with plain accessors. clientName is the only field with a declared
 * constraint. getAssetType returns a fixed INSTANCE constant, and toString covers only the fields
 * declared in this class.
 */
package com.cyvira.assetservice.providers.mssql.dto;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.cyvira.assetservice.providers.mssql.enums.AssetStatus;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;

import javax.validation.constraints.Size;

@JsonTypeName("INSTANCE")
public class SqlWriteInstanceDto extends SqlWriteDto {

    private String sqlRelease;
    private String sqlVersion;
    private String sqlServicePack;
    private String sqlEdition;
    private String sqlHostName;
    private String sqlClusterName;
    private String operatingSystem;
    private String clusterType;

    /**
     * Checked only when Bean Validation runs on the payload. A null value passes, and a value of
     * 1025 characters fails while one of 1024 passes.
     */
    @Size(max = 1024)
    private String clientName;
    private String clusterName;
    private String nbuVersion;
    /**
     * With Jackson's default settings, JSON text that names no AssetStatus constant fails
     * deserialization rather than leaving the field null.
     */
    private AssetStatus instanceState;

    public String getSqlRelease() {
        return sqlRelease;
    }

    public void setSqlRelease(String sqlRelease) {
        this.sqlRelease = sqlRelease;
    }

    public String getSqlVersion() {
        return sqlVersion;
    }

    public void setSqlVersion(String sqlVersion) {
        this.sqlVersion = sqlVersion;
    }

    public String getSqlServicePack() {
        return sqlServicePack;
    }

    public void setSqlServicePack(String sqlServicePack) {
        this.sqlServicePack = sqlServicePack;
    }

    public String getSqlEdition() {
        return sqlEdition;
    }

    public void setSqlEdition(String sqlEdition) {
        this.sqlEdition = sqlEdition;
    }

    public String getSqlHostName() {
        return sqlHostName;
    }

    public void setSqlHostName(String sqlHostName) {
        this.sqlHostName = sqlHostName;
    }

    public String getSqlClusterName() {
        return sqlClusterName;
    }

    public void setSqlClusterName(String sqlClusterName) {
        this.sqlClusterName = sqlClusterName;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getClusterType() {
        return clusterType;
    }

    public void setClusterType(String clusterType) {
        this.clusterType = clusterType;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getNbuVersion() {
        return nbuVersion;
    }

    public void setNbuVersion(String nbuVersion) {
        this.nbuVersion = nbuVersion;
    }

    @Override
    public AssetType getAssetType() {
        // Matches the INSTANCE name registered on SqlWriteDto.
        return AssetType.INSTANCE;
    }

    public AssetStatus getInstanceState() {
        return instanceState;
    }

    public void setInstanceState(AssetStatus instanceState) {
        this.instanceState = instanceState;
    }

    @Override
    public String toString() {
        // Lists only the fields declared in this class; the inherited managedBy and common
        // attributes are omitted.
        return "SqlWriteInstanceDto [sqlRelease=" + sqlRelease + ", sqlVersion=" + sqlVersion + ", sqlServicePack="
                + sqlServicePack + ", sqlEdition=" + sqlEdition + ", sqlHostName=" + sqlHostName + ", sqlClusterName="
                + sqlClusterName + ", operatingSystem=" + operatingSystem + ", clusterType=" + clusterType
                + ", clientName=" + clientName + ", clusterName=" + clusterName + ", nbuVersion=" + nbuVersion
                + ", instanceState=" + instanceState + "]";
    }
}
