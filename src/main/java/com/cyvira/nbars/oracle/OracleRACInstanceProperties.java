/*
 * Mutable value holder for one RAC instance: its instance and host names, home directory, database
 * ID and unique name, backup priority, backup host and state. It can be created empty and filled
 * through the setters, or filled all at once through the eight-argument constructor. No getter or
 * setter checks or transforms anything, so every field may be null.
 */
package com.cyvira.nbars.oracle;

import com.cyvira.nbenums.domain.enums.OracleRACDatabaseState;

public class OracleRACInstanceProperties {

    private String instanceName;
    private String hostName;
    private String oracleHome;
    private String dbID;
    private String dbUniqueName;
    /**
     * Boxed, so an unset priority is null rather than zero. Code that unboxes it must check for
     * null first.
     */
    private Integer backupPriority;
    private String backupHost;
    private OracleRACDatabaseState state;

    /**
     * Leaves every field null until a setter assigns it.
     */
    public OracleRACInstanceProperties() {
    }

    /**
     * Stores each argument as given, in field order, with no checks.
     */
    public OracleRACInstanceProperties(String instanceName, String hostName, String oracleHome, String dbID,
                                       String dbUniqueName, Integer backupPriority, String backupHost,
                                       OracleRACDatabaseState state) {
        this.instanceName = instanceName;
        this.hostName = hostName;
        this.oracleHome = oracleHome;
        this.dbID = dbID;
        this.dbUniqueName = dbUniqueName;
        this.backupPriority = backupPriority;
        this.backupHost = backupHost;
        this.state = state;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getOracleHome() {
        return oracleHome;
    }

    public void setOracleHome(String oracleHome) {
        this.oracleHome = oracleHome;
    }

    public String getDbID() {
        return dbID;
    }

    public void setDbID(String dbID) {
        this.dbID = dbID;
    }

    public String getDbUniqueName() {
        return dbUniqueName;
    }

    public void setDbUniqueName(String dbUniqueName) {
        this.dbUniqueName = dbUniqueName;
    }

    public Integer getBackupPriority() {
        return backupPriority;
    }

    public void setBackupPriority( Integer backupPriority ) {
        this.backupPriority = backupPriority;
    }

    public String getBackupHost() {
        return backupHost;
    }

    public void setBackupHost( String backupHost ) {
        this.backupHost = backupHost;
    }

    public OracleRACDatabaseState getState() {
        return state;
    }

    public void setState( OracleRACDatabaseState state ) {
        this.state = state;
    }
}
