package com.cyvira.config.cct.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * AdditionalCdpHostInfo dto holding additional details of a CDP host.
 */
@Type(CctHostResourceType.ADDITIONAL_CCT_HOST_INFO)
public class AdditionalCdpHostInfo extends CyviRaResource {

    /**
     * Serialized as the JSON:API resource id, so it identifies this resource within the
     * additionalCdpHostInfo type.
     */
    @Id
    private String id;

    private String storagePath;
    /**
     * Storage sizes are carried as strings, not numbers, so callers must parse them before
     * comparing or doing arithmetic; a null means the value was not set.
     */
    private String availableStorageInMB;
    private String totalStorageInMB;
    private String osVersion;
    /**
     * Shares the WaterMark type used by the configuration request, so thresholds read back match
     * the shape that was sent.
     */
    private WaterMark waterMark;
    /**
     * A boxed Boolean, so null (not reported) is distinct from false.
     */
    private Boolean isTlsEnabled;

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the storagePath
     */
    public String getStoragePath() {
        return storagePath;
    }

    /**
     * @param storagePath the storagePath to set
     */
    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    /**
     * @return the availableStorage
     */
    public String getAvailableStorageInMB() {
        return availableStorageInMB;
    }

    /**
     * @param availableStorage the availableStorage to set
     */
    public void setAvailableStorageInMB(String availableStorage) {
        this.availableStorageInMB = availableStorage;
    }

    /**
     * @return the totalStorage
     */
    public String getTotalStorageInMB() {
        return totalStorageInMB;
    }

    /**
     * @param totalStorage the totalStorage to set
     */
    public void setTotalStorageInMB(String totalStorage) {
        this.totalStorageInMB = totalStorage;
    }

    /**
     * @return the osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * @param osVersion the osVersion to set
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * @return the waterMark
     */
    public WaterMark getWaterMark() {
        return waterMark;
    }

    /**
     * @param waterMark the waterMark to set
     */
    public void setWaterMark(WaterMark waterMark) {
        this.waterMark = waterMark;
    }

    /**
     * @return the isTlsEnabled
     */
    public Boolean getIsTlsEnabled() {
        return isTlsEnabled;
    }

    /**
     * @param isTlsEnabled the isTlsEnabled to set
     */
    public void setIsTlsEnabled(Boolean isTlsEnabled) {
        this.isTlsEnabled = isTlsEnabled;
    }

}
