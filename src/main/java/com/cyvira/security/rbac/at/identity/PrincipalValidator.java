package com.cyvira.security.rbac.at.identity;

import com.cyvira.security.rbac.model.Principal;

/**
 * This interface provides the APIs for validated a principal or a group against an Identity Provider
 *
 */
public interface PrincipalValidator {

    /**
     * Throws InvalidIdentityException when the principal cannot be validated.
     */
    PrincipalValidationResponse validateUserPrincipal(Principal principal) throws InvalidIdentityException;

    PrincipalValidationResponse validateUserPrincipalSc(Principal principal,String searchFilter) throws InvalidIdentityException;

    PrincipalValidationResponse validateGroupPrincipal(Principal principal) throws InvalidIdentityException;

    /**
     * Reports whether the response identifies the same principal.
     */
    boolean principalIdentityMatches(Principal principal, PrincipalValidationResponse principalValidationResponse);
}
