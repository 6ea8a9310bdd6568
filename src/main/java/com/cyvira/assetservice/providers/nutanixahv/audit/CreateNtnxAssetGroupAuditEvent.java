/*
 * Carries the data for auditing creation of a Nutanix asset group: the auditable group, the acting
 * user principal and the locale. NtnxAuditEventListener receives it as a transactional event and
 * passes the three values unchanged to auditNtnxAssetGroupCreateOperation.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Locale;

public class CreateNtnxAssetGroupAuditEvent {
    private NtnxAssetGroupAuditable value;
    private String userPrincipal;
    private Locale locale;

    /**
     * Arguments are stored as given; none is checked for null.
     */
    public CreateNtnxAssetGroupAuditEvent(NtnxAssetGroupAuditable value,
                                          String userPrincipal, Locale locale) {
        this.value = value;
        this.userPrincipal = userPrincipal;
        this.locale = locale;
    }

    public NtnxAssetGroupAuditable getValue() {
        return value;
    }

    public void setValue(NtnxAssetGroupAuditable value) {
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
