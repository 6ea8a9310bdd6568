/*
 * Write payload that Jackson selects when assetType is DATABASE. It holds database state, size,
 * recovery model and three backup timestamps, alongside the shared fields inherited from
 * SqlWriteDto.
 */
package com.cyvira.assetservice.providers.mssql.dto;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;

import java.util.Date;

@JsonTypeName("DATABASE")
public class SqlWriteDatabaseDto extends SqlWriteDto {

    private String dbState;
    /**
     * A boxed Integer, so an absent value stays null instead of becoming zero; callers that unbox
     * it must check for null first.
     */
    private Integer dbSize;
    private String dbRecoveryModel;
    /**
     * Each of the three backup dates stays null when the request omits it; no ordering between
     * them is enforced here.
     */
    private Date lastFullBackup;
    private Date lastDifferentialBackup;
    private Date lastTransactionLogBackup;

    /*
     * (non-Javadoc)
     * 
     * @see com.cyvira.assetservice.providers.mssql.dto.SqlWriteDto#getAssetType()
     */
    @Override
    public AssetType getAssetType() {
        // Returns a constant that matches the DATABASE name registered on SqlWriteDto, whatever
        // assetType text was sent.
        return AssetType.DATABASE;
    }

    public String getDbState() {
        return dbState;
    }

    public void setDbState(String dbState) {
        this.dbState = dbState;
    }

    public Integer getDbSize() {
        return dbSize;
    }

    public void setDbSize(Integer dbSize) {
        this.dbSize = dbSize;
    }

    public String getDbRecoveryModel() {
        return dbRecoveryModel;
    }

    public void setDbRecoveryModel(String dbRecoveryModel) {
        this.dbRecoveryModel = dbRecoveryModel;
    }

    public Date getLastFullBackup() {
        return lastFullBackup;
    }

    public void setLastFullBackup(Date lastFullBackup) {
        this.lastFullBackup = lastFullBackup;
    }

    public Date getLastDifferentialBackup() {
        return lastDifferentialBackup;
    }

    public void setLastDifferentialBackup(Date lastDifferentialBackup) {
        this.lastDifferentialBackup = lastDifferentialBackup;
    }

    public Date getLastTransactionLogBackup() {
        return lastTransactionLogBackup;
    }

    public void setLastTransactionLogBackup(Date lastTransactionLogBackup) {
        this.lastTransactionLogBackup = lastTransactionLogBackup;
    }

    @Override
    public String toString() {
        // Lists only this class's own fields. managedBy, the common attributes and the namespace
        // from SqlWriteDto are left out.
        return "SqlWriteDatabaseDto [dbState=" + dbState + ", dbSize=" + dbSize + ", dbRecoveryModel="
                + dbRecoveryModel + ", lastFullBackup=" + lastFullBackup + ", lastDifferentialBackup="
                + lastDifferentialBackup + ", lastTransactionLogBackup=" + lastTransactionLogBackup + "]";
    }
}
