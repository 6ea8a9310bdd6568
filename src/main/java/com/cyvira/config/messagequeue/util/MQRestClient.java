package com.cyvira.config.messagequeue.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.messagequeue.beans.ErrorDetails;
import com.cyvira.config.messagequeue.beans.ResponseDetails;
import com.cyvira.intraapi.HttpConnectionUtility;
import com.cyvira.intraapi.IntraApiServiceException;
import com.cyvira.intraapi.IntraApiServiceUnavailableException;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.SSLHostNameVerifier;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.net.URI;
import java.util.Optional;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Class to invoke the intra-node API
 *
 */
@Component
public class MQRestClient {

    /**
     * Queried by the four property getters at the end of the class each time they run; when a
     * property is absent, the matching DEFAULT_ constant is used.
     */
    private MQClientConfigProperties mqClientConfig = new MQClientConfigProperties();
    private static final ILogger LOGGER = LoggerFactory.getLogger(MQRestClient.class);

    /**
     * Serves as both the URL scheme in prepareURL and the registry key for the SSL socket factory,
     * so the two always match; no plain-http socket factory is registered.
     */
    private static final String PROTOCOL = "https";

    /**
     * In milliseconds: 15000 is 15 seconds, used both to establish the connection and to wait for
     * one from the connection manager.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
    /**
     * In milliseconds: 540000 is 9 minutes of allowed socket inactivity while waiting for response
     * data.
     */
    private static final int DEFAULT_CONNECTION_READ_TIMEOUT = 540000;

    private static final int DEFAULT_MANAGEMENT_PORT = -1;
    private static final String DEFAULT_HOSTNAME = "localhost";

    private static final String PROPERTY_CONNECT_TIMEOUT = "MQCLIENT_CONNECTION_TIMEOUT";
    private static final String PROPERTY_READ_TIMEOUT = "MQCLIENT_READ_TIMEOUT";
    private static final String PROPERTY_MANAGEMENT_PORT = "NB_MQBROKER_MGMT_PORT";
    private static final String PROPERTY_HOSTNAME = "MQBROKER_HOSTNAME";


    /**
     * A thin layer over RestTemplate.exchange. Because it is protected, a subclass can override it
     * to return a prepared ResponseEntity without any network call; a null return ends in the 503
     * from execute.
     */
    protected <R> ResponseEntity<R> exchange(RestTemplate restTemplate, URI encodedURL, HttpMethod method, HttpEntity<?> request, Class<R> response) {
        return restTemplate.exchange(encodedURL, method, request, response);
    }

    /**
     * The same layer for generic response types such as a List of beans, where a Class object
     * cannot carry the element type.
     */
    protected <R> ResponseEntity<R> exchange(RestTemplate restTemplate, URI encodedURL, HttpMethod method, HttpEntity<?> request, ParameterizedTypeReference<R> response) {
        return restTemplate.exchange(encodedURL, method, request, response);
    }


    /**
     * Executes the Intra-API request and handles the errors
     *
     * @param requestDetails RequestDetails bean
     * @param response       The expected type of the response
     *
     *
     * @throws IntraApiServiceException             Exception happened during processing
     *                                              OR JSON conversion errors
     * @throws IntraApiServiceUnavailableException  Intra-API service is not available OR
     *                                              SSL connection failure
     */
    public <R> ResponseDetails<R> execute(RequestDetails requestDetails, Class<R> response) throws IntraApiServiceException, IntraApiServiceUnavailableException {
        // Passing null for the type reference makes the private execute take the Class-based
        // exchange branch.
        return execute(requestDetails, response, null);
    }

    /**
     * Used for response types with generic parameters; it passes a null Class, so the private
     * execute takes the ParameterizedTypeReference branch.
     */
    public <R> ResponseDetails<R> executeParameterized(RequestDetails requestDetails, ParameterizedTypeReference<R> parameterizedResponse) throws IntraApiServiceException, IntraApiServiceUnavailableException {
        return execute(requestDetails, null, parameterizedResponse);
    }

    private <R> ResponseDetails<R> execute(RequestDetails requestDetails, Class<R> response, ParameterizedTypeReference<R> parameterizedResponse) throws IntraApiServiceException, IntraApiServiceUnavailableException {
        // At least one response type must be given; both public entry points pass exactly one.
        if (requestDetails == null || (response == null && parameterizedResponse == null)) {
            throw new IllegalArgumentException("Invalid request details or invalid response");
        }

        ResponseDetails<R> responseDetails = null;
        // A new connection manager, SSL context included, is built for every call and closed by
        // try-with-resources after the response has been read into responseEntity. A failure while
        // creating it falls into the generic Exception branch.
        try (BasicHttpClientConnectionManager connectionManager = getConnectionManager()) {
            URI encodedURL = prepareURL(requestDetails);
            HttpEntity<?> request = new HttpEntity<>(requestDetails.getRequestBody(), requestDetails.getRequestHeaders());

            ClientHttpRequestFactory clientRequestFactory  = getClientHttpRequestFactory(connectionManager);
            RestTemplate restTemplate = new RestTemplate(clientRequestFactory);
            ResponseEntity<R> responseEntity;
            if (null == parameterizedResponse){
                responseEntity = exchange(restTemplate, encodedURL, requestDetails.getMethod(), request, response);
            } else {
                responseEntity = exchange(restTemplate, encodedURL, requestDetails.getMethod(), request, parameterizedResponse);
            }
            // A null entity can come only from an override of exchange; it leaves responseDetails
            // null, which leads to the 503 below.
            if (responseEntity != null) {
                responseDetails = prepareResponse(responseEntity);
            }

        } catch (HttpStatusCodeException hsce) {
            // HttpStatusCodeException extends RestClientException, so Java requires this catch to
            // come first. A 4xx or 5xx reply becomes a normal return carrying its status and
            // parsed ErrorDetails. An IntraApiServiceException thrown by prepareErrorResponse
            // inside this block is not caught by the later catches and reaches the caller.
            LOGGER.error("Intra API call for method " + requestDetails.getMethod() + " on URL : " + requestDetails.getUrl() + " returned error. Exception :" + hsce);
            responseDetails = prepareErrorResponse(hsce);
        } catch (RestClientException rce) {
            // Reached for failures that have no HTTP status, such as a refused connection or a
            // read timeout; they are mapped to 503 with code 8625.
            LOGGER.error("Exception occured while making the intra-api call. Exception Details: " + rce);
            throw new IntraApiServiceUnavailableException(HttpStatus.SERVICE_UNAVAILABLE.value(),
                    8625,
                    "Server is unavailable to process the request. Please try later.");
        } catch (Exception e) {
            // Catches everything else thrown in the try block, including SSL setup in
            // getConnectionManager and a malformed URL from prepareURL, whatever the log text
            // says.
            LOGGER.error("SSL initialization failure: " + e);
            throw new IntraApiServiceUnavailableException(HttpStatus.SERVICE_UNAVAILABLE.value(),
                    8625,
                    "Server is unavailable to process the request. Please try later.");
        }

        // Reached only when exchange returned null.
        if (responseDetails == null) {
            LOGGER.error("We should not be here. responseDetails is null.");
            throw new IntraApiServiceUnavailableException(HttpStatus.SERVICE_UNAVAILABLE.value(),
                    8625,
                    "Server is unavailable to process the request. Please try later.");
        }

        return responseDetails;
    }

    private URI prepareURL(RequestDetails requestDetails) {
        String fullURL = PROTOCOL + "://" + getHostName() + ":" + getMQManagementPort() + "/api/" + requestDetails.getUrl();
        // fromHttpUrl throws IllegalArgumentException for a malformed URL, and execute reports
        // that as a 503.
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(fullURL);
        if(requestDetails.getQueryParams() != null && requestDetails.getQueryParams().size() > 0) {
            builder.queryParams(requestDetails.getQueryParams());
        }
        // Encoding happens once, after the query parameters are added, so a value such as "a b" is
        // sent as a%20b; the resulting URI goes to RestTemplate already encoded.
        return builder.build().encode().toUri();

    }

    private <R> ResponseDetails<R> prepareResponse(ResponseEntity<R> responseEntity) {
        // The error slot is null on success, so callers can tell the two outcomes apart by whether
        // the body or the error is set.
        return new ResponseDetails<>(responseEntity.getStatusCode(), responseEntity.getHeaders(), responseEntity.getBody(), null);
    }


    /**
     * Turns an HTTP error reply into ResponseDetails by parsing its body as ErrorDetails JSON,
     * with a new ObjectMapper for each call.
     */
    private <R> ResponseDetails<R> prepareErrorResponse(HttpStatusCodeException statusCodeException) throws IntraApiServiceException {

        ObjectMapper mapper = new ObjectMapper();
        ErrorDetails errorDetails = null;
        try {
            // An empty or non-JSON body, such as an HTML error page, fails here.
            errorDetails = mapper.readValue(statusCodeException.getResponseBodyAsString(), ErrorDetails.class);
        } catch (Exception exception) {
            LOGGER.error("Error parsing JSON input: " + statusCodeException.getResponseBodyAsString());
            LOGGER.error("Exception: " + exception);
            // A parse failure is reported as status 500 with code 130, not as the reply's own HTTP
            // status.
            throw new IntraApiServiceException(
                    HttpStatus.INTERNAL_SERVER_ERROR.value(), //500
                    130,
                    "system error occurred");

        }

        // The body is null on this path; the broker's status code and headers are kept.
        return new ResponseDetails<>(statusCodeException.getStatusCode(), statusCodeException.getResponseHeaders(), null, errorDetails);
    }

    /**
     * Protected so a subclass can replace the SSL context or the host-name check; any exception
     * while building the SSL context is reported by execute as a 503.
     */
    protected SSLConnectionSocketFactory getSSLSocketFactory() throws Exception {
        return new SSLConnectionSocketFactory(HttpConnectionUtility.initSSLContext(), new SSLHostNameVerifier());
    }

    private BasicHttpClientConnectionManager getConnectionManager() throws Exception {
        // Only the https scheme is registered, so this client cannot open plain http connections.
        Registry<ConnectionSocketFactory> socketFactoryRegistry  = RegistryBuilder.<ConnectionSocketFactory>create().register(PROTOCOL, getSSLSocketFactory()).build();
        return new BasicHttpClientConnectionManager(socketFactoryRegistry);
    }

    private ClientHttpRequestFactory getClientHttpRequestFactory(BasicHttpClientConnectionManager connectionManager) {
        // The connect timeout also limits the wait for a connection from the manager. The socket
        // timeout limits inactivity between data packets, not the length of the whole call.
        RequestConfig config = RequestConfig.custom().
                setConnectTimeout(getPropertyConnectTimeout()).
                setConnectionRequestTimeout(getPropertyConnectTimeout()).
                setSocketTimeout(getPropertyReadTimeout()).build();

        // The client is bound to the per-call connection manager, so closing that manager in
        // execute releases the connection this client used.
        CloseableHttpClient client = HttpClientBuilder.create()
                .setDefaultRequestConfig(config)
                .setConnectionManager(connectionManager)
                .build();


        return new HttpComponentsClientHttpRequestFactory(client);
    }

    /*
	 * get the configured value of connection timeout
	 */
    private int getPropertyConnectTimeout() {
        // A configured value is taken in milliseconds, the same unit as the default.
        Optional<Integer> configInterval = mqClientConfig.getIntegerProperty(
                PROPERTY_CONNECT_TIMEOUT);
        return configInterval.orElse(DEFAULT_CONNECTION_TIMEOUT).intValue();
    }

    /*
     * get the configured value of connection read timeout in milliseconds
     */
    private int getPropertyReadTimeout() {
        Optional<Integer> configInterval = mqClientConfig.getIntegerProperty(
                PROPERTY_READ_TIMEOUT);
        return configInterval.orElse(DEFAULT_CONNECTION_READ_TIMEOUT).intValue();
    }

    /*
     * get the configured value of mq management port
     */
    private int getMQManagementPort() {
        // Read each time prepareURL builds a URL, together with getHostName.
        Optional<Integer> configInterval = mqClientConfig
                .getIntegerProperty(PROPERTY_MANAGEMENT_PORT);
        return configInterval.orElse(DEFAULT_MANAGEMENT_PORT).intValue();
    }

    /*
     * get the configured value of mq management host name
     */
    private String getHostName() {
        Optional<String> configInterval = mqClientConfig
                .getProperty(PROPERTY_HOSTNAME);
        return configInterval.orElse(DEFAULT_HOSTNAME);
    }

}
