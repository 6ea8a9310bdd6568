package com.cyvira.config.snapshotprovider.cprestcaller.restclient;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.servers.domain.SnapshotServer;
import com.cyvira.config.snapshotprovider.cprestcaller.dao.ISnapshotServerEMMConfig;
import com.cyvira.config.snapshotprovider.cprestcaller.httpretry.CommonHttpRetryImpl;
import com.cyvira.config.snapshotprovider.cprestcaller.httpretry.RetryAssistStrategy;
import com.cyvira.config.snapshotprovider.cprestcaller.restclient.dto.RestPacket;
import com.cyvira.config.snapshotprovider.cprestcaller.restclient.dto.SnapshotServerDetails;
import com.cyvira.config.snapshotprovider.cprestcaller.restclient.dto.SnapshotServerLoginResponse;
import com.cyvira.config.snapshotprovider.cprestcaller.util.TokenManager;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.certificate.beans.HostDbInfoResponse;
import com.cyvira.security.certificate.hostdbclient.HostDB;
import com.cyvira.security.certificate.hostdbclient.HostDBFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.Optional;

import org.apache.http.HttpResponse;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * REST client for Snapshot manager.
 */
@Component
public class SnapshotRestClient implements RetryAssistStrategy {
    /**
     * This field is never read.
     */
    private boolean retryWithNewContext;

    @Autowired
    private TokenManager tokenManager;

    @Autowired
    private ISnapshotServerEMMConfig emmConfig;
    
    @Autowired
    private NBSLUtil nbslUtil;
    
    private FeatureToggle featureToggle=new DefaultFeatureToggle();

    private static final ILogger LOGGER = LoggerFactory.getLogger(SnapshotRestClient.class);

    /**
     * Main method to send rest requests to snapshot manager. 
     * This method executes the request and gets updated with response data.
     * 
     *
     * @param <T> The type parameter Object
     * @param  restEntity The request data.
     * @param responseType data need to be returned.
     * @param retryImpl An object of retry implementation class for handling http resiliency.
     * @return {@link RestPacket}
     * 
     * @throws {@link HttpServerErrorException} 
     * @throws {@link HttpClientErrorException} 
     * @throws {@link URISyntaxException} 
     * @throws {@link MalformedURLException} 
     */
    @SuppressWarnings("null")
    public <T> RestPacket executeRestRequest(RestPacket restEntity, Class<T> responseType, CommonHttpRetryImpl retryImpl)
            throws HttpServerErrorException, HttpClientErrorException, URISyntaxException, MalformedURLException,
            NBException {
        final String who = ":executeRestRequest() -";

        // Throws before any network call if the packet or the response type is missing.
        if (null == restEntity || null == responseType) {
            String errorMsg = who + "Exception occurred: Invalid request details or invalid response type.";
            LOGGER.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }

        // A new client and connection pool are built on every call. A null retryImpl gives a
        // client with no custom retry strategy.
        SnapshotRestClientConfig clientConfig = new SnapshotRestClientConfig(retryImpl);
        RestTemplate restTemplate = clientConfig.getRestTemplate();
        // Maximum retry count is 3
        int maxRetry = 3;

        do {
            try {
                // For requests other than login, get the api version of the server,
                // logging in first if needed.
                if (!restEntity.getUri().equals("/idm/login")) {
                    // This may trigger a login, which calls this method again recursively. The
                    // login URI is skipped to avoid an endless loop.
                    restEntity.setApiVersion(getApiVersion(restEntity.getServer()));
                }

                // This flag is reset before each attempt. Only shouldRetry sets it again, after a
                // 401 that asked for a new login.
                restEntity.setRetryNewRequest(false);

                // Set the common header fields.
                setCommonHeaders(restEntity);

                RequestEntity<Object> requestEntity = new RequestEntity<Object>(restEntity.getRequestBody(),
                        getHeaders(restEntity), restEntity.getMethod(), buildUrlEndpoint(restEntity).toURI());

                // The count drops before the exchange, so a failure still uses up one of the 3
                // outer attempts.
                maxRetry--;

                ResponseEntity<T> responseEntity = restTemplate.exchange(requestEntity, responseType);

                restEntity.setResponseBody(responseEntity.getBody());
                restEntity.setResponseStatusCode(responseEntity.getStatusCode());

            } catch (HttpStatusCodeException httpException) {
                String errorMsg = who + "Exception occurred:" + httpException.getMessage() + ", Status Code:"
                        + httpException.getStatusCode();
                LOGGER.error(errorMsg);
                // After a re-login has set new auth headers, the catch goes around the loop again
                // until attempts run out. When maxRetry reaches 0, the last HTTP error is
                // rethrown.
                if (restEntity.retryNewRequest() && maxRetry != 0) {
                    continue;
                } else {
                    throw httpException;
                }
            }
            // If Authentication error then retry request with new auth headers
        } while (restEntity.retryNewRequest() && maxRetry > 0);
        // The same packet is returned, now holding the response body and status.
        return restEntity;
    }

    /**
     * Main method to send rest requests to snapshot manager. with basic retry
     * implementation.
     * 
     *
     * @param <T> The type parameter Object
     * @param restEntity {@link RestPacket}
     * @param responseType data need to be returned.
     * @return {@link RestPacket}
     * @throws {@link HttpServerErrorException} 
     * @throws {@link HttpClientErrorException} 
     * @throws {@link URISyntaxException} 
     * @throws {@link MalformedURLException} 
     */
    public <T> RestPacket executeRestRequest(RestPacket restEntity, Class<T> responseType)
            throws HttpServerErrorException, HttpClientErrorException, URISyntaxException, MalformedURLException,
            NBException {
        return executeRestRequest(restEntity, responseType, null);
    }

    /**
     * Sets common headers (Host, Accept and Content-Type) for executing a REST
     * request. Accept and Content-Type are "application/json".
     *
     * @param {@link RestPacket}
     */
    private void setCommonHeaders(RestPacket restEntity) {
        HttpHeaders httpHeader = restEntity.getHeaders();
        // The Host header is the bare server name, with no port.
        httpHeader.set(HttpHeaders.HOST, restEntity.getServer());
        httpHeader.set(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE);
        httpHeader.set(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        restEntity.setHeaders(httpHeader);
    }

    /**
     * Set authorization header for the request.
     *
     * @param {@link RestPacket}
     * 
     * @throws {@link URISyntaxException}
     * @throws {@link MalformedURLException}
     * @throws {@link NBException}
     */
    public void setAuthHeaders(RestPacket restEntity) throws URISyntaxException, MalformedURLException, NBException {
        HttpHeaders httpHeader = restEntity.getHeaders();

        // Needed to get the snapshot server bean
        if (null == tokenManager.getSnapshotServerDetails(restEntity.getServer())) {
            loginSnapshotServer(restEntity.getServer());
        }

        httpHeader.set(HttpHeaders.AUTHORIZATION,
                "Bearer " + tokenManager.getSnapshotServerDetails(restEntity.getServer()).getToken());
        restEntity.setHeaders(httpHeader);
    }

    /**
     * Set client information headers
     *
     * @param {@link RestPacket}
     * 
     * @throws {@link URISyntaxException}
     * @throws {@link MalformedURLException}
     * @throws {@link NBException}
     */

    public void setClientInfoHeaders(RestPacket restEntity) throws URISyntaxException, MalformedURLException, NBException {
    	String hostUuid="";
    	HostDBFactory hostDbFactory = new HostDBFactory();
    	HttpHeaders clientInfoHeader = restEntity.getHeaders();
    	HostDB client = hostDbFactory.create();
    	try {
    		// Only the first host record is used. An empty list or any failure becomes an
    		// NBException.
    		HostDbInfoResponse hostDbRes = client.getHostDetails(nbslUtil.getClusterOrClientName());
			hostUuid= hostDbRes.getHosts().get(0).getUuid();
		} catch (Exception ex) {
		String errMsg = "Failed to get Cyvira Master Host UUID";
		LOGGER.error(errMsg, ex);
		throw new NBException(errMsg);
		}
    	clientInfoHeader.set("client","nbu");
    	clientInfoHeader.set("clientId",hostUuid);
    	restEntity.setHeaders(clientInfoHeader);
    }

    private HttpHeaders getHeaders(RestPacket restEntity) {
        return restEntity.getHeaders();
    }

    /**
     * Get api version from snapshot server bean.
     *
     * @param  serverName - hostname.
     * @return  version - The api version
     * 
     * @throws {@link URISyntaxException}
     * @throws {@link MalformedURLException}
     * @throws {@link NBException}
     */
    private String getApiVersion(String serverName) throws URISyntaxException, MalformedURLException, NBException {
        if (null == tokenManager.getSnapshotServerDetails(serverName)) {
            loginSnapshotServer(serverName);
        }
        // Returns the cached version, logging in first if no details are cached.
        return tokenManager.getSnapshotServerDetails(serverName).getVersion();

    }

    /**
     * Creates URL end point using request details: the host name, port, api
     * version, uri and query parameters stated in the RestPacket.
     *
     * @param restEntity {@link RestPacket}
     * @return url
     * 
     * @throws {@link URISyntaxException}
     * @throws {@link MalformedURLException}
     * @throws {@link NBException}
     */
    private URL buildUrlEndpoint(RestPacket restEntity) throws URISyntaxException, MalformedURLException, NBException {

        URIBuilder urlEndpointBuilder = new URIBuilder();
        urlEndpointBuilder.setScheme("https");
        urlEndpointBuilder.setHost(restEntity.getServer());
        urlEndpointBuilder.setPort(restEntity.getPort());

        if (null != restEntity.getQueryParams() && restEntity.getQueryParams().size() > 0) {
            for (Map.Entry<String, String> entry : restEntity.getQueryParams().entrySet()) {
                urlEndpointBuilder.addParameter(entry.getKey(), entry.getValue());
            }
        }

        // Example: version "v1" with URI "/idm/login" gives the path /cloudpoint/api/v1/idm/login.
        String baseurl = "/cloudpoint/api/" + restEntity.getApiVersion() + restEntity.getUri();
        urlEndpointBuilder.setPath(baseurl);

        LOGGER.debug("URLEndpoint: " + urlEndpointBuilder.build().toURL());

        return urlEndpointBuilder.build().toURL();
    }

    /**
     * Method to login the snapshot server and set the bean parameters.
     * Retrieves the <b>Username</b>, <b>Password</b> from the EMM config and sets
     * the bearer token.
     *
     * @param snapshotServer - hostname.
     * 
     * @throws {@link URISyntaxException}
     * @throws {@link MalformedURLException}
     * @throws {@link NBException}
     */
    private void loginSnapshotServer(@NonNull String snapshotServer)
            throws URISyntaxException, MalformedURLException, NBException {
        final String who = ":loginSnapshotServer() -";

        // get() throws NoSuchElementException when no credentials are stored for this server.
        Optional<SnapshotServer> snapServer = emmConfig.getSnapshotServerCredentials(snapshotServer);

        RestPacket restRequest = new RestPacket(snapshotServer, snapServer.get().getPort());

        if (null != snapServer.get().getPassword()) {
            // The password is copied out before it is reset on the bean, so it can be read only
            // once per login.
            String snapServerPassword = new String(snapServer.get().getPassword());
            snapServer.get().resetPassword();

            // Build the JSON body with proper escaping of the credentials
            String reqBody = new ObjectMapper().createObjectNode()
                    .put("email", snapServer.get().getUserId())
                    .put("password", snapServerPassword).toString();
            
            if(featureToggle.isFeatureEnabled(1)) {
            // The client information headers are added.
            	setClientInfoHeaders(restRequest);
            }

            restRequest.setMethod(HttpMethod.POST);
            restRequest.setRequestBody(reqBody);

            restRequest.setApiVersion(snapServer.get().getVersion());
            restRequest.setUri("/idm/login");

            // This packet is passed as the private context, so shouldRetry can mark it and
            // re-login on a 401.
            CommonHttpRetryImpl retryImpl = new CommonHttpRetryImpl(null, null, this, restRequest);
            RestPacket restResponse = executeRestRequest(restRequest, SnapshotServerLoginResponse.class, retryImpl);

            if (restResponse.getResponseStatusCode() == HttpStatus.OK) {

                SnapshotServerDetails serverDetails = tokenManager.getSnapshotServerDetailsBean();

                String accessToken;
                serverDetails.setServerName(snapshotServer);
                serverDetails.setPort(snapServer.get().getPort());
                serverDetails.setVersion(snapServer.get().getVersion());
                accessToken = ((SnapshotServerLoginResponse) restResponse.getResponseBody()).getAccessToken();

                serverDetails.setToken(accessToken);
                tokenManager.setSnapshotServerDetails(snapshotServer, serverDetails);
                LOGGER.debug(who + "accessToken retrieved successfully.");

            } else {
                // A non-OK status that reaches here must have come back without an exception, for
                // example a 2xx other than 200.
                String loginFailed = who + "Login failed. Response Error:" + restResponse.getResponseBody().toString()
                        + ", Status Code:" + restResponse.getResponseStatusCode();
                LOGGER.error(loginFailed);
                throw new NBException(loginFailed);
            }
        } else {
            String loginFailed = who + "Login failed. Username or Password not found.";
            LOGGER.error(loginFailed);
            throw new NBException(loginFailed);
        }
    }

    /**
     * Implements Retry Assist interface method
     * 
     * Retries HTTP requests on exceptions, INTERNAL_SERVER_ERROR and other error
     * codes. <br/>
     * For UNAUTHORIZED 401 with an "Authorization required" error, the client
     * does not retry; instead the request is marked to be sent again with new
     * auth headers.
     *
     * @param { @link HttpResponse } HTTP response
     * @param { @link HttpContext } Context - request/response in process 
     * @param { @link IOException } Exception from client operation 
     * @param { @link RestPacket }  Restpacket - Request and response for the operation
     *
     * @return boolean to client to indicate retry/ no-retry next operation
     */
    @Override
    public boolean shouldRetry(HttpResponse response, HttpContext context, final IOException exception,
            Object privContext) {
        final String who = ":shouldRetry() -";

        // Any I/O exception that has passed the exception map is retried.
        if (null != exception) {
            LOGGER.error(who + "Exception received " + exception);
            return true;            
        }
        logErrorInfo(response, context, privContext);
        
        // privContext must be a RestPacket. A null value causes a NullPointerException in
        // logErrorInfo above.
        RestPacket restRequest = (RestPacket) privContext;

        // By default, do not send this request again.
        restRequest.setRetryNewRequest(false);

        // Server side errors, retry again
        if (response.getStatusLine().getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR.value()) {
            return true;
        } else if (response.getStatusLine().getStatusCode() == HttpStatus.UNAUTHORIZED.value()) {
            String errorJson = "";
            JsonNode errorNode = null;
            try {
                // Reading the body uses up the response entity.
                errorJson = EntityUtils.toString(response.getEntity());

                ObjectMapper mapper = new ObjectMapper();
                errorNode = mapper.readTree(errorJson);
            } catch (IOException ioe) {
                // Error body could not be read, retry again
                restRequest.setRetryNewRequest(false);
                return true;
            }
            LOGGER.error(who + "Error json" + errorJson);

            try {
                // Check if unauthorized request is due to auth header. If auth error re-login and set auth headers
                if (null == errorNode.get("errMsg")
                        || !errorNode.get("errMsg").toString().equals("\"Authorization required\"")) {
                    return false;
                }
                LOGGER.debug(who + "Setting retry request with new auth headers.");
                restRequest.setRetryNewRequest(true);

                // This logs in again and puts a new bearer token on the packet. It returns false
                // so the outer loop sends a new request rather than repeating the old one.
                loginSnapshotServer(restRequest.getServer());
                setAuthHeaders(restRequest);
                return false;
            } catch (MalformedURLException | URISyntaxException | NBException exp) {
                // Handled as Internal server error
                restRequest.setRetryNewRequest(false);
                return true;
            }
        }
        // Every other mapped status is retried, within the limits set by the error map.
        return true;
    }
    
    private void logErrorInfo(HttpResponse response, HttpContext context, Object privContext) {
        final String who = ":logErrorInfo() -";
        RestPacket restRequest = (RestPacket) privContext; 

        LOGGER.error(who + "Response Error " + response.getStatusLine());
        LOGGER.error(who + "HTTP error code:" + response.getStatusLine().getStatusCode());
        LOGGER.error(who + "HTTP method:" + restRequest.getMethod());

        return;
    }

}
