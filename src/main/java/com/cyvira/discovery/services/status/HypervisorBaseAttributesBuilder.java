/*
 * Shared base for hypervisor workload builders in discovery-status queries. preSqlExecutionHook
 * calls the vmservers intra-API endpoint with the caller's JWT and a subclass-supplied query
 * string to learn which (serverName, vmType) pairs the caller may see. It turns those pairs into
 * an OR of server/subtype clauses and ANDs that with the caller's filter plus an exclusion of
 * TOPOLOGY rows. buildAdditionalAttributes parses each row's workload-specific JSON and keeps only
 * a small whitelist of keys. The allowed pairs are fetched anew on every hook call.
 */
package com.cyvira.discovery.services.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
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
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.text.StringSubstitutor;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.web.util.UriUtils;

public abstract class HypervisorBaseAttributesBuilder implements DiscoveryWorkloadMetaDataBuilder {

    /**
     * Base path for the RBAC lookup; the subclass filter from getIntraApiCallFilter is URL-encoded
     * and appended to it.
     */
    public static final String VMSERVERS_URL = "/cyvira/config/servers/vmservers";
    protected final AuthorizationSubjectManager authorizationSubjectManager;
    protected final IntraApiCallFactory intraApiCallFactory;
    private final String who = HypervisorBaseAttributesBuilder.class.getSimpleName();
    /**
     * Only these three top-level keys survive validatedFields; every other key is removed from the
     * copy.
     */
    private final HashSet<String> allowedFields = new HashSet<>(Arrays.asList("isDiscoveryDisabled", "discoveryHost", "discoveryFrequencySeconds"));

    private ILogger logger = LoggerFactory.getLogger(HypervisorBaseAttributesBuilder.class);

    protected HypervisorBaseAttributesBuilder(AuthorizationSubjectManager authorizationSubjectManager,
            IntraApiCallFactory intraApiCallFactory) {
        this.authorizationSubjectManager = authorizationSubjectManager;
        this.intraApiCallFactory = intraApiCallFactory;
    }

    /**
     * Blank or unparsable JSON yields null, so the row is still returned, just without additional
     * attributes.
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

        String notEqualTopology ="(workloadSubType ne 'TOPOLOGY')";
        // The RBAC lookup happens first and can throw, aborting the query before any filter is
        // built.
        List<Pair<String, String>> allowedServersTypes = getListOfAllAllowedServers();
        String rbacCriteria = buildRbacFilter(allowedServersTypes);

        filter = StringUtils.isBlank(filter) ? notEqualTopology : "(" + filter + ") and " +notEqualTopology;
        // Example: filter "discoveryStatus eq 'FAILED'" with pair (s1, t1) gives "(((serverName eq
        // 's1') and (workloadSubType eq 't1'))) and (discoveryStatus eq 'FAILED') and
        // (workloadSubType ne 'TOPOLOGY')". A blank filter leaves only the RBAC group and the
        // TOPOLOGY exclusion.
        return StringUtils.isBlank(rbacCriteria) ? filter : "(" + rbacCriteria + ") and " + filter;
    }

    /**
     * Each pair becomes one clause matching both server name and subtype, and the clauses are
     * joined with " or ". An empty list returns a fixed non-blank clause, so the hook still wraps
     * the filter in an RBAC restriction instead of dropping it.
     */
    protected String buildRbacFilter(List<Pair<String, String>> allowedServersTypes) {
        if (allowedServersTypes.isEmpty()) {
            // case when user had no access to any server.
            return "((serverName eq '') and (workloadSubType eq ''))";
        }
        StringJoiner filter = new StringJoiner(" or ");
        String rbacTemplate = "((serverName eq '${serverName}') and (workloadSubType eq '${workloadSubtype}'))";

        allowedServersTypes.forEach(serverPair -> {

            HashMap<String, String> values = new HashMap<>();
            values.put("serverName", serverPair.getLeft());
            // The pair's right value, taken from the server's vmType, is matched against
            // workloadSubType.
            values.put("workloadSubtype", serverPair.getRight());

            StringSubstitutor sub = new StringSubstitutor(values);
            filter.add(sub.replace(rbacTemplate));
        });

        return filter.toString();
    }

    /**
     * Copies the object and snapshots its key names before removing keys, so the iterator is not
     * modified during the walk. A non-object, or an object left with no keys, gives null.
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
     * Get List of all allowed servers for a user.
     * Making an intra-api call with a filter which returns all the
     * allowed servers for a user.
     * @return List of all allowed server
     */
    List<Pair<String, String>> getListOfAllAllowedServers() {
        // A blank JWT is rejected before any request is built.
        String who = this.who + ":getListOfAllAllowedServers() - ";
        String jwt = authorizationSubjectManager.getJwt();

        if (StringUtils.isBlank(jwt)) {
            throw new UnableToAuthorizeException("Found a blank JWT!");
        }

        try {
            final IntraApiCall apiCall = this.intraApiCallFactory.createIntraApiCall(
                    VMSERVERS_URL + UriUtils.encodeQuery(getIntraApiCallFilter(), StandardCharsets.UTF_8),
                    HttpMethod.GET, jwt, "");
            logger.debug(who + "making intra api call to get RBAC allowed servers...");
            apiCall.invoke();

            int respCode = apiCall.getResponseCode();

            // Any non-200 response becomes a localizable runtime exception; the body goes to the
            // debug log only.
            if (respCode != HttpStatus.OK.value()) {
                logger.error(who + "ResponseCode: " + apiCall.getResponseCode());
                logger.debug(who + "ResponseBody: " + apiCall.getResponseBody());
                throw new CyviRaLocalizableRuntimeException(130);
            }
            return getListFromResponse(apiCall.getResponseBody());
        } catch (IOException e) {
            // Network or JSON parse failures are rethrown as the same runtime exception used for a
            // bad status.
            logger.error(who + "Error: ", e);
            throw new CyviRaLocalizableRuntimeException(130);
        }
    }

    // Child class should override this method to return the suitable filter i.e serverSubType (etc instance)
    protected abstract String getIntraApiCallFilter() ;

    /**
     * Reads the data array and takes serverName and vmType from each entry's attributes.vmServer
     * object. Entries whose type is not vmServer are logged and skipped; the return leaves the
     * lambda only for that entry. A missing or non-array data node gives an empty list, which
     * buildRbacFilter treats as no access.
     */
    private List<Pair<String,String>> getListFromResponse(String responseBody) throws IOException {
        List<Pair<String, String>> allowedServers = new ArrayList<>();

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode node = objectMapper.readTree(responseBody);

        JsonNode serversListResp = node.path("data");

        if(serversListResp.isArray()){
            ((ArrayNode)serversListResp).forEach( server -> {
                if(!server.path("type").asText().equals("vmServer")) {
                    logger.error("Error parsing response: Invalid objectType");
                    return;
                }
                // Nested keys are read through path(), so a missing key yields a MissingNode's
                // text rather than throwing a NullPointerException.
                allowedServers.add(new ImmutablePair<>(server.path("attributes").path("vmServer").path("serverName").asText(),
                        server.path("attributes").path("vmServer").path("vmType").asText())
                );

            });
        }

        return allowedServers;
    }
}
