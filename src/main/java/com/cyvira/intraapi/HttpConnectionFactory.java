/*
 * Spring component that hands out HTTPS connections by delegating each request to
 * HttpConnectionUtility, so callers can inject it.
 */
package com.cyvira.intraapi;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.springframework.stereotype.Component;

@Component
public class HttpConnectionFactory {
    public HttpsURLConnection getHttpsConnection(URL webappServerAddress) throws Exception {
        return HttpConnectionUtility.getHttpsConnection(webappServerAddress);
    }
}
