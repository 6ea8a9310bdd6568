/*
 * Persists one Oracle datafile and ties it to the backup piece that contains it. The ManyToOne
 * field is the owning side of the relation with DarsOracleDFBackupModel, so it alone sets the
 * DataFileBackupKey foreign key. Loading a datafile eagerly loads its backup, and that backup
 * eagerly loads all of its datafiles.
 */
package com.cyvira.recoverypointservice.model;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "DARS_Oracle_Datafiles", schema = "DARS_MAIN", catalog = "NBDB")
public class DarsOracleDatafilesModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A database-generated key, null until the row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "DataFileKey")
	private Long dataFileKey;

	@Column(name = "AssetId")
	private String assetId;

	@Column(name = "DataFileName")
	private String dataFileName;

	/**
	 * Primitive ints such as this one and tableSpaceNum store 0 when never set, so an unset value
	 * cannot be told apart from a real 0.
	 */
	@Column(name = "DataFileNum")
	private int dataFileNum;

	@Column(name = "DataFileSize")
	private Long dataFileSize;

	@Column(name = "TableSpaceName")
	private String tableSpaceName;

	@Column(name = "TableSpaceNum")
	private int tableSpaceNum;

	@Column(name = "TableSpaceType")
	private String tableSpaceType;

	/**
	 * The checkpoint change number is a BigDecimal, matching the control-file model's change
	 * numbers.
	 */
	@Column(name = "CheckpointChangeNum")
	private BigDecimal checkpointChangeNum;

	@Column(name = "CheckpointChangeTime")
	private Long checkpointChangeTime;

	/**
	 * Cascades from the parent reach this entity, but none are declared from here, so saving a
	 * datafile does not save a new unsaved backup.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DataFileBackupKey")
	private DarsOracleDFBackupModel dataFileBackup;

	/**
	 * The no-argument constructor lets JPA instantiate the entity when loading rows.
	 */
	public DarsOracleDatafilesModel() {

	}

	/**
	 * Sets only the file name; the key, backup link and all other fields stay at their defaults.
	 */
	public DarsOracleDatafilesModel(String dataFileName) {
		this.dataFileName = dataFileName;
	}

	public Long getDataFileKey() {
		return dataFileKey;
	}

	public void setDataFileKey(Long dataFileKey) {
		this.dataFileKey = dataFileKey;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getDataFileName() {
		return dataFileName;
	}

	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}

	public int getDataFileNum() {
		return dataFileNum;
	}

	public void setDataFileNum(int dataFileNum) {
		this.dataFileNum = dataFileNum;
	}

	public Long getDataFileSize() {
		return dataFileSize;
	}

	public void setDataFileSize(Long dataFileSize) {
		this.dataFileSize = dataFileSize;
	}

	public String getTableSpaceName() {
		return tableSpaceName;
	}

	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}

	public int getTableSpaceNum() {
		return tableSpaceNum;
	}

	public void setTableSpaceNum(int tableSpaceNum) {
		this.tableSpaceNum = tableSpaceNum;
	}

	public String getTableSpaceType() {
		return tableSpaceType;
	}

	public void setTableSpaceType(String tableSpaceType) {
		this.tableSpaceType = tableSpaceType;
	}

	public BigDecimal getCheckpointChangeNum() {
		return checkpointChangeNum;
	}

	public void setCheckpointChangeNum(BigDecimal checkpointChangeNum) {
		this.checkpointChangeNum = checkpointChangeNum;
	}

	public Long getCheckpointChangeTime() {
		return checkpointChangeTime;
	}

	public void setCheckpointChangeTime(Long checkpointChangeTime) {
		this.checkpointChangeTime = checkpointChangeTime;
	}

	public DarsOracleDFBackupModel getDataFileBackup() {
		return dataFileBackup;
	}

	/**
	 * Only this setter stores the link. To keep both sides consistent in memory, also add this
	 * object to the backup's getDataFiles set.
	 */
	public void setDataFileBackup(DarsOracleDFBackupModel dataFileBackup) {
		this.dataFileBackup = dataFileBackup;
	}

}
