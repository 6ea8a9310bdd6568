/*
 * Holds the auditable asset, the user principal and the locale for auditing creation of a Nutanix
 * asset. NtnxAuditEventListener takes it with a plain event listener, so it is audited when
 * published rather than after a transaction commits, and forwards the three values to
 * auditNtnxAssetCreateOperation.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class CreateNtnxAssetVMAuditEvent {
    private NtnxAssetAuditable value;
    private String userPrincipal;
    private Locale locale;

    public CreateNtnxAssetVMAuditEvent(NtnxAssetAuditable value,
                                       String userPrincipal, Locale locale) {
        this.value = value;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public NtnxAssetAuditable getValue() {
        return value;
    }

    public void setValue(NtnxAssetAuditable value) {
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
