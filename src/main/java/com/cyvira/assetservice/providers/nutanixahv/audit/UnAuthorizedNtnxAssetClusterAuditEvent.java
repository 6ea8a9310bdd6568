/*
 * Mutable holder for the asset, event type, user principal and locale that
 * auditNtnxAssetClusterUnauthorizedOperation takes. It has no permission field, unlike the asset
 * variant. The constructor stores values unchecked.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class UnAuthorizedNtnxAssetClusterAuditEvent {

	private NtnxAssetClusterAuditable value;
	/**
	 * The auditor sets a message id only for the cluster create, update and delete unauthorized
	 * types.
	 */
	private NtnxAuditEventTypeEnum eventType;
	private String userPrincipal;
	private Locale locale;

	public UnAuthorizedNtnxAssetClusterAuditEvent(NtnxAssetClusterAuditable value,
												  NtnxAuditEventTypeEnum eventType, String userPrincipal, Locale locale) {
		this.value = value;
		this.eventType = eventType;
		this.userPrincipal = userPrincipal;
		this.locale = locale;
	}

	public NtnxAssetClusterAuditable getValue() {
		return value;
	}

	public void setValue(NtnxAssetClusterAuditable value) {
		this.value = value;
	}

	public NtnxAuditEventTypeEnum getEventType() {
		return eventType;
	}

	public void setEventType(NtnxAuditEventTypeEnum eventType) {
		this.eventType = eventType;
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
