/*
 * Maps one row of the Oracle control file assets table, with each asset pointing to its control
 * file backup through the ControlFileBackupKey column. The link is loaded eagerly, so reading an
 * asset also reads its backup, and getControlFileBackup then returns a loaded object.
 */
package com.cyvira.recoverypointservice.model;

import java.io.Serializable;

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
@Table(name = DarsConstants.DARS_ORACLE_CONTROLFILE_ASSETS, schema = DarsConstants.DARS, catalog = DarsConstants.CATALOG)
public class DarsOracleControlFileAssetsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database identity column on insert; a new object holds null here unless the
     * key is passed to the one-argument constructor.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ControlFileAssetKey")
    private Long controlFileAssetKey;

    @Column(name = "AssetId")
    private String assetId;

    @Column(name = "RecoveryPointId")
    private String recoveryPointId;

    @Column(name = "Name")
    private String name;

    /**
     * As in the other entities, the LONGVARCHAR definition applies only when the schema is
     * generated.
     */
    @Column(name = "SchemaJson", columnDefinition = "LONGVARCHAR")
    private String schemaJson;

    /**
     * type and valid are primitive ints, so a new object reads 0 for both until they are set.
     */
    @Column(name = "Type")
    private int type;

    @Column(name = "Valid")
    private int valid;

    /**
     * Many assets can share one backup; ControlFileBackupKey in this table holds that backup's
     * key, taken from this object when the asset is saved.
     */
    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="ControlFileBackupKey")
    private DarsOracleControlFileBackupsModel controlFileBackup;

    public DarsOracleControlFileAssetsModel() {
    }

    /**
     * Sets only the key; every other field stays null or 0.
     */
    public DarsOracleControlFileAssetsModel(Long controlFileAssetKey) {
        this.controlFileAssetKey = controlFileAssetKey;
    }

    public Long getControlFileAssetKey() {
        return controlFileAssetKey;
    }

    public void setControlFileAssetKey(Long controlFileAssetKey) {
        this.controlFileAssetKey = controlFileAssetKey;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getRecoveryPointId() {
        return recoveryPointId;
    }

    public void setRecoveryPointId(String recoveryPointId) {
        this.recoveryPointId = recoveryPointId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchemaJson() {
        return schemaJson;
    }

    public void setSchemaJson(String schemaJson) {
        this.schemaJson = schemaJson;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public DarsOracleControlFileBackupsModel getControlFileBackup() {
        return controlFileBackup;
    }

    public void setControlFileBackup(DarsOracleControlFileBackupsModel controlBackupModel) {
        this.controlFileBackup = controlBackupModel;
    }
}
