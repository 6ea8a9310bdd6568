/*
 * Holds a read model that joins datafile details with the backup attributes used to pick files for
 * recovery. It is an entity with no @Table, and its identity is the pair dataFileNum and
 * tableSpaceName. Its accessors are plain field access, except that the NbuBackupTime accessors
 * read and write the BackupEndTime column. toString formats a subset of the fields for logging.
 */
package com.cyvira.recoverypointservice.model;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class DarsOracleDatafileForRecovery implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "AssetId")
	private String assetId;

	@Column(name = "ControlFileRmanBackupName")
	private String controlFileRmanBackupName;
	
	@Column(name = "DataFileName")
	private String dataFileName;
	
	/**
	 * Together with tableSpaceName, this forms the entity identity, so two rows with the same
	 * number and tablespace are treated as one entity.
	 */
	@Id
	@Column(name = "DataFileNum")
	private int dataFileNum;

	@Id
	@Column(name = "TableSpaceName")
	private String tableSpaceName;

	@Column(name = "TableSpaceType")
	private String tableSpaceType;

	/**
	 * No getBackupEndTime accessor exists; this value is reached only through
	 * getNbuBackupTime/setNbuBackupTime.
	 */
	@Column(name = "BackupEndTime")
	private Long backupEndTime;

	@Column(name = "ArchiveMode")
	private String archiveMode;

	@Column(name = "BackupTag")
	private String backupTag;

	@Column(name = "BackupType")
	private String backupType;

	@Column(name = "BackupID")
	private String backupID;

	/**
	 * Uses BigInteger, unlike the BigDecimal checkpoint numbers in the other models, so values
	 * must be whole numbers.
	 */
	@Column(name = "DatafileMaxCkptNumber")
	private BigInteger datafileMaxCkptNumber;
	
	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getControlFileRmanBackupName() {
		return controlFileRmanBackupName;
	}

	public void setControlFileRmanBackupName(String controlFileRmanBackupName) {
		this.controlFileRmanBackupName = controlFileRmanBackupName;
	}

	public String getDataFileName() {
		return dataFileName;
	}

	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}

	/**
	 * The no-argument constructor is needed for the persistence provider to build instances.
	 */
	public DarsOracleDatafileForRecovery() {

	}

	public int getDataFileNum() {
		return dataFileNum;
	}

	public void setDataFileNum(int dataFileNum) {
		this.dataFileNum = dataFileNum;
	}

	public String getTableSpaceName() {
		return tableSpaceName;
	}

	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}

	public String getTableSpaceType() {
		return tableSpaceType;
	}

	public void setTableSpaceType(String tableSpaceType) {
		this.tableSpaceType = tableSpaceType;
	}

	/**
	 * Returns backupEndTime: a row with BackupEndTime 1000 reports 1000 here.
	 */
	public Long getNbuBackupTime() {
		return backupEndTime;
	}

	/**
	 * Writes backupEndTime, so setting an NBU time overwrites the stored backup end time.
	 */
	public void setNbuBackupTime(Long backupEndTime) {
		this.backupEndTime = backupEndTime;
	}

	public String getArchiveMode() {
		return archiveMode;
	}

	public void setArchiveMode(String archiveMode) {
		this.archiveMode = archiveMode;
	}

	public String getBackupTag() {
		return backupTag;
	}

	public void setBackupTag(String backupTag) {
		this.backupTag = backupTag;
	}

	public String getBackupType() {
		return backupType;
	}

	public void setBackupType(String backupType) {
		this.backupType = backupType;
	}

	public String getBackupID() {
		return backupID;
	}

	public void setBackupID(String backupID) {
		this.backupID = backupID;
	}

	public BigInteger getDatafileMaxCkptNumber() {
		return datafileMaxCkptNumber;
	}

	public void setDatafileMaxCkptNumber(BigInteger datafileMaxCkptNumber) {
		this.datafileMaxCkptNumber = datafileMaxCkptNumber;
	}

	/**
	 * Prints only asset ID, datafile name, datafile number, control-file RMAN name, tablespace
	 * name and tablespace type, one per line with a trailing newline. Null values print as the
	 * text "null", and the backup time, tag, type, ID, archive mode and checkpoint number are left
	 * out.
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Datafile Database Asset Id: ").append(getAssetId()).append("\n");
		stringBuilder.append("Datafile Name: ").append(getDataFileName()).append("\n");
		stringBuilder.append("Datafile Number: ").append(getDataFileNum()).append("\n");
		stringBuilder.append("ControlFileRmanBackupName: ").append(getControlFileRmanBackupName()).append("\n");
		stringBuilder.append("Tablespace Name: ").append(getTableSpaceName()).append("\n");
		stringBuilder.append("Tablespace Type: ").append(getTableSpaceType()).append("\n");
		return stringBuilder.toString();
	}
}
