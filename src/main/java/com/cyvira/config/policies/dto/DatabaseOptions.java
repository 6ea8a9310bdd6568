/*
 * Groups a policy's SQL Server backup options into one object of thirteen members, each nullable.
 * ALWAYS writes every member, so an unset option appears as null rather than being dropped. Three
 * members use types of this package and one, MaxTransferSize, comes from the SLO engine beans;
 * their written form depends on those types.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.sloengine.beans.policy.MaxTransferSize;

/**
 * SQL Server backup options of a policy, kept by the server as its application-defined arguments.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class DatabaseOptions {

    /**
     * The preference for where availability group databases are backed up; its JSON form is
     * whatever the AvailabilityDatabaseBackupPreference type serializes to.
     */
    @JsonProperty("availabilityDatabaseBackupPreference")
    private AvailabilityDatabaseBackupPreference availabilityDatabaseBackupPreference;
    @JsonProperty("backupBlockSize")
    private BackupBlockSize backupBlockSize;
    /**
     * backupStripes, clientBuffersPerStripe and parallelBackupOps are counts held as Integer;
     * nothing here bounds them, so zero or negative values pass through unchecked.
     */
    @JsonProperty("backupStripes")
    private Integer backupStripes;
    @JsonProperty("clientBuffersPerStripe")
    private Integer clientBuffersPerStripe;
    /**
     * The Boolean flags use null for unset; code that unboxes one, as in if (flag), throws
     * NullPointerException when the member was null or missing.
     */
    @JsonProperty("convertDiffBackupsToFull")
    private Boolean convertDiffBackupsToFull;
    @JsonProperty("copyOnlyBackup")
    private Boolean copyOnlyBackup;
    /**
     * Unlike the other typed options, this type is imported from the SLO engine beans, so this
     * member takes that module's MaxTransferSize values.
     */
    @JsonProperty("maxTransferSize")
    private MaxTransferSize maxTransferSize;
    @JsonProperty("parallelBackupOps")
    private Integer parallelBackupOps;
    @JsonProperty("skipReadOnlyFilegroups")
    private Boolean skipReadOnlyFilegroups;
    @JsonProperty("skipUnavailableDatabases")
    private Boolean skipUnavailableDatabases;
    /**
     * Like the block size and the availability preference, the checksum is a typed option rather
     * than a Boolean, so its allowed values come from SqlServerChecksum.
     */
    @JsonProperty("sqlServerChecksum")
    private SqlServerChecksum sqlServerChecksum;
    @JsonProperty("useSQLServerCompression")
    private Boolean useSQLServerCompression;
    /**
     * vdiTimeout is an Integer with no unit or bound given in this class; null means unset.
     */
    @JsonProperty("vdiTimeout")
    private Integer vdiTimeout;

    /**
     * The accessors copy the field and do nothing else; no default is filled in, so a freshly
     * built object writes all thirteen members as null.
     */
    public AvailabilityDatabaseBackupPreference getAvailabilityDatabaseBackupPreference() {
        return availabilityDatabaseBackupPreference;
    }

    public void setAvailabilityDatabaseBackupPreference(AvailabilityDatabaseBackupPreference availabilityDatabaseBackupPreference) {
        this.availabilityDatabaseBackupPreference = availabilityDatabaseBackupPreference;
    }

    public BackupBlockSize getBackupBlockSize() {
        return backupBlockSize;
    }

    public void setBackupBlockSize(BackupBlockSize backupBlockSize) {
        this.backupBlockSize = backupBlockSize;
    }

    public Integer getBackupStripes() {
        return backupStripes;
    }

    public void setBackupStripes(Integer backupStripes) {
        this.backupStripes = backupStripes;
    }

    public Integer getClientBuffersPerStripe() {
        return clientBuffersPerStripe;
    }

    public void setClientBuffersPerStripe(Integer clientBuffersPerStripe) {
        this.clientBuffersPerStripe = clientBuffersPerStripe;
    }

    public Boolean getConvertDiffBackupsToFull() {
        return convertDiffBackupsToFull;
    }

    public void setConvertDiffBackupsToFull(Boolean convertDiffBackupsToFull) {
        this.convertDiffBackupsToFull = convertDiffBackupsToFull;
    }

    public Boolean getCopyOnlyBackup() {
        return copyOnlyBackup;
    }

    public void setCopyOnlyBackup(Boolean copyOnlyBackup) {
        this.copyOnlyBackup = copyOnlyBackup;
    }

    public MaxTransferSize getMaxTransferSize() {
        return maxTransferSize;
    }

    public void setMaxTransferSize(MaxTransferSize maxTransferSize) {
        this.maxTransferSize = maxTransferSize;
    }

    public Integer getParallelBackupOps() {
        return parallelBackupOps;
    }

    public void setParallelBackupOps(Integer parallelBackupOps) {
        this.parallelBackupOps = parallelBackupOps;
    }

    public Boolean getSkipReadOnlyFilegroups() {
        return skipReadOnlyFilegroups;
    }

    public void setSkipReadOnlyFilegroups(Boolean skipReadOnlyFilegroups) {
        this.skipReadOnlyFilegroups = skipReadOnlyFilegroups;
    }

    public Boolean getSkipUnavailableDatabases() {
        return skipUnavailableDatabases;
    }

    public void setSkipUnavailableDatabases(Boolean skipUnavailableDatabases) {
        this.skipUnavailableDatabases = skipUnavailableDatabases;
    }

    public SqlServerChecksum getSqlServerChecksum() {
        return sqlServerChecksum;
    }

    public void setSqlServerChecksum(SqlServerChecksum sqlServerChecksum) {
        this.sqlServerChecksum = sqlServerChecksum;
    }

    public Boolean getUseSQLServerCompression() {
        return useSQLServerCompression;
    }

    public void setUseSQLServerCompression(Boolean useSQLServerCompression) {
        this.useSQLServerCompression = useSQLServerCompression;
    }

    public Integer getVdiTimeout() {
        return vdiTimeout;
    }

    public void setVdiTimeout(Integer vdiTimeout) {
        this.vdiTimeout = vdiTimeout;
    }
}
