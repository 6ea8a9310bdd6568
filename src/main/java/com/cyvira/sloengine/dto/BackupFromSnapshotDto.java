package com.cyvira.sloengine.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.sloengine.model.Retention;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Settings for a backup taken from a snapshot; backupStorage and retention are required when the
 * DTO is validated.
 */
public class BackupFromSnapshotDto {

    /**
     * Backup storage
     */
    @Valid
    @NotNull
    @JsonProperty("backupStorage")
    private String backupStorage;


    /**
     * Whether to defer the backup operation.
     */
    @Valid
    @JsonProperty("deferOperation")
    private Boolean deferOperation;

    /**
     * Retention for the SLO
     */
    @Valid
    @NotNull
    @JsonProperty("retention")
    private Retention retention;

    /**
     * Retention level enum value
     */
    @Valid
    @JsonProperty("retentionType")
    private RetType retentionType;

    /**
     * Get backup storage
     *
     * @return backup storage
     */
    public String getBackupStorage() {
        return backupStorage;
    }


    /**
     * Set backup storage
     *
     * @param backupStorage the backup storage
     */
    public void setBackupStorage(final String backupStorage) {
        this.backupStorage = backupStorage;
    }

    /**
     * Gets the flag to defer the backup operation.
     *
     * @return defer operation flag
     */
    public Boolean getDeferOperation() {
        return deferOperation;
    }

    /**
     * Sets a flag to defer the backup operation.
     *
     * @param deferOperation defer operation flag
     */
    public void setDeferOperation(final Boolean deferOperation) {
        this.deferOperation = deferOperation;
    }

    public Retention getRetention() {
        return retention;
    }

    /**
     * @param retention the retention period.
     */
    public void setRetention(final Retention retention) {
        this.retention = retention;
    }

    /**
     * Gets the retention type.
     *
     * @return retention type
     */
    public RetType getRetentionType() {
        return retentionType;
    }

    /**
     * Sets the retention type.
     *
     * @param retentionType retention type
     */
    public void setRetentionType(final RetType retentionType) {
        this.retentionType = retentionType;
    }

    /**
     * Retention levels.
     */
    public static enum RetType {

        /**
         * Fixed retention
         */
        FIXED("FIXED");

        /**
         * Value representation
         */
        private final String value;

        /**
         * Default enum value constructor
         *
         * @param value the value
         */
        private RetType(final String value) {
            this.value = value;
        }

        /**
         * Provides the value
         *
         * @return the value
         */
        public String getValue() {
            return value;
        }
    }

    /**
     * Uses the same four fields as equals, so equal objects always produce the same hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((backupStorage == null) ? 0 : backupStorage.hashCode());
        result = prime * result + ((deferOperation == null) ? 0 : deferOperation.hashCode());
        result = prime * result + ((retention == null) ? 0 : retention.hashCode());
        result = prime * result + ((retentionType == null) ? 0 : retentionType.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes, so a subclass instance is never equal to a
        // BackupFromSnapshotDto.
        if (getClass() != obj.getClass())
            return false;
        BackupFromSnapshotDto other = (BackupFromSnapshotDto) obj;
        if (backupStorage == null) {
            if (other.backupStorage != null)
                return false;
        } else if (!backupStorage.equals(other.backupStorage))
            return false;
        if (deferOperation == null) {
            if (other.deferOperation != null)
                return false;
        } else if (!deferOperation.equals(other.deferOperation))
            return false;
        if (retention == null) {
            if (other.retention != null)
                return false;
        } else if (!retention.equals(other.retention))
            return false;
        if (retentionType == null) {
            if (other.retentionType != null)
                return false;
        } else if (!retentionType.equals(other.retentionType))
            return false;
        return true;
    }

}
