/*
 * Holds a lightweight view of an asset group, an id plus shared common asset attributes, under the
 * literal JSON:API type "assetGroup". AssetDto's assetGroups relationship is a set of these.
 */
package com.cyvira.assetservice.assetdbmodel.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * The type name is a literal here rather than a constant from AssetResourceType.
 */
@Type(value = "assetGroup", path = "/assets/{id}")
public class AssetGroupInfoDto extends CyviRaResource{

    @Id
    private String id;

    private CommonAssetAttributesDto commonAssetAttributes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CommonAssetAttributesDto getCommonAssetAttributes() {
        return commonAssetAttributes;
    }

    public void setCommonAssetAttributes(CommonAssetAttributesDto commonAssetAttributes) {
        this.commonAssetAttributes = commonAssetAttributes;
    }
}
