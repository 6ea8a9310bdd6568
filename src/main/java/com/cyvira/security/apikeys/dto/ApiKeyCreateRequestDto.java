/*
 * Carries the JSON:API body of an api-key creation request, whose annotations bound the expiry
 * period and the lengths of the owner and description fields.
 */
package com.cyvira.security.apikeys.dto;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

/**
 * A DTO class for the API key generation endpoint. It describes the constraints
 * that the payload should satisfy in order to be considered valid.
 */
@Type(ApiKeyDtoResourceType.APIKEY_CREATION_REQUEST_TYPE)
public class ApiKeyCreateRequestDto extends CyviRaResource {

    /**
     * Serves as the JSON:API resource id, handled as a plain string.
     */
    @Id(StringIdHandler.class)
    private String apiKeyIdName;

    @NotNull
    @Pattern(regexp = "^P[1-9][0-9]*D$", message = "security.error.apikeys.InvalidExpiryAfterDays")
    private String expireAfterDays;

    /**
     * Size limits accept null, so owner fields may be omitted; userDomainType is capped at 64 here
     * against 256 in the GET response.
     */
    @Size(max = 256)
    private String userName;

    @Size(max = 256)
    private String userDomain;

    @Size(max = 64)
    private String userDomainType;

    @Size(max = 1024)
    private String description;

    public String getApiKeyIdName() {
        return apiKeyIdName;
    }

    public void setApiKeyIdName(String apiKeyIdName) {
        this.apiKeyIdName = apiKeyIdName;
    }

    public String getExpireAfterDays() {
        return expireAfterDays;
    }

    public void setExpireAfterDays(String expireAfterDays) {
        this.expireAfterDays = expireAfterDays;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public String getUserDomainType() {
        return userDomainType;
    }

    public void setUserDomainType(String userDomainType) {
        this.userDomainType = userDomainType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
