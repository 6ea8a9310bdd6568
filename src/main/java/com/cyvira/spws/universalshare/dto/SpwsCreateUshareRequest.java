/*
 * Request body for creating a universal share in SPWS, serialized by Jackson with null fields
 * dropped. It names the share, its protocol and quota, and who may reach it: client hosts, AD
 * groups and user names. Each of these is a Set, so a repeated entry is sent only once.
 */
package com.cyvira.spws.universalshare.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.Set;

/**
 * Request to SPWS to create a universal share.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsCreateUshareRequest {
    private String displayName;
    private String protocol;
    /**
     * Boxed, so an unset quota is left out of the JSON instead of being sent as 0.
     */
    private Long quota;
    private Set<String> clientHost;
    private Set<String> adGroupNames;
    private Set<String> userNames;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public Long getQuota() {
        return quota;
    }

    public void setQuota(Long quota) {
        this.quota = quota;
    }

    public Set<String> getClientHost() {
        return clientHost;
    }

    public void setClientHost(Set<String> clientHost) {
        this.clientHost = clientHost;
    }

    public Set<String> getAdGroupNames() {
        return adGroupNames;
    }

    public void setAdGroupNames(Set<String> adGroupNames) {
        this.adGroupNames = adGroupNames;
    }

    public Set<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(Set<String> userNames) {
        this.userNames = userNames;
    }

    /**
     * Prints all six fields; the sets appear through their own toString, in iteration order.
     */
    @Override
    public String toString() {
        return "SpwsCreateUshareRequest [displayName=" + displayName + ", protocol=" + protocol + ", quota=" + quota
                + ", clientHost=" + clientHost + ", adGroupNames=" + adGroupNames + ", userNames=" + userNames + "]";
    }
}
