/*
 * Plain holder that groups an authentication block, a TenantDetails and a UserCredentialsDetails,
 * with no logic of its own. The nested objects report their own completeness through
 * isTenantInfoComplete and isUserCredsInfoComplete.
 */
package com.cyvira.storage.storageserver.dto;

import javax.validation.constraints.NotNull;

public class V2Identity {

    /**
     * Each part stays null until set, and the getters return the stored object itself, so changes
     * made through them affect this holder.
     */
    private AuthenticationDetails authenticationDetails;
    private TenantDetails tenantDetails;
    private UserCredentialsDetails userCredentialsDetails;
    
    public AuthenticationDetails getAuthenticationDetails() {
        return authenticationDetails;
    }
    
    @NotNull
    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }
    
    public TenantDetails getTenantDetails() {
        return tenantDetails;
    }
    
    @NotNull
    public void setTenantDetails(TenantDetails tenantDetails) {
        this.tenantDetails = tenantDetails;
    }
    
    public UserCredentialsDetails getUserCredentialsDetails() {
        return userCredentialsDetails;
    }
    
    @NotNull
    public void setUserCredentialsDetails(UserCredentialsDetails userCredentialsDetails) {
        this.userCredentialsDetails = userCredentialsDetails;
    }
    
}
