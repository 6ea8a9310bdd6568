/*
 * Composite key made of two Long parts, the image key and the backup key. Value-based equals and
 * hashCode make two instances holding the same pair compare equal and hash alike. It is
 * Serializable with a fixed serialVersionUID and has a public no-argument constructor.
 */
package com.cyvira.recoverypointservice.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Composite key of a recovery point row: image key and backup key.
 */
public class BackupImageId implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long imageKey;
    private Long scBackupKey;

    public Long getImageKey() {
        return imageKey;
    }

    public void setImageKey(Long imageKey) {
        this.imageKey = imageKey;
    }

    public Long getScBackupKey() {
        return scBackupKey;
    }

    public void setScBackupKey(Long scBackupKey) {
        this.scBackupKey = scBackupKey;
    }

    public BackupImageId() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares getClass instead of using instanceof, so a subclass instance never equals a
        // BackupImageId.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BackupImageId other = (BackupImageId) obj;
        // Objects.equals treats two nulls as equal, so two ids with both keys unset are equal.
        return Objects.equals(imageKey, other.imageKey) && Objects.equals(scBackupKey, other.scBackupKey);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal ids get equal hash codes.
        return Objects.hash(imageKey, scBackupKey);
    }
}
