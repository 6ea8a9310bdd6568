package com.cyvira.intraapi;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;

/**
 * Generates IntraApiCalls
 */
@Component
public class IntraApiCallFactory {
    public static final String PROTOCOL = "https";

    public static final String HOSTNAME = "localhost";

    public static final int PORT = 3652;

    private static final int CONNECTION_TIMEOUT = 5000;

    private static final int CONNECTION_READ_TIMEOUT = 120000;

    /**
     * Public method for constructing a IntraApiCall
     *
     *
     * @param urlPath        of the API
     * @param requestMethod  of the API
     * @return               built IntraApiCall
     * @throws IOException   when subsequent create calls encounter non-runtime exceptions
     */
    public IntraApiCall createIntraApiCall(String urlPath, HttpMethod requestMethod)
            throws IOException {
        // The token is read from a system property each time, so it may be null.
        return createIntraApiCall(urlPath, requestMethod, getAuthorizationHeader(), "");
    }

    /**
     * Public method for constructing a IntraApiCall
     *
     *
     * @param urlPath        of the API
     * @param requestMethod  of the API
     * @param payLoad        for POST or PUT
     * @return               built IntraApiCall
     * @throws IOException   when subsequent create calls encounter non-runtime exceptions
     */
    public IntraApiCall createIntraApiCall(String urlPath, HttpMethod requestMethod, String payLoad)
            throws IOException {
        return createIntraApiCall(urlPath, requestMethod, getAuthorizationHeader(), payLoad);
    }

    /**
     * Public method for constructing a IntraApiCall
     *
     * @param urlPath Request Url
     * @param requestMethod Request Method
     * @param authToken Authorization token
     * @param payLoad Request Body
     * @return
     * @throws IOException
     */
    public IntraApiCall createIntraApiCall(String urlPath, HttpMethod requestMethod, String authToken, String payLoad)
            throws IOException {
        return createIntraApiCall(urlPath, requestMethod, authToken, payLoad, null);
    }

    /**
     * Public method for constructing a IntraApiCall
     *
     * @param urlPath Request Url
     * @param requestMethod Request Method
     * @param authToken Authorization token
     * @param payLoad Request Body
     * @param headers Request headers
     * @return
     * @throws IOException
     */
    public IntraApiCall createIntraApiCall(String urlPath, HttpMethod requestMethod, String authToken, String payLoad, Map<String, String> headers)
            throws IOException {
        HttpsURLConnection connection = getHttpsURLConnection(urlPath);
        // Also set in the IntraApiCall constructor; this earlier call is repeated there.
        connection.setRequestMethod(requestMethod.toString());
        // Timeouts are in milliseconds: 5 s to connect and 120 s to read.
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(CONNECTION_READ_TIMEOUT);
        connection.setDoInput(true);
        // Output is enabled for every method, which HttpURLConnection requires before writing a
        // PUT/POST body.
        connection.setDoOutput(true);
        IntraApiCall call = null;
        // Only ProtocolException and runtime failures disconnect here; other IOExceptions leave
        // the connection to the caller.
        try {
          call = makeIntraApiCall(connection, requestMethod, authToken, false, payLoad, headers);
        } catch (ProtocolException pe) {
          connection.disconnect();
          throw pe;
        } catch (RuntimeException re) {
          connection.disconnect();
          throw re;
        }
        return call;
    }

    /**
     * Public method for constructing a IntraApiCall
     *
     * @param urlPath Request Url
     * @param requestMethod Request Method
     * @param payLoad Request Body
     * @param headers Request headers
     * @return
     * @throws IOException
     */
    public IntraApiCall createIntraApiCall(String urlPath, HttpMethod requestMethod, String payLoad,
            Map<String, String> headers) throws IOException {
        return createIntraApiCall(urlPath, requestMethod, getAuthorizationHeader(), payLoad, headers);
    }

    /**
     * This public method constructs an IntraApiCall
     *
     *
     * @param urlPath                 of the API
     * @param requestMethod           of the API
     * @param authToken               Authorization token, may be null
     * @param requireProxyAccessCheck whether to send the proxy access value
     * @return                        built IntraApiCall
     * @throws IOException
     * @see #createIntraApiCall
     */
    public IntraApiCall createIntraApiCall(String urlPath, HttpMethod requestMethod, String authToken,
            boolean requireProxyAccessCheck)
            throws IOException {
        HttpsURLConnection connection = getHttpsURLConnection(urlPath);
        IntraApiCall call = null;
        try {
        	// An empty payload is passed, so a body write would send zero bytes.
        	call = makeIntraApiCall(connection, requestMethod, authToken, requireProxyAccessCheck, "", null);
        } catch (ProtocolException pe) {
          connection.disconnect();
          throw pe;
        } catch (RuntimeException re) {
          connection.disconnect();
          throw re;
        }
        return call;
    }

    /**
     * This method creates and initializes the connection object
     *
     * @param urlPath            of the API
     * @return                   HttpsURLConnection
     * @throws IOException       if an exception is encountered
     */
    private HttpsURLConnection getHttpsURLConnection(String urlPath) throws IOException {
        // Always targets the local service on port 3652; urlPath must start with "/" for the URL
        // to be well formed.
        URL url = new URL(PROTOCOL + "://" + HOSTNAME + ":" + PORT + urlPath);
    	try {
            return makeHttpsConnection(url);
    	} catch (Exception e) {
            // Wraps every connection setup failure, including SSL context errors, in one
            // IOException with the cause kept.
            throw new IOException("Failed to create SSL connection", e);
        }
    }

    /**
     * return an HTTPS connection given a URL
     */
    HttpsURLConnection makeHttpsConnection(URL url) throws Exception {
        return HttpConnectionUtility.getHttpsConnection(url);
    }

    /**
     * return an IntraApiCall
     */
    IntraApiCall makeIntraApiCall(HttpsURLConnection connection, HttpMethod requestMethod, String authToken,
            boolean requireProxyAccessCheck, String payload, Map<String, String> headers) throws ProtocolException, IOException {
        return new IntraApiCall(connection, requestMethod, authToken, requireProxyAccessCheck, payload, headers);
    }

    /**
     * return Authorization header value required for calling intra service apis
     */
    protected String getAuthorizationHeader() {
        return System.getProperty("IntraWebappJwt");
    }

}
