/*
 * Groups transaction log backup settings for a policy and binds them to JSON with Jackson. Every
 * field is a boxed or enum reference, so an unset option stays null and, under Include.ALWAYS, is
 * still written as null unless the "policyFilter" filter drops it. Properties are written in
 * alphabetical order whatever the field order. The class has no equals or hashCode, so two
 * instances compare by identity only.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.sloengine.beans.policy.MaxTransferSize;

/**
 * Serializing requires the ObjectMapper to have a FilterProvider that resolves "policyFilter";
 * Jackson throws when the filter id cannot be resolved, and the filter decides which of these
 * properties are written.
 */
@JsonInclude(value = JsonInclude.Include.ALWAYS)
@JsonFilter("policyFilter")
@JsonPropertyOrder(alphabetic = true)
public class TransactionLogOptions {
	/**
	 * No size checks are made in this class; block and transfer sizes arrive as typed values and
	 * are stored as given.
	 */
	@JsonProperty("backupBlockSize")
	@JsonPropertyDescription("The incremental size used by SQL Server for reading and writing backup images.")
	private BackupBlockSize backupBlockSize;
	/**
	 * MaxTransferSize comes from the com.cyvira.sloengine.beans.policy package rather than this
	 * one, so changes to that type also change how this property is serialized.
	 */
	@JsonProperty("maxTransferSize")
	@JsonPropertyDescription("The buffer size used by SQL Server for reading and writing backup images.")
	private MaxTransferSize maxTransferSize;
	@JsonProperty("skipUnavailableDatabases")
	@JsonPropertyDescription("If enabled, any database with a status that prevents CyviRa from successfully backing up the database is skipped.")
	private Boolean skipUnavailableDatabases;
	@JsonProperty("convertLogBackupsToFull")
	@JsonPropertyDescription("If enabled, a transaction backup is converted to a full backup if no previous full backup exists for the database.")
	private Boolean convertLogBackupsToFull;
	@JsonProperty("sqlServerChecksum")
	@JsonPropertyDescription("The option for SQL Server backup checksums.")
	private SqlServerChecksum sqlServerChecksum;
	@JsonProperty("truncateLogsAfterBackup")
	@JsonPropertyDescription("If enabled, the transaction log is backed up and the inactive part of the transaction log is removed.")
	private Boolean truncateLogsAfterBackup;
	@JsonProperty("availabilityDatabaseBackupPreference")
	@JsonPropertyDescription("The option to determine which database to backup.")
	private AvailabilityDatabaseBackupPreference availabilityDatabaseBackupPreference;
	/**
	 * The three counts below are plain Integers with no bounds or defaults here; null means the
	 * property was absent or explicitly null in the input.
	 */
	@JsonProperty("clientBuffersPerStripe")
	@JsonPropertyDescription("The number of buffers to allocate for reading or writing each datastream during a backup operation.")
	private Integer clientBuffersPerStripe;
	@JsonProperty("backupStripes")
	@JsonPropertyDescription("The number of concurrent streams which the backup operation is divided into.")
	private Integer backupStripes;
	@JsonProperty("parallelBackupOps")
	@JsonPropertyDescription("The number of backup operations to start simultaneously, per database instance.")
	private Integer parallelBackupOps;
	/**
	 * Like the other flags, this Boolean may be null, so callers unboxing the getter result into a
	 * boolean get NullPointerException when it was never set.
	 */
	@JsonProperty("useSQLServerCompression")
	@JsonPropertyDescription("If enabled, SQL Server is used to compress the backup image. Not supported for snapshot backups.")
	private Boolean useSQLServerCompression;
	
	/**
	 * Accessors are plain pass-throughs that store and return the given references without
	 * validation; Jackson uses them together with the field annotations.
	 */
	public AvailabilityDatabaseBackupPreference getAvailabilityDatabaseBackupPreference() {
		return availabilityDatabaseBackupPreference;
	}
	public void setAvailabilityDatabaseBackupPreference(
			AvailabilityDatabaseBackupPreference availabilityDatabaseBackupPreference) {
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
	public Boolean getConvertLogBackupsToFull() {
		return convertLogBackupsToFull;
	}
	public void setConvertLogBackupsToFull(Boolean convertLogBackupsToFull) {
		this.convertLogBackupsToFull = convertLogBackupsToFull;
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
	public Boolean getTruncateLogsAfterBackup() {
		return truncateLogsAfterBackup;
	}
	public void setTruncateLogsAfterBackup(Boolean truncateLogsAfterBackup) {
		this.truncateLogsAfterBackup = truncateLogsAfterBackup;
	}
	public Boolean getUseSQLServerCompression() {
		return useSQLServerCompression;
	}
	public void setUseSQLServerCompression(Boolean useSQLServerCompression) {
		this.useSQLServerCompression = useSQLServerCompression;
	}
}
