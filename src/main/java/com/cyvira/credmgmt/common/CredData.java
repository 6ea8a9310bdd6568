/*
 * Holds the outcome of one credential request: the raw response body, its HTTP status and an
 * access token field.
 */
package com.cyvira.credmgmt.common;

/*
 * CredData This class stores the credentials data.
 */
public class CredData {
    private String accessToken; //Access token
    private String responseData; //response data
    private int httpCode; //http return code

    /**
     * The strings start empty rather than null and httpCode starts at 0, so a CredData that was
     * never filled reads as blank with status 0.
     */
    public CredData() {
        accessToken = "";
        responseData = "";
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
