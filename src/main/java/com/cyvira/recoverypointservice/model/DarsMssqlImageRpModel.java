/*
 * Maps one row of the image recovery point table, keyed by the pair of imageKey and scBackupKey;
 * under JPA, BackupImageId must hold fields that match these two @Id fields, and lookups by
 * primary key use an instance of it.
 */
package com.cyvira.recoverypointservice.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Table(name = DarsConstants.DARS_MSSQL_IMAGE_RP, schema = DarsConstants.DARS, catalog = DarsConstants.CATALOG)
@IdClass(BackupImageId.class)
public class DarsMssqlImageRpModel implements Serializable {

    private static final long serialVersionUID = 1L;
    
    @Id
    @Column(name = "ImageKey")
    private Long imageKey;

    @Id
    @Column(name = "SCBackupKey")
    private Long scBackupKey;

    /**
     * A primitive int, so it reads 0 until it is set.
     */
    @Column(name = "StripeNumber")
    private int stripeNumber;

    public DarsMssqlImageRpModel() {
    }

    /**
     * Sets only imageKey, so scBackupKey stays null and the composite key is incomplete until
     * setScBackupKey runs.
     */
    public DarsMssqlImageRpModel(Long imageKey) {
        this.imageKey = imageKey;
    }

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

    public int getStripeNumber() {
        return stripeNumber;
    }

    public void setStripeNumber(int stripeNumber) {
        this.stripeNumber = stripeNumber;
    }

}
