/*
 * Represents an MSDP server as a JSON:API resource keyed by host id, with a host name, CA
 * certificate hash and last update time. The time arrives as a string and is parsed into a Date.
 * It accepts an ISO-8601 instant or epoch seconds and falls back to null. The shorter constructors
 * fill missing values with empty strings and epoch second 0. getNamespace places every instance
 * under the storage root namespace for access control.
 */
package com.cyvira.config.servers.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;

import javax.validation.constraints.NotNull;

/**
 * REST resource holding MSDP Server details.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("msdpServerDto")
public class MSDPServerDto extends CyviRaResource implements Authorizable {
    @Id
    private String hostId;
    private String hostname;
    private Date lastUpdateTimeUTC;

    /**
     * Required on validation; the short constructors set an empty string, which still passes
     * NotNull.
     */
    @NotNull
    @JsonProperty("caCertHash")
    private String caCertHash;

    public MSDPServerDto(String hostname, String hostId, String caCertHash, String lastUpdateTimeUTC) {
        this.setCaCertHash(caCertHash);
        this.setHostId(hostId);
        this.setHostname(hostname);
        this.setLastUpdateTimeUTC(lastUpdateTimeUTC);
    }

    /**
     * Sets an empty hash and epoch second 0 as the update time.
     */
    public MSDPServerDto(String hostname, String hostId) {
        this.setCaCertHash("");
        this.setHostId(hostId);
        this.setHostname(hostname);
        this.setLastUpdateTimeUTCDetails(Instant.ofEpochSecond(0));
    }

    /**
     * Keeps only the hash; host id and name are assigned empty strings directly.
     */
    public MSDPServerDto(String caCertHash) {
        this.setCaCertHash(caCertHash);
        this.hostId = "";
        this.hostname = "";
        this.setLastUpdateTimeUTCDetails(Instant.ofEpochSecond(0));
    }


    public MSDPServerDto() {
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    @JsonIgnore
    public String getNormalizedCertHash() {
        // Removes colons and lowercases, so "Ab:Cd" gives "abcd". It is excluded from JSON and
        // throws NullPointerException when no hash is set.
        return caCertHash.replace(":", "").toLowerCase();
    }

    public String getCaCertHash() {
        return caCertHash;
    }

    public void setCaCertHash(String caCertHash) {
        this.caCertHash = caCertHash;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public Date getLastUpdateTimeUTC() {
        return lastUpdateTimeUTC;
    }

    public void setLastUpdateTimeUTC(String lastUpdateTimeUTC) {
        // A null string clears the time instead of failing.
        if (lastUpdateTimeUTC != null) {
            try {
                // First tries an ISO-8601 instant in UTC with a trailing Z.
                this.setLastUpdateTimeUTCDetails(Instant.parse(lastUpdateTimeUTC));
            } catch (DateTimeParseException e) {
                try {
                    // Otherwise treats the text as epoch seconds and scales it to milliseconds, so
                    // "1500" becomes 1500000 ms. Values above Long.MAX_VALUE / 1000 wrap around in
                    // the multiplication.
                    long timeVal = Long.parseLong(lastUpdateTimeUTC) * 1000;
                    this.setLastUpdateTimeUTCDetails(new Date(timeVal));
                } catch (NumberFormatException ex) {
                    // Text in neither form leaves the time null rather than throwing.
                    this.lastUpdateTimeUTC = null;
                }
            }
        } else {
            this.lastUpdateTimeUTC = null;
        }
    }

    public void setLastUpdateTimeUTCDetails(Instant lastUpdateTimeUTC) {
        // Date.from throws IllegalArgumentException for an instant outside Date's range.
        this.setLastUpdateTimeUTCDetails(Date.from(lastUpdateTimeUTC));
    }

    public void setLastUpdateTimeUTCDetails(Date lastUpdateTimeUTC) {
        this.lastUpdateTimeUTC = lastUpdateTimeUTC;
    }

    @Override
    @JsonIgnore
    public Namespace getNamespace() {
        // Every server resource reports the storage root namespace, whatever its fields hold.
        return new Namespace(RootNamespaces.STORAGE);
    }
}
