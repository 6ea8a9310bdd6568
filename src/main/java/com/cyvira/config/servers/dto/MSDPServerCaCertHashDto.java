/*
 * Wraps a single MSDP server CA certificate hash as a JSON:API resource of type
 * msdpServerCACertHash, and the hash also serves as the resource id. Empty fields are left out of
 * output, and unknown input fields are ignored.
 */
package com.cyvira.config.servers.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;

/**
 * REST resource holding a MSDP Server CA certificate hash.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("msdpServerCACertHash")
public class MSDPServerCaCertHashDto extends CyviRaResource {
    @Id
    @NotNull
    @JsonProperty("caCertHash")
    private String caCertHash;

    public MSDPServerCaCertHashDto(String caCertHash) {
        setCaCertHash(caCertHash);
    }

    public MSDPServerCaCertHashDto() {
    }

    /**
     * Strips colons and lowercases, so "0A:FF" becomes "0aff". JsonIgnore keeps it out of JSON,
     * and a null hash throws NullPointerException.
     */
    @JsonIgnore
    public String getNormalizedCertHash() {
        return caCertHash.replace(":", "").toLowerCase();
    }

    public String getCaCertHash() {
        return caCertHash;
    }

    public void setCaCertHash(String caCertHash) {
        this.caCertHash = caCertHash;
    }
}
