package com.cyvira.sloengine.clients;

import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;

import org.springframework.http.HttpHeaders;

public class ClientUtil {

    /**
     * Format error log with the error details.
     * @param <R>
     * @param requestDetails the request call information
     * @param responseDetails the response information returned from the call
     * @return the Http error message with method, url, status and, if present, the error message
     */
    public static <R> String getFormattedErrorLog(RequestDetails requestDetails, ResponseDetails<R> responseDetails) {
        // Example output: "GET on /admin/jobs failed with http status: 500", followed by ", Error:
        // <message>" when error details exist.
        StringBuilder errorLog = new StringBuilder(String.format("%s on %s failed with http status: %s",
                requestDetails.getMethod(), requestDetails.getUrl(), responseDetails.getStatus()));

        if (null != responseDetails.getErrorDetails()) {
            errorLog.append(", Error: ").append(responseDetails.getErrorDetails().getErrorMessage());
        }

        return errorLog.toString();
    }

    /**
     * Add content type and accept headers with the default media type.
     * @param httpheaders the headers to set up
     * @return the same headers
     */
    public static HttpHeaders setupMediaTypeHeaders(HttpHeaders httpheaders) {
        // A null version selects the default media type in the two-argument overload.
        return setupMediaTypeHeaders(httpheaders, null);
    }

    /**
     * Add content type and accept headers to set expected media type.
     * @param httpHeaders the headers are setup
     * @param version the accept and content type that needs to be used for header.
     * @return the same headers
     */
    public static HttpHeaders setupMediaTypeHeaders(HttpHeaders httpHeaders, String version) {
        // Null headers are tolerated and returned unchanged as null.
        if (null != httpHeaders) {
            String setVersion =
                    (null == version) ? "application/vnd.cyvira+json;version=6.0" : version;
            // Accept and Content-Type are always set to the same value, replacing any value
            // already present.
            httpHeaders.set("Accept", setVersion);
            httpHeaders.set("Content-Type", setVersion);
        }

        return httpHeaders;
    }
}
