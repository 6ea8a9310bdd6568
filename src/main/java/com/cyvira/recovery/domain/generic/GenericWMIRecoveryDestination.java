/*
 * Recovery destination reached over WMI, holding authentication details and a staging location on
 * the target. It fixes its communication type to WMI at construction.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("WMI")
public class GenericWMIRecoveryDestination extends VmRecoveryDestination {
    private AuthenticationDetails authenticationDetails;
    private String targetHostStagingLoc;

    /**
     * Passes WMI to the parent, so the stored communication type always agrees with the "WMI" type
     * id.
     */
    public GenericWMIRecoveryDestination() {
        super(CommunicationType.WMI);
    }

    public AuthenticationDetails getAuthenticationDetails() {
        return authenticationDetails;
    }

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    public String getTargetHostStagingLoc() {
        return targetHostStagingLoc;
    }

    public void setTargetHostStagingLoc(String targetHostStagingLoc) {
        this.targetHostStagingLoc = targetHostStagingLoc;
    }
}
