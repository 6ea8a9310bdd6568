/*
 * Carries a Nutanix cluster audit: the auditable cluster, an event type, the user principal and
 * the locale. The listener forwards the event type to the auditor together with the other three
 * values. The same class can therefore describe whatever cluster operation type the publisher
 * sets.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class NtnxAssetClusterAuditEvent {
    private NtnxAssetClusterAuditable value;
    private NtnxAuditEventTypeEnum eventType;
    private String userPrincipal;
    private Locale locale;

    /**
     * Arguments are stored as given, in the order value, event type, principal, locale; none is
     * checked for null.
     */
    public NtnxAssetClusterAuditEvent(NtnxAssetClusterAuditable value,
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

    public String getUserPrincipal() {
        return userPrincipal;
    }

    public NtnxAuditEventTypeEnum getEventType() {
        return eventType;
    }

    public void setEventType(NtnxAuditEventTypeEnum eventType) {
        this.eventType = eventType;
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
