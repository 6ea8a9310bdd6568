/*
 * Persists one datafile backup piece together with the datafiles it contains. The backup owns a
 * one-to-many collection of DarsOracleDatafilesModel, and each child points back through its
 * dataFileBackup field. That child field is the owning side, so it determines the stored
 * DataFileBackupKey. Both sides load eagerly, and persist, merge and remove operations cascade
 * from backup to datafiles.
 */
package com.cyvira.recoverypointservice.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "DARS_Oracle_DF_Backups", schema = "DARS_MAIN", catalog = "NBDB")
public class DarsOracleDFBackupModel implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "DataFileBackupKey")
	private Long dataFileBackupKey;

	/**
	 * mappedBy means this set does not write the foreign key. Adding a datafile here without also
	 * calling its setDataFileBackup leaves the link unsaved. Because DarsOracleDatafilesModel does
	 * not override equals/hashCode, the HashSet tells elements apart by object identity.
	 */
	@OneToMany(fetch = FetchType.EAGER, mappedBy = "dataFileBackup", cascade = CascadeType.ALL)
	private Set<DarsOracleDatafilesModel> dataFiles = new HashSet<>();

	@Column(name = "ImageKey")
	private Long imageKey;

	@Column(name = "BackupID")
	private String backupID;

	@Column(name = "RmanBackupName")
	private String rmanBackupName;

	/**
	 * Holds the piece's JSON description as unbounded LONGVARCHAR text.
	 */
	@Column(name = "DFBackupJson", columnDefinition = "LONGVARCHAR")
	private String dfBackupJson;

	@Column(name = "BackupMethod")
	private int backupMethod;

	@Column(name = "BackupType")
	private String backupType;

	@Column(name = "BackupTag")
	private String backupTag;

	@Column(name = "ResetLogChangeNum")
	private BigDecimal resetlogChangeNum;

	@Column(name = "ResetLogChangeTime")
	private Long resetlogChangeTime;

	/**
	 * The reset-log and time fields are boxed types, so an unset value is null. backupMethod,
	 * being an int, defaults to 0.
	 */
	@Column(name = "BackupEndTime")
	private Long backupEndTime;

	@Column(name = "NbuBackupTime")
	private Long nbuBackupTime;
	

	/**
	 * The no-argument constructor lets JPA instantiate the entity when loading rows.
	 */
	public DarsOracleDFBackupModel() {

	}

	/**
	 * Sets only the RMAN piece name (first argument) and its JSON (second argument); every other
	 * field keeps its default until set. Swapping the arguments would store the JSON as the name.
	 */
	public DarsOracleDFBackupModel(String rmanPiece, String jsonPiece) {
		super();
		this.dfBackupJson = jsonPiece;
		this.rmanBackupName = rmanPiece;
	}

	public Long getDataFileBackupKey() {
		return dataFileBackupKey;
	}

	public void setDataFileBackupKey(Long dataFileBackupKey) {
		this.dataFileBackupKey = dataFileBackupKey;
	}

	public Long getImageKey() {
		return imageKey;
	}

	public void setImageKey(Long imageKey) {
		this.imageKey = imageKey;
	}

	public String getBackupID() {
		return backupID;
	}

	public void setBackupID(String backupID) {
		this.backupID = backupID;
	}

	public String getRmanBackupName() {
		return rmanBackupName;
	}

	public void setRmanBackupName(String rmanBackupName) {
		this.rmanBackupName = rmanBackupName;
	}

	public String getDfBackupJson() {
		return dfBackupJson;
	}

	public void setDfBackupJson(String dfBackupJson) {
		this.dfBackupJson = dfBackupJson;
	}
	

	public int getBackupMethod() {
		return backupMethod;
	}

	public void setBackupMethod(int backupMethod) {
		this.backupMethod = backupMethod;
	}

	public String getBackupType() {
		return backupType;
	}

	public void setBackupType(String backupType) {
		this.backupType = backupType;
	}

	public String getBackupTag() {
		return backupTag;
	}

	public void setBackupTag(String backupTag) {
		this.backupTag = backupTag;
	}

	public BigDecimal getResetlogChangeNum() {
		return resetlogChangeNum;
	}

	public void setResetlogChangeNum(BigDecimal resetlogChangeNum) {
		this.resetlogChangeNum = resetlogChangeNum;
	}

	public Long getResetlogChangeTime() {
		return resetlogChangeTime;
	}

	public void setResetlogChangeTime(Long resetlogChangeTime) {
		this.resetlogChangeTime = resetlogChangeTime;
	}

	public Long getBackupEndTime() {
		return backupEndTime;
	}

	public void setBackupEndTime(Long backupEndTime) {
		this.backupEndTime = backupEndTime;
	}

	public Long getNbuBackupTime() {
		return nbuBackupTime;
	}

	public void setNbuBackupTime(Long nbuBackupTime) {
		this.nbuBackupTime = nbuBackupTime;
	}

	/**
	 * Returns the live collection, so changes made to it by callers affect what the cascade
	 * persists.
	 */
	public Set<DarsOracleDatafilesModel> getDataFiles() {
		return dataFiles;
	}

	/**
	 * Replaces the whole collection; the children still need their back-reference set for the
	 * foreign key to be written.
	 */
	public void setDataFiles(Set<DarsOracleDatafilesModel> dataFiles) {
		this.dataFiles = dataFiles;
	}

}
