/*
 * Wraps one HttpsURLConnection as a single request and response exchange. The full constructor
 * sets the method, default and caller headers, and for PUT or POST writes the body, so all request
 * setup is finished before the object is returned. invoke or getResponseCode then sends the
 * request. After that, getResponseBody, getErrorResponse and getHeaderField read the reply, and
 * cleanup disconnects.
 */
package com.cyvira.intraapi;

import com.cyvira.common.ssi.MaskSensitiveInfo;
import com.cyvira.common.web.filter.RequestTrackingHelper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.springframework.http.HttpMethod;

/**
 * Generic class for calling different IntrA-API APIs.
 */
public class IntraApiCall {
    private static final ILogger LOGGER = LoggerFactory.getLogger(IntraApiCall.class);
    private static final String LOG_PREFIX = IntraApiCall.class.getName() + " ";
    /**
     * Null only after the no-argument constructor; the response methods dereference it without a
     * check, while cleanup checks for null.
     */
    private HttpsURLConnection connection;

    public IntraApiCall() {
    }

    public IntraApiCall(HttpsURLConnection newConnection, HttpMethod requestMethod, String authToken, boolean requireProxyAccessCheck, String payLoad)
            throws IOException {
        this(newConnection, requestMethod, authToken, requireProxyAccessCheck, payLoad, null);
    }

    public IntraApiCall(HttpsURLConnection newConnection, HttpMethod requestMethod, String authToken, boolean requireProxyAccessCheck, String payLoad,
            Map<String, String> headers) throws IOException {
        Objects.requireNonNull(newConnection);
        this.connection = newConnection;
        this.connection.setRequestMethod(requestMethod.toString());        
        // The default Accept is set only when the caller's map lacks that key, because setHeaders
        // later uses addRequestProperty, which would add a second value rather than replace this
        // one.
        if((null == headers) || (!headers.containsKey("Accept"))){
            connection.setRequestProperty("Accept", "application/vnd.cyvira+json;version=6.0");
        }
        
        connection.setRequestProperty("X-Client-ID", "Intra-API");

        // X-Request-ID is forwarded only when the tracking helper returns a non-empty id.
        if (null != RequestTrackingHelper.getRequestId() && !RequestTrackingHelper.getRequestId().isEmpty()) {
            connection.setRequestProperty("X-Request-ID", RequestTrackingHelper.getRequestId());
        }

        // Headers must be applied before getOutputStream below, since HttpURLConnection rejects
        // request-property changes once it is connected.
        setHeaders(authToken, requireProxyAccessCheck, headers);

        if (HttpMethod.PUT == requestMethod || HttpMethod.POST == requestMethod) {
            if ((null == headers) || (!headers.containsKey("Content-Type"))) {
                connection.setRequestProperty("Content-Type", "application/vnd.cyvira+json;version=6.0");
            }
            // Opening the output stream connects, so the body is sent during construction; a null
            // payLoad still opens and flushes the stream, giving an empty body.
            try (OutputStream os = connection.getOutputStream()) {
                if(LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Forwarding Request body : "+MaskSensitiveInfo.sanitizeSSIFieldsFromJSONString(payLoad));
                }
                if (payLoad != null) {
                    byte[] input = payLoad.getBytes(StandardCharsets.UTF_8);
                    os.write(input);
                }
                os.flush();
            } catch (Exception ex) {
                // Any failure, including one from the masking call, is logged and replaced by an
                // IOException with a fixed message that does not carry the original cause.
                LOGGER.error(LOG_PREFIX + "Exception occurred while sending HTTP request " + ex);
                throw new IOException("failed to send HTTP request");
            }
        }
    }

    public HttpsURLConnection getConnection() {
        return connection;
    }

    private void setHeaders(String authToken, boolean requireProxyAccessCheck, Map<String, String> headers) {
        if (requireProxyAccessCheck) {
            // A missing property stops the call with IllegalStateException instead of sending the
            // request without proxyAccessValue.
            String magicNumber = System.getProperty("proxyAccessCheck");
            if (magicNumber == null) {
                throw new IllegalStateException("Could not find proxyAccessCheck system property");
            }

            this.connection.setRequestProperty("proxyAccessValue", magicNumber);
        }
        
        if (authToken != null) {
        	this.connection.addRequestProperty("Authorization", authToken);        	
        }      
         
        LOGGER.debug("Setting passed headers:" + headers);  
        
        if(null != headers && headers.size() > 0) {        	
            // Entries are appended with addRequestProperty, so a key already set here, such as
            // Authorization, ends up with more than one value.
            for(Map.Entry<String, String> header: headers.entrySet()) {
            	this.connection.addRequestProperty(header.getKey(), header.getValue());
            }    
        }        
    }
       
    /**
     * This method builds and sends a HTTP request to the given URI.
     *
     * @return response code from HTTP request
     * @throws IOException
     */
    public int invoke() throws IOException {
        // getResponseCode sends the request if it has not been sent yet and caches the code, so
        // invoke and getResponseCode return the same value.
        return connection.getResponseCode();
    }

    public void cleanup() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Returns the response code.
     *
     * @return int of response code
     * @throws IOException
     */
    public int getResponseCode()
            throws IOException {
        return this.connection.getResponseCode();
    }

    /**
     * Returns the response body.
     *
     * @return String of the response body
     * @throws IOException
     */
    public String getResponseBody()
            throws IOException {
        // getInputStream throws an IOException for statuses of 400 and above; those bodies come
        // from getErrorResponse.
        return readInputStream(this.connection.getInputStream());
    }

    public String getErrorResponse()
            throws IOException  {
        // getErrorStream returns null when the server sent no error data, and that null is passed
        // straight to readInputStream.
        return readInputStream(this.connection.getErrorStream());
    }

    private String readInputStream(InputStream stream)
            throws IOException {
        // For a body of a, CRLF, b, LF this returns "a\nb": line endings become \n, surrounding
        // whitespace is trimmed, and closing the reader closes the stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String inputLine;
            StringBuilder stringBuilder = new StringBuilder();

            while ((inputLine = reader.readLine()) != null) {
                stringBuilder.append(inputLine).append("\n");
            }

            return stringBuilder.toString().trim();
        } 
    }
    
    public String getHeaderField(String key) {
        return connection.getHeaderField(key);
    }
    
}
