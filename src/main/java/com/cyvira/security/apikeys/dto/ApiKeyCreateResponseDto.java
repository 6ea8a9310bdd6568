/*
 * Returns the newly created key, its tag and its expiry as a JSON:API resource.
 */
package com.cyvira.security.apikeys.dto;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

/**
 * A DTO class for the API key creation response.
 */
@JsonPropertyOrder({ "apiKey", "expiryDateTime" })
@Type(value = "apiKeyCreationResponse", path = "/cyvira/security/api-keys/{id}")
public class ApiKeyCreateResponseDto extends CyviRaResource {

    // The tag is the resource id and fills {id} in the @Type path, so it is written as the id
    // rather than among the attributes ordered by @JsonPropertyOrder.
    @Id
    @Size(max = 64)
    @NotBlank
    private String apiKeyTag;

    @Size(max = 64)
    @NotBlank
    private String apiKey;

    @NotNull
    private Date expiryDateTime;

    // Leaves every field null, which the @NotBlank and @NotNull constraints would reject if the
    // object were validated.
    public ApiKeyCreateResponseDto() {

    }

    // Assigns the values as given; the constraints apply only when a validator is run on the
    // object.
    public ApiKeyCreateResponseDto(String apiKeyTag, String apiKey, Date expiryDateTime) {
        this.apiKeyTag = apiKeyTag;
        this.apiKey = apiKey;
        this.expiryDateTime = expiryDateTime;
    }

    public String getApiKeyTag() {
        return apiKeyTag;
    }

    public void setApiKeyTag(String apiKeyTag) {
        this.apiKeyTag = apiKeyTag;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Date getExpiryDateTime() {
        return expiryDateTime;
    }

    public void setExpiryDateTime(Date expiryDateTime) {
        this.expiryDateTime = expiryDateTime;
    }
}
