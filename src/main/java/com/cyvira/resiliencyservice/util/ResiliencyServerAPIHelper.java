/*
 * Builds the headers (API version LATEST plus a bearer token) and the HTTPS URLs for calls to a
 * resiliency server's REST API.
 */
package com.cyvira.resiliencyservice.util;

import org.springframework.http.HttpHeaders;

public class ResiliencyServerAPIHelper {

    public static HttpHeaders getHttpHeaders(String resiliencyServerAPIAccessKey)
    {
        HttpHeaders httpHeaders =  new HttpHeaders();
        httpHeaders.set(ResiliencyServiceConstants.X_VRP_API_VERSION, ResiliencyServiceConstants.LATEST);
        httpHeaders.set(ResiliencyServiceConstants.AUTHORIZATION, new StringBuilder().append(ResiliencyServiceConstants.BEARER).append(" ").append(resiliencyServerAPIAccessKey).toString());
        
        return httpHeaders;
    }

    public static String getURL(String server, String api) {
        return new StringBuilder().append(ResiliencyServiceConstants.PROTOCOL).append("://").append(server).append("/api").append(api).toString();
    }
    
}
