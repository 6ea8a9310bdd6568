/*
 * Carries an asset group snapshot, the user principal and locale to RhvAuditEventListener. Its
 * @TransactionalEventListener handler passes them to RhvAuditor only after the publishing
 * transaction commits, and RhvAuditorImpl records message 3200 from them.
 */
package com.cyvira.assetservice.providers.rhv.audit;

import java.util.Locale;

/**
 * This event class carries the asset group create operation audit message(3200). 
 * This audit event will be consumed in 
 * {@link RhvAuditEventListener#handleRhvAssetGroupCreateEvent}. 
 *
 */
public class CreateRhvAssetGroupAuditEvent {
    
    private RhvAssetGroupAuditable value;
    /**
     * The principal must split on ':' into exactly three parts, or RhvAuditorImpl throws
     * IllegalArgumentException and writes no record.
     */
    private String userPrincipal;
    private Locale locale;

    public CreateRhvAssetGroupAuditEvent(RhvAssetGroupAuditable value, String userPrincipal, Locale locale) {
        this.value = value;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public RhvAssetGroupAuditable getValue() { 
        return value; 
    }

    public void setValue(RhvAssetGroupAuditable value) { 
        this.value = value;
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
