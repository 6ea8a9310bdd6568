/*
 * Carries a Nutanix container audit with both the previous and the new auditable state, the event
 * type, the permission, the user principal and the locale. NtnxAuditEventListener forwards all six
 * values to auditNtnxAssetContainerOperation in the constructor's order.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class NtnxAssetContainerAuditEvent {
    /**
     * The states before and after the operation are held separately so the auditor receives both;
     * this class accepts null for either.
     */
    private NtnxAssetContainerAuditable oldValue;
    private NtnxAssetContainerAuditable newValue;
    private NtnxAuditEventTypeEnum eventType;
    private String userPrincipal;
    private Locale locale;
    private String permission;

    /**
     * The argument order is old value, new value, event type, permission, principal, locale. The
     * two leading auditables share a type, as do the two adjacent Strings, so swapping either pair
     * compiles and silently exchanges what gets recorded.
     */
    public NtnxAssetContainerAuditEvent(NtnxAssetContainerAuditable oldValue,
                                        NtnxAssetContainerAuditable newValue,
                                        NtnxAuditEventTypeEnum eventType, String permission, String userPrincipal, Locale locale) {
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.eventType = eventType;
        this.permission = permission;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public NtnxAssetContainerAuditable getOldValue() {
        return oldValue;
    }

    public void setOldValue(NtnxAssetContainerAuditable oldValue) {
        this.oldValue = oldValue;
    }

    public NtnxAssetContainerAuditable getNewValue() {
        return newValue;
    }

    public void setNewValue(NtnxAssetContainerAuditable newValue) {
        this.newValue = newValue;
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

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
