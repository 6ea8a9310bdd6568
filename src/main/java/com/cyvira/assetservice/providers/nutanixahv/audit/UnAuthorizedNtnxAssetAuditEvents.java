/*
 * Mutable holder for the five arguments of auditNtnxAssetUnauthorizedOperation: the asset, event
 * type, permission, principal and locale. The constructor stores them as given without checks, and
 * each has a plain getter and setter.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class UnAuthorizedNtnxAssetAuditEvents {

	private NtnxAssetAuditable value;
	/**
	 * The auditor looks this up in its event-type map. For any type other than asset create
	 * unauthorized, it also adds the asset id as a placeholder.
	 */
	private NtnxAuditEventTypeEnum eventType;
	private String permission;
	private String userPrincipal;
	private Locale locale;

	public UnAuthorizedNtnxAssetAuditEvents(NtnxAssetAuditable value,
			NtnxAuditEventTypeEnum eventType, String permission, String userPrincipal, Locale locale) {
		this.value = value;
		this.eventType = eventType;
		this.permission = permission;
		this.userPrincipal = userPrincipal;
		this.locale = locale;
	}

	public NtnxAssetAuditable getValue() {
		return value;
	}

	public void setValue(NtnxAssetAuditable value) {
		this.value = value;
	}

	public NtnxAuditEventTypeEnum getEventType() {
		return eventType;
	}

	public void setEventType(NtnxAuditEventTypeEnum eventType) {
		this.eventType = eventType;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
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

}
