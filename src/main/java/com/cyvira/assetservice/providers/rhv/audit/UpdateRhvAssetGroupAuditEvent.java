/*
 * Audit record for an update to an RHV asset group, carrying the group's auditable state before
 * and after the change together with the user principal and locale. It has the same mutable layout
 * as the single-asset update event and validates no field.
 */
package com.cyvira.assetservice.providers.rhv.audit;

import java.util.Locale;

public class UpdateRhvAssetGroupAuditEvent {
    /**
     * The rhv asset group instance before the update was made.
     */
    private RhvAssetGroupAuditable oldValue;

    /**
     * The rhv asset group instance with the updated property.
     */
    private RhvAssetGroupAuditable newValue;

    /**
     * The User principal that made the update.
     */
    private String userPrincipal;

    /**
     * Locale tied to this event; only stored and returned by its getter.
     */
    private Locale locale;

    /**
     * Keeps the argument references directly, so if the passed auditable objects are mutable,
     * later changes to them show through the getters.
     */
    public UpdateRhvAssetGroupAuditEvent(final RhvAssetGroupAuditable oldValue,
                                         final RhvAssetGroupAuditable newValue, final String userPrincipal,
                                         final Locale locale) {
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public RhvAssetGroupAuditable getOldValue() {
        return oldValue;
    }

    public void setOldValue(final RhvAssetGroupAuditable oldValue) {
        this.oldValue = oldValue;
    }

    public RhvAssetGroupAuditable getNewValue() {
        return newValue;
    }

    public void setNewValue(final RhvAssetGroupAuditable newValue) {
        this.newValue = newValue;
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
