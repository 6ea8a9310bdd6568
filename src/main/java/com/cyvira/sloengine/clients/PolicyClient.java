/*
 * Calls the policy configuration REST API under /config/policies to read, create, update and
 * delete policies and the clients attached to them. Every request goes through the injected
 * SloRestClient, and any exception it throws is logged and rethrown as ApiClientException. Reads
 * by name go through the shared SloRestCache in the POLICY namespace. A fetched policy is stored
 * there only when its autoManagedType attribute is the integer SLO_ENGINE_MANAGED_TEMPLATE, so
 * other policies are fetched again on every call. Each update, client add or remove, and delete
 * ends by calling evictPolicy, so later reads of that name go back to the server.
 */
package com.cyvira.sloengine.clients;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.policy.Policy;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;
import com.cyvira.sloengine.beans.policy.PolicyWrapper;
import com.cyvira.recovery.intraapi.resources.Resource;
import com.cyvira.recovery.intraapi.resources.ResourceData;
import com.cyvira.sloengine.clients.resources.ResourceList;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.exception.ApiClientException;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class PolicyClient {

    /**
     * Written into the type field of the data envelope when a policy is created or updated; client
     * payloads use RESOURCE_TYPE_CLIENT instead.
     */
    private static final String RESOURCE_TYPE_POLICY = "policy";
    private static final String RESOURCE_TYPE_CLIENT = "client";
    /**
     * Set to "true" only by getPolicyByName when useGeneric is requested; no other request in this
     * class sends it.
     */
    private static final String POLICY_GENERIC_HEADER_KEY = "X-CyviRa-Policy-Use-Generic-Schema";

    /**
     * Base path for every URL built here; single-policy and client URLs append "/" plus the policy
     * name.
     */
    public static final String POLICY_URL = "/config/policies";
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyClient.class);

    /**
     * Runs every HTTP call of this class; tests or callers replacing it change all request
     * handling at once.
     */
    @Autowired
    private SloRestClient restClient;

    /**
     * Shared cache of policy payloads, keyed by strings derived from the policy name as described
     * at getPolicyByName and evictPolicy.
     */
    @Autowired
    private SloRestCache restCache;

    /**
     * @param policyName
     * @return Policy
     */
    public Policy getPolicyByName(String policyName) {
        // Uses the default (non-generic) form, so it reads and fills the same cache key as
        // getPolicyByName(name, false).
        return this.getPolicyByName(policyName, false);
    }

    /**
     * @param policyName
     * @param useGeneric : True to retrieve generic policies, False for retrieving default policies
     * @return Policy
     */
    public Policy getPolicyByName(String policyName, boolean useGeneric) {

        // Null or empty names are rejected before the cache or the server is touched.
        if (StringUtils.isEmpty(policyName)) {
            throw new ApiClientException("Invalid policyName");
        }

        // The cache key appends the hash of "true" or "false" to the name, so generic and default
        // fetches of one policy are cached separately. Update and delete evict both of these keys
        // as well as the bare name and name + "-json".
        String policyCacheName = policyName + Boolean.toString(useGeneric).hashCode();
        // Example: for policyName "gold", useGeneric=true looks up "gold3569038" and
        // useGeneric=false looks up "gold97196323". A hit skips the HTTP call entirely.
        Policy cacheResult = (Policy) restCache.get(SloRestCache.CacheNamespace.POLICY, policyCacheName);
        if (cacheResult != null) {
            LOGGER.debug("Returning cached policy payload for " + policyName + ", useGeneric=" + Boolean.toString(useGeneric));
            return cacheResult;
        }

        StringBuilder urlBuilder = new StringBuilder(POLICY_URL);
        urlBuilder.append("/").append(policyName);
        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);
        // Only generic requests carry the extra header; default requests send just the media type
        // headers.
        if (useGeneric) {
            httpHeaders.add(POLICY_GENERIC_HEADER_KEY, Boolean.TRUE.toString());
        }
        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.GET, null, httpHeaders);

        ResponseDetails<Resource<PolicyWrapper>> responseDetails;
        try {
            // The anonymous subclass keeps the generic type, so the body is deserialized as
            // Resource<PolicyWrapper> rather than a raw map.
            responseDetails = restClient.runParameterized(requestDetails, new ParameterizedTypeReference<Resource<PolicyWrapper>>() {
            });
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new ApiClientException(e.getMessage(), e);
        }
        // Only 200 OK is accepted; any other status is handed, with the request and response, to
        // ClientExceptionHandlerUtil.throwApiExWithDetails.
        if (responseDetails.getStatus() != HttpStatus.OK) {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, responseDetails);
        }

        // Each level from body down to policy is checked; if any is null the response is treated
        // as malformed and an ApiClientException naming the URL is thrown.
        if (null != responseDetails.getResponseBody()
                && null != responseDetails.getResponseBody().getData()
                && null != responseDetails.getResponseBody().getData().getAttributes()
                && null != responseDetails.getResponseBody().getData().getAttributes().getPolicy()) {
            Policy result = responseDetails.getResponseBody().getData().getAttributes().getPolicy();

            // cache the policy if it is a managed policy template.
            if (result != null && result.getPolicyAttributes() != null) {
                // The value must be a JSON integer: a missing attribute, or one sent as text,
                // fails isInt and the policy is returned without being cached.
                JsonNode amType = result.getPolicyAttributes().get("autoManagedType");
                if (amType != null && amType.isInt()
                        && amType.asInt() == SloConstants.SLO_ENGINE_MANAGED_TEMPLATE.intValue()) {
                    LOGGER.debug("Caching template policy payload for " + result.getPolicyName() + ", useGeneric=" + Boolean.toString(useGeneric));
                    restCache.put(SloRestCache.CacheNamespace.POLICY, policyCacheName, result);
                }
            }
            return result;

        } else {
            String errorMsg = "Received unexpected response format from url: " + urlBuilder.toString();
            LOGGER.error(errorMsg);
            throw new ApiClientException(errorMsg);
        }

    }

    /**
     * Fetches the policy as raw JSON text without deserializing it, appends the body to the
     * caller's policyOutput and returns the response headers. It bypasses the cache and never
     * sends the generic-schema header.
     */
    public HttpHeaders getPolicyByNameSkipDeserialize(String policyName, StringBuilder policyOutput) {

        if (StringUtils.isEmpty(policyName)) {
            throw new ApiClientException("Invalid policyName");
        }

        StringBuilder urlBuilder = new StringBuilder(POLICY_URL);
        urlBuilder.append("/").append(policyName);
        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);
        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.GET, null, httpHeaders);

        ResponseDetails<String> responseDetails;
        try {
            responseDetails = restClient.run(requestDetails, String.class);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new ApiClientException(e.getMessage(), e);
        }
        if (responseDetails.getStatus() != HttpStatus.OK) {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, responseDetails);
        }

        if (null != responseDetails.getResponseBody()) {
            // The body is appended, not assigned, so anything already in policyOutput stays in
            // front of it; getPolicyJsonNode passes a fresh builder.
            policyOutput.append(responseDetails.getResponseBody());
            return responseDetails.getResponseHeaders();
        } else {
            String errorMsg = "Received unexpected response format from url: " + urlBuilder.toString();
            LOGGER.error(errorMsg);
            throw new ApiClientException(errorMsg);
        }

    }

    /**
     * Returns the data.attributes subtree of the policy response as a Jackson tree, reading the
     * raw text through getPolicyByNameSkipDeserialize and caching managed templates under name +
     * "-json".
     */
    public JsonNode getPolicyJsonNode(String policyName) {

        StringBuilder policyOutput = new StringBuilder();
        boolean readTreeFailed = false;

        // The "-json" key keeps this tree form apart from the Policy objects getPolicyByName
        // stores under the same policy name.
        JsonNode cacheResult = (JsonNode) restCache.get(SloRestCache.CacheNamespace.POLICY, policyName + "-json");
        if (cacheResult != null) {
            LOGGER.debug("Returning cached policy json payload for" + policyName);
            // deepCopy hands the caller its own tree, so edits to the returned node do not change
            // the cached entry.
            return cacheResult.deepCopy();
        }

        // The returned headers are not used; only the body appended to policyOutput is parsed
        // below. Request failures surface as ApiClientException from that method.
        getPolicyByNameSkipDeserialize(policyName, policyOutput);

        JsonNode policyJsonNode = null;

        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode inputs;
            inputs = mapper.readTree(policyOutput.toString());
            // path returns a missing node instead of null when "data" or "attributes" is absent,
            // which the check below detects.
            policyJsonNode = inputs.path("data").path("attributes");
        } catch (IOException e) {
            readTreeFailed = true;
        }

        // The || short-circuits: when parsing threw, policyJsonNode is still null and
        // isMissingNode is never called on it.
        if (readTreeFailed || policyJsonNode.isMissingNode()) {
            throw new ApiClientException("Unable to parse Policy API JSON response.");
        }

        // cache the policy if it is a managed policy template.
        JsonNode amType = policyJsonNode.path("policy").path("policyAttributes").path("autoManagedType");
        // The path chain yields a missing node if any of policy, policyAttributes or
        // autoManagedType is absent, so no null check is needed.
        if (!amType.isMissingNode()
                && amType.isInt()
                && amType.asInt() == SloConstants.SLO_ENGINE_MANAGED_TEMPLATE.intValue()) {
            LOGGER.debug("Policy json payload cached for " + policyName);
            // A copy is stored so the node returned to this caller and the cached one are separate
            // trees.
            restCache.put(SloRestCache.CacheNamespace.POLICY, policyName + "-json", policyJsonNode.deepCopy());
        }

        return policyJsonNode;
    }

    /**
     * Wraps the policy in a Resource envelope whose id is the policy name, POSTs it to the
     * collection URL, and returns the name taken from the Location header. No cache entries are
     * evicted here.
     */
    public String createPolicy(Policy policy) {

        if (null == policy) {
            throw new ApiClientException("Invalid policy payload");
        }

        PolicyWrapper policyWrapper = new PolicyWrapper();

        policyWrapper.setPolicy(policy);
        ResourceData<PolicyWrapper> resourceData = new ResourceData<>();
        resourceData.setAttributes(policyWrapper);
        resourceData.setType(RESOURCE_TYPE_POLICY);
        resourceData.setId(policy.getPolicyName());
        Resource<PolicyWrapper> policyResource = new Resource<>();
        policyResource.setData(resourceData);

        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);
        // Only creation sends this header; updates through updatePolicy do not.
        httpHeaders.set("X-CyviRa-Skip-Validation",  "true");

        RequestDetails requestDetails = new RequestDetails(POLICY_URL, HttpMethod.POST, null, httpHeaders, policyResource);

        ResponseDetails<Void> responseDetails;
        try {
            responseDetails = restClient.run(requestDetails, Void.class);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new ApiClientException(e.getMessage(), e);
        }

        // Both 201 Created and 204 No Content count as success.
        if (responseDetails.getStatus() != HttpStatus.CREATED && responseDetails.getStatus() != HttpStatus.NO_CONTENT) {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, responseDetails);
        }

        // Stays null when the response has no headers or no Location, so callers must handle a
        // null name.
        String policyName = null;
        HttpHeaders responseHeaders = responseDetails.getResponseHeaders();
        if(null != responseHeaders) {
            URI loc = responseHeaders.getLocation();
            if(null != loc) {
                String location = loc.toString();
                // Takes the text after the last slash, e.g. a Location ending in
                // "/config/policies/gold" gives "gold"; a Location with no slash is returned
                // whole.
                policyName = location.substring(location.lastIndexOf('/') + 1);
            }
        }
        return policyName;
    }

    /**
     * Sends the policy string as the PUT body as-is, with no wrapping or null check, and returns
     * the response headers.
     */
    public HttpHeaders updatePolicy(String policy, String policyName) {
        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);

        RequestDetails requestDetails = new RequestDetails(POLICY_URL + "/" + policyName, HttpMethod.PUT, null, httpHeaders, policy);

        ResponseDetails<Void> responseDetails;
        try {
            responseDetails = restClient.run(requestDetails, Void.class);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new ApiClientException(e.getMessage(), e);
        }

        // Only 204 No Content is accepted for an update.
        if (responseDetails.getStatus() != HttpStatus.NO_CONTENT) {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, responseDetails);
        }
        // Eviction happens only after a successful update, so a failed PUT leaves the cached
        // entries in place. The useGeneric-suffixed keys written by getPolicyByName are evicted
        // too.
        evictPolicy(policyName);
        return responseDetails.getResponseHeaders();
    }

    /**
     * Typed variant: builds the same envelope as createPolicy and PUTs it to the URL formed from
     * policy.getPolicyName(), which also selects the cache keys to evict.
     */
    public void updatePolicy(Policy policy) {

        if (null == policy) {
            throw new ApiClientException("Invalid policy payload");
        }

        PolicyWrapper policyWrapper = new PolicyWrapper();

        policyWrapper.setPolicy(policy);
        ResourceData<PolicyWrapper> resourceData = new ResourceData<>();
        resourceData.setAttributes(policyWrapper);
        resourceData.setType(RESOURCE_TYPE_POLICY);
        resourceData.setId(policy.getPolicyName());
        Resource<PolicyWrapper> policyResource = new Resource<>();
        policyResource.setData(resourceData);

        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);

        RequestDetails requestDetails = new RequestDetails(POLICY_URL + "/" + policy.getPolicyName(), HttpMethod.PUT, null, httpHeaders, policyResource);

        ResponseDetails<Void> responseDetails;
        try {
            responseDetails = restClient.run(requestDetails, Void.class);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new ApiClientException(e.getMessage(), e);
        }

        if (responseDetails.getStatus() != HttpStatus.NO_CONTENT) {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, responseDetails);
        }
        evictPolicy(policy.getPolicyName());
    }

    /**
     * Attaches a client to a policy with a PUT to /config/policies/{policyName}/clients/{hostName}
     * and returns the host name.
     */
    public String addClient(String policyName, PolicyBackupClient client) {

        // The host name is used both as the last URL segment and as the resource id, so it must be
        // present.
        if (null == client || null == client.getHostName()) {
            throw new ApiClientException("Invalid policy payload");
        }

        StringBuilder urlBuilder = new StringBuilder(POLICY_URL);
        urlBuilder.append('/').append(policyName);
        urlBuilder.append("/clients/").append(client.getHostName());
        ResourceData<PolicyBackupClient> resourceData = new ResourceData<>();
        resourceData.setAttributes(client);
        resourceData.setType(RESOURCE_TYPE_CLIENT);
        resourceData.setId(client.getHostName());
        Resource<PolicyBackupClient> clientResource = new Resource<>();
        clientResource.setData(resourceData);

        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);

        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.PUT, null, httpHeaders, clientResource);

        ResponseDetails<Void> responseDetails;
        try {
            responseDetails = restClient.run(requestDetails, Void.class);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new ApiClientException(e.getMessage(), e);
        }

        // 201 Created and 204 No Content are both accepted, as in createPolicy.
        if (responseDetails.getStatus() != HttpStatus.CREATED && responseDetails.getStatus() != HttpStatus.NO_CONTENT) {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, responseDetails);
        }

        // The owning policy's cache entries are dropped after the client change.
        evictPolicy(policyName);
        return client.getHostName();

    }

    /**
     * Removes a client from a policy and returns the clientName it was given; neither argument is
     * validated before the URL is built.
     */
    public String deleteClient(String policyName, String clientName) {

        StringBuilder urlBuilder = new StringBuilder(POLICY_URL);
        urlBuilder.append('/').append(policyName);
        urlBuilder.append("/clients/").append(clientName);

        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);

        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.DELETE, null, httpHeaders, null);

        ResponseDetails<Void> responseDetails;
        try {
            responseDetails = restClient.run(requestDetails, Void.class);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new ApiClientException(e.getMessage(), e);
        }

        if (responseDetails.getStatus() != HttpStatus.NO_CONTENT) {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, responseDetails);
        }

        evictPolicy(policyName);
        return clientName;
    }

    public void deletePolicy(String policyName) {
        StringBuilder urlBuilder = new StringBuilder(POLICY_URL);
        urlBuilder.append('/').append(policyName);


        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders);

        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.DELETE, null, httpHeaders, null);

        ResponseDetails<Void> responseDetails;
        try {
            responseDetails = restClient.run(requestDetails, Void.class);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new ApiClientException(e.getMessage(), e);
        }

        // 404 Not Found is accepted alongside 204, so deleting a policy that does not exist
        // returns normally and still evicts its cache keys.
        if (responseDetails.getStatus() != HttpStatus.NO_CONTENT
            && responseDetails.getStatus() != HttpStatus.NOT_FOUND) {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, responseDetails);
        }
        evictPolicy(policyName);
    }

    /**
     * Evicts every cache entry of a policy: the bare name, name + "-json", and the two keys that
     * getPolicyByName writes with the useGeneric hash suffix.
     */
    private void evictPolicy(String policyName) {
        restCache.evict(SloRestCache.CacheNamespace.POLICY, policyName);
        restCache.evict(SloRestCache.CacheNamespace.POLICY, policyName + "-json");
        restCache.evict(SloRestCache.CacheNamespace.POLICY, policyName + Boolean.toString(true).hashCode());
        restCache.evict(SloRestCache.CacheNamespace.POLICY, policyName + Boolean.toString(false).hashCode());
    }

    /**
     * Lists the names of all policies, taken from the id of each entry in the collection response,
     * in the order the server returns them.
     */
    public List<String> getAllPolicies() {

        StringBuilder urlBuilder = new StringBuilder(POLICY_URL);
        List<String> policyNames = new ArrayList<>();

        HttpHeaders httpHeaders = new HttpHeaders();
        // Sends an explicit versioned media type instead of the default used by the other
        // requests.
        ClientUtil.setupMediaTypeHeaders(httpHeaders, "application/vnd.cyvira+json;version=1.0");

        RequestDetails requestDetails = new RequestDetails(urlBuilder.toString(), HttpMethod.GET, null, httpHeaders);

        ResponseDetails<ResourceList<PolicyWrapper>> responseDetails;
        try {
            responseDetails = restClient.runParameterized(requestDetails, new ParameterizedTypeReference<ResourceList<PolicyWrapper>>() {

            });
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new ApiClientException(e.getMessage(), e);
        }

        if (responseDetails.getStatus() != HttpStatus.OK) {
            ClientExceptionHandlerUtil.throwApiExWithDetails(requestDetails, responseDetails);
        }

        if (null != responseDetails.getResponseBody()
                &&  null != responseDetails.getResponseBody().getData()) {
            List<ResourceData<PolicyWrapper>> policyList = responseDetails.getResponseBody().getData();
            for (ResourceData<PolicyWrapper> policyData : policyList) {
                policyNames.add(policyData.getId());
            }
            return policyNames;
        } else {
            String errorMsg = "Received unexpected response format from url: " + urlBuilder.toString();
            LOGGER.error(errorMsg);
            throw new ApiClientException(errorMsg);
        }

    }
}
