package com.cyvira.assetservice.providers.rhv.audit;

import java.util.Locale;

/**
 * This event class will used to create a audit message(3308) once asset cleanup completes.
 *
 */
public class CleanupRhvAssetAuditEvent {

    /**
     * Number of assets deleted while cleanup
     */
    private int deletedAssetsCount;

    /**
     * string identifying user along with domain and domain-type which will be broadcasted while audit message
     */
    private String userPrincipal;

    /**
     * Locale of the audit message
     */
    private Locale locale;

    /**
     * CleanupRhvAssetAuditEvent class constructor
     *
     */
    public CleanupRhvAssetAuditEvent(int deletedAssetsCount, String userPrincipal, Locale locale) {
        // Stored as given; zero or negative counts are passed on unchanged to the audit record.
        this.deletedAssetsCount = deletedAssetsCount;
        // Expected as three ':'-separated parts; anything else makes the auditor throw
        // IllegalArgumentException when the event is handled.
        this.userPrincipal = userPrincipal;
        // Used only to localize the error text when the principal is rejected.
        this.locale = locale;
    }

    /**
     * Get deleted assets count.
     * 
     * @return int
     */
    public int getDeletedAssetsCount() {
        return deletedAssetsCount;
    }

    /**
     * Set deleted assets count.
     * 
     */
    public void setDeletedAssetsCount(int deletedAssetsCount) {
        this.deletedAssetsCount = deletedAssetsCount;
    }

    /**
     * Get User principal.
     * 
     * @return String
     */
    public String getUserPrincipal() {
        return userPrincipal;
    }

    /**
     * Set User principal.
     * 
     */
    public void setUserPrincipal(String userPrincipal) {
        this.userPrincipal = userPrincipal;
    }

    /**
     * Get locale.
     * 
     * @return Locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Set locale.
     * 
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
