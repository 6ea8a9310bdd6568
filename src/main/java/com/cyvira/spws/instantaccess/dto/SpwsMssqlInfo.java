/*
 * Carries the details of an MSSQL database on top of the fields inherited from SpwsMssqlConfig:
 * source instance, database and client, a status, a live-mount path and a list of MssqlFile
 * entries. equals and hashCode compare only the six fields declared here, so two objects that
 * differ only in inherited fields are still equal and hash alike.
 */
package com.cyvira.spws.instantaccess.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Null fields are left out of the JSON output, so a field that was never set does not appear
 * rather than being written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsMssqlInfo extends SpwsMssqlConfig{
    private String sourceInstance;
    private String sourceDB;
    private String sourceClient;
    private String databaseStatus;
    private String livemountPath;
    /**
     * Compared and hashed through the list's own equals and hashCode, so MssqlFile equality and
     * element order decide whether two lists match.
     */
    @JsonProperty(value = "alternateFileLocation")
    private List<MssqlFile> alternateFileLocation;

    public String getLivemountPath() {
        return livemountPath;
    }

    public void setLivemountPath(String livemountPath) {
        this.livemountPath = livemountPath;
    }

    public String getSourceInstance() {
        return sourceInstance;
    }

    public void setSourceInstance(String sourceInstance) {
        this.sourceInstance = sourceInstance;
    }

    public String getSourceDB() {
        return sourceDB;
    }

    public void setSourceDB(String sourceDB) {
        this.sourceDB = sourceDB;
    }

    public String getSourceClient() {
        return sourceClient;
    }

    public void setSourceClient(String sourceClient) {
        this.sourceClient = sourceClient;
    }

    public String getDatabaseStatus() {
        return databaseStatus;
    }

    public void setDatabaseStatus(String databaseStatus) {
        this.databaseStatus = databaseStatus;
    }
    public List<MssqlFile> getAlternateFileLocation() {
        return alternateFileLocation;
    }

    public void setAlternateFileLocation(List<MssqlFile> alternateFileLocation) {
        this.alternateFileLocation = alternateFileLocation;
    }
    
    @Override
    public int hashCode() {
        // Folds each field in with the multiply-by-31 pattern, where a null field adds 0; with all
        // six fields null the result is 1 multiplied by 31 six times, 887503681.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((sourceClient == null) ? 0 : sourceClient.hashCode());
        result = prime * result + ((sourceDB == null) ? 0 : sourceDB.hashCode());
        result = prime * result + ((sourceInstance == null) ? 0 : sourceInstance.hashCode());
        result = prime * result + ((livemountPath == null) ? 0 : livemountPath.hashCode());
        result = prime * result + ((databaseStatus == null) ? 0 : databaseStatus.hashCode());
        result = prime * result + ((alternateFileLocation == null) ? 0 : alternateFileLocation.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match rather than instanceof, so a subclass instance is never equal to a
        // plain SpwsMssqlInfo even with identical fields.
        if (getClass() != obj.getClass())
            return false;
        SpwsMssqlInfo other = (SpwsMssqlInfo) obj;
      
        // Each field is checked null-safely: two nulls match, null against non-null does not,
        // otherwise String or List equals decides.
        if (sourceClient == null) {
            if (other.sourceClient != null)
                return false;
        } else if (!sourceClient.equals(other.sourceClient))
            return false;
        
        if (sourceDB == null) {
            if (other.sourceDB != null)
                return false;
        } else if (!sourceDB.equals(other.sourceDB))
            return false;
        
        if (sourceInstance == null) {
            if (other.sourceInstance != null)
                return false;
        } else if (!sourceInstance.equals(other.sourceInstance))
            return false;
        
        if (livemountPath == null) {
            if (other.livemountPath != null)
                return false;
        } else if (!livemountPath.equals(other.livemountPath))
            return false;
        
        if (databaseStatus == null) {
            if (other.databaseStatus != null)
                return false;
        } else if (!databaseStatus.equals(other.databaseStatus))
            return false;
        
        if (alternateFileLocation == null) {
            if (other.alternateFileLocation != null)
                return false;
        } else if (!alternateFileLocation.equals(other.alternateFileLocation))
            return false;
       
        return true;
    }

    /**
     * Prints only sourceInstance, sourceDB, sourceClient and livemountPath, skipping nulls;
     * databaseStatus, the file list and inherited fields never appear, and the label is the
     * literal MsdpxMssqlInfo.
     */
    @Override
    public String toString() {
        return "MsdpxMssqlInfo ["
               + (sourceInstance != null ? "sourceInstance=" + sourceInstance + ", " : "")
               + (sourceDB != null ? "sourceDB=" + sourceDB + ", " : "")
               + (sourceClient != null ? "sourceClient=" + sourceClient + ", " : "")
               +(livemountPath != null ? "livemountPath=" + livemountPath : "")+"]";
    }
}
