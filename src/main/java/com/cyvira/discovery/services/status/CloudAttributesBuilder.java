/*
 * Adjusts discovery-status queries and results for cloud snapshot-management servers. Before the
 * query runs, preSqlExecutionHook narrows the filter to snapshot-management-server rows and ANDs
 * in an RBAC clause. That clause is built from the servers the caller may see, fetched from an
 * intra-API endpoint with the caller's JWT. After the query, each row's workload-specific JSON is
 * parsed and reduced to a fixed set of allowed keys for display. The allowed servers are refetched
 * on every preSqlExecutionHook call; nothing is cached between calls.
 */
package com.cyvira.discovery.services.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.exception.UnableToAuthorizeException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringSubstitutor;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.web.util.UriUtils;

public class CloudAttributesBuilder implements DiscoveryWorkloadMetaDataBuilder {

    /**
     * Endpoint listing the snapshot-management servers visible to the JWT's subject; the ids in
     * its response become the serverName values in the RBAC clause.
     */
    private static final String GET_SNAP_MGMT_SERVERS_PATH = "/cyvira/config/servers/snapshot-mgmt-servers";
    /**
     * A single request is made with this page limit, and no further pages are requested.
     */
    private static final String GET_SNAP_MGMT_SERVERS_FILTER = "?page[limit]=75";
    protected final AuthorizationSubjectManager authorizationSubjectManager;
    protected final IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();
    private final String who = CloudAttributesBuilder.class.getSimpleName();
    /**
     * Whitelist of top-level keys in the workload-specific JSON that are passed back to clients;
     * validatedFields strips every other key.
     */
    private final HashSet<String> allowedFields = new HashSet<>(
            Arrays.asList("isDiscoveryDisabled", "discoveryHost", "configId",
                    "cloudPointServer","discoveryFrequencySeconds", "lastSuccessfulDiscoveryTime"));
    private ILogger logger = LoggerFactory.getLogger(CloudAttributesBuilder.class);

    protected CloudAttributesBuilder(AuthorizationSubjectManager authorizationSubjectManager) {
        this.authorizationSubjectManager = authorizationSubjectManager;
    }

    /**
     * Parses the row's JSON and whitelists its keys. Blank input or unparsable JSON yields null,
     * so one bad row is logged and shown without extra attributes instead of failing the whole
     * page.
     */
    @Override
    public JsonNode buildAdditionalAttributes(String workloadSpecificData) {
        String who = this.who + ":buildAdditionalAttributes() -";

        if (StringUtils.isNotBlank(workloadSpecificData)) {
            try {
                return validatedFields(new ObjectMapper().readTree(workloadSpecificData));
            } catch (IOException e) {
                logger.error(who + "Could not read workload specific data - ", e);
                return null;
            }
        }
        return null;
    }

    @Override
    public String preSqlExecutionHook(String filter) {

        String notEqualConfig ="(workloadSubType ne 'SNAPSHOT_MANAGEMENT_SERVER_CONFIG')";
        String workloadSubType ="(workloadSubType eq 'SNAPSHOT_MANAGEMENT_SERVER')";

        String discoveryFilter = workloadSubType;

        // Unless the caller's filter mentions the CONFIG subtype, config rows are explicitly
        // excluded as well; when it does, only the SNAPSHOT_MANAGEMENT_SERVER clause is added.
        if(!filter.contains("SNAPSHOT_MANAGEMENT_SERVER_CONFIG")){
            discoveryFilter = notEqualConfig+" and "+workloadSubType;
        }

        // This performs the intra-API call; authorization and API failures propagate from here as
        // runtime exceptions and abort the query.
        String rbacCriteria = buildRbacFilter();
        // The caller's filter is OR-ed with the subtype clause, and the RBAC clause is then AND-ed
        // around both. Example: filter "discoveryStatus eq 'FAILED'" with servers s1 and s2 gives
        // "((serverName eq 's1') or (serverName eq 's2')) and ((discoveryStatus eq 'FAILED') or
        // (workloadSubType ne 'SNAPSHOT_MANAGEMENT_SERVER_CONFIG') and (workloadSubType eq
        // 'SNAPSHOT_MANAGEMENT_SERVER'))".
        filter = StringUtils.isBlank(filter) ? discoveryFilter : "(" + filter + ") or " + discoveryFilter;
        filter = StringUtils.isBlank(rbacCriteria) ? filter : "(" + rbacCriteria + ") and (" + filter + ")";

        logger.debug(who + "Filter - " + filter);

        return filter;
    }

    /**
     * Works on a deep copy and snapshots the key names first, so keys can be removed without
     * altering the parsed tree or the iterator being walked. Example:
     * {"configId":"c1","token":"x"} becomes {"configId":"c1"}; an object with no allowed keys, or
     * a non-object, gives null.
     */
    private JsonNode validatedFields(JsonNode jsonNode) {
        String who = this.who + ":validatedFields() - ";

        ObjectNode objectNode = jsonNode.isObject() ? (ObjectNode) jsonNode.deepCopy() : null;

        if (Objects.nonNull(objectNode)) {
            List<String> fieldNames = new ArrayList<>();
            objectNode.fieldNames().forEachRemaining(fieldNames::add);
            fieldNames.forEach(field -> {
                if (!allowedFields.contains(field)) {
                    logger.info(who + "Removing unknown field - " + field);
                    objectNode.remove(field);
                }
            });
            return objectNode.size() > 0 ? objectNode : null;
        }

        return null;
    }

    /**
     * Builds one serverName equality per allowed server, joined with " or "; servers s1 and s2
     * give "(serverName eq 's1') or (serverName eq 's2')". With no allowed servers a fixed
     * non-blank clause is returned, so preSqlExecutionHook still wraps the filter in an RBAC
     * restriction.
     */
    protected String buildRbacFilter() {
        List<String> allowedServersTypes = getListOfAllAllowedServers();
        if (allowedServersTypes.isEmpty()) {
            // case when user had no access to any server.
            return "(serverName eq '')";
        }
        StringJoiner filter = new StringJoiner(" or ");
        String rbacTemplate = "(serverName eq '${serverName}')";

        allowedServersTypes.forEach(server -> {
            HashMap<String, String> values = new HashMap<>();

            values.put("serverName", server);
            StringSubstitutor sub = new StringSubstitutor(values);
            filter.add(sub.replace(rbacTemplate));
        });

        return filter.toString();
    }

    /**
     * Get List of all allowed servers for a user.
     * Making an intra-api call with a filter which returns all the
     * allowed servers for a user.
     * @return List of all allowed server
     */
    List<String> getListOfAllAllowedServers() {
        String who = this.who + ":getListOfAllAllowedServers() - ";
        List<String> allAllowedServers = null;
        IntraApiCall apiCall = null;
        // A blank JWT is rejected before any request is built.
        String jwt = authorizationSubjectManager.getJwt();

        if (StringUtils.isBlank(jwt)) {
            throw new UnableToAuthorizeException("Found a blank JWT!");
        }

        try {
            apiCall = this.intraApiCallFactory
                    .createIntraApiCall(
                            GET_SNAP_MGMT_SERVERS_PATH + UriUtils.encodeQuery(GET_SNAP_MGMT_SERVERS_FILTER, StandardCharsets.UTF_8),
                            HttpMethod.GET,
                            jwt,
                            ""
                    );
            logger.debug(who + "making intra api call to get RBAC allowed servers...");
            apiCall.invoke();

            int respCode = apiCall.getResponseCode();

            // Any status other than 200 becomes a localizable runtime exception; the response body
            // is logged only at debug level.
            if (respCode != HttpStatus.OK.value()) {
                logger.error(who + "ResponseCode: " + apiCall.getResponseCode());
                logger.debug(who + "ResponseBody: " + apiCall.getResponseBody());

                throw new CyviRaLocalizableRuntimeException(130);
            }
            allAllowedServers = extractSnapMgmtServersFromApiResponse(apiCall.getResponseBody());
        } catch (IOException e) {
            // Network or JSON parse failures are rethrown as the same runtime exception used for a
            // bad status.
            logger.error(who + "Error: ", e);
            throw new CyviRaLocalizableRuntimeException(130);
        } finally {
            // Cleanup runs on success and on each thrown exception, provided the call object was
            // created.
            if (apiCall != null) {
                apiCall.cleanup();
            }
        }
        return allAllowedServers;
    }

    /**
     * Collects the id of each element in the response's data array; a missing or non-array data
     * node yields an empty list, which buildRbacFilter treats as no access.
     */
    private List<String> extractSnapMgmtServersFromApiResponse(String apiResponse) throws IOException {
        String who= ":CloudAttributesBuilder::extractSnapMgmtServersFromApiResponse()";

        List<String> resultSet = new ArrayList<>();
        Optional<JsonNode> optionalJsonNode = getJsonNodeFromApiResponse(apiResponse, "data", false);

        if (optionalJsonNode.isPresent()) {
            JsonNode hosts = optionalJsonNode.get();

            for (JsonNode elem : hosts) {
                String sName=elem.get("id").asText();
                logger.info(who+"Server Name:"+ sName);

                resultSet.add(sName);
            }
        }
        logger.debug(who+"Set of Snapshot Servers found: "+ Arrays.toString(resultSet.toArray()));
        return resultSet;
    }

    /**
     * Returns the node under the given top-level key. When isSingleObject is false the node must
     * be an array; when true, any present node is accepted. Example: {"data":{}} with
     * isSingleObject false gives Optional.empty(). Malformed JSON throws IOException from
     * readTree.
     */
    public Optional<JsonNode> getJsonNodeFromApiResponse(String apiResponse, String pathToExtract, boolean isSingleObject) throws IOException {

        String who=  ":CloudAttributesBuilder::getJsonNodeFromApiResponse() - ";

        ObjectMapper mapper = new ObjectMapper();
        JsonNode json = mapper.readTree(apiResponse);

        logger.info(who + "Received response in JSON format: " + json);

        JsonNode jsonNode = json.path(pathToExtract);

        if(jsonNode.isMissingNode() || !(isSingleObject || jsonNode.isArray())) {
            logger.error( who + "Data missing or not in right format in received json");
            return Optional.empty();
        }
        return Optional.of(jsonNode);
    }
}
