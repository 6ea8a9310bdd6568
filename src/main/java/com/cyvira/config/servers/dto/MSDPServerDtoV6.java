/*
 * Represents an MSDP server as a JSON:API resource keyed by host name, carrying a certificate hash
 * and last update time but no host id. Both the host name and the hash must be non-blank on
 * validation. Every constructor sets all three fields and fills absent ones with an empty string
 * or epoch second 0. The update time accepts an ISO-8601 instant string, epoch seconds as text, or
 * a Date, and unparsable text leaves it null. getNamespace places every instance under the storage
 * root namespace.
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

import javax.validation.constraints.NotBlank;

/**
 * REST resource holding MSDP Server details.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("msdpServerDtoV6")
public class MSDPServerDtoV6 extends CyviRaResource implements Authorizable {
    /**
     * Serves as the resource id, so it must be non-blank.
     */
    @NotBlank
    @Id
    private String hostname;
    private Date lastUpdateTimeUTC;

    @NotBlank
    @JsonProperty("certHash")
    private String certHash;

    /**
     * The time string goes through the same parsing as setLastUpdateTimeUTC.
     */
    public MSDPServerDtoV6(String hostname, String certHash, String lastUpdateTimeUTC) {
        this.setCertHash(certHash);
        this.setHostname(hostname);
        this.setLastUpdateTimeUTC(lastUpdateTimeUTC);
    }
    /**
     * Stores the Date as given, so a null Date leaves the time null.
     */
    public MSDPServerDtoV6(String hostname, String certHash, Date lastUpdateTimeUTC) {
        this.setCertHash(certHash);
        this.setHostname(hostname);
        this.setLastUpdateTimeUTCDetails(lastUpdateTimeUTC);
    }
    public MSDPServerDtoV6(String hostname) {
        this.setCertHash("");
        this.setHostname(hostname);
        this.setLastUpdateTimeUTCDetails(Instant.ofEpochSecond(0));
    }
    public MSDPServerDtoV6(String hostname, String certHash) {
        this.setCertHash(certHash);
        this.setHostname(hostname);
        this.setLastUpdateTimeUTCDetails(Instant.ofEpochSecond(0));
    }
    /**
     * Defaults to empty strings, which fail the NotBlank checks until real values are set.
     */
    public MSDPServerDtoV6() {
        this.setCertHash("");
        this.setHostname("");
        this.setLastUpdateTimeUTCDetails(Instant.ofEpochSecond(0));
    }

    @JsonIgnore
    public String getNormalizedCertHash() {
        // Strips colons and lowercases, so "AA:bb" becomes "aabb". It is kept out of JSON and
        // throws NullPointerException when the hash is null.
        return certHash.replace(":", "").toLowerCase();
    }

    public String getCertHash() {
        return certHash;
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

    public Date getLastUpdateTimeUTC() {
        return lastUpdateTimeUTC;
    }

    public void setLastUpdateTimeUTC(String lastUpdateTimeUTC) {
        // Null input clears the stored time.
        if (lastUpdateTimeUTC != null) {
            try {
                // An ISO-8601 instant in UTC is tried first.
                this.setLastUpdateTimeUTCDetails(Instant.parse(lastUpdateTimeUTC));
            } catch (DateTimeParseException e) {
                try {
                    // Falls back to epoch seconds multiplied into milliseconds, so "60" yields
                    // 60000 ms.
                    long timeVal = Long.parseLong(lastUpdateTimeUTC) * 1000;
                    this.setLastUpdateTimeUTCDetails(new Date(timeVal));
                } catch (NumberFormatException ex) {
                    // Text matching neither format leaves the time null.
                    this.lastUpdateTimeUTC = null;
                }
            }
        } else {
            this.lastUpdateTimeUTC = null;
        }
    }

    public void setLastUpdateTimeUTCDetails(Instant lastUpdateTimeUTC) {
        // Date.from throws IllegalArgumentException for an instant beyond Date's range.
        this.setLastUpdateTimeUTCDetails(Date.from(lastUpdateTimeUTC));
    }

    public void setLastUpdateTimeUTCDetails(Date lastUpdateTimeUTC) {
        this.lastUpdateTimeUTC = lastUpdateTimeUTC;
    }

    @Override
    @JsonIgnore
    public Namespace getNamespace() {
        return new Namespace(RootNamespaces.STORAGE);
    }
}
