package com.cyvira.config.cct.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.Valid;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Dto class for a Cct host configuration request. This class is a Dto (Data Transfer Object) for
 * requests sent over a REST interface.
 *
 */

@Type(CctHostResourceType.CCT_CONFIG_HOST_REQUEST_TYPE)
public class CctHostRequestDto extends CyviRaResource {

    @Id
    @NotEmpty
    private String id;
    @NotEmpty
    private String storagePath;
    private Long stagingSizeInMB;
    /**
     * The Boolean and Integer fields are boxed, so null means "not supplied" and differs from
     * false or 0.
     */
    private Boolean isTlsEnabled;
    private Boolean isCctGatewayConfigOnMsdpHost;
    private Integer cdpGatewayMemoryPoolSizePercentage;

    @Valid
    private WaterMark waterMark;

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

    /**
     * @return the stagingSizeInMB
     */
    public Long getStagingSizeInMB() {
        return stagingSizeInMB;
    }

    /**
     * @param stagingSizeInMB the stagingSizeInMB to set
     */
    public void setStagingSizeInMB(Long stagingSizeInMB) {
        this.stagingSizeInMB = stagingSizeInMB;
    }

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
     * @return Boolean
     */
    public Boolean getIsCctGatewayConfigOnMsdpHost() {
        return isCctGatewayConfigOnMsdpHost;
    }

    /**
     * @param isCctGatewayConfigOnMsdpHost set
     */
    public void setIsCctGatewayConfigOnMsdpHost(Boolean isCctGatewayConfigOnMsdpHost) {
        this.isCctGatewayConfigOnMsdpHost = isCctGatewayConfigOnMsdpHost;
    }

    /**
     * @return Integer
     */
    public Integer getCdpGatewayMemoryPoolSizePercentage() {
        return cdpGatewayMemoryPoolSizePercentage;
    }

    /**
     * @param cdpGatewayMemoryPoolSizePercentage integer
     */
    public void setCdpGatewayMemoryPoolSizePercentage(int cdpGatewayMemoryPoolSizePercentage) {
        this.cdpGatewayMemoryPoolSizePercentage = cdpGatewayMemoryPoolSizePercentage;
    }

}
