package com.cyvira.webapp.gateway.proxy.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The proxy configuration: the URLs to proxy and where each is forwarded to.
 */
public class Proxy {

    /**
     * Starts empty, so getUrls returns null only after setUrls(null).
     */
    private List<URLDetails> urls = new ArrayList<>();

    public List<URLDetails> getUrls() {
        return urls;
    }

    public void setUrls(List<URLDetails> urls) {
        this.urls = urls;
    }
}
