/*
 * Mutable holder for an asset update audit record: the asset's auditable state before and after
 * the change, plus the acting user principal and locale. The constructor sets all four fields, and
 * the setters can replace any of them.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class UpdateNtnxAssetAuditEvent {

    private NtnxAssetAuditable oldValue;
    private NtnxAssetAuditable newValue;
    private String userPrincipal;
    private Locale locale;

    /**
     * Nothing checks that the two values differ or are non-null. Both are kept by reference, not
     * copied.
     */
    public UpdateNtnxAssetAuditEvent(NtnxAssetAuditable oldValue, NtnxAssetAuditable newValue, String userPrincipal, Locale locale) {
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public NtnxAssetAuditable getOldValue() {
        return oldValue;
    }

    public void setOldValue(NtnxAssetAuditable oldValue) {
        this.oldValue = oldValue;
    }

    public NtnxAssetAuditable getNewValue() {
        return newValue;
    }

    public void setNewValue(NtnxAssetAuditable newValue) {
        this.newValue = newValue;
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
