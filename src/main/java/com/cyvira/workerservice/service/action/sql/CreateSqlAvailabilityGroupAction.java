/*
 * Records a SQL Server availability group as an asset when a workflow payload's metadata names
 * one. process parses the payload JSON and reads the space-separated string under
 * metadata.MSSQL_METADATA_INFO into an AvailabilityGroupInfo. It then builds an asset body and a
 * relationship to the instance whose link CreateSqlInstanceAction stores in params under
 * "instanceId", and submits both through the asset service client. On success the asset's self
 * link goes into params under "agId", where CreateSqlDatabaseAction looks for it.
 */
package com.cyvira.workerservice.service.action.sql;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.jasminb.jsonapi.Link;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.utilities.NcfHelper;
import com.cyvira.workerservice.exception.ServiceException;
import com.cyvira.workerservice.service.action.BaseAction;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

/**
 * Action to add or update SQL Availability Group asset.
 */
@Component
public class CreateSqlAvailabilityGroupAction extends BaseAction {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CreateSqlAvailabilityGroupAction.class);

    /**
     * Each action instance holds its own client, whose calls run through AccessControlFacade's
     * executeAsWebService.
     */
    private AssetServiceClientUtil assetServiceClientUtil = AssetServiceClientUtil.Builder
            .newInstance().executor(AccessControlFacade.getInstance()::executeAsWebService).build();

    protected CreateSqlAvailabilityGroupAction() {
    }

    @Override
    protected String getTransitionEvent() {
        LOGGER.debug("Sending transition event createDatabase");
        return "createDatabase";
    }

    @Override
    protected void process(final Long workflowId, final String payload, final Map<Object, Object> params)
            throws Exception {
        String who = ":CreateAvailabilityGroupAction:process() - ";
        LOGGER.info(who + "Executing create availability group action for workflowId " + workflowId);

        // Malformed JSON makes readTree throw, and the exception leaves process through its throws
        // clause.
        JsonNode rootNode = new ObjectMapper().readTree(payload);

        // Without metadata there is no availability group to record.
        if (Objects.isNull(rootNode.get("metadata"))
                || Objects.isNull(rootNode.get("metadata").get("MSSQL_METADATA_INFO"))) {
            LOGGER.debug(who + "Skipping since this is not a AG backup (no metadata)");
            return;
        }

        // The cast expects a Link under "instanceId"; if the key is missing, getIdFromLink
        // dereferences null and throws NullPointerException.
        String instanceId = getIdFromLink((Link) params.get("instanceId"));
        LOGGER.debug(who + "Adding AG for instance " + instanceId);
        // textValue is null when the metadata node is not a JSON string, and then the trim in
        // getAvailabilityGroupInfo throws.
        AvailabilityGroupInfo agInfo = getAvailabilityGroupInfo(rootNode
                .get("metadata").get("MSSQL_METADATA_INFO").textValue());

        // The name is set only when the metadata holds an ag_name token, so metadata without one
        // returns here without calling the asset service and without setting "agId".
        if (Objects.isNull(agInfo.getName())) {
            LOGGER.debug(who + "Skipping since this is not a AG backup");
            return;
        }

        // Create Payload.
        JsonNode assetNode = getAGAssetPayload(agInfo);
        // The availability group is related only to the instance id taken from the end of the
        // instance link.
        Map<String, ? extends JsonNode> relationshipProperty = getRelationship(instanceId);

        // Add or update Availability Group Asset.
        Page<OperationResponse> createAssetResponse = assetServiceClientUtil.createOrUpdateSingleAsset(
                "mssql", assetNode, agInfo.corelationId, relationshipProperty);
        // Each response in the page is checked, and a status other than SUCCESS or FAILED is
        // passed over without effect.
        createAssetResponse.forEach(response -> {
            if (response.getStatus().getStatus().equals("SUCCESS")) {
                // The work item is found by the correlation id sent with the request; if it is
                // absent, "agId" stays unset and no error is raised.
                if (response.getWorkItemResponse(agInfo.getCorelationId()).isPresent()) {
                    Map<String, Link> links = response.getWorkItemResponse(agInfo.getCorelationId()).get().getLinks();
                    Link agLink = links.get("self");
                    params.put("agId", agLink);
                    LOGGER.debug(who + "Created or updated availability group " + agLink.getHref() + " successfully");
                }
            } else if (response.getStatus().getStatus().equals("FAILED")) {
                try {
                    throw new ServiceException("Failed to create or update availability group");
                } catch (Exception e) {
                    LOGGER.error(who + "Failed to create or update availability group", e);
                    // ServiceException is thrown from inside a Consumer lambda, so it must be
                    // unchecked; it leaves forEach and process at the first FAILED response.
                    throw new ServiceException("Failed to create or update availability group", e);
                }
            }
        });
    }

    //Process Availability Group asset and get Payload.
    private JsonNode getAGAssetPayload (AvailabilityGroupInfo info) {
        // Produces {assetType: AVAILABILITY_GROUP, commonAssetAttributes: {displayName, detection:
        // {detectionMethod: DISCOVERY}}, clusterName, groupId}, and an unset guid or cluster name
        // becomes a JSON null.
        ObjectMapper mapper = new ObjectMapper();

        ObjectNode detectionNode = mapper.createObjectNode();
        detectionNode.put("detectionMethod", DetectionMethod.DISCOVERY.name());
        ObjectNode commonAttributesNode = mapper.createObjectNode();
        commonAttributesNode.put("displayName", info.getName());
        commonAttributesNode.set("detection", detectionNode);
        ObjectNode assetNode = mapper.createObjectNode();
        assetNode.put("assetType", "AVAILABILITY_GROUP");
        assetNode.set("commonAssetAttributes", commonAttributesNode);
        assetNode.put("clusterName",info.getClusterName());
        assetNode.put("groupId", info.getGuid());
        return  assetNode;
    }

    //Build Relationship.
    private Map<String, ? extends JsonNode> getRelationship (String instanceId) {
        // Produces {"instances": {"data": [instanceId]}} under the single map key "relationship".
        ObjectMapper mapper = new ObjectMapper();
        ArrayNode relDataNode = mapper.createArrayNode();
        relDataNode.add(instanceId);
        ObjectNode instanceRelationshipNode = mapper.createObjectNode();
        instanceRelationshipNode.set("data", relDataNode);
        ObjectNode relationshipNode = mapper.createObjectNode();
        relationshipNode.set("instances", instanceRelationshipNode);
        return Collections.singletonMap("relationship", relationshipNode);
    }

    //Populate Availability Group(AG) Info from Metadata.
    private AvailabilityGroupInfo getAvailabilityGroupInfo(String metadata) throws Exception {
        LOGGER.debug("Processing metadata " + metadata);
        AvailabilityGroupInfo agInfo = new AvailabilityGroupInfo();
        // The metadata is read as key/value token pairs, so "ag_name x ag_guid y" sets name x and
        // guid y. Repeated spaces yield empty tokens, which match no key and are passed over.
        String[] tokens = metadata.trim().split(" ");

        for(int i=0; i<tokens.length;i++) {
            String key = tokens[i];
            if("ag_cluster".equals(key)){
                // The pre-increment consumes the value so it is not tested as a key; a key as the
                // last token throws ArrayIndexOutOfBoundsException, and a repeated key keeps its
                // last value.
                String value = tokens[++i];
                agInfo.setClusterName(value);
            }
            if("ag_guid".equals(key)){
                String value = tokens[++i];
                agInfo.setGuid(value);
            }
            if("ag_name".equals(key)){
                String value = tokens[++i];
                // Only the name goes through NcfHelper.ncfUriEncodedtoPath; guid and cluster name
                // are stored as read.
                agInfo.setName(NcfHelper.ncfUriEncodedtoPath(value));
            }
        }

        LOGGER.debug(agInfo);
        return agInfo;
    }

    // get id from link.
    private String getIdFromLink(Link link) {
        // Keeps the text after the last slash, so "/assets/42" gives "42", an href ending in a
        // slash gives an empty id, and an href with no slash is returned whole.
        return link.getHref().substring(link.getHref().lastIndexOf('/') + 1, link.getHref().length());
    }

     /**
     * Holds AvailabilityGroup Info. Also, used to send info to DB for update/insertion.
     */
    static class AvailabilityGroupInfo {
      private String name;
      private String guid;
      private String clusterName;
      private String corelationId;

      public String getName() {
          return name;
      }

      public void setName(String name) {
          this.name = name;
      }

      public String getGuid() {
          return guid;
      }

      public void setGuid(String guid) {
          this.guid = guid;
      }

      public String getClusterName() {
          return clusterName;
      }

      public void setClusterName(String clusterName) {
          this.clusterName = clusterName;
      }

      public String getCorelationId() {
          return corelationId;
      }

      public AvailabilityGroupInfo() {
          super();
          // A fresh random UUID for each instance ties this request to its work item in the asset
          // service response.
          this.corelationId = UUID.randomUUID().toString();
      }

      @Override
      public String toString() {
          // The correlation id is left out of this text.
          return new StringBuilder().append("AvailabilityGroupInfo [name=").append(name).append(", guid=")
                  .append(guid).append(", ").append("clusterName=").append(clusterName).append("]").toString();
      }

    }
 }
