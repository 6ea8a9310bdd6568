package com.cyvira.assetservice.providers.rhv.audit;

import java.util.Locale;

/**
 * This event class will capture the result of asset group delete operation (3202).
 * This audit event will be consumed in 
 * {@link RhvAuditEventListener#handleRhvAssetGroupDeleteOperation}. 
 *
 */
public class DeleteRhvAssetGroupAuditEvents {
    
    /**
     * Holds the group as it was before deletion; each of its attributes is audited as changed to
     * an empty string.
     */
    private RhvAssetGroupAuditable value;
    private String userPrincipal;
    private Locale locale;

    /**
     * No null checks; validation of the principal happens in the auditor.
     */
    public DeleteRhvAssetGroupAuditEvents(RhvAssetGroupAuditable value, String userPrincipal, Locale locale) {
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
