/*
 * Plain bean holding an access-control id and a display name; @JsonIgnoreProperties(ignoreUnknown
 * = true) lets Jackson read JSON that carries extra fields without failing.
 */
package com.cyvira.recovery.intraapi.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonAssetAttributesDto{

    private String accessControlId;
    private String displayName;

    public void setAccessControlId(String accessControlId) {
        this.accessControlId = accessControlId;
    }

    public String getAccessControlId() {
        return accessControlId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

}
