package com.cyvira.intraapi;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.MultiValueMap;

/**
 * One intra-API request: the path below the web application's base URL, the HTTP method, the query
 * parameters, the caller's headers and the body. RestClient builds the full URL and merges the
 * headers with its defaults.
 */
public class RequestDetails {
    private final String url;
    private final HttpMethod method;
    private final MultiValueMap<String, String> queryParams;
    /**
     * Not final, unlike the other fields, because setAcceptLanguage may put a new header set in
     * place of a null one.
     */
    private HttpHeaders requestHeaders;
    private final Object requestBody;

    public RequestDetails(String url, HttpMethod method) {
        // No query parameters, headers or body, so each of them stays null.
        this(url, method, null, null, null);
    }

    public RequestDetails(String url, HttpMethod method, MultiValueMap<String, String> queryParams,
                          HttpHeaders requestHeaders) {
        this(url, method, queryParams, requestHeaders, null);
    }

    public RequestDetails(String url, HttpMethod method, MultiValueMap<String, String> queryParams,
                          HttpHeaders requestHeaders, Object requestBody) {
        this.url = url;
        this.method = method;
        this.queryParams = queryParams;
        this.requestHeaders = requestHeaders;
        this.requestBody = requestBody;
    }

    /**
     * Passes the locale of the current request on to the called service, so its messages come back
     * in the caller's language.
     */
    public void setAcceptLanguage() {
        if (requestHeaders == null) {
            // A header set the caller passed in is changed in place. A new one is made only when
            // none was given.
            requestHeaders = new HttpHeaders();
        }
        // set replaces any Accept-Language already there. Example: a request in the German
        // (Germany) locale sends Accept-Language: de-DE.
        requestHeaders.set(HttpHeaders.ACCEPT_LANGUAGE, LocaleContextHolder.getLocale().toLanguageTag());
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public MultiValueMap<String, String> getQueryParams() {
        return queryParams;
    }

    public HttpHeaders getRequestHeaders() {
        return requestHeaders;
    }

    public Object getRequestBody() {
        return requestBody;
    }
}
