/*
 * Declares vendor and config id as filterable fields nested under a cloud asset.
 */
package com.cyvira.security.rbac.model.criteria;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class CloudAssetExtendedAttributes {

	@EnableNBFilter
	private String vendor;
	
	@EnableNBFilter
	private String configId;
}
