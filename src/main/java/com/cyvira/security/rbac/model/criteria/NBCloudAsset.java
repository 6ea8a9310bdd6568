/*
 * Declares a cloud asset's filterable display name and nested extended attributes, whose
 * annotation type ends with that nested class's name.
 */
package com.cyvira.security.rbac.model.criteria;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class NBCloudAsset {
	
	@EnableNBFilter
	private String displayName;
	
	@EnableNBFilter(type = "CyviRa.CloudAssetExtendedAttributes")
	private CloudAssetExtendedAttributes extendedAttributes;
	
}
