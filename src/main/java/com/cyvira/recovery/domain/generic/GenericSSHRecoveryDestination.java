/*
 * Recovery destination reached over SSH, carrying authentication details, fingerprint, port and a
 * staging location on the target. It registers the type id "SSH" and fixes its communication type
 * in the constructor.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("SSH")
public class GenericSSHRecoveryDestination extends VmRecoveryDestination {

    private AuthenticationDetails authenticationDetails;
    private String sshFingerprint;
    /**
     * Starts at the standard SSH port 22; this differs from PreRecoveryCheckParams, whose port
     * starts at 0.
     */
    private int sshPort = 22;
    private String targetHostStagingLoc;

    /**
     * Fixes the communication type to SSH for every instance, so it matches the "SSH" type id
     * regardless of how the object is created.
     */
    public GenericSSHRecoveryDestination() {
        super(CommunicationType.SSH);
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

    public String getTargetHostStagingLoc() {
        return targetHostStagingLoc;
    }

    public void setTargetHostStagingLoc(String targetHostStagingLoc) {
        this.targetHostStagingLoc = targetHostStagingLoc;
    }

    public AuthenticationDetails getAuthenticationDetails() {
        return authenticationDetails;
    }

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }
}
