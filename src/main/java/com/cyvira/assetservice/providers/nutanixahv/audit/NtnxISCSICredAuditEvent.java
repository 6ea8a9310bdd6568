/*
 * Mutable holder for the host name, user principal and locale that auditISCSICredOperation takes
 * as arguments. The constructor sets all three fields, and each has a plain getter and setter, so
 * an instance can be changed after it is built.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class NtnxISCSICredAuditEvent {
	private String hostName;
	private String userPrincipal;
	private Locale locale;
	
	public NtnxISCSICredAuditEvent(String hostName, String userPrincipal, Locale locale) {
		this.hostName = hostName;
		this.userPrincipal = userPrincipal;
		this.locale = locale;
	}


	public String getUserPrincipal() {
		return userPrincipal;
	}

	public void setUserPrincipal(String userPrincipal) {
		this.userPrincipal = userPrincipal;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}


	public String getHostName() {
		return hostName;
	}


	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

}
