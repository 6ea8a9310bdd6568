package com.cyvira.recovery.domain.nutanix;

/**
 * Destination of a Nutanix VM file recovery: the host the files are restored to.
 */
public class VmRecoveryDestination {
    /**
     * A host name or address as given; no format check happens here.
     */
    private String targetHost;

    public String getTargetHost() {
        return targetHost;
    }

    public void setTargetHost(String targetHost) {
        this.targetHost = targetHost;
    }
}
