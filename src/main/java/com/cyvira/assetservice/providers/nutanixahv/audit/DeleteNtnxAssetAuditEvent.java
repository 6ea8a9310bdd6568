/*
 * Mutable holder for auditing deletion of a Nutanix asset: the auditable asset, an event type, the
 * user principal and the locale. It reaches NtnxAuditEventListener.handleNtnxAssetDeleteOperation
 * as soon as it is published, and that method passes the asset, principal and locale to the
 * auditor.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class DeleteNtnxAssetAuditEvent {
    private NtnxAssetAuditable value;
    private NtnxAuditEventTypeEnum eventType;
    private String userPrincipal;
    private Locale locale;

    /**
     * Arguments are stored as given; none is checked for null.
     */
    public DeleteNtnxAssetAuditEvent(NtnxAssetAuditable value,
                                     NtnxAuditEventTypeEnum eventType, String userPrincipal, Locale locale) {
        this.value = value;
        this.eventType = eventType;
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
