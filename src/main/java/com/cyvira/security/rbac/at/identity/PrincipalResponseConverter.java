package com.cyvira.security.rbac.at.identity;

import com.cyvira.security.rbac.model.Principal;

import vrts.vss.sdk.at.comm.struct.AtGroupDetails;
import vrts.vss.sdk.at.comm.struct.AtPrincipalDetails;

/**
 * This interface provides the methods to convert plugin response objects into PrincipalValidationResponse objects
 *
 */
public interface PrincipalResponseConverter {
    /**
     * Builds a user response from AT principal details, including its groups.
     */
    public PrincipalValidationResponse convert(Principal principal, AtPrincipalDetails vxatUserDetails);
    
    /**
     * Builds a group response from AT group details; group responses have no member groups.
     */
    public PrincipalValidationResponse convert(Principal principal, AtGroupDetails groupAtResponse);
}
