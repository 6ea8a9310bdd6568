package com.cyvira.assetservice.providers.mssql.dto;

import java.util.Date;

/**
 * Last-backup times by type; a null field is left unset.
 */
public class SqlBackupDto {
    
    private Date lastFullBackup;
    
    private Date lastDifferentialBackup;
    
    private Date lastTransactionLogBackup;

    /**
     * @return the lastFullBackup
     */
    public Date getLastFullBackup() {
        return lastFullBackup;
    }

    /**
     * @param lastFullBackup the lastFullBackup to set
     */
    public void setLastFullBackup(Date lastFullBackup) {
        this.lastFullBackup = lastFullBackup;
    }

    /**
     * @return the lastDifferentialBackup
     */
    public Date getLastDifferentialBackup() {
        return lastDifferentialBackup;
    }

    /**
     * @param lastDifferentialBackup the lastDifferentialBackup to set
     */
    public void setLastDifferentialBackup(Date lastDifferentialBackup) {
        this.lastDifferentialBackup = lastDifferentialBackup;
    }

    /**
     * @return the lastTransactionLogBackup
     */
    public Date getLastTransactionLogBackup() {
        return lastTransactionLogBackup;
    }

    /**
     * @param lastTransactionLogBackup the lastTransactionLogBackup to set
     */
    public void setLastTransactionLogBackup(Date lastTransactionLogBackup) {
        this.lastTransactionLogBackup = lastTransactionLogBackup;
    }   
}
