package com.cyvira.assetservicecommon.dto;

/**
 * Dto class for common asset attributes in consumer view
 *
 */
public class BaseConsumerAsset {

    /**
     * Attributes that are common to all assets
     */
    private CommonAssetAttributesDto commonAssetAttributesDto;

    /**
     * The getter name does not match the field or the setter name, so JSON property names for this
     * field may differ between reading and writing.
     */
    public CommonAssetAttributesDto getCommonAssetAttributes() {
        return commonAssetAttributesDto;
    }

    public void setCommonAssetAttributesDto(final CommonAssetAttributesDto commonAssetAttributesDto) {
        this.commonAssetAttributesDto = commonAssetAttributesDto;
    }
}
