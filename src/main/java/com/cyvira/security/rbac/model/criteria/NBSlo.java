package com.cyvira.security.rbac.model.criteria;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

/**
 * Fields marked for NBFilter criteria on SLOs.
 */
public class NBSlo {

	/**
	 * There are no accessors. The fields only name what can be filtered.
	 */
	@EnableNBFilter
	private String id;

	@EnableNBFilter
	private String name;

}
