/*
 * Calls the Kubernetes client service through the intra-API REST client on behalf of the current
 * session, forwarding the session JWT as the Authorization header on every request. startDiscovery
 * and stopDiscovery post an empty request to a per-cluster discovery path and only log the
 * outcome. validateCluster posts the cluster's connection details as a JSON request and throws
 * when the reply is not 200 OK; otherwise it returns the reply body parsed as a Jackson tree. The
 * authorization context given to the constructor is the only instance state, and it is read at
 * each call.
 */
package com.cyvira.assetservice.providers.k8s.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetservice.providers.k8s.dto.K8sClusterDto;
import com.cyvira.assetservice.providers.k8s.exception.OperationFailedException;
import com.cyvira.common.util.Utilities;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.intraapi.RestClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.time.Instant;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.util.LinkedMultiValueMap;

public class KubernetesClientServiceRestClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(KubernetesClientServiceRestClient.class);
    private static final String BASE_URL = "/kubernetes-client-service/";

    private static final String DISCOVERY_BASE_URL = BASE_URL + "discovery/";
    private final NBUAuthorizationContext authorizationContext;
    
    private static final String CLUSTER_INFO = "cluster-info";
    
    public KubernetesClientServiceRestClient(NBUAuthorizationContext authorizationContext) {
        this.authorizationContext = authorizationContext;
    }

    /**
     * For cluster "c1" the URL becomes "/kubernetes-client-service/discovery/c1/start". The
     * cluster name is concatenated into the path without encoding.
     */
    public void startDiscovery(final String clusterName) {
        final String who = ":startDiscovery - ";
        final String start = "/start";
        LOGGER.debug(who + "Starting discovery for the cluster: " + clusterName);
        final String discoveryStartUrl = DISCOVERY_BASE_URL + clusterName + start;
        startIntraApiDiscoveryRequest(who, discoveryStartUrl);
    }  
    
    /**
     * Stopping posts to the cluster's "/unregister" path, e.g.
     * "/kubernetes-client-service/discovery/c1/unregister", through the same helper as starting.
     */
    public void stopDiscovery(final String clusterName) {
        final String who = ":stopDiscovery - ";
        final String stop = "/unregister";
        LOGGER.debug(who + "Stopping discovery for the cluster: " + clusterName);
        final String discoveryStopUrl = DISCOVERY_BASE_URL + clusterName + stop;
        startIntraApiDiscoveryRequest(who, discoveryStopUrl);
    }
    
    /**
     * Shared by start and stop; who only prefixes the log lines. Only 204 No Content counts as
     * success. Any other status is logged as an error and the method returns normally, so callers
     * are not told the request failed.
     */
    private void startIntraApiDiscoveryRequest(final String who, final String url) {
        String jwt = authorizationContext.getSessionJwtString();
        final HttpHeaders headers = new HttpHeaders();
        headers.add("Authorization", jwt);

        RequestDetails requestDetails = new RequestDetails(url, HttpMethod.POST, new LinkedMultiValueMap<>() , headers);
        RestClient restClient = new RestClient();
        ResponseDetails<Void> response = restClient.execute(requestDetails, Void.class);

        if (response.getStatus() != HttpStatus.NO_CONTENT) {
            LOGGER.error(who + "Failed to start the discovery for the cluster. Request failed with http error: " + response.getStatus());
        } else {
            LOGGER.info(who + "Successfully sent the discovery request.");
        }
    }
    
    /**
     * Builds the body by hand. The four cluster fields pass through escapeJson, while crName and
     * fetchClusterInfo are appended directly, the boolean unquoted. A non-200 reply logs the
     * service's error and throws OperationFailedException carrying that message. A 200 reply whose
     * body is not valid JSON makes readTree throw JsonProcessingException.
     */
    public JsonNode validateCluster(K8sClusterDto k8sClusterDto, boolean fetchClusterInfo,
            final String locale) throws JsonProcessingException, OperationFailedException {
        final String who = ":validateCluster - ";
        final String url = BASE_URL + CLUSTER_INFO;
        // A per-call name for the cluster-info request: the local server FQDN, a "-", then the
        // current epoch milliseconds, e.g. "host1-" followed by the millisecond count.
        final String crName = Utilities.getLocalServerFqdn() + "-" + Instant.now().toEpochMilli();
        String jwt = this.authorizationContext.getSessionJwtString();
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("Authorization", jwt);
        httpHeaders.add("Content-Type", "application/vnd.cyvira+json;version=6.0");
        // The caller's locale string is passed through unchanged as the Accept-Language header.
        httpHeaders.add("Accept-Language", locale);
        final String requestBody = new StringBuilder()
                .append("{")
                .append("\"data\": {")
                .append("   \"id\":1,")
                .append("   \"type\":\"kubernetesClusterInfoRequest\",")
                .append("   \"attributes\": {")
                .append("       \"clusterDetails\": {")
                .append("           \"hostName\":\"").append(escapeJson(k8sClusterDto.getHostName())).append("\",")
                .append("           \"port\":\"").append(escapeJson(k8sClusterDto.getPort())).append("\",")
                .append("           \"credentialId\":\"").append(escapeJson(k8sClusterDto.getCredentialId())).append("\",")
                .append("           \"namespace\":\"").append(escapeJson(k8sClusterDto.getResourceNamespace())).append("\"")
                .append("       },")
                .append("       \"clusterInfoRequest\": {")
                .append("           \"name\":\"").append(crName).append("\",")
                .append("           \"fetchClusterDetails\":").append(fetchClusterInfo).append("")
                .append("       }")
                .append("   }")
                .append("}")
                .append("}")
                .toString();
        RequestDetails requestDetails = new RequestDetails(url, HttpMethod.POST, null, httpHeaders, requestBody);
        
        RestClient restClient = new RestClient();
        ResponseDetails<String> response = restClient.execute(requestDetails, String.class);
        if (response.getStatus() != HttpStatus.OK) {
            LOGGER.error(who + "Failed to get " + CLUSTER_INFO + " from the cluster: " + k8sClusterDto.getHostName());
            LOGGER.error(who + "Error received: " + response.getErrorDetails().getErrorMessage());
            throw new OperationFailedException(response.getErrorDetails().getErrorMessage());
        }
        LOGGER.debug(who + "Fetched Cluster-info :" + response.getResponseBody());

        final ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.readTree(response.getResponseBody());
    }

    // Escapes a value for embedding inside a JSON string literal
    private static String escapeJson(Object value) {
        // String.valueOf turns a null value into the text "null", so a missing field is sent as
        // the string "null". quoteAsString escapes quotes, backslashes and control characters but
        // adds no surrounding quotes, which the caller supplies. Non-string values such as a
        // numeric port are converted to text and sent quoted.
        return new String(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(value)));
    }
    
}
