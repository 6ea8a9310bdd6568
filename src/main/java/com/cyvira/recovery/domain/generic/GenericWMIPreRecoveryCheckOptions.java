/*
 * Pre-recovery check options for a WMI target, holding only authentication details and the target
 * host. It carries no port or fingerprint and registers the type id "WMI".
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("WMI")
public class GenericWMIPreRecoveryCheckOptions extends VmFilePreRecoveryCheckOptions {

    private AuthenticationDetails authenticationDetails;
    private String targetHost;

    public AuthenticationDetails getAuthenticationDetails() {
        return authenticationDetails;
    }

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    public String getTargetHost() {
        return targetHost;
    }

    public void setTargetHost(String targetHost) {
        this.targetHost = targetHost;
    }
}
