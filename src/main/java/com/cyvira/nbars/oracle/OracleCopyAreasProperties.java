/*
 * Plain value holder for a copy area: an instance key, an area name and a device path.
 */
package com.cyvira.nbars.oracle;

public class OracleCopyAreasProperties {
    
    private Integer instanceKey;
    private String copyAreaName;
    private String devicePath;

    /**
     * The name and path start as empty strings, while instanceKey stays null until it is set.
     */
    public OracleCopyAreasProperties(){
        setCopyAreaName(""); 
        setDevicePath("");        
    }

    /**
     * Assigns the fields directly, so null arguments are stored as given.
     */
    public OracleCopyAreasProperties(Integer instancekey, String copyAreaName, String devicePath){
        this.instanceKey=instancekey;
        this.copyAreaName=copyAreaName;
        this.devicePath=devicePath;
        }
    public Integer getInstanceKey(){
        return this.instanceKey;
    }
    public void setInstanceKey(Integer instanceKey){
        this.instanceKey=instanceKey;
    }

    public String getCopyAreaName(){
        return this.copyAreaName;
    }
    public void setCopyAreaName(String copyAreaName){
        this.copyAreaName=copyAreaName;
    }
    
    public String getDevicePath(){
        return this.devicePath;
    }
     public void setDevicePath(String devicePath){
        this.devicePath=devicePath;
    }

    @Override
    public String toString() {
        // The instance key is not included in this text.
        return "OracleCopyAreasProperties [copyAreaName=" + copyAreaName + ", devicePath=" + devicePath + "]";
    }

   
}
