/*
 * Carries a principal's name together with a domain name and type, a broker host name and port,
 * and subject alternative names. All are set once in the constructor, kept in final fields and
 * returned unchanged by the getters, so the object can be passed wherever a
 * java.security.Principal is expected.
 */
package com.cyvira.jacorb.client;

import java.security.Principal;

public class VxATPrincipal implements Principal {

	private final String name, subjectAltNames, domainName, domainType, brokerName;
	private final short brokerPort;

	/**
	 * The parameter order differs from the field declarations: subjectAltNames comes last, after
	 * the port, so positional calls must follow this signature.
	 */
	public VxATPrincipal(String name, String domainName, String domainType, String brokerName, short brokerPort, String subjectAltNames )
	{
		this.name = name;
		this.domainName = domainName;
		this.domainType = domainType;
		this.brokerName = brokerName;
		this.brokerPort = brokerPort;
		this.subjectAltNames = subjectAltNames;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getDomainType() {
		return domainType;
	}

	public String getBrokerName() {
		return brokerName;
	}

	public short getBrokerPort() {
		return brokerPort;
	}

	public String getSubjectAltNames() {
		return subjectAltNames;
	}
}
