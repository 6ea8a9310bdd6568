/*
 * Mutable holder for an audit record that carries only a permission string, the acting user
 * principal and a locale, with no asset value attached. The constructor stores all three as given,
 * nulls included, and each setter replaces one field.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class UnAuthorizedNtnxISCSICredAuditEvent {

    private String permission;
    private String userPrincipal;
    private Locale locale;

    public UnAuthorizedNtnxISCSICredAuditEvent(String permission, String userPrincipal, Locale locale) {
        this.permission = permission;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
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
