/*
 * Cleans Kubernetes workload metadata into a pruned JSON object and narrows discovery-status query
 * filters to the Kubernetes clusters that the named-query service returns.
 * buildAdditionalAttributes parses the JSON text and passes it to validatedFields, which keeps
 * only the allowed top-level keys. preSqlExecutionHook makes sure the filter names the Kubernetes
 * cluster subtype. It then pages through the list-clusters named query 100 rows at a time,
 * collects each hostName, and puts an OR of serverName matches built from those names in front of
 * the filter.
 */
package com.cyvira.discovery.services.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.service.DefaultNamedQueryService;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringSubstitutor;
import org.springframework.data.domain.Page;
import org.springframework.util.CollectionUtils;

/**
 * Validates any kubernetes json metadata and adds rbac list of accessible kubernetes servers
 */
public class K8sAttributesBuilder implements DiscoveryWorkloadMetaDataBuilder {
    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sAttributesBuilder.class);
    private static final String WHO = K8sAttributesBuilder.class.getSimpleName();

    /**
     * Only these top-level keys survive validatedFields, and the match is case-sensitive, so any
     * other key, including a differently cased spelling, is dropped.
     */
    private final HashSet<String> allowedFields = new HashSet<>(Arrays.asList
        ("isDiscoveryDisabled", "discoveryHost", "discoveryFrequencySeconds"));
    /**
     * The service singleton is looked up once for each builder instance and reused for every hook
     * call.
     */
    private final DefaultNamedQueryService namedQueryService = DefaultNamedQueryService.getInstance();
    private static final String LIST_CLUSTERS_NAMED_QUERY = "list-clusters";

    @Override
    public JsonNode buildAdditionalAttributes(String workloadSpecificData) {
        String who = WHO + ":buildAdditionalAttributes() -";

        // Null or blank input skips parsing and returns null, and a parse failure is logged and
        // also returns null, so callers see the same result for both.
        if(StringUtils.isNotBlank(workloadSpecificData)) {
            try {
                return validatedFields(new ObjectMapper().readTree(workloadSpecificData));
            } catch (IOException e) {
                LOGGER.error(who + "Could not read workload specific data - ", e);
            }
        }

        return null;
    }

    @Override
    public String preSqlExecutionHook(String filter) {
        // The same clause text is used both to append the subtype and to test for it, and contains
        // is a plain substring check, so a filter that already holds this exact text anywhere is
        // left as it is.
        String workloadSubType = "(workloadSubType eq '" + VmServerType.KUBERNETES_CLUSTER.getVmTypeString() + "')";
        if (StringUtils.isBlank(filter)) {
            filter = workloadSubType;
        } else if (!filter.contains(workloadSubType)) {
            // Example: a filter a eq 1 becomes (a eq 1) and (workloadSubType eq '<cluster
            // subtype>'), with the caller's expression wrapped so its own or clauses stay grouped.
            filter = "("+ filter + ") and " + workloadSubType;
        }

        List<String> servers = getAllowedKubernetesServers();
        String rbacCriteria = buildRbacQuery(servers);

        return StringUtils.isBlank(rbacCriteria) ? filter : "(" + rbacCriteria + ") and " + filter;
    }

    private String buildRbacQuery(List<String> servers) {
        // With no visible clusters, the criteria matches only an empty server name, so the query
        // stays restricted instead of running unfiltered.
        if (CollectionUtils.isEmpty(servers)) {
            return "(serverName eq '')";
        }

        StringJoiner filter = new StringJoiner(" or ");
        String rbacTemplate = "(serverName eq '${serverName}')";

        // Each server fills the template separately, so servers [a, b] give (serverName eq 'a') or
        // (serverName eq 'b').
        servers.forEach(server -> {
            HashMap<String, String> values = new HashMap<>();
            values.put("serverName", server);
            StringSubstitutor sub = new StringSubstitutor(values);
            filter.add(sub.replace(rbacTemplate));
        });

        return filter.toString();
    }

    private List<String> getAllowedKubernetesServers() {
        // The list-clusters query is scoped to the lower-cased KUBERNETES workload type, and the
        // remaining request arguments are left null.
        NamedQueryRequestDto namedQueryRequest = new NamedQueryRequestDto(LIST_CLUSTERS_NAMED_QUERY,
                Collections.singletonList(WorkloadType.KUBERNETES.name().toLowerCase()),
                null, null, null, null);
        List<String> clusterList = new ArrayList<>();
        try {
            String queryId = namedQueryService.createQueryRequest(namedQueryRequest);
            int offset = 0;
            Page<CyviRaResource> responsePage;
            // The loop always fetches at least one page and advances the offset by 100 each time.
            // It stops when a page comes back null or reports no next page.
            do {
                responsePage =
                        namedQueryService.getQueryResultPage(queryId, 100, offset);
                if (responsePage != null && !responsePage.getContent().isEmpty()) {
                    for (CyviRaResource resource : responsePage.getContent()) {
                        JsonNode node = new ObjectMapper().convertValue(resource, JsonNode.class);
                        // path then asText gives an empty string when hostName is absent, so such
                        // a resource still adds an entry.
                        clusterList.add(node.path("hostName").asText());
                    }
                }
                offset += 100;

            } while (responsePage != null && responsePage.hasNext());
        } catch (InvalidInputException | NotInRepositoryException e) {
            // Only these two lookup exceptions are logged and turned into a localizable runtime
            // exception with code 130; any other exception propagates unchanged.
            LOGGER.error("Unable to fetch the list of kubernetes clusters", e);
            throw new CyviRaLocalizableRuntimeException(130);
        }

        return clusterList;
    }

    private JsonNode validatedFields(JsonNode jsonNode) {
        String who = WHO + ":validatedFields() - ";
        // Working on a deep copy keeps the removals from changing the caller's parsed tree, and a
        // non-object input such as an array or scalar yields null.
        ObjectNode objectNode = jsonNode.isObject() ? (ObjectNode) jsonNode.deepCopy() : null;

        if (Objects.nonNull(objectNode)) {
            // Field names are copied first so removing through the node does not disturb the
            // iteration.
            List<String> fieldNames = new ArrayList<>();
            objectNode.fieldNames().forEachRemaining(fieldNames::add);
            fieldNames.forEach(field -> {
                if (!allowedFields.contains(field)) {
                    LOGGER.info(who + "Removing unknown field - " + field);
                    objectNode.remove(field);
                }
            });
            // An object left with none of the allowed keys returns null, the same result as blank
            // or unreadable input.
            return objectNode.size() > 0 ? objectNode : null;
        }

        return null;
    }
}
