package com.cyvira.k8sclientservice.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.k8sclientservice.dto.K8sCyviRaRequestDto;
import com.cyvira.k8sclientservice.model.K8sCredentialStore;
import com.cyvira.k8sclientserviceclient.exception.K8sClientServiceInternalException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import io.kubernetes.client.openapi.ApiClient;
import io.kubernetes.client.openapi.ApiException;
import io.kubernetes.client.util.Config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * This class provides methods useful for calling Kubernetes APIs or commands.
 */
@Component
public class K8sApiClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sApiClient.class);

    /**
     * This method creates Kubernetes resources like backup, restore, discovery, clusterInfo, healthCheck etc. and
     * fetches the contents of the HTTP response.
     * @param baseUrl The base url of Kubernetes API server of the cluster on
     *                which the resource is to be created.
     * @param path The API path for the resource.
     * @param credentialStore The credentials that can be used to generate a Kubernetes API client
     *                        for interacting with the cluster.
     * @param object The POJO instance that represents the body of the resource to be created.
     * @throws IOException If there are problems in reading or writing to and from the HTTP endpoints.
     * @throws K8sClientServiceInternalException If any errors occur in producing the body of the request,
     *         invoking the Kubernetes API or processing the response of the API invocation.
     */
    public void createKubernetesResource(String baseUrl, String path,
                                         K8sCredentialStore credentialStore, K8sCyviRaRequestDto object)
            throws IOException, K8sClientServiceInternalException {
        String who = ":K8sApiClient:createKubernetesResource - ";
        // A new client is built from the stored token and CA certificate on every call; nothing is
        // cached between requests.
        ApiClient apiClient = this.getApiClient(baseUrl, credentialStore);
        ObjectMapper mapper = new ObjectMapper();
        // Null fields are left out of the JSON body, so optional request fields that are unset are
        // not sent as explicit nulls.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // The response is closed by try-with-resources even when a non-created status makes this
        // method throw.
        try (Response response = invokePostApi(path, mapper.writeValueAsString(object), apiClient)) {
            if (response.body() != null) {
                // The body can be read only once; it is consumed here for logging, so nothing
                // after this line may read it again.
                LOGGER.debug(who + "Response body: " + response.body().string());
            }
            // Only 201 Created counts as success; any other code, including 200, is turned into a
            // request-failure exception carrying the numeric code.
            if (response.code() != HttpStatus.CREATED.value()) {
                LOGGER.error(who + "API request failed with status code: " + response.code());
                throwProperException(response.code());
            }
            LOGGER.debug(who + "Successfully executed the request.");
        }
    }

    /**
     * This method sends the Kubernetes API Request to delete the resource specified and
     * fetches the contents of the HTTP response.
     * @param baseUrl The base url of Kubernetes API server of the cluster on
     *                which the resource is to be created.
     * @param path The API path for the resource.
     * @param credentialStore The credentials that can be used to generate a Kubernetes API client
     *                        for interacting with the cluster.
     * @throws K8sClientServiceInternalException If any errors occur in producing the body of the request,
     *         invoking the Kubernetes API or processing the response of the API invocation.
     */
    public void invokeDeleteApi(String baseUrl, String path,
                                K8sCredentialStore credentialStore)
            throws K8sClientServiceInternalException {
        String who = ":K8sApiClient:invokeDeleteApi - ";
        ApiClient apiClient = this.getApiClient(baseUrl, credentialStore);
        // Held outside the try so the finally block can close it whether the call succeeds,
        // returns a bad status or throws.
        Response response = null;
        try {
            Call apiCall = apiClient.buildCall(path, HttpMethod.DELETE.name(),
                    Collections.emptyList(), Collections.emptyList(), null, new HashMap<>(),
                    new HashMap<>(), new HashMap<>(), new String[]{"BearerToken"}, null);
            response = apiCall.execute();
            if (response.body() != null) {
                LOGGER.error(who + "Response body: " + response.body().string());
            }
            // Deletion succeeds only on 200; a 202 Accepted or 404 Not Found is reported as a
            // failure with its code.
            if (response.code() != HttpStatus.OK.value()) {
                LOGGER.error(who + "API request failed with status code: " + response.code());
                throwProperException(response.code());
            }
            LOGGER.debug(who + "Successfully executed the request.");
        } catch (ApiException | IOException e) {
            LOGGER.error(who + "Exception caught: " + e.getClass().getSimpleName());
            LOGGER.error(who + "Error message: " + e.getLocalizedMessage());
            throw new K8sClientServiceInternalException(
                    new LocalizableMessage("k8s.error.kubernetes-api-invocation-failure"));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * This method can be used to fetch the resource status from Kubernetes for the resources
     * Backup, Discovery, Restore or HealthCheck.
     * @param baseUrl The base url of Kubernetes API server of the cluster from
     *                which the resource is to be obtained.
     * @param path The API path for the resource.
     * @param credentialStore The credentials that can be used to generate a Kubernetes API client
     *                        for interacting with the cluster.
     * @return The JsonNode instance that represents the status of the resource.
     * @throws IOException If there are problem in reading from the HTTP endpoint.
     * @throws K8sClientServiceInternalException If any errors occur in invoking the Kubernetes API or
     *         processing the response of the API invocation.
     */
    public JsonNode getCyviRaResourceStatus(String baseUrl, String path,
                                               K8sCredentialStore credentialStore)
            throws IOException, K8sClientServiceInternalException {
        String who = ":K8sApiClient:getCyviRaResourceStatus - ";
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // The returned response stays open until this block ends, so the body must be read inside
        // it.
        try (Response response = invokeGetApi(baseUrl, path, credentialStore)) {
            String responseBody;
            if (response.body() != null) {
                responseBody = response.body().string();
                LOGGER.debug(who + "Response body: " + responseBody);
                JsonNode rootNode = mapper.readTree(responseBody);
                // path() never returns null: a body without a status key yields a missing node
                // rather than null, so callers see null only when the body itself was absent.
                return rootNode.path(K8sConstants.STATUS_KEY_STATUS);
            }
        }
        // Reached here means the Response body was empty
        return null;
    }

    /**
     * This method sends the Kubernetes API Request to get the resource specified and
     * fetches the contents of the HTTP response.
     * @param baseUrl The base url of Kubernetes API server of the cluster from
     *                 which the resource is to be obtained.
     * @param path     The API path for the resource.
     * @param credentialStore The credentials that can be used to generate a Kubernetes API client
     *                        for interacting with the cluster.
     * @return The Response instance representing the response of the HTTP request that was sent.
     * @throws K8sClientServiceInternalException If any errors occur in invoking the Kubernetes API.
     */
    private Response invokeGetApi(String baseUrl, String path,
                                  K8sCredentialStore credentialStore) throws K8sClientServiceInternalException {
        String who = ":K8sApiClient:invokeGetApi - ";
        ApiClient apiClient = this.getApiClient(baseUrl, credentialStore);
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        try {
            Call apiCall = apiClient.buildCall(path, HttpMethod.GET.name(), Collections.emptyList(), Collections.emptyList(), null,
                    new HashMap<>(), new HashMap<>(), new HashMap<>(), new String[]{"BearerToken"}, null);
            // On success the open response is handed to the caller, who must close it.
            Response response = apiCall.execute();

            // On a non-200 code this response is closed before the exception is thrown.
            if (response.code() != HttpStatus.OK.value()) {
                LOGGER.error(who + "API request failed with status code: " + response.code());
                response.close();
                throwProperException(response.code());
            }
            LOGGER.debug(who + "Successfully executed the request.");
            return response;
        } catch (ApiException | IOException e) {
            LOGGER.error(who + "Exception caught: " + e.getClass().getSimpleName());
            LOGGER.error(who + "Error message: " + e.getLocalizedMessage());
            throw new K8sClientServiceInternalException(
                    new LocalizableMessage("k8s.error.kubernetes-api-invocation-failure"));
        }
    }

    /**
     * This method invokes the Kubernetes API for the resource specified and
     * returns the contents of the response as a {@link Response} instance.
     * @param path The API path for the resource.
     * @param requestBody The body of the HTTP request, in JSON format
     * @param apiClient The Kubernetes {@link ApiClient} instance.
     * @return The Response instance representing the response of the HTTP request that was sent.
     * @throws K8sClientServiceInternalException If any errors occur in invoking the Kubernetes API.
     */
    private Response invokePostApi(String path, String requestBody, ApiClient apiClient)
            throws K8sClientServiceInternalException {
        String who = ":K8sApiClient:invokePostApi - ";
        try {
            LOGGER.debug(who + "Request body: " + requestBody);
            // The body is sent as UTF-8 bytes with the bearer-token auth scheme and no query or
            // header parameters.
            Call apiCall = apiClient.buildCall(path, HttpMethod.POST.name(), Collections.emptyList(), Collections.emptyList(),
                    requestBody.getBytes(StandardCharsets.UTF_8), new HashMap<>(), new HashMap<>(),
                    new HashMap<>(), new String[]{"BearerToken"}, null);
            return apiCall.execute();
        } catch (ApiException | IOException e) {
            LOGGER.error(who + "Exception caught: " + e.getClass().getSimpleName());
            LOGGER.error(who + "Error message: " + e.getLocalizedMessage());
            throw new K8sClientServiceInternalException(
                    new LocalizableMessage("k8s.error.kubernetes-api-invocation-failure"));
        }
    }

    /**
     * This method generates the Kubernetes {@link ApiClient} instance from the
     * cluster credentials.
     * @param baseUrl The base url of Kubernetes API server of the cluster for
     *                which the {@link ApiClient} instance is to be generated.
     * @param credentialStore The credentials that can be used to generate a Kubernetes API client
     *                        for interacting with the cluster.
     * @return The Kubernetes apiClient instance.
     */
    private ApiClient getApiClient(String baseUrl, K8sCredentialStore credentialStore) {
        // The third argument turns on TLS verification, and the CA certificate from the credential
        // store is supplied as the trust anchor for the API server.
        return Config.fromToken(
                        baseUrl, credentialStore.getToken(), true)
                .setSslCaCert(IOUtils.toInputStream(credentialStore.getCaCert(), StandardCharsets.UTF_8));
    }

    /**
     * Always throws; the declared void return only lets call sites read as a plain statement.
     */
    private void throwProperException(int responseCode) throws K8sClientServiceInternalException {
        throw new K8sClientServiceInternalException(new LocalizableMessage(
                "k8s.error.kubernetes-api-request-failure", new String[]{Integer.toString(responseCode)}));
    }
}
