/*
 * Carries an api-key update request: the tag as id, plus an optional new expiry period and
 * description.
 */
package com.cyvira.security.apikeys.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

@Type(ApiKeyDtoResourceType.APIKEY_UPDATE_REQUEST_TYPE)
public class ApiKeyUpdateReqDto extends CyviRaResource {

    @Id
    @NotBlank
    private String id;

    @Pattern(regexp = "^P[1-9][0-9]*D$", message = "security.error.apikeys.InvalidExpiryAfterDays")
    private String expireAfterDays;

    @Size(max = 1024)
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String apiKeyTag) {
        this.id = apiKeyTag;
    }

    public String getExpireAfterDays() {
        return expireAfterDays;
    }

    public void setExpireAfterDays(String expireAfterDays) {
        this.expireAfterDays = expireAfterDays;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
