/*
 * Maps one row of the DARS_Oracle_ControlFile_RecoveryPoints table to a JPA entity that implements
 * the recovery-point model interface through plain field accessors. Only fields without @Transient
 * are read from and written to the table. The schema, base schema, spfile and redo log JSON values
 * are @Transient, so they exist only in memory and must be set by the caller after loading. The
 * entity also implements Authorizable, so access checks use the namespace built from its assetId.
 * Some fields carry EnableNBFilter, and only those are marked for that filter handling.
 */
package com.cyvira.recoverypointservice.model;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.OracleNamespaces;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "DARS_Oracle_ControlFile_RecoveryPoints", schema = "DARS_MAIN", catalog = "NBDB")
public class DarsOracleControlFileRecoveryPointsBaseModel implements DarsOracleControlFileRecoveryPointsModel, Authorizable, Serializable {

    /**
     * Primary key column; it stays null on a new object until it is set or the database assigns it
     * on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @EnableNBFilter
    @Column(name = "RecoveryPointId")
    private String recoveryPointId;

    @Column(name = "ImageKey")
    private Long imageKey;

    /**
     * The field is named nbuBackupID but maps to the BackupID column, so queries on the entity use
     * nbuBackupID while native SQL uses BackupID.
     */
    @Column(name = "BackupID")
    private String nbuBackupID;

    @EnableNBFilter
    @Column(name = "NbuClientName")
    private String nbuClientName;

    /**
     * Besides being a filtered column, assetId is the value placed in the authorization namespace
     * by getNamespace.
     */
    @EnableNBFilter
    @Column(name = "AssetId")
    private String assetId;

    @Column(name = "Name")
    private String name;

    @Transient
    @Column(name = "SchemaJson", columnDefinition = "LONGVARCHAR")
    private String schemaJson;

    /**
     * Primitive int, so a new object holds 0 until set, and a database NULL cannot be represented
     * here.
     */
    @Column(name = "Type")
    private int type;

    @Column(name = "Valid")
    private int valid;

    @Column(name = "ParentDatabaseAssetId")
    private String parentDatabaseAssetId;

    /**
     * Transient like schemaJson: not read from or written to the BaseSchemaJson column.
     */
    @Transient
    @Column(name = "BaseSchemaJson", columnDefinition = "LONGVARCHAR")
    private String baseSchemaJson;

    /**
     * Transient like schemaJson, so the SpfileJson column is never read or written through this
     * entity.
     */
    @Transient
    @Column(name = "SpfileJson", columnDefinition = "LONGVARCHAR")
    private String spfileJson;

    /**
     * Transient like schemaJson, so the RedoLogJson column is never read or written through this
     * entity.
     */
    @Transient
    @Column(name = "RedoLogJson", columnDefinition = "LONGVARCHAR")
    private String redoLogJson;

    /**
     * Unlike the other JSON fields in this class, metadataJson is persisted, so it is the only
     * JSON value filled in by a query.
     */
    @Column(name = "MetadataJson", columnDefinition = "LONGVARCHAR")
    private String metadataJson;

    /**
     * BigDecimal has arbitrary precision, so change numbers larger than the Long range are kept
     * without overflow.
     */
    @Column(name = "CheckpointChangeNum")
    private BigDecimal checkpointChangeNum;

    @Column(name = "CheckpointChangeTime")
    private Long checkpointChangeTime;

    @Column(name = "ResetlogChangeNum")
    private BigDecimal resetlogChangeNum;

    /**
     * The field name resetlogTime differs from the ResetlogChangeTime column; the accessors follow
     * the field name.
     */
    @Column(name = "ResetlogChangeTime")
    private Long resetlogTime;

    @Column(name = "ArchiveMode")
    private String archiveMode;

    @EnableNBFilter
    @Column(name = "RmanBackupName")
    private String rmanBackupName;

    /**
     * Primitive int, defaulting to 0 when unset, unlike the wrapper-typed time fields, which can
     * be null.
     */
    @EnableNBFilter
    @Column(name = "BackupMethod")
    private int backupMethod;

    @EnableNBFilter
    @Column(name = "BackupTag")
    private String backupTag;

    @Column(name = "BackupType")
    private String backupType;

    @Column(name = "SCN")
    private BigDecimal scn;

    /**
     * Long wrapper, so an unset or NULL time stays null instead of becoming 0.
     */
    @Column(name = "NbuBackupTime")
    private Long nbuBackupTime;

    @EnableNBFilter
    @Column(name = "BackupEndTime")
    private Long backupEndTime;

    @Column(name = "Incarnation")
    private BigDecimal incarnation;

    /**
     * Each accessor below reads or writes its field directly, with no validation or conversion, to
     * meet the model interface.
     */
    @Override
    public String getRecoveryPointId() {
        return recoveryPointId;
    }

    @Override
    public void setRecoveryPointId(String recoveryPointId) {
        this.recoveryPointId = recoveryPointId;
    }

    @Override
    public Long getImageKey() {
        return imageKey;
    }

    @Override
    public void setImageKey(Long imageKey) {
        this.imageKey = imageKey;
    }

    @Override
    public String getNbuBackupID() {
        return nbuBackupID;
    }

    @Override
    public void setNbuBackupID(String nbuBackupID) {
        this.nbuBackupID = nbuBackupID;
    }

    @Override
    public String getNbuClientName() {
        return nbuClientName;
    }

    @Override
    public void setNbuClientName(String nbuClientName) {
        this.nbuClientName = nbuClientName;
    }

    @Override
    public String getAssetId() {
        return assetId;
    }

    @Override
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSchemaJson() {
        return schemaJson;
    }

    @Override
    public void setSchemaJson(String schemaJson) {
        this.schemaJson = schemaJson;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getValid() {
        return valid;
    }

    @Override
    public void setValid(int valid) {
        this.valid = valid;
    }

    @Override
    public String getParentDatabaseAssetId() {
        return parentDatabaseAssetId;
    }

    @Override
    public void setParentDatabaseAssetId(String parentDatabaseAssetId) {
        this.parentDatabaseAssetId = parentDatabaseAssetId;
    }

    @Override
    public String getBaseSchemaJson() {
        return baseSchemaJson;
    }

    @Override
    public void setBaseSchemaJson(String baseSchemaJson) {
        this.baseSchemaJson = baseSchemaJson;
    }

    @Override
    public String getSpfileJson() {
        return spfileJson;
    }

    @Override
    public void setSpfileJson(String spfileJson) {
        this.spfileJson = spfileJson;
    }

    @Override
    public String getRedoLogJson() {
        return redoLogJson;
    }

    @Override
    public void setRedoLogJson(String redoLogJson) {
        this.redoLogJson = redoLogJson;
    }

    @Override
    public String getMetadataJson() {
        return metadataJson;
    }

    @Override
    public void setMetadataJson(String metadataJson) {
        this.metadataJson = metadataJson;
    }

    @Override
    public BigDecimal getCheckpointChangeNum() {
        return checkpointChangeNum;
    }

    @Override
    public void setCheckpointChangeNum(BigDecimal checkpointChangeNum) {
        this.checkpointChangeNum = checkpointChangeNum;
    }

    @Override
    public Long getCheckpointChangeTime() {
        return checkpointChangeTime;
    }

    @Override
    public void setCheckpointChangeTime(Long checkpointChangeTime) {
        this.checkpointChangeTime = checkpointChangeTime;
    }

    @Override
    public BigDecimal getResetlogChangeNum() {
        return resetlogChangeNum;
    }

    @Override
    public void setResetlogChangeNum(BigDecimal resetlogChangeNum) {
        this.resetlogChangeNum = resetlogChangeNum;
    }

    /**
     * Named after the field, not the ResetlogChangeTime column, so callers of the interface see
     * getResetlogTime.
     */
    @Override
    public Long getResetlogTime() {
        return resetlogTime;
    }

    @Override
    public void setResetlogTime(Long resetlogTime) {
        this.resetlogTime = resetlogTime;
    }

    @Override
    public String getArchiveMode() {
        return archiveMode;
    }

    @Override
    public void setArchiveMode(String archiveMode) {
        this.archiveMode = archiveMode;
    }

    @Override
    public String getRmanBackupName() {
        return rmanBackupName;
    }

    @Override
    public void setRmanBackupName(String rmanBackupName) {
        this.rmanBackupName = rmanBackupName;
    }

    @Override
    public int getBackupMethod() {
        return backupMethod;
    }

    @Override
    public void setBackupMethod(int backupMethod) {
        this.backupMethod = backupMethod;
    }

    @Override
    public String getBackupTag() {
        return backupTag;
    }

    @Override
    public void setBackupTag(String backupTag) {
        this.backupTag = backupTag;
    }

    @Override
    public String getBackupType() {
        return backupType;
    }

    @Override
    public void setBackupType(String backupType) {
        this.backupType = backupType;
    }

    @Override
    public BigDecimal getScn() {
        return scn;
    }

    @Override
    public void setScn(BigDecimal scn) {
        this.scn = scn;
    }

    @Override
    public Long getNbuBackupTime() {
        return nbuBackupTime;
    }

    @Override
    public void setNbuBackupTime(Long nbuBackupTime) {
        this.nbuBackupTime = nbuBackupTime;
    }

    @Override
    public Long getBackupEndTime() {
        return backupEndTime;
    }

    @Override
    public void setBackupEndTime(Long backupEndTime) {
        this.backupEndTime = backupEndTime;
    }

    @Override
    public BigDecimal getIncarnation() {
        return incarnation;
    }

    @Override
    public void setIncarnation(BigDecimal incarnation) {
        this.incarnation = incarnation;
    }

    /**
     * Builds a new Namespace on every call from the Oracle assets namespace and a two-element path
     * of "DATABASE" followed by assetId. For assetId "db-7" the path is ["DATABASE", "db-7"].
     * Authorization therefore depends on assetId and not on recoveryPointId, so changing assetId
     * changes which namespace is checked. A null assetId leaves a null second element in the path.
     */
    @Override
    public Namespace getNamespace() {
        return new Namespace(OracleNamespaces.ASSETS_ORACLE_NAMESPACE, new String[]{"DATABASE", assetId});
    }
}
