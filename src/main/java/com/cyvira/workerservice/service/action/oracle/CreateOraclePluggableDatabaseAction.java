/*
 * Registers the pluggable databases found in an Oracle container database's backup metadata as
 * "PDB" assets, then records them for the next workflow step. process first checks the workflow
 * params: it stops quietly unless CDB_MODE is "YES", and it fails if DATABASE_NAME or
 * DATABASE_GUID_ID is missing. processPdbsFromMetadata then calls pdbExistPayload, which returns
 * the DatabaseObject section and fills a set with PDB names taken from datafile entries.
 * iteratePluggableDatabases sends each matching PDB entry to the asset service through
 * addPluggableAsset, which stores the returned self link on a PdbInfo. getPdbList turns those
 * links into a name-to-id map under PDB_LIST, which the recovery point action later copies into
 * its payload.
 */
package com.cyvira.workerservice.service.action.oracle;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.jasminb.jsonapi.Link;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.oracle.OracleDatabaseTypeEnum;
import com.cyvira.nbenums.domain.enums.DatabaseType;
import com.cyvira.workerservice.exception.ServiceException;
import com.cyvira.workerservice.service.action.BaseAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class CreateOraclePluggableDatabaseAction extends BaseAction {
    private static final ILogger LOGGER = LoggerFactory
            .getLogger(CreateOraclePluggableDatabaseAction.class);

    /**
     * Built once per action instance, and every asset service call made through it is handed to
     * AccessControlFacade's executeAsWebService to run.
     */
    private AssetServiceClientUtil assetServiceClientUtil =
            AssetServiceClientUtil.Builder.newInstance()
                    .executor(AccessControlFacade.getInstance()::executeAsWebService).build();

    protected CreateOraclePluggableDatabaseAction() {
    }

    /**
     * Names the event that moves the workflow on after this step, including after the early return
     * for a non-container database.
     */
    @Override
    protected String getTransitionEvent() {
        LOGGER.debug("Sending transition event createOracleRecoveryPoint");
        return "createOracleRecoveryPoint";
    }

    /**
     * A missing or non-"YES" CDB_MODE ends the step without an error and without PDB_LIST. The
     * check is case-sensitive, so "yes" is also skipped. DATABASE_NAME and DATABASE_GUID_ID are
     * required because later steps call toString on them: the name goes on each PdbInfo and the
     * GUID becomes the container relationship id.
     */
    @Override
    protected void process(Long workflowId, String payload, Map<Object, Object> params) throws Exception {
        String who = ":process() - ";
        LOGGER.info(who + "Executing create PDB action for workflowId " + workflowId);
        LOGGER.info(who + "Params: " + params.toString());

        if ((Objects.isNull(params.get("CDB_MODE"))) ||
                (!params.get("CDB_MODE").equals("YES"))) {
            LOGGER.error("Not a container Database, will exit processing");
            return;
        }

        if (Objects.isNull(params.get("DATABASE_NAME")) ||
                Objects.isNull(params.get("DATABASE_GUID_ID"))) {
            LOGGER.error("Database of AssetId is empty");
            throw new ServiceException("Database of AssetId is empty");
        }

        processPdbsFromMetadata(payload, params);
    }

    /**
     * There are three outcomes. If DatabaseObject is present, the PDBs are registered and PDB_LIST
     * is set only when at least one was added. If DatabaseObject is absent but datafiles name
     * PDBs, the PDBs cannot be described, so the step fails. If both are absent, nothing happens.
     * The archive-log-only case arrives here as null with an empty set, so it is skipped.
     */
    private void processPdbsFromMetadata(String payload, Map<Object, Object> params) throws Exception {
        String who = ":processPdbsFromMetadata() - ";
        Set<String> datafilePdbs = new HashSet<String>();
        JsonNode pdbSchemaNode = pdbExistPayload(payload, datafilePdbs);
        if (!Objects.isNull(pdbSchemaNode)) {
            List<PdbInfo> pdbAddedArray = iteratePluggableDatabases(pdbSchemaNode, datafilePdbs,
                    params.get("DATABASE_NAME").toString(),
                    params.get("DATABASE_GUID_ID").toString());
            if (!pdbAddedArray.isEmpty()) {
                LOGGER.info(who + "Successfully added pluggable database(s)");
                params.put("PDB_LIST", getPdbList(pdbAddedArray));
            } else {
                LOGGER.info(who + "No pluggable database(s) to process");
            }
        } else if (!datafilePdbs.isEmpty()) {
            LOGGER.error("Payload does not contain DatabaseObject Json");
            throw new ServiceException("Payload does not contain DatabaseObject Json");
        } else {
            LOGGER.info(who + "No pluggable database(s) to process");
        }
    }

    /**
     * Maps each PDB name to the last path segment of its asset link. A later PDB with the same
     * name replaces an earlier one.
     */
    private Map<String, String> getPdbList(List<PdbInfo> getPdbList) {
        Map<String, String> pdbMap = new HashMap<String, String>();
        for (PdbInfo pdb : getPdbList) {
            pdbMap.put(pdb.getName(), getIdFromLink(pdb.getPdbProviderId()));
        }
        return pdbMap;
    }

    /**
     * Parses the payload and fails unless both metadata and metadata.Database exist. The returned
     * DatabaseObject node may be null. datafilePdbs is an out-parameter filled from DFBackup.
     * DFBackup is checked first, so CFBackup only matters when DFBackup is absent, and Al_Backup
     * only when neither is present.
     */
    private JsonNode pdbExistPayload(String payload, Set<String> datafilePdbs) throws JsonProcessingException {
        String who = ":pdbExistPayload() - ";
        JsonNode rootNode = null;
        rootNode = new ObjectMapper().readTree(payload);
        JsonNode pdbSchemaNode = null;
        if (!(Objects.isNull(rootNode.get("metadata")) || Objects.isNull(rootNode.get("metadata").get("Database")))) {
            if (!Objects.isNull(rootNode.get("metadata").get("Database").get("DatabaseObject"))) {
                pdbSchemaNode = rootNode.get("metadata").get("Database").get("DatabaseObject");
            }
            if (!Objects.isNull(rootNode.get("metadata").get("Database").get("DFBackup"))) {
                JsonNode datafilesNode = rootNode.get("metadata").get("Database").get("DFBackup");
                LOGGER.debug(who + "Detected dataFile backup set. Will process PDB detection");
                // Datafiles with a container id above the CDB root belong to pluggable databases
                if (datafilesNode.getNodeType() == JsonNodeType.ARRAY) {
                    for (JsonNode dfJsonNode : datafilesNode) {
                        // conid is read as text and parsed with Integer.parseInt, so a non-numeric
                        // conid throws NumberFormatException and aborts the step. databasename
                        // must be present on any entry that passes the test.
                        if (dfJsonNode.has("conid") &&
                                (Integer.parseInt(dfJsonNode.get("conid").asText()) > OracleDatabaseTypeEnum.ORACLE_DBTYPE_CDB_ROOT.getId())) {
                            datafilePdbs.add(dfJsonNode.get("databasename").asText());
                        }
                    }
                } else {
                    if (datafilesNode.has("conid") &&
                            (Integer.parseInt(datafilesNode.get("conid").asText()) > OracleDatabaseTypeEnum.ORACLE_DBTYPE_CDB_ROOT.getId())) {
                        datafilePdbs.add(datafilesNode.get("databasename").asText());
                    }
                }


            } else if (!Objects.isNull(rootNode.get("metadata").get("Database").get("CFBackup"))) {
                // A control file backup leaves datafilePdbs empty, which later means every PDB
                // entry in DatabaseObject is registered.
                LOGGER.debug(who + "Detected controlFile backup set. Will process PDB detection");
            } else if (!Objects.isNull(rootNode.get("metadata").get("Database").get("Al_Backup"))) {
                // Returning null here skips PDB detection even when DatabaseObject is present.
                // Because datafilePdbs is still empty, the caller treats this as nothing to
                // process rather than as an error.
                LOGGER.debug(who + "Detected archiveLog backup set without other objects. Will skip PDB detection");
                return null;
            }
        } else {
            LOGGER.error(who + "Payload does not contain Database Json");
            throw new ServiceException("Payload does not contain Database Json");
        }
        return pdbSchemaNode;
    }


    /**
     * DatabaseObject may be a single object or an array. Either way each entry goes through
     * processPdbAsset, and the returned list keeps the order in which assets were created.
     */
    private List<PdbInfo> iteratePluggableDatabases(JsonNode pdbSchemaNode, Set<String> datafilePdbs,
                                                    String containerName, String containerAssetId) throws Exception {
        List<PdbInfo> pdbs = new ArrayList<>();
        if (pdbSchemaNode.getNodeType() == JsonNodeType.ARRAY) {
            for (JsonNode jsonNode : pdbSchemaNode) {
                processPdbAsset(pdbs, datafilePdbs, jsonNode, containerName, containerAssetId);
            }
        } else {
            processPdbAsset(pdbs, datafilePdbs, pdbSchemaNode, containerName, containerAssetId);
        }
        return pdbs;
    }

    private void processPdbAsset(List<PdbInfo> pdbs, Set<String> datafilePdbs, JsonNode pdbNode, String containerName, String containerAssetId) throws Exception {
        String who = ":processPdbAsset() - ";
        // Only entries whose dbtype equals the PDB id are registered. Entries with another dbtype
        // are logged and skipped, and entries without dbtype are ignored silently.
        if (pdbNode.has("dbtype") && pdbNode.get("dbtype").asInt() == DatabaseType.PDB.getId()) {
            LOGGER.debug(who + "Found PDB in base schema to process: " + pdbNode.get("NAME").asText());
            // An empty datafile set means no filtering. Otherwise the PDB is registered only if
            // its NAME was seen in DFBackup. For example, with DFBackup names {PDB1} and
            // DatabaseObject entries PDB1 and PDB2, only PDB1 is added.
            if (datafilePdbs.isEmpty() || datafilePdbs.contains(pdbNode.get("NAME").asText())) {
                LOGGER.info(who + "Adding PDB: " + pdbNode.get("NAME").asText());
                PdbInfo pdbObj = new PdbInfo(containerName);
                populatePdbInfoFromMeta(pdbNode, pdbObj, pdbNode.get("NAME").asText());
                // The asset is created before the PdbInfo joins the list, so an exception here
                // stops this PDB and every PDB after it, and the caller never sets PDB_LIST.
                addPluggableAsset(pdbObj, containerAssetId);
                pdbs.add(pdbObj);
            }
        } else if (pdbNode.has("dbtype")) {
            LOGGER.debug(who + "Skipping processing object: " + pdbNode.get("NAME").toString()
                    + " with dbtype " + pdbNode.get("dbtype").asInt());
        }
    }

    /**
     * Creates or updates one PDB asset under the "oracle" type, related to the container through
     * containerAssetId. The PdbInfo's correlation id is sent with the request and used to find
     * this PDB's work item in each response page entry. SUCCESS with a matching work item stores
     * the self link, FAILED throws, and any other status is ignored.
     */
    private void addPluggableAsset(PdbInfo pdbInfo, String containerAssetId) throws Exception {
        String who = ":addPluggableAsset() - ";
        Map<String, ? extends JsonNode> relationshipProperty = getRelationship(containerAssetId);
        JsonNode assetNode = getPluggableDatabaseAssetPayload(pdbInfo);

        Page<OperationResponse> createAssetResponse = assetServiceClientUtil.createOrUpdateSingleAsset(
                "oracle", assetNode, pdbInfo.getCorelationId(), relationshipProperty);
        LOGGER.debug(who + "assetNode = " + assetNode.toString());
        createAssetResponse.forEach(response -> {

            if (response.getStatus().getStatus().equals("SUCCESS")) {
                if (response.getWorkItemResponse(pdbInfo.getCorelationId()).isPresent()) {
                    Map<String, Link> links = response.getWorkItemResponse(pdbInfo.getCorelationId()).get().getLinks();
                    Link instanceLink = links.get("self");
                    pdbInfo.setPdbProviderId(instanceLink);
                    LOGGER.debug("Created or updated pdb " + instanceLink.getHref() + " successfully");
                }

            } else if (response.getStatus().getStatus().equals("FAILED")) {
                // The exception is logged with its stack trace and then rethrown, wrapped, as a
                // new ServiceException. This escapes the forEach lambda and addPluggableAsset,
                // which aborts all remaining PDBs.
                try {
                    throw new ServiceException("Failed to create or update pdb");
                } catch (Exception e) {
                    LOGGER.error("Failed to create or update pdb", e);
                    throw new ServiceException("Failed to create or update pdb", e);
                }
            }
        });
    }

    /**
     * conid and size must be present on the entry. A missing guid throws ServiceException.
     * openmode is upper-cased and stripped of whitespace, so "read write" becomes "READWRITE", and
     * the value defaults to READWRITE when absent.
     */
    private void populatePdbInfoFromMeta(JsonNode dbObject, PdbInfo pdbInfo, String name) {
        pdbInfo.setName(name);
        pdbInfo.setContainerId(dbObject.get("conid").asText());
        if (!Objects.isNull(dbObject.get("guid"))) {
            pdbInfo.setPdbGuid(dbObject.get("guid").asText());
        } else {
            LOGGER.error("Missing GUID attribute");
            throw new ServiceException("Missing GUID attribute");
        }
        if (!Objects.isNull(dbObject.get("openmode"))) {
            String openMode = dbObject.get("openmode").asText().toUpperCase();
            pdbInfo.setOpenMode(openMode.replaceAll("\\s+", ""));
        } else
            pdbInfo.setOpenMode("READWRITE");

        pdbInfo.setSize(dbObject.get("size").asText());
    }

    /**
     * Builds {"relationship": {"database": {"data": [id]}}}. The id passed in is the container's
     * DATABASE_GUID_ID.
     */
    private Map<String, ? extends JsonNode> getRelationship(String dbGuid) {
        ObjectMapper mapper = new ObjectMapper();

        ArrayNode relDataNode = mapper.createArrayNode();
        relDataNode.add(dbGuid);

        ObjectNode dbRelationshipNode = mapper.createObjectNode();
        dbRelationshipNode.set("data", relDataNode);

        ObjectNode relationshipNode = mapper.createObjectNode();
        relationshipNode.set("database", dbRelationshipNode);

        return Collections.singletonMap("relationship", relationshipNode);
    }

    /**
     * Produces a flat PDB asset object from the PdbInfo fields plus
     * commonAssetAttributes.detection.detectionMethod set to "DISCOVERY". Fields that were never
     * set are written as JSON null.
     */
    private JsonNode getPluggableDatabaseAssetPayload(PdbInfo info) {
        ObjectMapper mapper = new ObjectMapper();

        ObjectNode detectionNode = mapper.createObjectNode();
        detectionNode.put("detectionMethod", "DISCOVERY");

        ObjectNode commonAttributesNode = mapper.createObjectNode();
        commonAttributesNode.set("detection", detectionNode);

        ObjectNode assetNode = mapper.createObjectNode();
        assetNode.put("assetType", "PDB");
        assetNode.put("pdbName", info.getName());
        assetNode.put("containerId", info.getContainerId());
        assetNode.put("guid", info.getPdbGuid());
        assetNode.put("size", info.getSize());
        assetNode.put("openMode", info.getOpenMode());
        assetNode.set("commonAssetAttributes", commonAttributesNode);

        return assetNode;
    }


    /**
     * Mutable holder for one PDB. It is filled from metadata, sent as an asset, then given the
     * asset's self link. containerName is set at construction but read only by getContainerName
     * and toString.
     */
    static class PdbInfo {
        private String name;
        private String containerName;
        private String pdbGuid;
        private String size;
        private String openMode;
        private String containerId;
        private Link pdbProviderId;
        /**
         * A fresh random UUID per instance. It ties the asset service response's work item back to
         * this PDB.
         */
        private String corelationId = UUID.randomUUID().toString();


        PdbInfo(String containerName) {

            this.containerName = containerName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public String getContainerName() {
            return containerName;
        }

        public void setContainerName(String containerName) {
            this.containerName = containerName;
        }

        public String getPdbGuid() {
            return pdbGuid;
        }

        public void setPdbGuid(String pdbGuid) {
            this.pdbGuid = pdbGuid;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getOpenMode() {
            return openMode;
        }

        public void setOpenMode(String openMode) {
            this.openMode = openMode;
        }

        public String getContainerId() {
            return containerId;
        }

        public void setContainerId(String containerId) {
            this.containerId = containerId;
        }

        public Link getPdbProviderId() {
            return pdbProviderId;
        }

        public void setPdbProviderId(Link pdbProviderId) {
            this.pdbProviderId = pdbProviderId;
        }

        public String getCorelationId() {
            return corelationId;
        }

        @Override
        public String toString() {
            return "PdbInfo [name=" + name + ", containerName=" + containerName + "]";
        }


    }

    /**
     * Takes the text after the last "/" in the href. For example, ".../assets/abc123" yields
     * "abc123", and an href with no "/" is returned whole.
     */
    private String getIdFromLink(Link link) {
        return link.getHref().substring(link.getHref().lastIndexOf("/") + 1, link.getHref().length());
    }

}
