/*
 * Builds and checks request parameters for image-sharing operations. It fills in a missing storage
 * server "host" and "lsuName" from two sources: a storage-server listing fetched over the intra
 * API, and an LSU (drInCloud) listing fetched through the injected SPWS client. Both responses
 * live in static single-entry caches that every instance shares, and clearAllCache empties both.
 * The usual order is: a make*Params method turns an OData filter into a flat JSON object, then
 * checkAndSetDefaultStorageServerName sets "host", then checkAndSetDefaultLsuName uses that host
 * to pick the LSU, and then getDrInCloudAttribute reads that LSU's cloud attributes. Other members
 * cap active import jobs and decide whether SPWS can serve image sharing.
 */
package com.cyvira.recovery.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.common.config.ConfigUtility;
import com.cyvira.common.util.Utilities;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.paths.PathConfig;
import com.cyvira.queryfilter.QueryFilter;
import com.cyvira.queryfilter.QueryFilterPair;
import com.cyvira.recovery.exception.ImageshareException;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.imageshare.client.SpwsImageShareClient;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.apache.http.client.utils.URIBuilder;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.util.Pair;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * A Spring bean so the SPWS client can be injected, while the caches and mapper are static and
 * therefore shared by every instance.
 */
@Component
/**
 * helper functions to support imageshare feature
 */
public class ImageShareUtils {

    /**
     * Holds one JsonNode behind a private lock; getCache and setCache both deep-copy, so callers
     * can change what they get back or what they stored without touching the cached tree.
     */
    private static class ApiCache {
        private Object lockObject = new Object();
        private JsonNode cachedApiResponse = null;

        public void clearCache() {
            synchronized (lockObject) {
                cachedApiResponse = null;
            }
        }

        public JsonNode getCache() {
            synchronized (lockObject) {
                if (null != cachedApiResponse) {
                    return cachedApiResponse.deepCopy();
                } else {
                    return null;
                }
            }
        }

        public void setCache(JsonNode jsonNodeToSet) {
            synchronized (lockObject) {
                // A null argument makes deepCopy throw a NullPointerException, so emptying the
                // cache must go through clearCache instead.
                cachedApiResponse = jsonNodeToSet.deepCopy();
            }
        }
    }

    // general
    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageShareUtils.class);
    /**
     * Selects only ACTIVE jobs of type IMPORT; the count is read from the response's pagination
     * metadata, so no job records need to be walked.
     */
    private static final String JOB_COUNT_INTRA_API_URI = "/cyvira/admin/jobs?filter=state+eq+'ACTIVE'+and+jobType+eq+'IMPORT'";
    /**
     * Config key read from the web config file on each check; values below 1 fall back to
     * DEFAULT_MAX_ACTIVE_JOB_LIMIT.
     */
    private static final String IMPORT_MAX_JOB_COUNT = "imageshare.maxActiveJobLimit";
    private static final int DEFAULT_MAX_ACTIVE_JOB_LIMIT = 16;
    /**
     * One mapper shared by all calls; it is only used to create nodes and parse trees, never
     * reconfigured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    // file tag
    private static final String IMAGESHARING_TOUCH_FILE = "/usr/openv/esfs/.imagesharing";

    // storage server
    private static final String STORAGE_SERVER_URI = "/cyvira/storage/storage-servers";
    /**
     * isImagesharingSpwsPort compares the value of this key with IMS_SPWS_PORT_VALUE; a missing or
     * non-numeric value counts as a mismatch.
     */
    private static final String IMS_SPWS_PORT_KEY = "msdpxserver.port";
    private static final int IMS_SPWS_PORT_VALUE = 10086;

    /**
     * Not keyed: the first successful storage-server listing is served to every caller until
     * clearAllCache runs.
     */
    private static final ApiCache STORAGE_SERVER_CACHE = new ApiCache();
    /**
     * Holds one entry stamped with the host and lsuName it was fetched for, so a lookup for a
     * different pair replaces it.
     */
    private static final ApiCache DR_IN_CLOUD_CACHE = new ApiCache();

    /**
     * Used only by getDrInCloud to fetch the LSU listing with credentials.
     */
    @Autowired
    private SpwsImageShareClient msdpxClient;

    /**
     * Clear all cached values.
     */
    public static void clearAllCache() {
        // Both caches are cleared together, so the next lookups fetch fresh storage-server and LSU
        // data.
        STORAGE_SERVER_CACHE.clearCache();
        DR_IN_CLOUD_CACHE.clearCache();
    }

    /**
     * Call intra API with Get method
     */
    private String callIntraApi_Get(String uri, ArrayList<Pair<String, String>> paramList) throws IOException {
        // Delegates with an empty header map, so only the defaults the intra API call adds itself
        // are sent.
        return callIntraApi_Get(uri, paramList, Collections.emptyMap());
    }
    /**
     * Call intra API with Get method (+ headers)
     */
    private String callIntraApi_Get(String uri, ArrayList<Pair<String, String>> paramList,
            Map<String, String> headers) throws IOException {
        // Construct complete url
        URIBuilder uriBuilder;
        try {
            // A syntax error becomes an IOException, so callers deal with one exception type for
            // every failure of this call.
            uriBuilder = new URIBuilder(uri);
        } catch (URISyntaxException e) {
            String errorMessage = "Invalid URI syntax: " + uri;
            LOGGER.error(errorMessage);
            throw new IOException(errorMessage);
        }

        if (null != paramList) {
            for (Pair<String, String> param : paramList) {
                // addParameter appends to any query string already in the uri; getStorageServers
                // uses this to add its paging and fieldset pairs.
                uriBuilder.addParameter(param.getFirst(), param.getSecond());
            }
        }
        String urlPath = uriBuilder.toString();

        // Call intra API
        IntraApiCall intraApiCall = null;
        HttpMethod httpMethod = HttpMethod.GET;
        String response = "";
        // Starts at 500 so the failure log reports 500 if creating the call throws before any real
        // status code is read.
        int intraApiResponseCode =
            HttpStatus.INTERNAL_SERVER_ERROR.value();
        IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();
        try {
            intraApiCall = intraApiCallFactory.createIntraApiCall(
                urlPath, httpMethod,System.getProperty("IntraWebappJwt"), "", headers);

            intraApiResponseCode = intraApiCall.getResponseCode();

            // Any status other than 200, including other 2xx codes, counts as failure; the error
            // body is saved so the handler below can log it.
            if (intraApiResponseCode != HttpStatus.OK.value()) {
                // http status code != 200 failure
                response = intraApiCall.getErrorResponse();
                throw new IOException(
                    "Intra API HTTP status is " + Integer.toString(intraApiResponseCode));
            }
            response = intraApiCall.getResponseBody();
        } catch (IOException e) {
            LOGGER.error("Failed to call intra API with uri: " + uri);
            LOGGER.error("Exception : " + e.getMessage());
            LOGGER.error("Intra API Call Return code: " + intraApiResponseCode);
            LOGGER.error("Intra API Call Response body: " + response);
            throw new IOException("Intra API Call failed.");
        }
        return response;
    }

    /**
     * Get latest current active job count through calling private API
     */
    private int getActiveImportJobCount() throws ImageshareException {
        int curActiveJobCount = 0;
        try {
            Map<String, String> headers = new HashMap<>();
            // Request version 5.0 of the jobs API
            headers.put("Accept", "application/vnd.cyvira+json;version=5.0");
            String jobsApiResponse =
                callIntraApi_Get(
                    JOB_COUNT_INTRA_API_URI,
                    null,
                    headers);

            JsonNode jobResponseJson = MAPPER.readTree(jobsApiResponse);
            // findValue searches depth-first for the first field with that name at any level, so
            // "count" comes from the first "pagination" inside the first "meta"; asInt gives 0 for
            // a non-numeric count.
            curActiveJobCount = jobResponseJson.findValue("meta").findValue("pagination").findValue("count").asInt();

            LOGGER.debug("Current active job count = " + curActiveJobCount);
            return curActiveJobCount;
        } catch (IOException e) {
            LOGGER.error("Failed to get import job count with Exception: " + e.toString());
            // Both a failed call and unparsable JSON are reported as code 4519 with HTTP 500.
            throw new ImageshareException(4519, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * If reached limitation
     */
    private boolean importJobLimitExceeded() throws ImageshareException {
        int curActiveJobCount = getActiveImportJobCount();
        // The config is reloaded on every check, so a changed limit applies to the next job
        // without a restart.
        Properties prop = ConfigUtility.load(PathConfig.WEB_CONFIG_FILE_NAME);
        int maxActiveJobLimit = ConfigUtility.getInt(prop, IMPORT_MAX_JOB_COUNT, DEFAULT_MAX_ACTIVE_JOB_LIMIT);
        if (maxActiveJobLimit < 1) // if negative or 0 is set
            maxActiveJobLimit = DEFAULT_MAX_ACTIVE_JOB_LIMIT;
        // With limit 16: 15 active jobs passes, while 16 active is "exceeded", so the 17th
        // concurrent import is refused.
        if (curActiveJobCount >= maxActiveJobLimit) {
            LOGGER.error("Current active import job count " + curActiveJobCount 
                    + " exceeded active job limitation " + maxActiveJobLimit);
            return true;
        }
        return false;
    }

    /**
     * Check if an import job can be accepted.
     * @throws ImageshareException 
     */
    public void checkImportJobLimit() throws ImageshareException {
        boolean bExceedJobLimit = importJobLimitExceeded();
        if (bExceedJobLimit) {
            // The caller sees code 4503 with HTTP 406 when the limit is reached.
            throw new ImageshareException(4503, HttpStatus.NOT_ACCEPTABLE);
        }
    }

    /**
     * Receive filter key value pairs and return key value pairs with json building format
     * @param queryFilter
     * @return
     */
    private ObjectNode convertKeyValueToJson(QueryFilter queryFilter) {
        // Each filter pair becomes a string field; put replaces earlier values, so if a name
        // appears twice the last pair wins.
        ObjectNode root = MAPPER.createObjectNode();
        for (QueryFilterPair pair : queryFilter.getQueryFilterNameValueList()) {
            root.put(
                    pair.getQueryFilterName(), pair.getQueryFilterValue());
        }
        return root;
    }

    /**
     * The filter must be non-null, since isEmpty is called on it, and pageSize and pageOffset must
     * be non-null because they are stored through toString as strings; the host is resolved before
     * the LSU because the LSU default is looked up on that host.
     */
    public JsonNode makeListImageParams(
        Integer pageSize, Integer pageOffset, String filter, String sort) throws NBExpressionVisitException, ImageshareException, MsdpxException
    {
        ObjectNode params = null;

        // An empty filter skips OData parsing, so host and LSU are both defaulted.
        if (filter.isEmpty()) {
            params = MAPPER.createObjectNode();
        } else {
            // Receive filter key value pairs and convert to json format
            CloudImageQueryFilterConverter oDataqueryFilter =
                    new CloudImageQueryFilterConverter(ListSharedImagesFilterParams.class);

            QueryFilter queryFilter = oDataqueryFilter.oDataToQueryFilter(filter);
            params = convertKeyValueToJson(queryFilter);
        }

        // set add default host and lsuname
        checkAndSetDefaultStorageServerName(params, false);
        // Runs after the host default so the LSU lookup uses the host just written, not the local
        // server name.
        checkAndSetDefaultLsuName(params, false);

        // set all necessary parameters to make up complete msdpx request.
        params.put("sort", sort);
        params.put("pageSize", pageSize.toString());
        params.put("pageOffset", pageOffset.toString());

        // Fills every absent filter key with an empty string so the request always carries the
        // full key set; keys already present are left as they are.
        if (null == params.get("search")) {
            params.put("search", "");
        }
        if (null == params.get("client")) {
            params.put("client", "");
        }
        if (null == params.get("policy")) {
            params.put("policy", "");
        }
        if (null == params.get("policyType")) {
            params.put("policyType", "");
        }
        if (null == params.get("scheduleType")) {
            params.put("scheduleType", "");
        }
        if (null == params.get("backupID")) {
            params.put("backupID", "");
        }
        if (null == params.get("importStatus")) {
            params.put("importStatus", "");
        }
        if (null == params.get("startBackupTime")) {
            params.put("startBackupTime", "");
        }
        if (null == params.get("endBackupTime")) {
            params.put("endBackupTime", "");
        }
        return params;
    }

    /**
     * Same host and LSU defaulting as makeListImageParams, then rejects the request with 4520
     * unless the LSU's cloudProviderType passes validateGetAmiIdRequest.
     */
    public JsonNode makeListAMIParams(String filter) throws NBExpressionVisitException, ImageshareException, MsdpxException
    {
        ObjectNode params = null;

        if (filter.isEmpty()) {
            params = MAPPER.createObjectNode();
        } else {
            // Receive filter key value pairs and convert to json format
            CloudImageQueryFilterConverter oDataqueryFilter =
                    new CloudImageQueryFilterConverter(ListAMIFilterParams.class);

            QueryFilter queryFilter = oDataqueryFilter.oDataToQueryFilter(filter);
            params = convertKeyValueToJson(queryFilter);

        }
        // set add default host and lsuname
        checkAndSetDefaultStorageServerName(params, false);
        checkAndSetDefaultLsuName(params, false);

        // Passing false reads lsuName straight from params, which checkAndSetDefaultLsuName has
        // just made present and textual; an LSU missing from the SPWS listing raises 4509.
        JsonNode drInCloudAttribute = getDrInCloudAttribute(params, false);
        validateGetAmiIdRequest(drInCloudAttribute.get("cloudProviderType").asText());

        // backupID is the only optional key defaulted for this request.
        if (null == params.get("backupID")) {
            params.put("backupID", "");
        }

        return params;
    }

    /**
     * Only the host is defaulted here; no LSU is chosen, so the call applies to the whole storage
     * server.
     */
    public JsonNode makeDrInCloudParams(String filter) throws NBExpressionVisitException, ImageshareException, MsdpxException
    {
        ObjectNode params = null;

        if (filter.isEmpty()) {
            params = MAPPER.createObjectNode();
        } else {
            // Receive filter key value pairs and convert to json format
            CloudImageQueryFilterConverter oDataqueryFilter =
                    new CloudImageQueryFilterConverter(DrInCloudParams.class);

            QueryFilter queryFilter = oDataqueryFilter.oDataToQueryFilter(filter);
            params = convertKeyValueToJson(queryFilter);
        }

        checkAndSetDefaultStorageServerName(params, false);

        return params;
    }

    /**
     * Same flow as makeListAMIParams, but the provider check accepts both provider types that
     * validateGetCloudVmIdsRequest allows.
     */
    public JsonNode makeListCloudVmIdsParams(String filter) throws NBExpressionVisitException, ImageshareException, MsdpxException {
        ObjectNode params = null;

        if (filter.isEmpty()) {
            params = MAPPER.createObjectNode();
        } else {
            // Receive filter key value pairs and convert to json format
            CloudImageQueryFilterConverter oDataqueryFilter =
                    new CloudImageQueryFilterConverter(ListCloudVmIdsFilterParams.class);

            QueryFilter queryFilter = oDataqueryFilter.oDataToQueryFilter(filter);
            params = convertKeyValueToJson(queryFilter);
        }
        // set add default host and lsuname
        checkAndSetDefaultStorageServerName(params, false);
        checkAndSetDefaultLsuName(params, false);

        JsonNode drInCloudAttribute = getDrInCloudAttribute(params, false);
        validateGetCloudVmIdsRequest(drInCloudAttribute.get("cloudProviderType").asText());

        if (null == params.get("backupID")) {
            params.put("backupID", "");
        }

        return params;
    }

    /**
     * A null response raises the caller's errorCode with 500; a response with an integer
     * "errorCode" raises that code instead; an "errorCode" of any other JSON type lets the
     * response pass.
     */
    public void validateMsdpxImageshareResponse(JsonNode response, int errorCode) throws ImageshareException {
        if (response == null)  { // spws response failed
            throw new ImageshareException(errorCode, HttpStatus.INTERNAL_SERVER_ERROR);
        } else {
            JsonNode errorCodeNode = response.get("errorCode");
            if (errorCodeNode != null && errorCodeNode.isInt()) { // request failed
                throw new ImageshareException(errorCodeNode.asInt(), 
                        HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }
    }

    /**
     * Silently does nothing for null or non-object nodes, so a caller passing such a node gets
     * neither a field nor an error.
     */
    private void addKeyValueToObjectNode(JsonNode node, String key, String value) {
        if (null == node || !node.isObject()) {
            return;
        }

        ObjectNode objNode = (ObjectNode) node;
        objNode.put(key, value);
    }

    /**
     * @param requestNode
     * @return request host name, if not fount, return local host name
     */
    public String getStorageServerName(JsonNode requestNode) {
        // findValue also finds a nested "host", and an empty host string falls back to the local
        // FQDN, so the result is never empty unless the FQDN is.
        String storageServerName = Utilities.getLocalServerFqdn();
        JsonNode hostNode = requestNode.findValue("host");
        if (null != hostNode) {
            String host = hostNode.asText();
            if (!host.isEmpty()) {
                storageServerName = host;
            }
        }
        return storageServerName;
    }

    /**
     * Get LSUs by SPWS API.
     */
    private JsonNode getDrInCloud(String storageServerName, String lsuName) throws MsdpxException, ImageshareException {
        // The cache holds one response, stored with the server and LSU it was fetched for; it is
        // returned only when both match, until clearAllCache empties it.
        JsonNode drInCloudCache = DR_IN_CLOUD_CACHE.getCache();
        if (null != drInCloudCache
                && Objects.equals(storageServerName, drInCloudCache.get("host").textValue())
                && Objects.equals(lsuName, drInCloudCache.get("lsuName").textValue())) {
            LOGGER.debug("Get drInCloud by cached response.");
            // getCache returned a deep copy, so callers may change this response without altering
            // the cached entry.
            return drInCloudCache.get("response");
        }

        LOGGER.debug("Get drInCloud by SPWS API.");
        JsonNode requestNode = MAPPER.createObjectNode();
        // A null lsuName leaves the field out, which asks for every LSU on the server;
        // getDefaultLsuName depends on this to count drInCloud LSUs.
        if (null != lsuName) {
            addKeyValueToObjectNode(requestNode, "lsuName", lsuName);
        }
        // Credentials are requested because addLsuInfoToRequestNode copies cloudId and cloudKey
        // into outgoing requests.
        addKeyValueToObjectNode(requestNode, "showCred", "true");

        JsonNode response = msdpxClient.getDRInCloud(storageServerName, requestNode);
        // Validation happens before caching, so a failed or error-coded response is never stored.
        validateMsdpxImageshareResponse(response, 4509);

        LOGGER.debug("Set drInCloud cache response.");
        ObjectNode cacheEntry = MAPPER.createObjectNode();
        cacheEntry.put("host", storageServerName);
        // A null lsuName is stored as a JSON null whose textValue is null, so a later null-LSU
        // lookup matches through Objects.equals(null, null).
        cacheEntry.put("lsuName", lsuName);
        cacheEntry.set("response", response);
        DR_IN_CLOUD_CACHE.setCache(cacheEntry);
        return response;
    }

    /**
     * Get LSU name that has drInCloud set to true.
     * .
     * @return a Pair<String, Boolean>, where the String is the lsuName string if there is only one LSU has in drInCloud,
     * and the boolean showes whether there are multiple LSUs with drInCloud set to true. Thus if the String is empty and
     * boolean is true, it means there are more than one LSUs with drInCloud, if both string and boolean false in the pair,
     * if means there are no LSU has drInClud set to true.
     */
    private Pair<String, Boolean> getDefaultLsuName(String storageServerName) throws MsdpxException, ImageshareException {
        String who = "ImageshareUtils::getDefaultLsuName ";

        String lsuName = "";
        Boolean multipleLSU = false;
        // Uses the all-LSU listing, which also replaces any single-LSU entry in the cache.
        JsonNode response = getDrInCloud(storageServerName, null);

        // Get lsuName from the first LSU that has drInCloud set to true.
        JsonNode dataNode = response.get("data");
        if (null != dataNode && dataNode.isArray()) {
            int drLsuCount = 0;
            // Example: [A true, B false, C true] takes A at count 0, skips B, then at C (count 1)
            // clears the name, sets multipleLSU and stops; an entry that is true but has a bad
            // lsuName at count 0 is skipped without counting.
            for (JsonNode node : dataNode) {
                JsonNode attributesNode = node.get("attributes");
                if (null == attributesNode || !attributesNode.isObject()) {
                    LOGGER.warn(who + "Illegal attributes node, ignoring");
                    continue;
                }

                JsonNode drInCloudNode = attributesNode.get("drInCloud");
                if (null != drInCloudNode && drInCloudNode.isBoolean()) {
                    if (drInCloudNode.asBoolean() == true) {
                        if (drLsuCount == 0) {
                            JsonNode lsuNameNode = attributesNode.get("lsuName");
                            if (null == lsuNameNode || !lsuNameNode.isTextual()) {
                                LOGGER.warn(who + "Illegal lsuName node.");
                                continue;
                            }
                            lsuName = lsuNameNode.asText();
                            multipleLSU = false;
                        } else if (drLsuCount > 0) {
                            lsuName = "";
                            multipleLSU = true;
                            break;
                        }
                        drLsuCount++;
                    }
                } else {
                    LOGGER.warn(who + "Illegal drInCloud node, ignoring");
                }
            }
        } else {
            // A missing or non-array "data" is reported as 4509 with HTTP 500.
            String message = who + "Data node is null.";
            LOGGER.error(message);
            throw new ImageshareException(4509, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        return Pair.of(lsuName, multipleLSU);
    }

    private String checkAndGetDefaultLsuName(String storageServerName) throws MsdpxException, ImageshareException {
        Pair<String, Boolean> lsuInfo = getDefaultLsuName(storageServerName);

        // An empty name means no single default: 4510 when several LSUs have drInCloud, 4512 when
        // none do; an LSU actually named "" also lands here.
        if ("".equals(lsuInfo.getFirst())) { // no default name found.
            if (lsuInfo.getSecond()) {
                throw new ImageshareException(4510, HttpStatus.NOT_ACCEPTABLE);
            } else {
                throw new ImageshareException(4512, HttpStatus.NOT_ACCEPTABLE);
            }
        }

        return lsuInfo.getFirst();
    }

    /**
     * Reads data.attributes when "data" is a single object, as in POST bodies.
     */
    private JsonNode getAttributeNodeOfDataNode(JsonNode requestNode) {
        return getAttributeNodeOfDataNode(requestNode, false, -1);
    }

    /**
     * Returns the "attributes" object of data, or of data[dataIndex] when dataIsArray is set, and
     * null whenever the shape does not match.
     */
    private JsonNode getAttributeNodeOfDataNode(JsonNode requestNode, boolean dataIsArray, int dataIndex) {
        JsonNode dataNode = requestNode.get("data");
        if (null == dataNode) {
            return null;
        }

        if (dataIsArray) {
            if (dataNode.isArray()) {
                dataNode = dataNode.get(dataIndex);
            } else {
                return null;
            }
        } else {
            if (!dataNode.isObject())
                return null;
        }

        JsonNode attributesnode = dataNode.get("attributes");
        if (null == attributesnode || !attributesnode.isObject())
            return null;

        return attributesnode;
    }

    // if lsuName is not set, set it to the default value for the request
    public void checkAndSetDefaultLsuName(JsonNode requestNode, boolean isPostRequest) throws MsdpxException, ImageshareException {
        String storageServerName = "";

        if (isPostRequest) {
            requestNode = getAttributeNodeOfDataNode(requestNode);
            if (null == requestNode) { // no attributes node
                return;
            }
        }

        JsonNode lsuNameNode = requestNode.get("lsuName");
        if (null == lsuNameNode) {
            storageServerName = getStorageServerName(requestNode);
            String lsuName = checkAndGetDefaultLsuName(storageServerName);

            addKeyValueToObjectNode(requestNode, "lsuName", lsuName);
        } else if (!lsuNameNode.isTextual()) {
            throw new ImageshareException(4513, HttpStatus.NOT_ACCEPTABLE);
        }
    }

    /**
     * Return null if node is not found.
     */
    private JsonNode findDrInCloudAttribute(JsonNode drInCloudResponse, String lsuName) {
        // Returns the first "attributes" whose lsuName matches exactly; entries without attributes
        // are skipped.
        JsonNode dataListNode = drInCloudResponse.get("data");
        if (null == dataListNode) {
            return null;
        }

        for (JsonNode dataNode : dataListNode) {
            JsonNode attributeNode = dataNode.get("attributes");
            if (null == attributeNode)
                continue;

            if (attributeNode.get("lsuName").asText().equals(lsuName)) {
                return attributeNode;
            }
        }
        return null;
    }

    /**
     * Return drInCloud attributes from SPWS for the LSU of the given request node.
     */
    private JsonNode getDrInCloudAttribute(JsonNode requestNode, boolean postRequest)
            throws MsdpxException, ImageshareException {
        String who = "getDrInCloudResponse ";
        
        // For POST bodies the LSU and host are read from data.attributes; null is returned when
        // that object is absent, and addLsuInfoToRequestNode treats null as nothing to add.
        if (postRequest) {
            requestNode = getAttributeNodeOfDataNode(requestNode);
            if (null == requestNode) {
                LOGGER.info(who + "No attribute node in request data node.");
                return null;
            }
        }

        String storageServerName = getStorageServerName(requestNode);

        JsonNode drInCloudResponse = null;
        // The node must already contain lsuName, which checkAndSetDefaultLsuName guarantees when
        // it runs first.
        String lsuName = requestNode.get("lsuName").asText();

        // The cached drInCloud response is returned only when it was fetched for the same
        // storageServerName and lsuName; otherwise a fresh response is fetched.
        drInCloudResponse = getDrInCloud(storageServerName, lsuName);
        // Narrows the full SPWS response to the attributes of the one requested LSU.
        drInCloudResponse = findDrInCloudAttribute(drInCloudResponse, lsuName);
        if (null == drInCloudResponse) {
            // The response holds no entry for the requested LSU, so the request cannot proceed.
            throw new ImageshareException(4509, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return drInCloudResponse;
    }

    /**
     * Add necessary msdpx flags to request node.
     */
    public void addLsuInfoToRequestNode(JsonNode requestNode)
            throws MsdpxException, ImageshareException {
        String who = "addLsuInfoToRequestNode ";

        // Handles POST bodies; a null result means there was no data.attributes, so nothing is
        // added.
        JsonNode drInCloudAttribute = getDrInCloudAttribute(requestNode, true);
        if(null == drInCloudAttribute) {
            return;
        }

        requestNode = getAttributeNodeOfDataNode(requestNode);
        if (null == requestNode) {
            LOGGER.info(who + "No attribute node in request data node.");
            return;
        }
        // The LSU exists but does not have drInCloud enabled, so the request is rejected with
        // 4509.
        if (drInCloudAttribute.get("drInCloud").asBoolean() == false) {
            throw new ImageshareException(4509, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        // Each cloud field is copied as text into data.attributes, replacing any value the client
        // sent for the same key.
        addKeyValueToObjectNode(requestNode, "cloudBucketName", drInCloudAttribute.get("cloudBucketName").asText());
        addKeyValueToObjectNode(requestNode, "cloudBucketSubName", drInCloudAttribute.get("cloudBucketSubName").asText());
        addKeyValueToObjectNode(requestNode, "cloudId", drInCloudAttribute.get("cloudId").asText());
        addKeyValueToObjectNode(requestNode, "cloudKey", drInCloudAttribute.get("cloudKey").asText());
        addKeyValueToObjectNode(requestNode, "serviceHost", drInCloudAttribute.get("serviceHost").asText());
        addKeyValueToObjectNode(requestNode, "cloudInstanceName", drInCloudAttribute.get("cloudInstanceName").asText());
        addKeyValueToObjectNode(requestNode, "cloudProviderType", drInCloudAttribute.get("cloudProviderType").asText());
    }

    /**
     * @return touch file path for imageshare
     */
    private String getImageSharingTouchFilePath() {
        return IMAGESHARING_TOUCH_FILE;
    }

    /**
     * @return if touch file exist
     */
    private boolean checkImageSharingTouchFile() {
        // When this file exists, spwsAvailable reports true without checking storage-server
        // capabilities.
        File touchFile = new File(getImageSharingTouchFilePath());
        if (touchFile.exists()) {
            LOGGER.debug("Check DR in cloud: " + IMAGESHARING_TOUCH_FILE + " exists.");
            return true;
        } else {
            LOGGER.debug("Check DR in cloud: " + IMAGESHARING_TOUCH_FILE + " does not exist.");
            return false;
        }
    }

    private JsonNode getStorageServers() {
        // Returns the unkeyed cached listing when there is one, skipping the intra API call.
        JsonNode storageServerCache = STORAGE_SERVER_CACHE.getCache();
        if (null != storageServerCache) {
            LOGGER.debug("Get storage servers by cached response.");
            return storageServerCache;
        }

        try {
            LOGGER.debug("Get storage servers by intra-api.");
            ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            // Fetches one page of at most 100 servers in the minimal fieldset, so lookups only see
            // servers on that page.
            params.add(Pair.of("page[limit]", "100"));
            params.add(Pair.of("fieldset[storageServer]", "minimal"));
            String response = callIntraApi_Get(STORAGE_SERVER_URI, params);
            JsonNode responseJson = MAPPER.readTree(response);

            LOGGER.debug("Set storage servers cache response.");
            STORAGE_SERVER_CACHE.setCache(responseJson);
            return responseJson;

        } catch(UnauthorizedException ex) {
            LOGGER.info("User is unauthorized to access storage server API" + ex.getMessage() + ".");
        } catch(IOException ex) {
            LOGGER.error("Get storage server failed. Exception is " + ex.getMessage() + ".");
        }

        return null;
    }

    private String getStorageServerId(String serverType, String serverName) {
        // Example: type "X" and name "host1" give "X:host1", the format compared with each listed
        // server's "id".
        return serverType + ":" + serverName;
    }

    /**
     * @param storageServerId, id of storage server
     * @return null if storage server does not exist
     */
    private JsonNode getStorageServer(String storageServerId) {
        JsonNode storageServersNode = getStorageServers();
        if (null == storageServersNode) {
            return null;
        }

        JsonNode storageServersDataNode = storageServersNode.get("data");
        JsonNode storageServerNode = null;
        // Matches the listing's "id" exactly and stops at the first hit.
        for (JsonNode serverNode : storageServersDataNode) {
            String curServerId = serverNode.get("id").asText();
            if (curServerId.equals(storageServerId)) {
                storageServerNode = serverNode;
                break;
            }
        }
        if (null != storageServerNode)
            return storageServerNode;
        return storageServerNode;
    }

    /**
     * @param storageServerId, id of storage server
     * @return if storage server has instant access capability
     */
    private boolean isStorageServerIACapable(String storageServerId) {
        JsonNode storageServerNode = getStorageServer(storageServerId);
        if (null == storageServerNode) {
            return false;
        }

        // Capabilities are read as an array of strings; the server counts as capable as soon as
        // one entry equals INSTANT_ACCESS.
        ArrayNode caps = (ArrayNode) storageServerNode.get("attributes").get("storageServerCapabilities");
        for (JsonNode node : caps) {
            if (node.asText().equals("INSTANT_ACCESS")) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return if spws port is the imagesharing port 10086.
     */
    public boolean isImagesharingSpwsPort() {
        // Reloaded on each call; a missing key or a non-numeric value returns false.
        Properties prop = ConfigUtility.load(PathConfig.WEB_CONFIG_FILE_NAME);
        String propVal = prop.getProperty(IMS_SPWS_PORT_KEY);
        if (null == propVal) {
            return false;
        }

        try {
            int port = Integer.parseInt(propVal);
            if (IMS_SPWS_PORT_VALUE == port) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * If SPWS is available for imagesharing.
     * @param server
     * @return if spws service is available
     */
    public boolean spwsAvailable(String server) {
        // Checks are ordered cheapest first: the config port, then the touch file, and only then
        // the intra API capability lookup.
        if (!isImagesharingSpwsPort()) {
            return false;
        }

        if (checkImageSharingTouchFile()) {
            return true;
        }

        // The id is built with the same type prefix that storageServerExist and
        // getDefaultStorageServerName use to filter server types.
        String storageServerId = getStorageServerId("PureDisk", server);
        if (isStorageServerIACapable(storageServerId)) {
            return true;
        }

        return false;
    }

    /**
     * Builds {"data":[{"attributes":{"drInCloud":…},"type":"checkDrInCloudResponse","id":"0"}]},
     * the same data/attributes shape the LSU listing is read with.
     */
    public JsonNode generateDrInCloudResponse(boolean drInCloud) {
        ObjectNode response = JsonNodeFactory.instance.objectNode();
        ArrayNode dataArrayNode = response.putArray("data");

        ObjectNode dataNode = dataArrayNode.addObject();
        ObjectNode attrNode = dataNode.putObject("attributes");

        attrNode.put("drInCloud", drInCloud);
        dataNode.put("type", "checkDrInCloudResponse");
        dataNode.put("id", "0");

        return response;
    }

    /**
     * Only entries whose sType starts with the type prefix are compared, and names must match
     * exactly and case-sensitively; malformed entries are logged and skipped, and a missing data
     * array raises 4514.
     */
    private boolean storageServerExist(String storageServerName, JsonNode storageServersNode)
        throws ImageshareException {
        String who = "ImageshareUtils::storageServerExist ";

        JsonNode dataNode = storageServersNode.get("data");
        if (null != dataNode && dataNode.isArray()) {
            for (JsonNode node : dataNode) {
                JsonNode attributesNode = node.get("attributes");
                if (null == attributesNode || !attributesNode.isObject()) {
                    LOGGER.warn(who + "Illegal attributes node, ignoring");
                    continue;
                }

                JsonNode sTypeNode = attributesNode.get("sType");
                if (null != sTypeNode && sTypeNode.isTextual()) {
                    if (sTypeNode.asText().startsWith("PureDisk")) {
                        JsonNode nameNode = attributesNode.get("name");
                        if (null != nameNode && nameNode.isTextual()) {
                            if (nameNode.asText().equals(storageServerName)) {
                                return true;
                            }
                        } else {
                            LOGGER.warn(who + "Illegal name node, ignoring");
                        }
                    }
                } else {
                    LOGGER.warn(who + "Illegal sType node, ignoring");
                }
            }
        } else {
            String message = who + "Data node is null.";
            LOGGER.error(message);
            throw new ImageshareException(4514, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return false;
    }

    /**
     * Get default MSDP storage server name.
     * @return a Pair<String, Boolean>, where the String is the storage server string if there is
     * only one MSDP storage server, and the boolean showes whether there are multiple MSDP storage servers.
     * Thus if the String is empty and boolean is true, it means there are more than one MSDP storage servers,
     * if both string and boolean false in the pair, if means there are no MSDP storage servers.
     */
    private Pair<String, Boolean> getDefaultStorageServerName(JsonNode storageServersNode)
            throws MsdpxException, ImageshareException {
        // Counts servers whose sType starts with the type prefix, in the same way
        // getDefaultLsuName counts LSUs.
        String who = "ImageshareUtils::getDefaultStorageServerName ";

        String storageServerName = "";
        Boolean multipleStorageServers = false;

        JsonNode dataNode = storageServersNode.get("data");
        if (null != dataNode && dataNode.isArray()) {
            int pureDiskStorageServerCount = 0;
            for (JsonNode node : dataNode) {
                JsonNode attributesNode = node.get("attributes");
                if (null == attributesNode || !attributesNode.isObject()) {
                    LOGGER.warn(who + "Illegal attributes node, ignoring");
                    continue;
                }

                JsonNode sTypeNode = attributesNode.get("sType");
                if (null != sTypeNode && sTypeNode.isTextual()) {
                    // Example: with servers [s1 matching, s2 other type, s3 matching], s1 is
                    // taken, s2 is skipped, and s3 clears the name and sets
                    // multipleStorageServers.
                    if (sTypeNode.asText().startsWith("PureDisk")) { // sType being one of the storage server type
                        if (pureDiskStorageServerCount == 0) {
                            JsonNode nameNode = attributesNode.get("name");
                            if (null == nameNode || !nameNode.isTextual()) {
                                LOGGER.warn(who + "Illegal name node, ignoring");
                                continue;
                            }
                            storageServerName = nameNode.asText();
                            multipleStorageServers = false;
                        } else if (pureDiskStorageServerCount > 0) {
                            storageServerName = "";
                            multipleStorageServers = true;
                            break;
                        }
                        pureDiskStorageServerCount++;
                    }
                } else {
                    LOGGER.warn(who + "Illegal sType node, ignoring");
                }
            }
        } else {
            String message = who + "Data node is null.";
            LOGGER.error(message);
            throw new ImageshareException(4514, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return Pair.of(storageServerName, multipleStorageServers);
    }

    private String checkAndGetDefaultStorageServerName(JsonNode storageServersNode) throws MsdpxException, ImageshareException {
        Pair<String, Boolean> storageServerInfo = getDefaultStorageServerName(storageServersNode);

        // No single default: 4515 when several servers match, 4517 when none do.
        if ("".equals(storageServerInfo.getFirst())) { // no default name found
            if (storageServerInfo.getSecond()) {
                throw new ImageshareException(4515, HttpStatus.NOT_ACCEPTABLE);
            } else {
                throw new ImageshareException(4517, HttpStatus.NOT_ACCEPTABLE);
            }
        }

        return storageServerInfo.getFirst();
    }

    /**
     * The listing is fetched even when a host is supplied, because it is needed to check that the
     * host exists; for POST bodies the work happens on data.attributes.
     */
    public void checkAndSetDefaultStorageServerName(JsonNode requestNode, boolean isPostRequest) throws MsdpxException, ImageshareException {
        if (isPostRequest) {
            requestNode = getAttributeNodeOfDataNode(requestNode);
            if (null == requestNode) { // no attributes node
                return;
            }
        }

        JsonNode storageServersResponse = getStorageServers();
        if (null == storageServersResponse ) {
            String message = "Storage servers API response is null.";
            LOGGER.error(message);
            throw new ImageshareException(4514, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        JsonNode storageServerNameNode = requestNode.get("host");
        if (null == storageServerNameNode) {
            // A missing host is filled with the only server of the matching type, or rejected with
            // 4515 or 4517.
            String storageServerName = checkAndGetDefaultStorageServerName(storageServersResponse);
            addKeyValueToObjectNode(requestNode, "host", storageServerName);
        } else if (!storageServerNameNode.isTextual()) {
            throw new ImageshareException(4518, HttpStatus.NOT_ACCEPTABLE);
        } else if (!storageServerExist(storageServerNameNode.asText(), storageServersResponse)) {
            throw new ImageshareException(4516, HttpStatus.NOT_ACCEPTABLE);
        }
    }

    // Amazon accepts recover VM command types 1 and 2, Azure accepts type 3
    public void validateRecoverVMRequest(int recoverVmCmdType, String cloudProviderType) throws ImageshareException {
        boolean isValidRequest = true;

        // Provider strings are compared case-sensitively; any provider string other than the two
        // checked here fails with 4520.
        if (cloudProviderType.equals("amazon")) {
            if (recoverVmCmdType != 1 && recoverVmCmdType != 2) {
                isValidRequest = false;
            }
        } else if (cloudProviderType.equals("azure")) {
            if (recoverVmCmdType != 3) {
                isValidRequest = false;
            }
        } else {
            isValidRequest = false;
        }

        if (!isValidRequest) {
            throw new ImageshareException(4520, HttpStatus.NOT_ACCEPTABLE);
        }
    }

    /**
     * Only the first provider string passes, so image-id listing is limited to that provider.
     */
    public void validateGetAmiIdRequest(String cloudProviderType)
            throws ImageshareException {
        if (!cloudProviderType.equals("amazon")) {
            throw new ImageshareException(4520, HttpStatus.NOT_ACCEPTABLE);
        }
    }

    public void validateGetCloudVmIdsRequest(String cloudProviderType)
            throws ImageshareException {
        // Both provider strings pass; any other value raises 4520 with HTTP 406.
        if (!cloudProviderType.equals("amazon") && !cloudProviderType.equals("azure")) {
            throw new ImageshareException(4520, HttpStatus.NOT_ACCEPTABLE);
        }
    }
}
