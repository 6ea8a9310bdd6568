/*
 * Holds an audit record for an update to a single RHV asset, pairing the auditable snapshot from
 * before the change with the one after it, plus the acting user and a locale. The constructor
 * assigns the fields and setters can replace them, with no checks on any value.
 */
package com.cyvira.assetservice.providers.rhv.audit;

import java.util.Locale;

public class UpdateRhvAssetAuditEvent {
    /**
     * The RHV asset instance before the update was made.
     */
    private RhvAssetAuditable oldValue;

    /**
     * The RHV asset instance with the updated property.
     */
    private RhvAssetAuditable newValue;

    /**
     * The User principal that made the update.
     */
    private String userPrincipal;

    /**
     * Locale associated with the update event; it is only stored and handed back by its getter.
     */
    private Locale locale;

    /**
     * Stores the references as passed; old and new values are never compared, so an update that
     * changed nothing still yields an event.
     */
    public UpdateRhvAssetAuditEvent(final RhvAssetAuditable oldValue,
                                    final RhvAssetAuditable newValue, final String userPrincipal,
                                    final Locale locale) {
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public RhvAssetAuditable getOldValue() {
        return oldValue;
    }

    public void setOldValue(final RhvAssetAuditable oldValue) {
        this.oldValue = oldValue;
    }

    public RhvAssetAuditable getNewValue() {
        return newValue;
    }

    public void setNewValue(final RhvAssetAuditable newValue) {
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
