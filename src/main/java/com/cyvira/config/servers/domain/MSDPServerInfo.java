/*
 * Holds one MSDP server's host name, host id, certificate hash and last update time, all as
 * strings, for Jackson binding. Null or empty fields are left out of JSON output, and unknown
 * input fields are ignored. Only the certificate hash has validation rules.
 */
package com.cyvira.config.servers.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * POJO to represent MSDP Server details.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MSDPServerInfo {

    /**
     * Validated as non-null and exactly 64 characters long.
     */
    @NotNull
    @Size(min = 64, max = 64)
    @JsonProperty("certHash")
    private String certHash;
    private String hostname;
    private String hostId;
    private String lastUpdateTimeUTC;


    public MSDPServerInfo(String hostname, String hostId, String certHash, String lastUpdateTimeUTC) {
        this.certHash = certHash;
        this.hostname = hostname;
        this.hostId = hostId;
        this.setLastUpdateTimeUTC(lastUpdateTimeUTC);
    }

    public MSDPServerInfo() {
    }

    public String getCertHash() {
        return certHash;
    }

    /**
     * Drops every colon and lowercases, so "AB:CD" becomes "abcd". Throws NullPointerException
     * when certHash is unset.
     */
    public String getNormalizedCertHash() {
        return certHash.replace(":", "").toLowerCase();
    }

    public void setCertHash(String certHash) {
        this.certHash = certHash;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getLastUpdateTimeUTC() {
        return lastUpdateTimeUTC;
    }

    public void setLastUpdateTimeUTC(String lastUpdateTimeUTC) {
        this.lastUpdateTimeUTC = lastUpdateTimeUTC;
    }

}
