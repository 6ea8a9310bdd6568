/*
 * Maps one stored api key to the JSON:API details resource, with the tag as id and owner,
 * timestamps and description as attributes. apiKeyOptions is held on the object but left out of
 * the JSON, and samlSessionValidated is a flag that starts false.
 */
package com.cyvira.security.apikeys.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;

import javax.validation.constraints.Size;

/**
 * A DTO class for the one API key fetch endpoint. It describes the payload
 * returned to the client as described in the CyviRa API
 */
@JsonPropertyOrder({ "userName", "userDomain", "userDomainType", "createdDateTime", "lastModifiedDateTime",
        "expiryDateTime", "description" })
@Type(value = ApiKeyDtoResourceType.APIKEY_DETAILS_TYPE, path = "/cyvira/security/api-keys/{id}")
public class ApiKeyGetResponseDto extends CyviRaResource {

    // The tag becomes the resource id and fills {id} in the @Type path.
    @Id
    @Size(max = 64)
    private String apiKeyTag;

    @Size(max = 256)
    private String userName;

    @Size(max = 256)
    private String userDomain;

    // Allows 256 characters, against 64 in the creation request, so validation here accepts longer
    // values than creation does.
    @Size(max = 256)
    private String userDomainType;

    // Never serialized, since its getter carries @JsonIgnore, which in Jackson hides the whole
    // property, setter included, unless another accessor is explicitly annotated.
    @Size(max = 1024)
    private String apiKeyOptions;

    // Nullable like every other field here; no constraint requires any timestamp to be set.
    private Date createdDateTime;

    private Date lastModifiedDateTime;

    private Date expiryDateTime;

    @Size(max = 1024)
    private String description;

    // Serialized through isSamlSessionValidated as samlSessionValidated; it is not named in
    // @JsonPropertyOrder, so it comes after the listed properties.
    private boolean samlSessionValidated = false;

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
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

    @JsonIgnore
    public String getApiKeyOptions() {
        return apiKeyOptions;
    }

    public void setApiKeyOptions(String apiKeyOptions) {
        this.apiKeyOptions = apiKeyOptions;
    }

    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public void setLastModifiedDateTime(Date lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    public Date getExpiryDateTime() {
        return expiryDateTime;
    }

    public void setExpiryDateTime(Date expiryDateTime) {
        this.expiryDateTime = expiryDateTime;
    }

    public String getApiKeyTag() {
        return apiKeyTag;
    }

    public void setApiKeyTag(String apiKeyTag) {
        this.apiKeyTag = apiKeyTag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSamlSessionValidated() {
        return samlSessionValidated;
    }

    public void setSamlSessionValidated(boolean samlSessionValidated) {
        this.samlSessionValidated = samlSessionValidated;
    }
}
