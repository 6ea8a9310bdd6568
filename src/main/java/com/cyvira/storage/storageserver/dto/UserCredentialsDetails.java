/*
 * Holds a user name and password. The password is accepted from JSON as "password" but its getter
 * is ignored, so it is never written out. isUserCredsInfoComplete reports whether both values are
 * present and non-empty.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

public class UserCredentialsDetails {
    
    @JsonIgnore
    public boolean isUserCredsInfoComplete() {
        
        // The null check must come first, because isEmpty on a null value would throw; for
        // example, ("u", "") fails at the second check.
        if ( identityUserName == null || identityPassword == null )
            return false;
        if ( identityUserName.isEmpty() || identityPassword.isEmpty() )
            return false;
        
        return true;
    }
    public String getIdentityUserName() {
        return identityUserName;
    }

    @NotNull
    public void setIdentityUserName(String identityUserName) {
        this.identityUserName = identityUserName;
    }

    @JsonIgnore
    public String getIdentityPassword() {
        return identityPassword;
    }

    @JsonProperty("password")
    public void setIdentityPassword(String identityPassword) {
        this.identityPassword = identityPassword;
    }

    /**
     * Bound to JSON as userName.
     */
    @JsonProperty("userName")
    private String identityUserName;
    private String identityPassword;
}
