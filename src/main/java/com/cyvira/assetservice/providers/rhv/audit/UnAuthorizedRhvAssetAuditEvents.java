/*
 * Carries an unauthorized asset update or delete attempt to RhvAuditEventListener, which forwards
 * all five fields to RhvAuditor when the event is published. RhvAuditorImpl turns them into one
 * record whose message ID depends on the event type.
 */
package com.cyvira.assetservice.providers.rhv.audit;

import java.util.Locale;

/**
 * This event class will capture the results of unauthorized update and delete operations
 * on asset level. 
 * This audit event will be consumed in 
 * {@link RhvAuditEventListener#handleUnAuthorizedAssetOperation}
 *
 */

public class UnAuthorizedRhvAssetAuditEvents {
    
    /**
     * Supplies the asset ID and attributes 3302, 3303 and 3305 as placeholders. Missing ones
     * become empty strings.
     */
    private RhvAssetAuditable value;
    /**
     * Picks the message ID from RhvAuditorImpl's map: RHV_ASSET_UPDATE_UNAUTHORIZED_EVENT gives
     * 3307 and RHV_ASSET_DELETE_UNAUTHORIZED_EVENT gives 3313. A type absent from the map gives
     * null.
     */
    private RhvAuditEventTypeEnum eventType;
    /**
     * Written as the last placeholder of the record, and null becomes an empty string.
     */
    private String permission;
    /**
     * Must split on ':' into exactly three parts, or RhvAuditorImpl throws
     * IllegalArgumentException.
     */
    private String userPrincipal;
    private Locale locale;

    public UnAuthorizedRhvAssetAuditEvents(RhvAssetAuditable value, RhvAuditEventTypeEnum eventType, String permission, 
            String userPrincipal, Locale locale) {
        this.value = value;
        this.eventType = eventType;
        this.permission = permission;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public RhvAssetAuditable getValue() { 
        return value; 
    }

    public void setValue(RhvAssetAuditable value) {
        this.value = value;
    }

    public RhvAuditEventTypeEnum getEventType() { 
        return eventType; 
    }

    public void setEventType(RhvAuditEventTypeEnum eventType) {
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
