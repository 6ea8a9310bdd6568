/*
 * Declares permission operations on assets: attaching permissions to one or many AssetDtos,
 * filtering a collection by a criteria string, and turning a permission name into an RBAC criteria
 * string.
 */
package com.cyvira.assetdbclient.asset.service.rbac;

import com.cyvira.assetdbclient.asset.dto.AssetDto;

import java.util.Collection;

public interface AssetRBACFacade {

	public AssetDto assemblePermissions(Collection<String> permissionList, AssetDto argAsset);
	
	public Collection<AssetDto> assemblePermissions(Collection<String> permissionList, Collection<AssetDto> argAssets);
	
	public Collection<AssetDto> filterAllowed(String filterCriteria, Collection<AssetDto> assetList);
	
	public String getRBACCriteriaFromPermission(String permissionName);
}
