/*
 * Declares the VM absolute path as the filterable extended attribute of a VMware asset.
 */
package com.cyvira.security.rbac.model.criteria;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class VmwareAssetExtendedAttributes {
	
	@EnableNBFilter
	private String vmAbsolutePath;
}
