package com.cyvira.assetservice.providers.vmware.dto;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto;

/**
 * Entity class representing a CyviRa vmware asset group.
 */
@Type(value = "vmwareGroupAsset", path = "/asset-service/workloads/vmware/assets/{id}")
public class VMwareAssetGroupDto extends AssetGroupDto {

}
