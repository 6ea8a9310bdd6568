/*
 * Holds the version string that SPWS returns; Jackson fills it through the setter and skips any
 * other field in the answer.
 */
package com.cyvira.spws.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the SPWS version call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsVersionResponse {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
