/*
 * Creates or updates an INSTANCE asset in the asset service under the "oracle" type, linked to the
 * database whose GUID an earlier step left in params as DATABASE_GUID_ID. The instance name,
 * client name and home come from params; the payload argument is not read. A relationship map
 * built from the GUID is sent with the asset JSON, tagged with a fresh correlation id. On a
 * SUCCESS response holding that id's work item, the id from its "self" link is stored as
 * INSTANCE_GUID_ID, and a FAILED response throws a ServiceException; the transition event is
 * "createOraclePdb".
 */
package com.cyvira.workerservice.service.action.oracle;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.jasminb.jsonapi.Link;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.exception.ServiceException;
import com.cyvira.workerservice.service.action.BaseAction;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
/**
 * Action class to create or update a instance asset in the Asset Service
 * The database GUID from the earlier step is used to fill the instance's relation to its database
 * Sets the next state to "createOraclePdb"
 */

public class CreateOracleInstanceAction extends BaseAction {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CreateOracleInstanceAction.class);
	private AssetServiceClientUtil assetServiceClientUtil;

	/**
	 * Builds the asset service client once; every call it makes runs through the access control
	 * facade's executeAsWebService.
	 */
	protected CreateOracleInstanceAction() {
		super();
		assetServiceClientUtil = AssetServiceClientUtil.Builder.newInstance()
				.executor(AccessControlFacade.getInstance()::executeAsWebService).build();
	}

	@Override
	protected String getTransitionEvent() {
		LOGGER.debug("Sending transition event createOraclePdb");
		return "createOraclePdb";
	}

	@Override
	protected void process(Long workflowId, String payload, Map<Object, Object> params) throws Exception {
		String who = ":process() - ";
		LOGGER.info(who + "Executing create instance action for workflowId " + workflowId);
		LOGGER.info(who + "Params: " + params.toString());
		// All three values must be present before anything is sent; any non-null object is
		// accepted, because toString is called on it below.
		if (Objects.isNull(params.get("INSTANCE_NAME")) || Objects.isNull(params.get("CLIENT_NAME"))
				|| Objects.isNull(params.get("ORACLE_HOME"))) {
			LOGGER.error("Instance, ClientName or HomeDir is empty");
			throw new ServiceException("Instance, ClientName or HomeDir is empty");
		}
		// This key is written only by the database action on success, so it must have run earlier
		// with the same params map.
		if (Objects.isNull(params.get("DATABASE_GUID_ID"))) {
			LOGGER.error("Database provider generated ID is empty");
			throw new ServiceException("Database provider generated ID is empty");
		}
		InstanceInfo instInfo = new InstanceInfo(params.get("INSTANCE_NAME").toString(),
				params.get("CLIENT_NAME").toString(), params.get("ORACLE_HOME").toString());
		// Build the relationship to the database from its GUID
		Map<String, ? extends JsonNode> relationshipProperty = getRelationship(params.get("DATABASE_GUID_ID").toString());
		JsonNode assetNode = getInstanceAssetPayload(instInfo);
		Page<OperationResponse> createAssetResponse = assetServiceClientUtil.createOrUpdateSingleAsset("oracle",
				assetNode, instInfo.getCorelationId(), relationshipProperty);
		LOGGER.debug(who + "assetNode = " + assetNode.toString());
		// Process the report and set the instance guid value in the params to be used for creating a PDB
		createAssetResponse.forEach(response -> {
			if (response.getStatus().getStatus().equals("SUCCESS")) {
				if (response.getWorkItemResponse(instInfo.getCorelationId()).isPresent()) {
					Map<String, Link> links = response.getWorkItemResponse(instInfo.getCorelationId()).get().getLinks();
					Link instanceLink = links.get("self");
					// Example: a self href ending in "/instances/inst42" stores "inst42".
					params.put("INSTANCE_GUID_ID", getIdFromLink(instanceLink));
					LOGGER.debug("Created or updated instance " + instanceLink.getHref() + " successfully");
				}

			} else if (response.getStatus().getStatus().equals("FAILED")) {
				// The ServiceException thrown from this lambda must be unchecked, and it ends the
				// forEach and leaves process, with the first exception as its cause.
				try {
					throw new ServiceException("Failed to create or update instance");
				} catch (Exception e) {
					LOGGER.error("Failed to create or update instance", e);
					throw new ServiceException("Failed to create or update instance", e);
				}
			}
		});
		
	}

	/**
	 * For dbGuid "abc" this returns the immutable map {"relationship": {"database": {"data":
	 * ["abc"]}}}.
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
	 * Method to get the oracle instance asset payload to be used to create or update in AssetService
	 * @param info
	 * @return asset payload json node for Oracle Instances
	 */
	private JsonNode getInstanceAssetPayload(final InstanceInfo info) {
		// Builds {"assetType":"INSTANCE", "instanceName", "clientName", "oracleHome",
		// "commonAssetAttributes":{"detection":{"detectionMethod":"DISCOVERY"}}}; no id field is
		// set here.
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode detectionNode = mapper.createObjectNode();
		detectionNode.put("detectionMethod", "DISCOVERY");
		ObjectNode commonAttributesNode = mapper.createObjectNode();
		commonAttributesNode.set("detection", detectionNode);

		ObjectNode assetNode = mapper.createObjectNode();
		assetNode.put("assetType", "INSTANCE");
		assetNode.put("instanceName", info.getName());
		assetNode.put("clientName", info.getClientName());
		assetNode.put("oracleHome", info.getOracleHome());
		assetNode.set("commonAssetAttributes", commonAttributesNode);
		return assetNode;
	}

	/**
	 * Model class for an instance's relevant information
	 *
	 */
	static class InstanceInfo {
		private String name;
		private String clientName;
		private String oracleHome;
		private String corelationId;

		InstanceInfo(String dbName, String clientName, String home) {
			name = dbName;
			this.clientName = clientName;
			this.oracleHome = home;
			// A new random id per object matches this call's work item in the asset service
			// response.
			corelationId = UUID.randomUUID().toString();
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getClientName() {
			return clientName;
		}

		public void setClientName(String clientName) {
			this.clientName = clientName;
		}

		public String getOracleHome() {
			return oracleHome;
		}

		public void setOracleHome(String oracleHome) {
			this.oracleHome = oracleHome;
		}

		public String getCorelationId() {
			return corelationId;
		}

		@Override
		public String toString() {
			// Prints only name and clientName, not oracleHome.
			return "InstanceInfo [name=" + name + ", clientName=" + clientName + "]";
		}

	}

	private String getIdFromLink(final Link link) {
		// Returns the text after the last "/"; an href with no "/" is returned whole.
		return link.getHref().substring(link.getHref().lastIndexOf("/") + 1, link.getHref().length());
	}
}
