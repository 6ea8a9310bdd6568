/*
 * Declares a client's name and numeric type as filterable fields.
 */
package com.cyvira.security.rbac.model.criteria;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class NBClient {
	
	@EnableNBFilter
	private String clientName;
	
	@EnableNBFilter
	private int clientType;

}
