/*
 * Serializable bean for the user an audit record names: user name, domain name, and the domain
 * type as an AuditDomainType value rather than as text.
 */
package com.cyvira.security.audit.beans;

import com.cyvira.nbenums.domain.enums.AuditDomainType;

import java.io.Serializable;

/**
 * The user an audit record names, with the domain type as its named value.
 */
public class AuditUserInfoDetailsV2 implements Serializable {

	/**
	 * A fixed serial version keeps serialized forms compatible as long as the fields do.
	 */
	private static final long serialVersionUID = 5517296404815328904L;

	private String userName;

	private String domainName;

	private AuditDomainType domainType;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public AuditDomainType getDomainType() {
		return domainType;
	}

	public void setDomainType(AuditDomainType domainType) {
		this.domainType = domainType;
	}
}
