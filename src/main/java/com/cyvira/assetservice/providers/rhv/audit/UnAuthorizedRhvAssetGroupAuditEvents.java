/*
 * Holds one audit record for an RHV asset group operation that was refused for lack of permission:
 * the group, the event type, the permission string that was checked and the acting user, plus a
 * locale. The constructor sets all five fields, and each can be replaced later through its setter,
 * so the object is mutable and nothing is validated.
 */
package com.cyvira.assetservice.providers.rhv.audit;

import java.util.Locale;

public class UnAuthorizedRhvAssetGroupAuditEvents {
    /**
     * The event value object, in this case the rhv asset group.
     */
    private RhvAssetGroupAuditable value;

    /**
     * The event type.
     */
    private RhvAuditEventTypeEnum eventType;

    /**
     * The namespace specific permission that was attempted on asset group.
     */
    private String permission;


    /**
     * The user principal that performed the event.
     */
    private String userPrincipal;

    /**
     * Locale the event was raised under, kept alongside the other fields; nothing in this class
     * reads it.
     */
    private Locale locale;

    /**
     * Assigns each argument as given; a null for any of them is accepted and later returned
     * unchanged by the matching getter.
     */
    public UnAuthorizedRhvAssetGroupAuditEvents(final RhvAssetGroupAuditable value,
                                                final RhvAuditEventTypeEnum eventType,
                                                final String permission,
                                                final String userPrincipal, final Locale locale) {
        this.value = value;
        this.eventType = eventType;
        this.permission = permission;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public RhvAssetGroupAuditable getValue() {
        return value;
    }

    public void setValue(final RhvAssetGroupAuditable value) {
        this.value = value;
    }

    public RhvAuditEventTypeEnum getEventType() {
        return eventType;
    }

    public void setEventType(final RhvAuditEventTypeEnum eventType) {
        this.eventType = eventType;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(final String permission) {
        this.permission = permission;
    }

    public String getUserPrincipal() {
        return userPrincipal;
    }

    public void setUserPrincipal(final String userPrincipal) {
        this.userPrincipal = userPrincipal;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(final Locale locale) {
        this.locale = locale;
    }
}
