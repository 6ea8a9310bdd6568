/*
 * Declares a policy's name and numeric type as filterable fields.
 */
package com.cyvira.security.rbac.model.criteria;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class NBPolicy {

	@EnableNBFilter
	private String policyName;
	
	@EnableNBFilter
	private int policyType;
	
}
