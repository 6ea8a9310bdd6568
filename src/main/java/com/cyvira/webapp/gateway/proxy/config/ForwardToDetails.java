package com.cyvira.webapp.gateway.proxy.config;

/**
 * The target a proxied URL is forwarded to.
 */
public class ForwardToDetails {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints "url : null" when no URL is set.
        return "url : " + this.url;
    }
}
