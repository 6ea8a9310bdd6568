/*
 * Sends HTTPS requests to a fixed local server path, or to a remote master on another port, and
 * wraps the outcome in ResponseDetails. Each call builds the URL and headers from RequestDetails,
 * opens a fresh SSL connection manager, runs the exchange through RestTemplate and closes the
 * manager afterwards. HTTP error statuses come back as ResponseDetails carrying parsed
 * ErrorDetails. Transport and setup failures become a 503 IntraApiServiceUnavailableException.
 * Timeouts are read once, at construction, from a classpath properties file.
 */
package com.cyvira.intraapi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.common.web.filter.RequestTrackingHelper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Properties;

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
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Spring builds this bean with the no-argument constructor, so the bean always targets the local
 * server.
 */
@Component
public class RestClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RestClient.class);

    private static final String PROTOCOL = "https";
    private static final String HOSTNAME = "localhost";

    /**
     * When null, prepareURL uses BASE_URL. Otherwise it builds an HTTPS URL to this host on port
     * 1556 rather than PORT.
     */
    private String remoteMaster = null;
    private static final int PORT = 3652;

    private static final String BASE_URL = PROTOCOL + "://" + HOSTNAME + ":" + PORT + "/cyvira";
    /**
     * Holds only the scheme prefix; prepareURL appends the remote host, port and context path.
     */
    private static final String BASE_URL_REMOTE = PROTOCOL + "://";

    private static final String DEFAULT_APP_CONF_FILE = "intraapi.properties";
    /**
     * Both defaults are milliseconds: 15000 is 15 seconds and 540000 is 9 minutes.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
    private static final int DEFAULT_CONNECTION_READ_TIMEOUT = 540000;

    private static final String PROPERTY_CONNECT_TIMEOUT = "intraapi.connection.timeout";
    private static final String PROPERTY_READ_TIMEOUT = "intraapi.read.timeout";

    /**
     * Replaced by initProperties when the file supplies a parsable value; otherwise the default
     * stays.
     */
    private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    private int readTimeout = DEFAULT_CONNECTION_READ_TIMEOUT;

    public RestClient() {
        initProperties();
    }

    // Sends requests to the given remote master server instead of the local one.
    public RestClient(String remoteMaster) {
        this.remoteMaster = remoteMaster;
        initProperties();
    }

    /**
     * These protected overloads are the single point where the network call happens, so a subclass
     * can override them to replace it.
     */
    protected <R> ResponseEntity<R> exchange(RestTemplate restTemplate, URI encodedURL, HttpMethod method,
                                           HttpEntity<?> request, Class<R> response) {
        return restTemplate.exchange(encodedURL, method, request, response);
    }

    protected <R> ResponseEntity<R> exchange(RestTemplate restTemplate, URI encodedURL, HttpMethod method,
                                           HttpEntity<?> request, ParameterizedTypeReference<R> response) {
        return restTemplate.exchange(encodedURL, method, request, response);
    }

    public <R> ResponseDetails<R> execute(RequestDetails requestDetails, Class<R> response) throws
            IntraApiServiceException, IntraApiServiceUnavailableException {
        return execute(requestDetails, response, null);
    }

    /**
     * The caller's RestTemplate carries its own request factory, so this class's timeouts do not
     * govern the transport. The SSL connection manager is still created, though, so an SSL setup
     * failure still ends in a 503.
     */
    public <R> ResponseDetails<R> executeRestClient(RequestDetails requestDetails, RestTemplate restTemplate,
                                                    Class<R> response) throws
            IntraApiServiceException, IntraApiServiceUnavailableException {
        return executeCustomize(requestDetails, restTemplate, response, null);
    }

    public <R> ResponseDetails<R> executeParameterized(RequestDetails requestDetails,
                                                       ParameterizedTypeReference<R> parameterizedResponse) throws
            IntraApiServiceException, IntraApiServiceUnavailableException {
        return execute(requestDetails, null, parameterizedResponse);
    }

    /**
     * The parameterized type takes precedence when both types are given. A Class type is used only
     * when parameterizedResponse is null.
     */
    private <R> ResponseDetails<R> execute(RequestDetails requestDetails, Class<R> response,
                                      ParameterizedTypeReference<R> parameterizedResponse) throws
            IntraApiServiceException, IntraApiServiceUnavailableException {
        // This check runs before the try block, so the IllegalArgumentException reaches the caller
        // directly instead of becoming a 503.
        if (requestDetails == null || (response == null && parameterizedResponse == null)) {
            throw new IllegalArgumentException("Invalid request details or invalid response");
        }

        ResponseDetails<R> responseDetails = null;

        // Try-with-resources closes the connection manager after the exchange, by which time
        // RestTemplate has already read the body into R. Every call therefore uses a new
        // connection.
        try (BasicHttpClientConnectionManager connectionManager = getConnectionManager()) {
            URI encodedURL = prepareURL(requestDetails);

            HttpHeaders headers = prepareRequestHeaders(requestDetails);

            HttpEntity<?> request = new HttpEntity(requestDetails.getRequestBody(), headers);
            ClientHttpRequestFactory clientRequestFactory = getClientHttpRequestFactory(connectionManager);

            RestTemplate restTemplate = new RestTemplate(clientRequestFactory);

            ResponseEntity<R> responseEntity;

            if (null == parameterizedResponse) {
                responseEntity = exchange(restTemplate, encodedURL, requestDetails.getMethod(), request,
                        response);
            }
            else {
                responseEntity = exchange(restTemplate, encodedURL, requestDetails.getMethod(), request,
                        parameterizedResponse);
            }
            // A null entity leaves responseDetails null, which is then returned as is.
            if (responseEntity != null) {
                responseDetails = prepareResponse(responseEntity);
            }
        } catch (HttpStatusCodeException hsce) {
            // RestTemplate's default error handler throws for 4xx and 5xx statuses. These are
            // returned as ResponseDetails holding ErrorDetails instead of being rethrown. An
            // IntraApiServiceException thrown inside this catch block escapes, because sibling
            // catch clauses do not handle it.
            LOGGER.error("Intra API call for method " + requestDetails.getMethod() + " on URL : " + requestDetails.getUrl()
                    + " returned error. Exception :" + hsce);
            responseDetails = prepareErrorResponse(hsce);
        } catch (RestClientException rce) {
            // This clause must stay after the HttpStatusCodeException clause, since that type
            // extends RestClientException. In the other order, every error status would be
            // reported as service unavailable.
            LOGGER.error("Exception occured while making the intra-api call. Exception Details: " + rce);
            throw new IntraApiServiceUnavailableException(HttpStatus.SERVICE_UNAVAILABLE.value(),
                    8625,
                    "Server is unavailable to process the request. Please try later.");
        } catch (Exception e) {
            // Despite the log text, this also catches URL parsing errors, connection manager setup
            // errors and errors from closing the manager, and maps each to the same 503 with code
            // 8625.
            LOGGER.error("SSL initialization failure: " + e);
            throw new IntraApiServiceUnavailableException(HttpStatus.SERVICE_UNAVAILABLE.value(),
                    8625,
                    "Server is unavailable to process the request. Please try later.");
        }
        return responseDetails;
    }

    /**
     * Same flow as execute, but with the caller's template. Its only caller passes a null
     * parameterizedResponse, so the Class type is always used.
     */
    private <R> ResponseDetails<R> executeCustomize(RequestDetails requestDetails, RestTemplate restTemplate,
                                                    Class<R> response,
                                                               ParameterizedTypeReference<R> parameterizedResponse) {
        if (requestDetails == null || (response == null && parameterizedResponse == null)) {
            throw new IllegalArgumentException("Invalid request details or invalid response");
        }

        ResponseDetails<R> responseDetails = null;

        try (BasicHttpClientConnectionManager connectionManager = getConnectionManager()) {
            URI encodedURL = prepareURL(requestDetails);

            HttpHeaders headers = prepareRequestHeaders(requestDetails);

            HttpEntity<?> request = new HttpEntity(requestDetails.getRequestBody(), headers);

            ResponseEntity<R> responseEntity;

            if (null == parameterizedResponse) {
                responseEntity = exchange(restTemplate, encodedURL, requestDetails.getMethod(), request,
                        response);
            }
            else {
                responseEntity = exchange(restTemplate, encodedURL, requestDetails.getMethod(), request,
                        parameterizedResponse);
            }
            if (responseEntity != null) {
                responseDetails = prepareResponse(responseEntity);
            }
        } catch (HttpStatusCodeException hsce) {
            LOGGER.error("Intra API call for method " + requestDetails.getMethod() + " on URL : " + requestDetails.getUrl()
                    + " returned error. Exception :" + hsce);
            responseDetails = prepareErrorResponse(hsce);
        } catch (RestClientException rce) {
            LOGGER.error("Exception occured while making the intra-api call. Exception Details: " + rce);
            throw new IntraApiServiceUnavailableException(HttpStatus.SERVICE_UNAVAILABLE.value(),
                    8625,
                    "Server is unavailable to process the request. Please try later.");
        } catch (Exception e) {
            LOGGER.error("SSL initialization failure: " + e);
            throw new IntraApiServiceUnavailableException(HttpStatus.SERVICE_UNAVAILABLE.value(),
                    8625,
                    "Server is unavailable to process the request. Please try later.");
        }
        return responseDetails;
    }

    /**
     * Default headers are added first and then the caller's headers are merged with putAll, which
     * replaces whole value lists per key. For example, a caller Accept of "application/json"
     * replaces the vendor Accept instead of adding to it.
     */
    private HttpHeaders prepareRequestHeaders(RequestDetails requestDetails) {
        HttpHeaders headers = new HttpHeaders();

        String userAuthToken = null;
        HttpHeaders requestHeaders = requestDetails.getRequestHeaders();

        if (requestHeaders != null) {
            if (requestHeaders.containsKey(HttpHeaders.AUTHORIZATION)) {
                List<String> authTokens = requestHeaders.get(HttpHeaders.AUTHORIZATION);
                // Only the first Authorization value decides whether the fallback token is needed.
                // The merge below still copies all of the caller's values.
                if (authTokens.size() > 0) {
                    userAuthToken = authTokens.get(0);
                }
            }
        }
        addDefaultHeaders(headers, userAuthToken);

        if (requestDetails.getRequestHeaders() != null && requestDetails.getRequestHeaders().size() > 0) {
            headers.putAll(requestDetails.getRequestHeaders());
        }
        return headers;
    }

    private URI prepareURL(RequestDetails requestDetails) {
        String fullURL = null;
        if(remoteMaster == null) {
            fullURL = BASE_URL + requestDetails.getUrl();
        }
        else{
            fullURL = BASE_URL_REMOTE + remoteMaster + ":"+  "1556" + "/cyvira" + requestDetails.getUrl();
        }

        // fromHttpUrl rejects malformed URLs with IllegalArgumentException, which execute maps to
        // a 503.
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(fullURL);

        if (requestDetails.getQueryParams() != null && requestDetails.getQueryParams().size() > 0) {
            // A key with several values becomes repeated query parameters, for example ?id=1&id=2.
            builder.queryParams(requestDetails.getQueryParams());
        }
        // encode() percent-encodes the components, so values must be passed unencoded; an existing
        // "%" would become "%25".
        return builder.build().encode().toUri();
    }

    /**
     * On success the body is set and the error details are null.
     */
    private <R> ResponseDetails<R> prepareResponse(ResponseEntity<R> responseEntity) {
        return new ResponseDetails<>(responseEntity.getStatusCode(), responseEntity.getHeaders(),
                responseEntity.getBody(), null);
    }

    /**
     * The error body must be JSON matching ErrorDetails. With a plain ObjectMapper, an empty body
     * or an unknown field fails parsing, and that failure becomes a 500 IntraApiServiceException
     * with code 130.
     */
    private <R> ResponseDetails<R> prepareErrorResponse(HttpStatusCodeException statusCodeException) throws
            IntraApiServiceException {
        ObjectMapper mapper = new ObjectMapper();
        ErrorDetails errorDetails = null;

        try {
            errorDetails = mapper.readValue(statusCodeException.getResponseBodyAsString(), ErrorDetails.class);
        } catch (Exception exception) {
            LOGGER.error("Error parsing JSON input: " + statusCodeException.getResponseBodyAsString());
            LOGGER.error("Exception: " + exception);
            throw new IntraApiServiceException(HttpStatus.INTERNAL_SERVER_ERROR.value(),
                    130,
                    "system error occurred");
        }

        return new ResponseDetails<>(statusCodeException.getStatusCode(), statusCodeException.getResponseHeaders(),
                null, errorDetails);
    }

    /**
     * The Authorization header uses the caller's token when present, falls back to the
     * IntraWebappJwt system property, and is omitted when both are empty. The proxy and request ID
     * headers are likewise added only when they have values. The content type, Accept and client
     * ID headers are always added here.
     */
    private void addDefaultHeaders(HttpHeaders headers, String userAuthToken) {

        // There will be a user specific authentication token passed. But if it is not specified, uses the application JWT.
        String authToken = userAuthToken;
        if (StringUtils.isEmpty(authToken)) {
            authToken = getAuthorizationHeader();
        }
        if (!StringUtils.isEmpty(authToken)) {
            headers.add(HttpHeaders.AUTHORIZATION, authToken);
        }

        String proxyAccessCheckHeader = getProxyAccessCheckHeader();

        if (!StringUtils.isEmpty(proxyAccessCheckHeader)) {
            headers.add("proxyAccessValue", proxyAccessCheckHeader);
        }
        // The request ID comes from RequestTrackingHelper, which lets the server receiving the
        // call correlate it with the request being handled.
        if (! StringUtils.isEmpty(RequestTrackingHelper.getRequestId())) {
            headers.add("X-Request-ID", RequestTrackingHelper.getRequestId());
        }
        headers.add("Content-Type", "application/vnd.cyvira+json;version=6.0");
        headers.add("Accept", "application/vnd.cyvira+json;version=6.0");
        headers.add("X-Client-ID", "Intra-API");
    }

    /**
     * Read on every request, so a change to the system property applies to the next call.
     */
    private String getAuthorizationHeader() {
        return System.getProperty("IntraWebappJwt");
    }

    private String getProxyAccessCheckHeader() {
        return System.getProperty("proxyAccessCheck");
    }

    /**
     * Pairs the SSL context from HttpConnectionUtility with SSLHostNameVerifier, which checks a
     * "localhost" connection against the master server's name. A subclass may override this to
     * supply a different factory.
     */
    protected SSLConnectionSocketFactory getSSLSocketFactory() throws Exception {
        return new SSLConnectionSocketFactory(HttpConnectionUtility.initSSLContext(), new SSLHostNameVerifier());
    }

    /**
     * Only the "https" scheme is registered, which matches the scheme prepareURL always produces.
     */
    private BasicHttpClientConnectionManager getConnectionManager() throws Exception {

        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder
                .<ConnectionSocketFactory> create().register(PROTOCOL, getSSLSocketFactory())
                .build();

        // This manager keeps a single connection and is closed by the caller's try-with-resources
        // block.
        return new BasicHttpClientConnectionManager(socketFactoryRegistry);
    }

    private ClientHttpRequestFactory getClientHttpRequestFactory(BasicHttpClientConnectionManager connectionManager) {
        // connectionTimeout bounds both establishing the socket and waiting to lease a connection
        // from the manager. readTimeout bounds the wait between response packets.
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(connectionTimeout) // limits the time to establish a connection
                .setConnectionRequestTimeout(connectionTimeout) // limits the wait for a connection from the
                // connection manager
                .setSocketTimeout(readTimeout) // for handling slow connections/responses
                .build();

        CloseableHttpClient client = HttpClientBuilder
                .create()
                .setDefaultRequestConfig(config)
                .setConnectionManager(connectionManager)
                .build();
        return new HttpComponentsClientHttpRequestFactory(client);
    }

    /**
     * A missing file keeps the defaults without an error log. A missing key makes parseInt(null)
     * throw, which is caught and logged. If the connect value parses but the read value does not,
     * the file's connect timeout is kept alongside the default read timeout.
     */
    private void initProperties() {
        URL resourceUrl = getClass().getClassLoader().getResource(DEFAULT_APP_CONF_FILE);
        if (resourceUrl != null) {
            try (InputStream appConfigInputStream = resourceUrl.openStream()) {
                Properties props = new Properties();
                props.load(appConfigInputStream);
                connectionTimeout = Integer.parseInt(props.getProperty(PROPERTY_CONNECT_TIMEOUT));
                readTimeout = Integer.parseInt(props.getProperty(PROPERTY_READ_TIMEOUT));
            } catch (Exception e) {
                LOGGER.error("Unable to read " + DEFAULT_APP_CONF_FILE +" Exception :" + e +". Hence using defaults.");
                //Do nothing. Exception is captured and defaults values are used.
            }
        }
        // Logs the timeouts actually in effect, whether they came from the file or the defaults.
        LOGGER.debug("Using read time out (ms) = " + readTimeout + " and connection timeout (ms) = "
                + connectionTimeout);
    }
}
