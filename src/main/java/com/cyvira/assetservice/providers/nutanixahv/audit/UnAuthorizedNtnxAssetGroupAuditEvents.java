/*
 * Mutable data holder for one asset-group audit record: it pairs an auditable asset-group value
 * with an event type, a permission string, the acting user principal and a locale.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class UnAuthorizedNtnxAssetGroupAuditEvents {

    private NtnxAssetGroupAuditable value;
    private NtnxAuditEventTypeEnum eventType;
    private String permission;
    private String userPrincipal;
    private Locale locale;

    /**
     * All five arguments are stored exactly as given, with no null checks or copies. The auditable
     * value is held by reference, so later changes to that object show through getValue. Each
     * setter replaces one field on its own.
     */
    public UnAuthorizedNtnxAssetGroupAuditEvents(NtnxAssetGroupAuditable value, NtnxAuditEventTypeEnum eventType, String permission, String userPrincipal, Locale locale) {
        this.value = value;
        this.eventType = eventType;
        this.permission = permission;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public NtnxAssetGroupAuditable getValue() {
        return value;
    }

    public void setValue(NtnxAssetGroupAuditable value) {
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
