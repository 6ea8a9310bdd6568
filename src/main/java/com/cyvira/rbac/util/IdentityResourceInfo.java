/*
 * Mutable holder that bundles an identity's domain-and-user details with its principal and group
 * detail structures. It is filled either through the three-argument constructor or through the
 * setters after the no-argument constructor.
 */
package com.cyvira.rbac.util;

import com.cyvira.security.rbac.dto.DomainAndUserInfo;

import vrts.vss.sdk.at.comm.struct.AtGroupDetails;
import vrts.vss.sdk.at.comm.struct.AtPrincipalDetails;

public class IdentityResourceInfo {
	private DomainAndUserInfo domainAndUserInfo;
	private AtPrincipalDetails atPrincipalDetails;
	private AtGroupDetails atGroupDetails;

	/**
	 * Stores the given references as they are, with no null checks, so any of the three may be
	 * null.
	 */
	public IdentityResourceInfo(DomainAndUserInfo domainAndUserInfo,  AtPrincipalDetails atPrincipalDetails, AtGroupDetails atGroupDetails) {
		this.domainAndUserInfo = domainAndUserInfo;
		this.atPrincipalDetails = atPrincipalDetails;
		this.atGroupDetails = atGroupDetails;
	}
	
	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public IdentityResourceInfo() {
	}

	public DomainAndUserInfo getDomainAndUserInfo() {
		return domainAndUserInfo;
	}

	public void setDomainAndUserInfo(DomainAndUserInfo domainAndUserInfo) {
		this.domainAndUserInfo = domainAndUserInfo;
	}

	public AtPrincipalDetails getAtPrincipalDetails() {
		return atPrincipalDetails;
	}

	public void setAtPrincipalDetails(AtPrincipalDetails atPrincipalDetails) {
		this.atPrincipalDetails = atPrincipalDetails;
	}

	public AtGroupDetails getAtGroupDetails() {
		return atGroupDetails;
	}

	public void setAtGroupDetails(AtGroupDetails atGroupDetails) {
		this.atGroupDetails = atGroupDetails;
	}

}
