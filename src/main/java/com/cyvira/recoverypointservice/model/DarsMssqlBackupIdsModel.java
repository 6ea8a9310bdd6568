package com.cyvira.recoverypointservice.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * The class stores (Comma separated) list of BackupIDs for a recovery point.
 * This model can be used to store the comma separated value in one field.
 */
@Entity
public class DarsMssqlBackupIdsModel {

    /**
     * The id is a String, yet it is annotated with IDENTITY generation; callers set
     * recoveryPointId themselves when building instances.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "RecoveryPointId")
    private String recoveryPointId;

    /**
     * Holds several backup IDs in one comma separated value, so readers must split it and an empty
     * or null value means no IDs.
     */
    @Column(name = "BackupIds")
    private String backupIds;

    public String getRecoveryPointId() {
        return recoveryPointId;
    }

    public void setRecoveryPointId(String recoveryPointId) {
        this.recoveryPointId = recoveryPointId;
    }

    public String getBackupIds() {
        return backupIds;
    }

    public void setBackupIds(String backupIds) {
        this.backupIds = backupIds;
    }
}
