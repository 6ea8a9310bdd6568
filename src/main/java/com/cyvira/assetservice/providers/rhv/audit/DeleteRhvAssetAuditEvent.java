/*
 * Carries the snapshot of a deleted asset, the user principal and locale to a plain
 * @EventListener, which does not wait for a transaction phase. RhvAuditorImpl writes message 3300
 * from it.
 */
package com.cyvira.assetservice.providers.rhv.audit;

import java.util.Locale;

/**
 * This event class will handle the result of asset delete operation (3300).
 * This audit event will be consumed in {@link RhvAuditEventListener#handleRhvAssetDeleteOperation}. 
 * 
 */
public class DeleteRhvAssetAuditEvent {
    
    /**
     * The asset ID becomes a placeholder, and each attribute is recorded as changed from its last
     * value to an empty string.
     */
    private RhvAssetAuditable value;
    private String userPrincipal;
    private Locale locale;

    public DeleteRhvAssetAuditEvent(RhvAssetAuditable value, String userPrincipal, Locale locale) {
        this.value = value;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public RhvAssetAuditable getValue() { 
        return value; 
    }

    public void setValue(RhvAssetAuditable value) { 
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
