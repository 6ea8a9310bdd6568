/*
 * Describes the JSON:API request body for token validation: its resource type and the JSON
 * property the token is read from come from the shared constants.
 */
package com.cyvira.security.nbacs.dto;

import static com.cyvira.security.nbacs.NbacsConstants.TOKEN_PROPERTY_NAME;
import static com.cyvira.security.nbacs.NbacsConstants.VALIDATE_TOKEN_REQUEST_TYPE;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(VALIDATE_TOKEN_REQUEST_TYPE)
public class ValidateNbacsTokenRequest extends CyviRaResource {

    /**
     * The identifier is hidden from plain Jackson processing, so the token property is the only
     * field this class itself maps.
     */
    @Id
    @JsonIgnore
    private String id;

    @JsonProperty(TOKEN_PROPERTY_NAME)
    private String authToken;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String inputAuthToken) {
        this.authToken = inputAuthToken;
    }
}
