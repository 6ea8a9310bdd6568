/*
 * Groups disk import details as a BasicDiskInfo and a VolumeDiskInfo; ImageImportPhase1Request
 * holds this beside its tape media details.
 */
package com.cyvira.paf.catalog.dto;

public class DiskImportInfo {
    
    private BasicDiskInfo basicDiskImportInfo;
    private VolumeDiskInfo volumeDiskImportInfo;

    /**
     * Leaves both fields null.
     */
    public DiskImportInfo() {
        
    }
    
    public BasicDiskInfo getBasicDiskImportInfo() {
        return basicDiskImportInfo;
    }
    public void setBasicDiskImportInfo(BasicDiskInfo basicDiskImportInfo) {
        this.basicDiskImportInfo = basicDiskImportInfo;
    }
    public VolumeDiskInfo getVolumeDiskImportInfo() {
        return volumeDiskImportInfo;
    }
    public void setVolumeDiskImportInfo(VolumeDiskInfo volumeDiskImportInfo) {
        this.volumeDiskImportInfo = volumeDiskImportInfo;
    }
    
    

}
