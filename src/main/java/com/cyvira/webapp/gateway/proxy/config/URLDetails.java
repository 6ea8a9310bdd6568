/*
 * Jackson-bound proxy route entry that pairs a requested path and description with the forwarding
 * target.
 */
package com.cyvira.webapp.gateway.proxy.config;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class holding the information about the requested Url and target(to be forwarded) url to be proxied to.
 */
public class URLDetails {

    private String path;
    private String description;
    /**
     * Renames the JSON key to "forward". Without it, Jackson would expect "forwardToDetails",
     * taken from the field and its accessors.
     */
    @JsonProperty("forward")
    private ForwardToDetails forwardToDetails;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ForwardToDetails getForwardToDetails() {
        return forwardToDetails;
    }

    public void setForwardToDetails(ForwardToDetails forwardToDetails) {
        this.forwardToDetails = forwardToDetails;
    }

    /**
     * Builds a one-line summary in which unset fields print as null and the target is rendered by
     * its own toString.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Requested URL : " + this.path + " ");
        sb.append("Description  :" + this.description + " ");
        sb.append("Forward to : " + this.forwardToDetails);
        return sb.toString();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
