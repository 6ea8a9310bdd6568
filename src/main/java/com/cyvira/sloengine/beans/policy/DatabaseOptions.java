package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.cyvira.config.policies.dto.SqlServerChecksum;

/**
 * All fields are wrapper types, so null means the option was not supplied, and each one binds
 * under its own JSON name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatabaseOptions {

    /**
     * The option to determine which database to backup.
     */
    @JsonProperty("availabilityDatabaseBackupPreference")
    @JsonPropertyDescription("The option to determine which database to backup.")
    private AvailabilityDatabaseBackupPreference availabilityDatabaseBackupPreference;

    /**
     * The incremental size used by SQL Server for reading and writing backup images.
     */
    @JsonProperty("backupBlockSize")
    @JsonPropertyDescription("The incremental size used by SQL Server for reading and writing backup images.")
    private BackupBlockSize backupBlockSize;

    /**
     * The number of concurrent streams which the backup operation is divided into.
     */
    @JsonProperty("backupStripes")
    @JsonPropertyDescription("The number of concurrent streams which the backup operation is divided into.")
    private Integer backupStripes;

    /**
     * The number of buffers to allocate for reading or writing each datastream during a backup operation.
     */
    @JsonProperty("clientBuffersPerStripe")
    @JsonPropertyDescription("The number of buffers to allocate for reading or writing each datastream during a backup operation.")
    private Integer clientBuffersPerStripe;

    /**
     * If enabled, a differential backup is converted to a full backup if no previous full backup exists for the database or filegroup.
     */
    @JsonProperty("convertDiffBackupsToFull")
    @JsonPropertyDescription("If enabled, a differential backup is converted to a full backup if no previous full backup exists for the datbase or filegroup.")
    private Boolean convertDiffBackupsToFull;

    /**
     * If enabled, SQL Server is allowed to create an out-of-band backup so that it does not interfere with the normal backup sequence.
     */
    @JsonProperty("copyOnlyBackup")
    @JsonPropertyDescription("If enabled, SQL Server is allowed to create an out-of-band backup so that it does not interfere with the normal backup sequence.")
    private Boolean copyOnlyBackup;

    /**
     * The buffer size SQL Server uses for reading and writing backup images.
     */
    @JsonProperty("maxTransferSize")
    @JsonPropertyDescription("The buffer size used by SQL Server for reading and writing backup images.")
    private MaxTransferSize maxTransferSize;

    /**
     * The number of backup operations to start simultaneously, per database instance.
     */
    @JsonProperty("parallelBackupOps")
    @JsonPropertyDescription("The number of backup operations to start simultaneously, per database instance.")
    private Integer parallelBackupOps;

    /**
     * If enabled, filegroups that are read-only are excluded from the backups. Used only with the 'Whole Database' backup selection type.
     */
    @JsonProperty("skipReadOnlyFilegroups")
    @JsonPropertyDescription("If enabled, filegroups that are read-only are excluded from the backups. Used only with the 'Whole Database' backup selection type.")
    private Boolean skipReadOnlyFilegroups;

    /**
     * If enabled, any database with a status that prevents CyviRa from successfully backing up the database is skipped.
     */
    @JsonProperty("skipUnavailableDatabases")
    @JsonPropertyDescription("If enabled, any database with a status that prevents CyviRa from successfully backing up the database is skipped.")
    private Boolean skipUnavailableDatabases;

    /**
     * The option for SQL Server backup checksums.
     */
    @JsonProperty("sqlServerChecksum")
    @JsonPropertyDescription("The option for SQL Server backup checksums.")
    private SqlServerChecksum sqlServerChecksum;

    /**
     * If enabled, SQL Server is used to compress the backup image. Not supported for snapshot backups.
     */
    @JsonProperty("useSQLServerCompression")
    @JsonPropertyDescription("If enabled, SQL Server is used to compress the backup image. Not supported for snapshot backups.")
    private Boolean useSQLServerCompression;

    @JsonProperty("availabilityDatabaseBackupPreference")
    public AvailabilityDatabaseBackupPreference getAvailabilityDatabaseBackupPreference() {
        return availabilityDatabaseBackupPreference;
    }

    @JsonProperty("availabilityDatabaseBackupPreference")
    public void setAvailabilityDatabaseBackupPreference(AvailabilityDatabaseBackupPreference availabilityDatabaseBackupPreference) {
        this.availabilityDatabaseBackupPreference = availabilityDatabaseBackupPreference;
    }

    @JsonProperty("backupBlockSize")
    public BackupBlockSize getBackupBlockSize() {
        return backupBlockSize;
    }

    @JsonProperty("backupBlockSize")
    public void setBackupBlockSize(BackupBlockSize backupBlockSize) {
        this.backupBlockSize = backupBlockSize;
    }

    @JsonProperty("backupStripes")
    public Integer getBackupStripes() {
        return backupStripes;
    }

    @JsonProperty("backupStripes")
    public void setBackupStripes(Integer backupStripes) {
        this.backupStripes = backupStripes;
    }

    @JsonProperty("clientBuffersPerStripe")
    public Integer getClientBuffersPerStripe() {
        return clientBuffersPerStripe;
    }

    @JsonProperty("clientBuffersPerStripe")
    public void setClientBuffersPerStripe(Integer clientBuffersPerStripe) {
        this.clientBuffersPerStripe = clientBuffersPerStripe;
    }

    @JsonProperty("convertDiffBackupsToFull")
    public Boolean getConvertDiffBackupsToFull() {
        return convertDiffBackupsToFull;
    }

    @JsonProperty("convertDiffBackupsToFull")
    public void setConvertDiffBackupsToFull(Boolean convertDiffBackupsToFull) {
        this.convertDiffBackupsToFull = convertDiffBackupsToFull;
    }

    @JsonProperty("copyOnlyBackup")
    public Boolean getCopyOnlyBackup() {
        return copyOnlyBackup;
    }

    @JsonProperty("copyOnlyBackup")
    public void setCopyOnlyBackup(Boolean copyOnlyBackup) {
        this.copyOnlyBackup = copyOnlyBackup;
    }

    @JsonProperty("maxTransferSize")
    public MaxTransferSize getMaxTransferSize() {
        return maxTransferSize;
    }

    @JsonProperty("maxTransferSize")
    public void setMaxTransferSize(MaxTransferSize maxTransferSize) {
        this.maxTransferSize = maxTransferSize;
    }

    @JsonProperty("parallelBackupOps")
    public Integer getParallelBackupOps() {
        return parallelBackupOps;
    }

    @JsonProperty("parallelBackupOps")
    public void setParallelBackupOps(Integer parallelBackupOps) {
        this.parallelBackupOps = parallelBackupOps;
    }

    @JsonProperty("skipReadOnlyFilegroups")
    public Boolean getSkipReadOnlyFilegroups() {
        return skipReadOnlyFilegroups;
    }

    @JsonProperty("skipReadOnlyFilegroups")
    public void setSkipReadOnlyFilegroups(Boolean skipReadOnlyFilegroups) {
        this.skipReadOnlyFilegroups = skipReadOnlyFilegroups;
    }

    @JsonProperty("skipUnavailableDatabases")
    public Boolean getSkipUnavailableDatabases() {
        return skipUnavailableDatabases;
    }

    @JsonProperty("skipUnavailableDatabases")
    public void setSkipUnavailableDatabases(Boolean skipUnavailableDatabases) {
        this.skipUnavailableDatabases = skipUnavailableDatabases;
    }

    @JsonProperty("sqlServerChecksum")
    public SqlServerChecksum getSqlServerChecksum() {
        return sqlServerChecksum;
    }

    @JsonProperty("sqlServerChecksum")
    public void setSqlServerChecksum(SqlServerChecksum sqlServerChecksum) {
        this.sqlServerChecksum = sqlServerChecksum;
    }

    @JsonProperty("useSQLServerCompression")
    public Boolean getUseSQLServerCompression() {
        return useSQLServerCompression;
    }

    @JsonProperty("useSQLServerCompression")
    public void setUseSQLServerCompression(Boolean useSQLServerCompression) {
        this.useSQLServerCompression = useSQLServerCompression;
    }
}
