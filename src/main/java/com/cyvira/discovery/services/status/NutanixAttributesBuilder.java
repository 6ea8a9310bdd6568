/*
 * Cleans Nutanix workload metadata and narrows discovery-status query filters to the Nutanix
 * Acropolis clusters the current caller may view. buildAdditionalAttributes parses the metadata
 * text, and validatedFields keeps only the three allowed keys. preSqlExecutionHook adds the
 * Acropolis cluster subtype clause and then pages through the assets named query for ahv cluster
 * assets. For each asset, addClusterFromResponse keeps the clusterName only if its accessControlId
 * passes a VIEW check in the access control client. The kept names become an OR of serverName
 * matches placed in front of the filter.
 */
package com.cyvira.discovery.services.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.service.DefaultNamedQueryService;
import com.cyvira.discovery.nutanix.NutanixDiscoveryConstants;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Performs metadata request validation specific to nutanix.
 */
public class NutanixAttributesBuilder implements DiscoveryWorkloadMetaDataBuilder {
    /**
     * This field is assigned once, in the constructor, from the service singleton.
     */
    private final DefaultNamedQueryService namedQueryService;

    public NutanixAttributesBuilder() {
        namedQueryService = DefaultNamedQueryService.getInstance();
    }
    private static final ILogger LOGGER = LoggerFactory.getLogger(NutanixAttributesBuilder.class);

    private static final String WHO = NutanixAttributesBuilder.class.getSimpleName();
    /**
     * Top-level metadata keys that survive validatedFields; any other key is removed.
     */
    private final HashSet<String> allowedFields = new HashSet<>(Arrays.asList
            ("isDiscoveryDisabled", "discoveryHost", "discoveryFrequencySeconds"));

    @Override
    public JsonNode buildAdditionalAttributes(String workloadSpecificData) {
        String who = WHO + ":buildAdditionalAttributes() -";

        // Null or blank text, or text that fails to parse, ends in a null result; the parse error
        // is only logged.
        if(StringUtils.isNotBlank(workloadSpecificData)) {
            try {
                return validatedFields(new ObjectMapper().readTree(workloadSpecificData));
            } catch (IOException e) {
                LOGGER.error(who + "Could not read workload specific data - ", e);
            }
        }

        return null;
    }

    private JsonNode validatedFields(JsonNode jsonNode) {
        String who = WHO + ":validatedFields() - ";
        // The deep copy keeps removals off the parsed tree, and a non-object input yields null.
        ObjectNode objectNode = jsonNode.isObject() ? (ObjectNode) jsonNode.deepCopy() : null;

        if (Objects.nonNull(objectNode)) {
            // Field names are collected into a separate list first, so removing fields through the
            // node does not disturb the iteration.
            List<String> fields = new ArrayList<>();
            objectNode.fieldNames().forEachRemaining(fields::add);
            fields.forEach(field -> {
                if (!allowedFields.contains(field)) {
                    LOGGER.info(who + "Removing unknown field - " + field);
                    objectNode.remove(field);
                }
            });
            // Returns null when no allowed key remains, so an object of only unknown keys is
            // treated like no metadata.
            return objectNode.size() > 0 ? objectNode : null;
        }

        return null;
    }

    @Override
    public String preSqlExecutionHook(String filter) {
        String workloadSubType = "(workloadSubType eq '" + VmServerType.NUTANIX_ACROPOLIS_CLUSTER.getVmTypeString() + "')";
        if (StringUtils.isBlank(filter)) {
            filter = workloadSubType;
        } else if (!filter.contains(workloadSubType)) {
            // Example: a filter x eq 1 without the subtype text becomes (x eq 1) and
            // (workloadSubType eq '<acropolis subtype>').
            filter = "("+ filter + ") and " + workloadSubType;
        }

        List<String> servers = getAllowedNutanixServers();
        String rbacCriteria = buildRbacQuery(servers);

        return StringUtils.isBlank(rbacCriteria) ? filter : "(" + rbacCriteria + ") and " + filter;
    }

    private String buildRbacQuery(List<String> servers) {
        // An empty list produces a clause that only matches an empty server name, which keeps
        // unauthorized users from getting unfiltered results.
        if (CollectionUtils.isEmpty(servers)) {
            return "(serverName eq '')";
        }

        StringJoiner filter = new StringJoiner(" or ");
        String rbacTemplate = "(serverName eq '${serverName}')";

        servers.forEach(server -> {
            HashMap<String, String> values = new HashMap<>();
            // Single quotes are doubled before substitution, so a name o'k becomes (serverName eq
            // 'o''k') and stays inside the string literal.
            values.put("serverName", server.replace("'", "''"));
            StringSubstitutor sub = new StringSubstitutor(values);
            filter.add(sub.replace(rbacTemplate));
        });

        return filter.toString();
    }

    private List<String> getAllowedNutanixServers() {
        // The asset query is limited to cluster assets of the ahv workload.
        String filter = "assetType eq 'cluster'";
        NamedQueryRequestDto namedQueryRequest =
                new NamedQueryRequestDto("assets", Arrays.asList("ahv"),
                        null, filter, null, null);
        List<String> clusterList = new ArrayList<>();
        try {
            String queryId = namedQueryService.createQueryRequest(namedQueryRequest);
            int offset = 0;
            Page<CyviRaResource> responsePage;
            do {
                // Each request asks for NB_MAX_PAGE_SIZE rows, and the offset below moves by the
                // same amount, so no row is skipped or repeated between pages.
                responsePage =
                        namedQueryService.getQueryResultPage(queryId, NutanixDiscoveryConstants.NB_MAX_PAGE_SIZE, offset);
                if (responsePage != null && !responsePage.getContent().isEmpty()) {
                    addClusterFromResponse(responsePage, clusterList);
                }
                offset += NutanixDiscoveryConstants.NB_MAX_PAGE_SIZE.intValue();
            } while (responsePage != null && responsePage.hasNext());
        } catch (InvalidInputException | NotInRepositoryException e) {
            // Lookup failures become a localizable runtime exception with code 130 and are not
            // logged here.
            throw new CyviRaLocalizableRuntimeException(130);
        }
        return clusterList;
    }

    private void addClusterFromResponse(Page<CyviRaResource> responsePage, List<String> clusterList) {
        for (CyviRaResource resource : responsePage.getContent()) {
            JsonNode node = new ObjectMapper().convertValue(resource, JsonNode.class);
            // A missing clusterName gives an empty string, which is still added to the list if
            // access is granted.
            String serverName = node.path("clusterName").asText();
            // findValue searches the whole commonAssetAttributes subtree and returns the first
            // accessControlId it finds at any depth.
            String accessControlId = node.path("commonAssetAttributes").findValue("accessControlId").asText();
            if (isAuthorized(accessControlId)) {
                clusterList.add(serverName);
            }
        }
    }

    /**
     * A client for the ASSETS/AHV namespace is fetched on every call, and VIEW access is checked
     * on the namespace parsed from the asset's id. Any failure is logged and rethrown as
     * IllegalStateException, so one failing cluster aborts the whole hook instead of just skipping
     * that cluster.
     */
    private boolean isAuthorized(String accessControlId) {
        try {
            AccessControlClient accessControlClient = AccessControlFacade.getInstance().getAccessControlClient(new Namespace(new String[]{"ASSETS", "AHV"}));
            Namespace.fromString(accessControlId);
            return accessControlClient.checkAccess(RootNamespaces.VIEW, Namespace.fromString(accessControlId));
        } catch (Exception e) {
            LOGGER.error("nutanix server authorization failed.", e);
            throw new IllegalStateException(e);
        }
    }
}
