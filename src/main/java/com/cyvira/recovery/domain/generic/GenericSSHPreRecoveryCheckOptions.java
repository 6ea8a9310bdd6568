/*
 * Pre-recovery check options for reaching a host over SSH: authentication details, an expected
 * host fingerprint, a port and the target host. @JsonTypeName supplies the type id "SSH" that
 * Jackson uses when the parent type is handled polymorphically.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("SSH")
public class GenericSSHPreRecoveryCheckOptions extends VmFilePreRecoveryCheckOptions {

    private AuthenticationDetails authenticationDetails;
    private String sshFingerprint;
    /**
     * Defaults to 22, the standard SSH port, and stays 22 when neither the setter nor the input
     * provides another value.
     */
    private int sshPort = 22;
    private String targetHost;

    public AuthenticationDetails getAuthenticationDetails() {
        return authenticationDetails;
    }

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    public String getSshFingerprint() {
        return sshFingerprint;
    }

    public void setSshFingerprint(String sshFingerprint) {
        this.sshFingerprint = sshFingerprint;
    }

    public int getSshPort() {
        return sshPort;
    }

    public void setSshPort(int sshPort) {
        this.sshPort = sshPort;
    }

    public String getTargetHost() {
        return targetHost;
    }

    public void setTargetHost(String targetHost) {
        this.targetHost = targetHost;
    }
}
