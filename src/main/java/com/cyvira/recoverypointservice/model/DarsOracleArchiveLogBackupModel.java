/*
 * Maps one row of the Oracle archive log backup table to an entity whose key the database assigns
 * on insert. Two convenience constructors each start the change number range at zero and fill
 * different fields: one takes a backup piece name with its metadata JSON, the other takes an image
 * key with an asset id. All remaining state is set through the plain getters and setters.
 */
package com.cyvira.recoverypointservice.model;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = DarsConstants.DARS_ORACLE_ARCHIVELOG_BACKUPS , schema = DarsConstants.DARS, catalog = DarsConstants.CATALOG)
public class DarsOracleArchiveLogBackupModel  implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Filled by the database identity column, so it is null on a new object until the row is
     * inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ArchiveLogBackupKey")
    private Long archiveLogBackupKey;

    @Column(name = "BackupEndTime")
    private Long backupEndTime;

    @Column(name = "BackupMethod")
    private int backupMethod;

    @Column(name = "RmanBackupName")
    private String rmanBackupName;

    /**
     * columnDefinition only matters when the schema is generated from this mapping; it sets the
     * column type used there.
     */
    @Column(name = "MetadataJSON", columnDefinition = "LONGVARCHAR")
    private String metadataJson;
    
    /**
     * Change numbers use BigDecimal rather than long, so large values keep full precision; both
     * ends of the range start at zero in the two-argument constructors.
     */
    @Column(name = "MinFirstChangeNum")
    private BigDecimal minFirstChangeNum;

    @Column(name = "MaxNextChangeNum")
    private BigDecimal maxNextChangeNum;

    @Column(name = "ResetlogChangeNum")
    private BigDecimal resetlogChangeNum;

    @Column(name = "ResetlogTime")
    private Long resetlogTime;

    @Column(name="ImageKey")
    private Long imageKey;

    @Column(name="RecoveryPointId")
    private String recoveryPointId;

    @Column(name="AssetId")
    private String assetId;

    @Column(name="BackupTag")
    private String backupTag;

    /**
     * The field name differs from the column name BackupID, so queries written against this entity
     * must use nbuBackupID.
     */
    @Column(name="BackupID")
    private String nbuBackupID;

    @Column(name="NbuBackupTime")
    private BigDecimal nbuBackupTime;

    /**
     * JPA needs a no-argument constructor to build instances when it loads rows; every field here
     * stays null, or 0 for backupMethod.
     */
    public DarsOracleArchiveLogBackupModel()
    {

    }

    /**
     * For example, new DarsOracleArchiveLogBackupModel(piece, md) gives rmanBackupName piece,
     * metadataJson md and both change numbers ZERO, while imageKey, assetId and the other fields
     * stay null.
     */
    public DarsOracleArchiveLogBackupModel(String rmanPiece,String md)
    {
        this.metadataJson = md;
        this.maxNextChangeNum = BigDecimal.ZERO;
        this.minFirstChangeNum = BigDecimal.ZERO;
        this.rmanBackupName = rmanPiece;
    }

    /**
     * Sets imageKey and assetId with both change numbers at ZERO; rmanBackupName and metadataJson
     * stay null, the reverse of the other two-argument constructor.
     */
    public DarsOracleArchiveLogBackupModel(Long imageKey,String assetId)
    {
        this.imageKey = imageKey;
        this.assetId = assetId;
        this.maxNextChangeNum = BigDecimal.ZERO;
        this.minFirstChangeNum = BigDecimal.ZERO;
    }

    /**
     * Static, so it returns the constant 1 without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Long getArchiveLogBackupKey() {
        return archiveLogBackupKey;
    }

    public void setArchiveLogBackupKey(Long archiveLogBackupKey) {
        this.archiveLogBackupKey = archiveLogBackupKey;
    }

    public Long getBackupEndTime() {
        return backupEndTime;
    }

    public void setBackupEndTime(Long backupEndTime) {
        this.backupEndTime = backupEndTime;
    }

    public int getBackupMethod() {
        return backupMethod;
    }

    public void setBackupMethod(int backupMethod) {
        this.backupMethod = backupMethod;
    }

    public String getRmanBackupName() {
        return rmanBackupName;
    }

    public void setRmanBackupName(String rmanBackupName) {
        this.rmanBackupName = rmanBackupName;
    }

    public String getMetadataJson() {
        return metadataJson;
    }

    public void setMetadataJson(String metadataJson) {
        this.metadataJson = metadataJson;
    }

    public BigDecimal getMinFirstChangeNum() {
        return minFirstChangeNum;
    }

    public void setMinFirstChangeNum(BigDecimal minFirstChangeNum) {
        this.minFirstChangeNum = minFirstChangeNum;
    }

    public BigDecimal getMaxNextChangeNum() {
        return maxNextChangeNum;
    }

    public void setMaxNextChangeNum(BigDecimal maxNextChangeNum) {
        this.maxNextChangeNum = maxNextChangeNum;
    }

    public BigDecimal getResetlogChangeNum() {
        return resetlogChangeNum;
    }

    public void setResetlogChangeNum(BigDecimal resetlogChangeNum) {
        this.resetlogChangeNum = resetlogChangeNum;
    }

    public Long getResetlogTime() {
        return resetlogTime;
    }

    public void setResetlogTime(Long resetlogTime) {
        this.resetlogTime = resetlogTime;
    }

    public Long getImageKey() {
        return imageKey;
    }

    public void setImageKey(Long imageKey) {
        this.imageKey = imageKey;
    }

    public String getRecoveryPointId() {
        return recoveryPointId;
    }

    public void setRecoveryPointId(String recoveryPointId) {
        this.recoveryPointId = recoveryPointId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getBackupTag() {
        return backupTag;
    }

    public void setBackupTag(String backupTag) {
        this.backupTag = backupTag;
    }

    public String getNbuBackupID() {
        return nbuBackupID;
    }

    public void setNbuBackupID(String nbuBackupID) {
        this.nbuBackupID = nbuBackupID;
    }

    public BigDecimal getNbuBackupTime() {
        return nbuBackupTime;
    }

    public void setNbuBackupTime(BigDecimal nbuBackupTime) {
        this.nbuBackupTime = nbuBackupTime;
    }

}
