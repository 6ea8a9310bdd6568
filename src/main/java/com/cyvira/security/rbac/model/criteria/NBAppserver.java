package com.cyvira.security.rbac.model.criteria;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

/**
 * Fields marked for NBFilter criteria on application servers (asset groups by server).
 */
public class NBAppserver {

	@EnableNBFilter
	private String serverName;

	/**
	 * An int, so an unset type reads as 0.
	 */
	@EnableNBFilter
	private int serverType;

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerType(int serverType) {
		this.serverType = serverType;
	}
}
