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
     * The getter name does not match the field name; a matching setter below lets the same JSON
     * property name be used for both reading and writing.
     */
    public CommonAssetAttributesDto getCommonAssetAttributes() {
        return commonAssetAttributesDto;
    }

    public void setCommonAssetAttributesDto(final CommonAssetAttributesDto commonAssetAttributesDto) {
        this.commonAssetAttributesDto = commonAssetAttributesDto;
    }

    public void setCommonAssetAttributes(final CommonAssetAttributesDto commonAssetAttributes) {
        this.commonAssetAttributesDto = commonAssetAttributes;
    }
}
