/*
 * Plain value holder describing a dump area: its instance id, area name, database name and type,
 * mount point and device path.
 */
package com.cyvira.nbars.oracle;

public class OracleDumpAreaProperties {
    
    private Integer instanceId;
    private String dumpAreaName;
    private String databaseName;
    private String databaseType;
    private String mountPoint;
    private String devicePath;

    /**
     * All five strings start empty, and instanceId stays null until it is set.
     */
    public OracleDumpAreaProperties() {
        setDumpAreaName("");
        setDatabaseName("");
        setDatabaseType("");
        setDevicePath("");
        setMountPoint("");
    }

    /**
     * Assigns the fields directly instead of calling the setters, so null arguments are stored
     * unchanged.
     */
    public OracleDumpAreaProperties(Integer instanceId, String dumpAreaName, String databaseName, 
            String databaseType, String mountPoint, String devicePath) {
        this.instanceId = instanceId;
        this.dumpAreaName = dumpAreaName;
        this.databaseName = databaseName;
        this.databaseType = databaseType;
        this.mountPoint = mountPoint;
        this.devicePath = devicePath;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public String getDumpAreaName() {
        return dumpAreaName;
    }

    public void setDumpAreaName(String dumpAreaName) {
        this.dumpAreaName = dumpAreaName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }
    
    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }
    
    public String getDevicePath() {
        return devicePath;
    }

    public void setDevicePath(String devicePath) {
        this.devicePath = devicePath;
    }

    @Override
    public String toString() {
        // All six fields appear in the text, and a null instanceId prints as "null".
        return "OracleDumpAreaProperties [instanceId=" + instanceId + 
                ", dumpAreaName=" + dumpAreaName + ", databaseName=" + databaseName + 
                ", databaseType=" + databaseType + ", mountPoint=" + mountPoint + ", devicePath=" + devicePath + "]";
    }

}
