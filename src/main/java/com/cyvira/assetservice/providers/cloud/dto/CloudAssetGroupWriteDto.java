/*
 * Write-side input for a cloud asset group: the fields a client sends, each bounded by bean
 * validation, with the common attributes nested under the JSON name commonAssetAttributes. Only
 * provider is required; every other limit lets null through and applies only to a supplied value.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

public class CloudAssetGroupWriteDto extends CyviRaResource {

    /**
     * Carries no validation constraint, only the filter annotation.
     */
    @EnableNBFilter
    private String id;

    @NotBlank
    @Size(min = 1, max = 1024)
    private String provider;

    @Size(max = 1024)
    private String serviceDomain;

    @Size(max = 1024)
    private String region;

    /**
     * When given, it must be 1 to 128 characters, so an empty string is rejected while null
     * passes; assetTypeFilter below follows the same rule.
     */
    @Size(min = 1, max = 128)
    private String assetType;
    
    @Size(min = 1, max = 128)
    private String assetTypeFilter;

    @Size(max = 1024)
    private String description;

    /**
     * The largest limit in this class, 4096 characters.
     */
    @Size(max = 4096)
    private String oDataQueryFilter;

    /**
     * Bound to the JSON name commonAssetAttributes, which differs from the field name.
     */
    @JsonProperty("commonAssetAttributes")
    private CommonAssetAttributesWriteDto commonAssetAttributesWriteDto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getServiceDomain() {
        return serviceDomain;
    }

    public void setServiceDomain(String serviceDomain) {
        this.serviceDomain = serviceDomain;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAssetTypeFilter() {
        return assetTypeFilter;
    }

    public void setAssetTypeFilter(String assetTypeFilter) {
        this.assetTypeFilter = assetTypeFilter;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getoDataQueryFilter() {
        return oDataQueryFilter;
    }

    public void setoDataQueryFilter(String oDataQueryFilter) {
        this.oDataQueryFilter = oDataQueryFilter;
    }

    /**
     * The getter is named getCommonAssetAttributes while the setter is
     * setCommonAssetAttributesWriteDto; both use the same field.
     */
    public CommonAssetAttributesWriteDto getCommonAssetAttributes() {
        return commonAssetAttributesWriteDto;
    }

    public void setCommonAssetAttributesWriteDto(CommonAssetAttributesWriteDto commonAssetAttributesWriteDto) {
        this.commonAssetAttributesWriteDto = commonAssetAttributesWriteDto;
    }

    @Override
    public String toString() {
        // Leaves out id, and labels oDataQueryFilter as filterQuery and serviceDomain as account,
        // so log output uses those names.
        return "CloudAssetGroupWriteDto{"
                + "provider='" + provider + '\''
                + ", region='" + region + '\''
                + ", assetType='" + assetType + '\''
                + ", assetTypeFilter='" + assetTypeFilter + '\''
                + ", description='" + description + '\''
                + ", filterQuery='" + oDataQueryFilter + '\''
                + ", account='" + serviceDomain + '\''
                + ", commonAssetAttributesWriteDto=" + commonAssetAttributesWriteDto
                + '}';
    }
}
