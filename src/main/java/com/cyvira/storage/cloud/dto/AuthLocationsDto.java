/*
 * Holds one authentication location as a serializable resource: an identifier, a display name and
 * a URL. All three are plain strings with a getter and setter each, and nothing checks them, so
 * any of them may be null or empty.
 */
package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * JSON output lists the id first even though the name field is declared first, because the output
 * order comes from this list and not from the order of the fields.
 */
@JsonPropertyOrder({"authenticationLocationId","authenticationLocationName","authenticationUrl"})
public class AuthLocationsDto extends CyviRaResource {
    private String authenticationLocationName;
    private String authenticationLocationId;
    private String authenticationUrl;

    public String getAuthenticationLocationName() {
        return authenticationLocationName;
    }

    public void setAuthenticationLocationName(String authenticationLocationName) {
        this.authenticationLocationName = authenticationLocationName;
    }

    public String getAuthenticationLocationId() {
        return authenticationLocationId;
    }

    public void setAuthenticationLocationId(String authenticationLocationId) {
        this.authenticationLocationId = authenticationLocationId;
    }

    public String getAuthenticationUrl() {
        return authenticationUrl;
    }

    public void setAuthenticationUrl(String authenticationUrl) {
        this.authenticationUrl = authenticationUrl;
    }

}
