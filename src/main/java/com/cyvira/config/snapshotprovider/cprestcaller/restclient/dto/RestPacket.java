/*
 * A RestPacket starts with only a server and a port, with other fields set afterwards. It carries
 * one request to a snapshot server and, afterwards, the response. The request part is the API
 * version, path, method, query parameters, headers and body. The response body and status are
 * stored on the same object, and a flag marks whether the request should be sent again.
 */
package com.cyvira.config.snapshotprovider.cprestcaller.restclient.dto;

import java.util.Map;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/**
 * A request to a snapshot server and, once sent, its answer: server, port, API version, path,
 * method, query parameters, headers and body, then the response body and status.
 */
public class RestPacket {
    /**
     * Set when a failed request should be sent again, for example after a new login.
     */
    private boolean retryNewRequest;
    private String server;
    private int port;
    private String apiVersion;
    private String uri;
    private HttpMethod method;
    /**
     * This stays null until set; no empty map is created for it.
     */
    private Map<String, String> queryParams;
    private HttpHeaders headers;
    /**
     * The request body is typed as Object, so any body type can be held here; the packet does
     * nothing with it itself.
     */
    private Object requestBody;
    private Object responseBody;
    /**
     * This is null until a response status has been recorded.
     */
    private HttpStatus responseStatusCode;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public void setHeaders(HttpHeaders headers) {
        this.headers = headers;
    }

    public Object getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(Object requestBody) {
        this.requestBody = requestBody;
    }

    public Object getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(Object responseBody) {
        this.responseBody = responseBody;
    }

    public HttpStatus getResponseStatusCode() {
        return responseStatusCode;
    }

    public void setResponseStatusCode(HttpStatus responseStatusCode) {
        this.responseStatusCode = responseStatusCode;
    }

    /**
     * The constructor creates empty headers so callers can add to getHeaders() at once without a
     * null check. Every field apart from server, port and headers starts as null or false.
     */
    public RestPacket(String server, int port) {
        this.server = server;
        this.port = port;
        this.headers = new HttpHeaders();
    }

    public boolean retryNewRequest() {
        return retryNewRequest;
    }

    public void setRetryNewRequest(boolean retryNewRequest) {
        this.retryNewRequest = retryNewRequest;
    }
}
