package com.cyvira.recoverypointservice.util.mssql;

import com.cyvira.workerservice.model.sql.BackupJobType;

/**
 * Plain holder for the details of one MSSQL XBSA backup stripe; no field is checked or derived
 * here, so callers must fill in consistent values.
 */
public class MssqlXbsaObject
{
    /**
     * Defaults to false until set, so a non-availability-group backup is assumed unless a caller
     * says otherwise.
     */
    private boolean agBackup;
    private String firstStripeImagePath;
    /**
     * Held as a string exactly as given; it is not parsed or validated here.
     */
    private String blockSize;
    private String databaseName;
    /**
     * Null until set; this class supplies no default backup type.
     */
    private BackupJobType backupType;
    /**
     * No check ties currentStripe to totalStripes; the numbering base is left to the code that
     * sets them.
     */
    private int totalStripes;
    private int currentStripe;
    
    /**
     * @return the backupType
     */
    public BackupJobType getBackupType()
    {
        return backupType;
    }

    /**
     * @param backupType the backupType to set
     */
    public void setBackupType(BackupJobType backupType)
    {
        this.backupType = backupType;
    }

    /**
     * @return the databaseName
     */
    public String getDatabaseName()
    {
        return databaseName;
    }

    /**
     * @param databaseName the databaseName to set
     */
    public void setDatabaseName(String databaseName)
    {
        this.databaseName = databaseName;
    }

    /**
     * @return the firstStripeImagePath
     */
    public String getFirstStripeImagePath()
    {
        return firstStripeImagePath;
    }

    /**
     * @param firstStripeImagePath the firstStripeImagePath to set
     */
    public void setFirstStripeImagePath(String firstStripeImagePath)
    {
        this.firstStripeImagePath = firstStripeImagePath;
    }

    /**
     * @return the blockSize
     */
    public String getBlockSize()
    {
        return blockSize;
    }

    /**
     * @param blockSize the blockSize to set
     */
    public void setBlockSize(String blockSize)
    {
        this.blockSize = blockSize;
    }

    /**
     * @return the totalStripes
     */
    public int getTotalStripes()
    {
        return totalStripes;
    }

    /**
     * @param totalStripes the totalStripes to set
     */
    public void setTotalStripes(int totalStripes)
    {
        this.totalStripes = totalStripes;
    }

    /**
     * @return the currentStripe
     */
    public int getCurrentStripe()
    {
        return currentStripe;
    }

    /**
     * @param currentStripe the currentStripe to set
     */
    public void setCurrentStripe(int currentStripe)
    {
        this.currentStripe = currentStripe;
    }

    /**
     * @return the agBackup
     */
    public boolean isAgBackup()
    {
        return agBackup;
    }

    /**
     * @param agBackup the agBackup to set
     */
    public void setAgBackup(boolean agBackup)
    {
        this.agBackup = agBackup;
    }
}
