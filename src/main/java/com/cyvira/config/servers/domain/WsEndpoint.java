package com.cyvira.config.servers.domain;

/**
 * Request body naming the URL of a web service endpoint to verify.
 */
public class WsEndpoint {

    /**
     * This holds the endpoint URL to verify.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
