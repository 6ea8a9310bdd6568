package com.cyvira.security.rbac.at.identity;

import com.cyvira.security.rbac.model.Principal;

import java.util.Objects;

import org.apache.commons.lang3.Validate;

/**
 * This class provides an implementation of PrincipalValidator and delegates the
 * core authentication functionality to a specified delegate validator.
 * Responses for principals/groups in the VX domain get their AT identification
 * replaced by one built from the principal name and the requested domain.
 * 
 *
 */
public class VXDomainAwarePrincipalValidator implements PrincipalValidator {

    /**
     * These two constants are not referenced in the shown code.
     */
    private static final int VX_DOMAIN_UNIX_ID = -1;

    private static final int VX_DOMAIN_ID_TYPE = 2;

    private PrincipalValidator delegateValidator;

    /**
     * Constructs an instance of VXDomainAwarePrincipalValidator for the specified delegate.
     * 
     * @param delegateValidator delegate PrincipalValidator
     */
    public VXDomainAwarePrincipalValidator(PrincipalValidator delegateValidator) {
        Validate.isTrue(delegateValidator != null, "delegate validator is required.");
        
        this.delegateValidator = delegateValidator;
    }

    @Override
    public PrincipalValidationResponse validateUserPrincipal(Principal principal) {
        PrincipalValidationResponse response = delegateValidator.validateUserPrincipal(principal);
        enhanceAtIdResponse(response, principal);
        
        return response;
        
    }

    @Override
    public PrincipalValidationResponse validateUserPrincipalSc(Principal principal,String searchFilter) {
        PrincipalValidationResponse response = delegateValidator.validateUserPrincipalSc(principal,searchFilter);
        enhanceAtIdResponse(response, principal);
        return response;
    }
    
    @Override
    public PrincipalValidationResponse validateGroupPrincipal(Principal principal) {
        PrincipalValidationResponse response = delegateValidator.validateGroupPrincipal(principal);
        enhanceAtIdResponse(response, principal);
        
        return response;
    }

    @Override
    public boolean principalIdentityMatches(Principal principal, PrincipalValidationResponse response) {
        Validate.isTrue(principal != null, "Principal can not be null when comparing identities");
        Validate.isTrue(response != null, "Principal Validation Response can not be null when comparing identities");
        
        // Either side lacking an AT id never matches.
        if(principal.getAtId() == null || response.getAtId() == null) {
            return false;
        }
        
        // When both sides are vx, identity is compared by principal name alone, and a null name
        // never matches.
        if("vx".equals(principal.getDomainType()) && "vx".equals(response.getAtId().getDomainType())) {
            return principal.getPrincipalName() != null
                    && Objects.equals(principal.getPrincipalName(), response.getPrincipalName());
        }
        
        return delegateValidator.principalIdentityMatches(principal, response);
    }

    /**
     * For vx identities, the delegate's AT id is replaced by one keyed on principal name and the
     * requested domain, so vx matching depends only on name.
     */
    private void enhanceAtIdResponse(PrincipalValidationResponse response, Principal principal) {
        VxATIdentification atIdentification = response.getAtId();
        if("vx".equals(atIdentification.getDomainType())) {
            VxATIdentification enhancedIdentification = createAtIdentityObject(response.getPrincipalName(), 
                    principal.getDomain());
            response.setAtId(enhancedIdentification);
        }
    }
    
    /*
     * This factory method returns a fresh VxATIdentification object to use for VX domain
     * principal/group identification. This ensures that a single point of
     * identity is used for all VX domain identifiers.
     */
    private VxATIdentification createAtIdentityObject(String principalName, String domainName) {
        return new VxATIdentification(principalName, "vx", domainName);
    }
    
}
