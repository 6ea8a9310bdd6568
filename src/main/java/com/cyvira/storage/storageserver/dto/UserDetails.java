/*
 * Holds a user, identified by id or by name, a domain given by id or name, and a password. The
 * password, like in UserCredentialsDetails, is accepted from JSON but not written out.
 * isUserDetailsinfoComplete decides whether this set is enough.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

public class UserDetails {
    
    @JsonIgnore
    public boolean isUserDetailsinfoComplete() {
        // The user checks need either an id or a non-empty name. The domain checks apply only when
        // the user id is null, and the password is always required. Each isEmpty call is reached
        // only after the earlier checks prove its value non-null. For example, id "i" with both
        // domains null and password "p" gives true, while id null, name "u" and both domains null
        // gives false. Name "u", domainId "d" and password "" also gives false.
        if ( v3UserId == null && v3UserName == null )
            return false;
        if ( v3UserName == null && v3UserId.isEmpty() )
            return false;
        if ( v3UserId == null && v3UserName.isEmpty() )
            return false;
        if ( v3UserId == null && v3DomainName == null &&  v3DomainId == null)
            return false;
        if ( v3UserId == null && v3DomainName == null &&  v3DomainId.isEmpty() )
            return false;
        if ( v3UserId == null && v3DomainId == null &&  v3DomainName.isEmpty() )
            return false;
        if ( v3Password == null || v3Password.isEmpty() )
            return false;
        return true;
    }
    
    public String getV3UserId() {
        return v3UserId;
    }

    @NotNull
    public void setV3UserId(String v3UserId) {
        this.v3UserId = v3UserId;
    }

    public String getV3UserName() {
        return v3UserName;
    }

    @NotNull
    public void setV3UserName(String v3UserName) {
        this.v3UserName = v3UserName;
    }

    @JsonIgnore
    public String getV3Password() {
        return v3Password;
    }

    @JsonProperty("password")
    public void setV3Password(String v3Password) {
        this.v3Password = v3Password;
    }

    public String getV3DomainId() {
        return v3DomainId;
    }

    @NotNull
    public void setV3DomainId(String v3DomainId) {
        this.v3DomainId = v3DomainId;
    }

    public String getV3DomainName() {
        return v3DomainName;
    }

    @NotNull
    public void setV3DomainName(String v3DomainName) {
        this.v3DomainName = v3DomainName;
    }

    /**
     * JSON names drop the v3 prefix: userId, userName, domainId and domainName.
     */
    @JsonProperty("userId")
    private String v3UserId;
    @JsonProperty("userName")
    private String v3UserName;
    private String v3Password;
    @JsonProperty("domainId")
    private String v3DomainId;
    @JsonProperty("domainName")
    private String v3DomainName;
}
