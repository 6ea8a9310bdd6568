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

/**
 * JPA entity for one row of DARS_MAIN.DARS_Oracle_ControlFile_Backups in the NBDB catalog, holding
 * the scalar backup fields and the control file assets that hang off it.
 */
@Entity
@Table(name = "DARS_Oracle_ControlFile_Backups", schema = "DARS_MAIN", catalog = "NBDB")
public class DarsOracleControlFileBackupsModel implements Serializable {

    /**
     * Fixed serial version so serialized instances stay readable while the field set is unchanged;
     * bump it if fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the key on insert, so it stays null on a new instance until the entity
     * is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ControlFileBackupKey")
    private Long controlFileBackupKey;

    /**
     * The child side owns the foreign key through its controlFileBackup field, so adding an asset
     * here is not enough: each asset must also point back to this backup before saving, or the
     * link is not written.
     */
    @OneToMany(fetch = FetchType.EAGER, mappedBy = "controlFileBackup", cascade = CascadeType.ALL)
    private Set<DarsOracleControlFileAssetsModel> controlFileAssets = new HashSet<>();

    @Column(name = "ImageKey")
    private Long imageKey;

    @Column(name = "BackupID")
    private String backupID;

    @Column(name = "NbuClientName")
    private String nbuClientName;

    @Column(name = "ParentDatabaseAssetId")
    private String parentDatabaseAssetId;

    /**
     * The JSON payloads are stored as raw strings in long text columns; this class never parses or
     * checks them.
     */
    @Column(name = "BaseSchemaJson", columnDefinition = "LONGVARCHAR")
    private String baseSchemaJson;

    @Column(name = "SpfileJson", columnDefinition = "LONGVARCHAR")
    private String spfileJson;

    @Column(name = "MetadataJson", columnDefinition = "LONGVARCHAR")
    private String metadataJson;

    /**
     * The column name carries a trailing space inside the quotes, so the mapped identifier is
     * "RedoLogJson " and not "RedoLogJson"; any query, schema script or other mapping that names
     * this column must match that exact string.
     */
    @Column(name = "RedoLogJson ", columnDefinition = "LONGVARCHAR")
    private String redoLogJson;

    @Column(name = "CFBackupMetadataJson", columnDefinition = "LONGVARCHAR")
    private String cfBackupMetadataJson;

    /**
     * SCN-style change numbers are held as BigDecimal so values beyond the long range are kept
     * without loss, while the times beside them are plain Long.
     */
    @Column(name = "CheckpointChangeNum")
    private BigDecimal checkpointChangeNum;

    @Column(name = "CheckpointChangeTime")
    private Long checkpointChangeTime;

    @Column(name = "ResetlogChangeNum")
    private BigDecimal resetlogChangeNum;

    @Column(name = "ResetlogChangeTime")
    private Long resetlogChangeTime;

    @Column(name = "ArchiveMode")
    private String archiveMode;

    @Column(name = "RmanBackupName")
    private String rmanBackupName;

    /**
     * Primitive int, so a row read with a null in this column cannot be mapped, and a new instance
     * defaults to 0 rather than null.
     */
    @Column(name = "BackupMethod")
    private int backupMethod;

    @Column(name = "BackupTag")
    private String backupTag;

    @Column(name = "BackupType")
    private String backupType;

    @Column(name = "SCN")
    private BigDecimal scn;

    @Column(name = "NbuBackupTime")
    private Long nbuBackupTime;

    @Column(name = "BackupEndTime")
    private Long backupEndTime;

    @Column(name = "Incarnation")
    private BigDecimal incarnation;

    /**
     * No-argument constructor required by JPA to build instances when loading rows.
     */
    public DarsOracleControlFileBackupsModel() {
    }

    /**
     * Sets only the image key and parent database asset id; every other field, including the
     * generated key, stays at its default until set.
     */
    public DarsOracleControlFileBackupsModel(Long image, String assetId) {
        this.imageKey = image;
        this.parentDatabaseAssetId = assetId;
    }

    /**
     * @return the controlFileBackupKey
     */
    public Long getControlFileBackupKey() {
        return controlFileBackupKey;
    }

    /**
     * @param controlFileBackupKey the controlFileBackupKey to set
     */
    public void setControlFileBackupKey(Long controlFileBackupKey) {
        this.controlFileBackupKey = controlFileBackupKey;
    }

    /**
     * @return the imageKey
     */
    public Long getImageKey() {
        return imageKey;
    }

    /**
     * @param imageKey the imageKey to set
     */
    public void setImageKey(Long imageKey) {
        this.imageKey = imageKey;
    }

    /**
     * @return the backupID
     */
    public String getBackupID() {
        return backupID;
    }

    /**
     * @param backupID the backupID to set
     */
    public void setBackupID(String backupID) {
        this.backupID = backupID;
    }

    /**
     * @return the nbuClientName
     */
    public String getNbuClientName() {
        return nbuClientName;
    }

    /**
     * @param nbuClientName the nbuClientName to set
     */
    public void setNbuClientName(String nbuClientName) {
        this.nbuClientName = nbuClientName;
    }

    /**
     * @return the parentDatabaseAssetId
     */
    public String getParentDatabaseAssetId() {
        return parentDatabaseAssetId;
    }

    /**
     * @param parentDatabaseAssetId the parentDatabaseAssetId to set
     */
    public void setParentDatabaseAssetId(String parentDatabaseAssetId) {
        this.parentDatabaseAssetId = parentDatabaseAssetId;
    }

    /**
     * @return the baseSchemaJson
     */
    public String getBaseSchemaJson() {
        return baseSchemaJson;
    }

    /**
     * @param baseSchemaJson the baseSchemaJson to set
     */
    public void setBaseSchemaJson(String baseSchemaJson) {
        this.baseSchemaJson = baseSchemaJson;
    }

    /**
     * @return the spfileJson
     */
    public String getSpfileJson() {
        return spfileJson;
    }

    /**
     * @param spfileJson the spfileJson to set
     */
    public void setSpfileJson(String spfileJson) {
        this.spfileJson = spfileJson;
    }

    /**
     * @return the metadataJson
     */
    public String getMetadataJson() {
        return metadataJson;
    }

    /**
     * @param metadataJson the metadataJson to set
     */
    public void setMetadataJson(String metadataJson) {
        this.metadataJson = metadataJson;
    }

    /**
     * @return the redoLogJson
     */
    public String getRedoLogJson() {
        return redoLogJson;
    }

    /**
     * @param redoLogJson the redoLogJson to set
     */
    public void setRedoLogJson(String redoLogJson) {
        this.redoLogJson = redoLogJson;
    }

    /**
     * @return the cfBackupMetadataJson
     */
    public String getCfBackupMetadataJson() {
        return cfBackupMetadataJson;
    }

    /**
     * @param cfBackupMetadataJson the cfBackupMetadataJson to set
     */
    public void setCfBackupMetadataJson(String cfBackupMetadataJson) {
        this.cfBackupMetadataJson = cfBackupMetadataJson;
    }

    /**
     * @return the checkpointChangeNum
     */
    public BigDecimal getCheckpointChangeNum() {
        return checkpointChangeNum;
    }

    /**
     * @param checkpointChangeNum the checkpointChangeNum to set
     */
    public void setCheckpointChangeNum(BigDecimal checkpointChangeNum) {
        this.checkpointChangeNum = checkpointChangeNum;
    }

    /**
     * @return the checkpointChangeTime
     */
    public Long getCheckpointChangeTime() {
        return checkpointChangeTime;
    }

    /**
     * @param checkpointChangeTime the checkpointChangeTime to set
     */
    public void setCheckpointChangeTime(Long checkpointChangeTime) {
        this.checkpointChangeTime = checkpointChangeTime;
    }

    /**
     * @return the resetlogChangeNum
     */
    public BigDecimal getResetlogChangeNum() {
        return resetlogChangeNum;
    }

    /**
     * @param resetlogChangeNum the resetlogChangeNum to set
     */
    public void setResetlogChangeNum(BigDecimal resetlogChangeNum) {
        this.resetlogChangeNum = resetlogChangeNum;
    }

    /**
     * @return the resetlogChangeTime
     */
    public Long getResetlogChangeTime() {
        return resetlogChangeTime;
    }

    /**
     * @param resetlogChangeTime the resetlogChangeTime to set
     */
    public void setResetlogChangeTime(Long resetlogChangeTime) {
        this.resetlogChangeTime = resetlogChangeTime;
    }

    /**
     * @return the archiveMode
     */
    public String getArchiveMode() {
        return archiveMode;
    }

    /**
     * @param archiveMode the archiveMode to set
     */
    public void setArchiveMode(String archiveMode) {
        this.archiveMode = archiveMode;
    }

    /**
     * @return the rmanBackupName
     */
    public String getRmanBackupName() {
        return rmanBackupName;
    }

    /**
     * @param rmanBackupName the rmanBackupName to set
     */
    public void setRmanBackupName(String rmanBackupName) {
        this.rmanBackupName = rmanBackupName;
    }

    /**
     * @return the backupMethod
     */
    public int getBackupMethod() {
        return backupMethod;
    }

    /**
     * @param backupMethod the backupMethod to set
     */
    public void setBackupMethod(int backupMethod) {
        this.backupMethod = backupMethod;
    }

    /**
     * @return the backupTag
     */
    public String getBackupTag() {
        return backupTag;
    }

    /**
     * @param backupTag the backupTag to set
     */
    public void setBackupTag(String backupTag) {
        this.backupTag = backupTag;
    }

    /**
     * @return the backupType
     */
    public String getBackupType() {
        return backupType;
    }

    /**
     * @param backupType the backupType to set
     */
    public void setBackupType(String backupType) {
        this.backupType = backupType;
    }

    /**
     * @return the scn
     */
    public BigDecimal getScn() {
        return scn;
    }

    /**
     * @param scn the scn to set
     */
    public void setScn(BigDecimal scn) {
        this.scn = scn;
    }

    /**
     * @return the nbuBackupTime
     */
    public Long getNbuBackupTime() {
        return nbuBackupTime;
    }

    /**
     * @param nbuBackupTime the nbuBackupTime to set
     */
    public void setNbuBackupTime(Long nbuBackupTime) {
        this.nbuBackupTime = nbuBackupTime;
    }

    /**
     * @return the backupEndTime
     */
    public Long getBackupEndTime() {
        return backupEndTime;
    }

    /**
     * @param backupEndTime the backupEndTime to set
     */
    public void setBackupEndTime(Long backupEndTime) {
        this.backupEndTime = backupEndTime;
    }

    /**
     * @return the incarnation
     */
    public BigDecimal getIncarnation() {
        return incarnation;
    }

    /**
     * @param incarnation the incarnation to set
     */
    public void setIncarnation(BigDecimal incarnation) {
        this.incarnation = incarnation;
    }

    /**
     * @return the controlFileAssets
     */
    public Set<DarsOracleControlFileAssetsModel> getControlFileAssets() {
        return controlFileAssets;
    }

    /**
     * @param controlFileAssets the controlFileAssets to set
     */
    public void setControlFileAssets(Set<DarsOracleControlFileAssetsModel> controlFileAssets) {
        // Replaces the collection reference as given, including null; owned assets that are not in
        // the new set are not detached by this setter.
        this.controlFileAssets = controlFileAssets;
    }

}
