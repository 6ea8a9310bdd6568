/*
 * Builds the request body for creating a live mount from a backup image. Callers construct it with
 * a mount type, optionally with retention, backup ID, copy number and image copy info, then fill
 * type-specific parts through setters: an MSSQL config and export server for database mounts, or
 * share info for universal shares. Null fields are left out of the JSON, and several fields go out
 * under snake-case or lowercase keys.
 */
package com.cyvira.spws.instantaccess.mount.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.recoveryclient.dto.ImageCopyInfo;
import com.cyvira.spws.dto.NbuMetaData;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.instantaccess.dto.SpwsMssqlConfig;
import com.cyvira.spws.instantaccess.dto.SpwsUshareInfo;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsCreateMountRequest {
    private String backupid;
    private String policy;
    /**
     * Filled from SpwsMountType.getValue() in both constructors, though the setter accepts any
     * string.
     */
    @JsonProperty(value = "livemount_type")
    private String liveMountType;
    private Long retention;
    private Integer copyNumber;
    // For Mssql
    @JsonProperty(value = "mssqlconfig")
    private SpwsMssqlConfig mssqlConfig;
    private String exportServer;

    // For Ushare
    @JsonProperty(value = "ushareinfo")
    SpwsUshareInfo ushareInfo;

    @JsonProperty(value = "imagecopyinfo")
    ImageCopyInfo imagecopyinfo;   
    /**
     * No annotation, so the JSON key follows the getter and is nbuMetaData.
     */
    NbuMetaData nbuMetaData;
    
    public String getBackupid() {
        return backupid;
    }

    public void setBackupid(String backupid) {
        this.backupid = backupid;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public Long getRetention() {
        return retention;
    }

    public void setRetention(Long retention) {
        this.retention = retention;
    }

    public SpwsMssqlConfig getMssqlConfig() {
        return mssqlConfig;
    }

    public void setMssqlConfig(SpwsMssqlConfig mssqlConfig) {
        this.mssqlConfig = mssqlConfig;
    }

    public String getExportServer() {
        return exportServer;
    }

    public void setExportServer(String exportServer) {
        this.exportServer = exportServer;
    }

    public String getLiveMountType() {
        return liveMountType;
    }

    public void setLiveMountType(String liveMountType) {
        this.liveMountType = liveMountType;
    }

    public Integer getCopyNumber() {
        return copyNumber;
    }

    public void setCopyNumber(Integer copyNumber) {
        this.copyNumber = copyNumber;
    }
    
    public NbuMetaData getNbuMetaData() {
        return nbuMetaData;
    }

    /**
     * Takes an asset ID rather than an NbuMetaData: each call builds a fresh NbuMetaData holding
     * only that ID and replaces any earlier one.
     */
    public void setNbuMetaData(String assetId) {
        this.nbuMetaData = new NbuMetaData();
        this.nbuMetaData.setAssetId(assetId);
    }
    
    /**
     * type must not be null because getValue() is called on it; the other arguments are stored as
     * given, and a null imageCopyInfo is kept here even though setImageCopyInfo would ignore it.
     */
    public SpwsCreateMountRequest(SpwsMountType type, Long retention, String backupId, Integer copyNumber, ImageCopyInfo imageCopyInfo) {
        this.retention = retention;
        this.liveMountType = type.getValue();
        this.backupid = backupId;
        this.copyNumber = copyNumber;  
        this.imagecopyinfo = imageCopyInfo;
    }

    /**
     * Leaves everything but the mount type null, so those fields are omitted from the JSON until
     * set.
     */
    public SpwsCreateMountRequest(SpwsMountType type) {
        this.liveMountType = type.getValue();
    }
    
    public SpwsUshareInfo getUshareInfo() {
        return ushareInfo;
    }

    public void setUshareInfo(SpwsUshareInfo ushareInfo) {
        this.ushareInfo = ushareInfo;
    }
    
    /**
     * A null argument is ignored, so once image copy info is set it cannot be cleared through this
     * setter.
     */
    public void setImageCopyInfo(ImageCopyInfo mssqlImageCopyInfo) {
        if(mssqlImageCopyInfo != null) {
        this.imagecopyinfo = mssqlImageCopyInfo;
        }
    }

    public ImageCopyInfo getImageCopyInfo() {
        return imagecopyinfo;
    }

    /**
     * Nested config and share info use their own toString; of the image copy info only storage
     * server, destination identifier and server type are shown, and only when its storage info is
     * present.
     */
    @Override
    public String toString() {        
        return "SpwsCreateMountRequest ["
                + (backupid != null ? "backupid=" + backupid + ", " : "")
                + (policy != null ? "policy=" + policy + ", " : "")
                + (liveMountType != null ? "liveMountType=" + liveMountType + ", " : "")
                + (retention != null ? "retention=" + retention + ", " : "")
                + (copyNumber != null ? "copyNumber=" + copyNumber + ", " : "")
                + (mssqlConfig != null ? "mssqlConfig=" + mssqlConfig.toString() + ", " : "")
                + (exportServer != null ? "exportServer=" + exportServer + ", " : "")
                + (ushareInfo != null ? "ushareInfo=" + ushareInfo.toString()+", " : "")  
                + (nbuMetaData != null ? "nbuMetaData=" + nbuMetaData.toString()+", " : "")
                + ( (imagecopyinfo != null && imagecopyinfo.getImageStorageInfo() != null) ? "imageCopyInfo.StorageServer=" + imagecopyinfo.getImageStorageInfo().getStorageServer() +", "
                : "")
                + ( (imagecopyinfo != null && imagecopyinfo.getImageStorageInfo() != null) ? "imageCopyInfo.StorageDestinationIdentifier="+ imagecopyinfo.getImageStorageInfo().getStorageDestinationIdentifier() +", "
                : "")
                + ( (imagecopyinfo != null && imagecopyinfo.getImageStorageInfo() != null) ? "imageCopyInfo.StorageServerType=" +imagecopyinfo.getImageStorageInfo().getStorageServerType()
                : "")+"]";
    }
   
}
