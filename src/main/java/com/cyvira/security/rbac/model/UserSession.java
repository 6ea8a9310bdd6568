package com.cyvira.security.rbac.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Date;

/**
 * Model class for user sessions. It is used for filtering of sessions: each field maps a filter
 * name onto the path of the value in {@link UserAuthenticationDetails}.
 */
public class UserSession {

	/**
	 * Each column is a path in UserAuthenticationDetails and must match it exactly. The class has
	 * no accessors and serves only to describe the filters.
	 */
	@EnableNBFilter(column = "user.username")
	private String userName;

	@EnableNBFilter(column = "user.domain")
	private String domainName;

	@EnableNBFilter(column = "user.domainType")
	private String domainType;

	/**
	 * The expiry sits under tokenInfo, not at the top of the details.
	 */
	@EnableNBFilter(column = "tokenInfo.expiresAt")
	private Date expiresAt;

	@EnableNBFilter(column = "signedInAt")
	private Date signedInAt;
}
