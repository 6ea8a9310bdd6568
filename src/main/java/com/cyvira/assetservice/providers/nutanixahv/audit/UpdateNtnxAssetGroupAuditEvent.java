/*
 * Same shape as the asset update event, but for asset groups: it holds the group's auditable state
 * before and after a change, with the acting user principal and locale. All four fields can be
 * changed through setters.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class UpdateNtnxAssetGroupAuditEvent {

    private NtnxAssetGroupAuditable oldValue;
    private NtnxAssetGroupAuditable newValue;
    private String userPrincipal;
    private Locale locale;

    /**
     * Both group values are stored by reference with no null or equality check, so a caller that
     * changes a value after construction changes what this event reports.
     */
    public UpdateNtnxAssetGroupAuditEvent(NtnxAssetGroupAuditable oldValue, NtnxAssetGroupAuditable newValue, String userPrincipal, Locale locale) {
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public NtnxAssetGroupAuditable getOldValue() {
        return oldValue;
    }

    public void setOldValue(NtnxAssetGroupAuditable oldValue) {
        this.oldValue = oldValue;
    }

    public NtnxAssetGroupAuditable getNewValue() {
        return newValue;
    }

    public void setNewValue(NtnxAssetGroupAuditable newValue) {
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
