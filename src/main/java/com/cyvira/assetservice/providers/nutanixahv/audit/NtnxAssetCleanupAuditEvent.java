/*
 * Records the outcome of a Nutanix asset cleanup for auditing: the number of deleted assets, the
 * event type, the permission involved, the user principal and the locale. NtnxAuditEventListener
 * forwards all five values to auditNtnxCleanupAssetsOperation.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class NtnxAssetCleanupAuditEvent {
    private int deletedAssetsCount;
    private NtnxAuditEventTypeEnum eventType;
    private String userPrincipal;
    private Locale locale;
    private String permission;

    /**
     * The first argument, named value, becomes deletedAssetsCount. Permission comes before
     * userPrincipal, so swapping those two adjacent String arguments still compiles and silently
     * records them in each other's place.
     */
    public NtnxAssetCleanupAuditEvent(int value, NtnxAuditEventTypeEnum eventType, String permission, String userPrincipal, Locale locale) {
        this.deletedAssetsCount = value;
        this.eventType = eventType;
        this.permission = permission;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public int getDeletedAssetsCount() {
        return deletedAssetsCount;
    }

    public void setDeletedAssetsCount(int deletedAssetsCount) {
        this.deletedAssetsCount = deletedAssetsCount;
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
