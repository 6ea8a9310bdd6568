package com.cyvira.spws.client;

import com.cyvira.common.web.filter.RequestTrackingHelper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.spws.common.SecurityHelper;
import com.cyvira.spws.common.SpwsRestClient;
import com.cyvira.spws.dto.SpwsToken;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.session.SpwsConnection;
import com.cyvira.spws.session.SpwsConnectionManager;
import com.cyvira.spws.session.SpwsSession;

import java.net.URI;
import java.util.Map;

import org.apache.http.client.utils.URIBuilder;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Base SPWS api client.
 *
 */
public abstract class SpwsBaseClient {
    /** Client for executing REST calls to SPWS */
    @Autowired
    protected SpwsRestClient msdpxRestClient;

    /** Encryption util */
    @Autowired
    protected SecurityHelper encryptionUtil;

    /** Connection Manager instance */
    @Autowired
    protected SpwsConnectionManager msdpxConnectionManager;


    // All Errors
    /** Auth token issue error */
    protected static final String ERR_MSDP_UNAUTHORIZED =
        "SPWS might have restarted invalidating the existing token. Trying one more time.";

    private static final ILogger LOGGER = LoggerFactory.getLogger(SpwsBaseClient.class);

    /**
     * Setup REST request headers
     *
     * @param token The login token struct.
     *
     * @return
     *      The HttpHeaders object
     */
    protected HttpHeaders setupRequestHeaders(final SpwsToken token) {
        // Each call builds a fresh header set, so nothing set for one request leaks into the next.
        final HttpHeaders headers = new HttpHeaders();
        // JSON is both requested and sent; the body type T is serialized as JSON by the REST
        // client.
        headers.set("Accept", "application/json;charset=UTF-8");
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        // The tracking id is forwarded only when the current request has one, so SPWS logs can be
        // correlated with this request.
        if (RequestTrackingHelper.getRequestId() != null) {
            headers.set("X-Request-ID", RequestTrackingHelper.getRequestId());
        }

        // A null token yields headers with no Authorization entry, which suits calls made before
        // login such as version or ping.
        if (token != null) {
            headers.set("Authorization", "Bearer " + token.getToken());
        }

        return headers;
    }

    /**
     * Setup REST request headers for Delete Request
     *
     * @param token The login token struct.
     *
     * @return
     *      The HttpHeaders object
     */
    protected HttpHeaders setupRequestHeadersNoContent(final SpwsToken token) {
        // No Accept or Content-Type is set, so a body-less DELETE does not claim a JSON payload it
        // does not carry.
        final HttpHeaders headers = new HttpHeaders();
        // Same rule as the JSON variant: no token means no Authorization header.
        if (token != null) {
            headers.set("Authorization", "Bearer " + token.getToken());
        }
        return headers;
    }

    /**
     * Builds URI with a set of request parameters.
     *
     * @param scheme
     *            default scheme
     * @param server
     *            SPWS server name
     * @param port
     *            SPWS server port number
     * @param path
     *            REST API request path.
     * @param queryParams
     *            parameters map to build the query string.
     * @param errorCode
     *            Default error to return.
     *
     * @return
     *            The URI object for the REST API call.
     * @throws
     *              MsdpxException If path or query is illegal.
     */
    protected URI buildUri(final String scheme, final String server, final int port, final String path,
            final Map<String, String> queryParams, final int errorCode) throws MsdpxException {
        // Scheme, host, port and path are set separately so the builder encodes the path and query
        // rather than splicing raw strings.
        final URIBuilder uriBuilder = new URIBuilder();
        uriBuilder.setScheme(scheme);
        uriBuilder.setHost(server);
        uriBuilder.setPort(port);
        uriBuilder.setPath(path);

        // A null map means no query string; an empty map gives the same result.
        if (queryParams != null) {
            for (final Map.Entry<String, String> param: queryParams.entrySet()) {
                // addParameter appends, so keys in the map stay distinct but their order follows
                // the map's iteration order.
                uriBuilder.addParameter(param.getKey(), param.getValue());
            }
        }

        URI uri = null;
        try {
            uri = uriBuilder.build();
        } catch (final Exception e1) {
            LOGGER.error(e1.getMessage(), e1);
            throw new MsdpxException(errorCode);
        }

        return uri;
    }

    /**
     * Builds URI.
     *
     * @param scheme
     *            default scheme
     * @param server
     *            SPWS server name
     * @param port
     *            SPWS server port number
     * @param path
     *            REST API request path.
     * @param errorCode
     *            Default error to return.
     *
     * @return
     *            The URI object for the REST API call.
     * @throws
     *              MsdpxException If path or query is illegal.
     */
    protected URI buildUri(final String scheme, final String server, final int port, final String path,
            final int errorCode) throws MsdpxException {
        // Delegates with a null query map, so the built URI carries no query string.
        return buildUri(scheme, server, port, path, null, errorCode);
    }

    /**
     * Builds URI.
     *
     * @param connInfo
     *            SPWS connection information.
     * @param path
     *            REST API request path.
     * @param errorCode
     *            Default error to return.
     *
     * @return
     *            The URI object for the REST API call.
     * @throws
     *              MsdpxException If path or query is illegal.
     */
    protected URI buildUri(final SpwsConnection connInfo, final String path, final int errorCode)
            throws MsdpxException {
        // create url with a legal path
        final String baseUrl = connInfo.getPrefix() + "/" + connInfo.getVersion() + path;
        // Example: prefix "/msdp", version "1.0" and path "/ping" give the path "/msdp/1.0/ping";
        // path should therefore start with "/".
        return buildUri(connInfo.getScheme(), connInfo.getServer(), connInfo.getPort(), baseUrl, null, errorCode);
    }

    /**
     * Builds URI with a set of request parameters.
     *
     * @param connInfo
     *            SPWS connection information.
     * @param path
     *            REST API request path.
     * @param queryParams
     *            parameters map to build the query string.
     * @param errorCode
     *            Default error to return.
     *
     * @return
     *            The URI object for the REST API call.
     * @throws
     *              MsdpxException If path or query is illegal.
     */
    protected URI buildUri(final SpwsConnection connInfo, final String path, final Map<String, String> queryParams,
            final int errorCode) throws MsdpxException {
        // create url with a legal path
        final String baseUrl = connInfo.getPrefix() + "/" + connInfo.getVersion() + path;
        // Same path layout as the version without query parameters, with the query added by the
        // shared builder.
        return buildUri(connInfo.getScheme(), connInfo.getServer(), connInfo.getPort(), baseUrl, queryParams,
                errorCode);
    }

    /**
     * Get the string represents the URI
     *
     * @param connInfo
     *            SPWS connection information.
     * @param path
     *            REST API request path.
     * @param errorCode
     *            Default error to return.
     *
     * @return
     *            The URL string object
     * @throws
     *            MsdpxException If path or query is illegal.
     */
    protected String buildUrl(final SpwsConnection connInfo, final String path, final int errorCode)
            throws MsdpxException {

        String url;
        try {
            // toURL can fail for a URI that builds but has no URL handler for its scheme; that
            // failure is also mapped to the caller's error code.
            url = buildUri(connInfo, path, errorCode).toURL().toString();
        } catch (final Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new MsdpxException(errorCode);
        }

        return url;
    }

    /**
     * Execute and handle a REST request using auth token.
     *
     * @param <R>
     *            type of return object
     * @param <T>
     *            type of request body
     * @param method
     *            REST API method.
     * @param server
     *            SPWS server name
     * @param path
     *            REST API request path.
     * @param errorCode
     *            Default error to return.
     * @param request
     *            request body
     * @param responseType
     *            Class type of the return object.
     *
     * @return encapsulated object with entity data and HTTP status code
     *             (or HTTP error).
     * @throws MsdpxException
     *             Authentication fails due to errors returning from SPWS,
     *             SPWS errors, or invalid URL build during authentication
     */
    protected <R, T> ResponseEntity<R> handleRequest(final HttpMethod method, final String server, final String path,
            final int errorCode, final T request, final Class<R> responseType) throws MsdpxException {
        return handleRequest(method, server, path, null, errorCode, request, responseType);
    }

    /**
     * Execute and handle a REST request using auth token.
     * On an unauthorized response a new session is created and the request is retried once.
     *
     * @param <R>
     *            type of return object
     * @param <T>
     *            type of request body
     * @param method
     *            REST API method.
     * @param server
     *            SPWS server name
     * @param path
     *            REST API request path.
     * @param queryParams
     *            parameters map to build the query string.
     * @param errorCode
     *            Default error to return.
     * @param request
     *            request body
     * @param responseType
     *            Class type of the return object.
     *
     * @return encapsulated object with entity data and HTTP status code
     * @throws
     *              MsdpxException Parsing the URL fails.
     */
    protected <R, T> ResponseEntity<R> handleRequest(final HttpMethod method, final String server, final String path,
            final Map<String, String> queryParams, final int errorCode, final T request, final Class<R> responseType)
            throws MsdpxException {
        // The connection is looked up per call, so scheme, port, prefix or version changes for the
        // server apply to the next request.
        URI uri = buildUri(msdpxConnectionManager.getConnection(server), path, queryParams, errorCode);
        LOGGER.info(method.name() + " " + uri);
        HttpHeaders httpHeaders = null;
        // Only a DELETE with no body uses the headers without content type; a DELETE with a body
        // still sends JSON headers.
        if (method == HttpMethod.DELETE && request == null) {
            httpHeaders = setupRequestHeadersNoContent(msdpxConnectionManager.getSession(server).getToken());
        } else {
            httpHeaders = setupRequestHeaders(msdpxConnectionManager.getSession(server).getToken());
        }

        ResponseEntity<R> response = null;
        // An UnauthorizedException from the REST client triggers a single retry; other failures
        // propagate unchanged.
        try {
            response = msdpxRestClient.executeRestRequest(uri, method, httpHeaders, request, responseType, errorCode);
        } catch (final UnauthorizedException ex) {
            LOGGER.error(ERR_MSDP_UNAUTHORIZED);
            // A new session is requested because the old token is assumed invalid, for example
            // after an SPWS restart.
            final SpwsSession session = msdpxConnectionManager.getNewSession(server);
            // The URI is rebuilt because getting a new session may have refreshed the connection
            // info for this server.
            uri = buildUri(msdpxConnectionManager.getConnection(server), path, queryParams, errorCode);
            // The retry always uses the JSON headers, even for a body-less DELETE that used the
            // no-content headers first.
            httpHeaders = setupRequestHeaders(session.getToken());
            // This retry is not guarded; a second unauthorized response propagates to the caller,
            // so there is no retry loop.
            response = msdpxRestClient.executeRestRequest(uri, method, httpHeaders, request, responseType, errorCode);
        }
        return response;
    }
}
