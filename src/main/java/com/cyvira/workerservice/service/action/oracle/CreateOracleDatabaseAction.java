/*
 * Reads the "metadata.Database" section of a JSON payload, plus DATABASE_NAME and CLIENT_NAME from
 * the shared params map, into a DatabaseInfo. It then builds a DATABASE asset JSON from that and
 * submits it to the asset service under the "oracle" type, tagged with a fresh correlation id.
 * When a SUCCESS response holds a work item for that id, the last path segment of its "self" link
 * is written into params as DATABASE_GUID_ID, which the instance action in this package requires.
 * A FAILED response raises a ServiceException, and the transition event is "createOracleInstance".
 */
package com.cyvira.workerservice.service.action.oracle;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.jasminb.jsonapi.Link;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.exception.ServiceException;
import com.cyvira.workerservice.service.action.BaseAction;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
/**
 * Action class to create or update a database asset in the Asset Service
 * The generated database id is stored in params (with key as "DATABASE_GUID_ID") to fill the instances parent child relation
 * Sets the next state to "createOracleInstance"
 */

public class CreateOracleDatabaseAction extends BaseAction {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CreateOracleDatabaseAction.class);
	private AssetServiceClientUtil assetServiceClientUtil;

	protected CreateOracleDatabaseAction() {
		super();
		assetServiceClientUtil = AssetServiceClientUtil.Builder.newInstance()
				.executor(AccessControlFacade.getInstance()::executeAsWebService).build();
	}

	@Override
	protected String getTransitionEvent() {
		LOGGER.debug("Sending transition event createOracleInstance");
		return "createOracleInstance";
	}

	@Override
	protected void process(Long workflowId, String payload, Map<Object, Object> params) throws Exception {
		// Prefix for the log lines in this method.
		String who = ":process() - ";
		// Parse the payload to get the metadata for Database 
		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = mapper.readTree(payload);
		// A payload with no "metadata" key, or whose metadata has no "Database" key, goes to the
		// else branch and fails before params are checked.
		if (!Objects.isNull(rootNode.get("metadata")) && !Objects.isNull(rootNode.get("metadata").get("Database"))) {
			JsonNode dbMetadataNode = rootNode.get("metadata").get("Database");
			LOGGER.info(who + "Executing create database action for workflowId " + workflowId);
			LOGGER.info(who + "Params: " + params.toString());
			if (Objects.isNull(params.get("DATABASE_NAME")) || Objects.isNull(params.get("CLIENT_NAME"))) {
				LOGGER.error("Instance or Client Name is empty");
				throw new ServiceException("Instance or Client Name is empty");
			}
			// toString is called on both values, so any non-null object stored under these keys is
			// accepted.
			DatabaseInfo dbInfo = new DatabaseInfo(params.get("DATABASE_NAME").toString(), params.get("CLIENT_NAME").toString());
			populateDatabaseInfoFromMeta(dbMetadataNode, dbInfo);
			JsonNode assetNode = getDatabaseAssetPayload(dbInfo);
			// No relationship map is passed, unlike the instance action, which links its asset to
			// the database's GUID.
			Page<OperationResponse> createAssetResponse = assetServiceClientUtil.createOrUpdateSingleAsset("oracle",
					assetNode, dbInfo.getCorelationId(), null);
			LOGGER.debug(who + "assetNode = " + assetNode.toString());
			// Process the report and set the database guid value in the params to be used for creating an instance
			createAssetResponse.forEach(response -> {
				if (response.getStatus().getStatus().equals("SUCCESS")) {
					if (response.getWorkItemResponse(dbInfo.getCorelationId()).isPresent()) {
						Map<String, Link> links = response.getWorkItemResponse(dbInfo.getCorelationId()).get()
								.getLinks();
						Link databaseLink = links.get("self");
						// Example: a self href ending in "/databases/abc123" stores "abc123".
						params.put("DATABASE_GUID_ID", getIdFromLink(databaseLink));
						LOGGER.debug("Created or updated database " + databaseLink.getHref() + " successfully");
					}

				} else if (response.getStatus().getStatus().equals("FAILED")) {
					// This runs inside a forEach lambda, so ServiceException must be unchecked for
					// this to compile. The rethrown exception ends the iteration and leaves
					// process, and it carries the first exception as its cause.
					try {
						throw new ServiceException("Failed to create or update database");
					} catch (Exception e) {
						LOGGER.error("Failed to create or update database", e);
						throw new ServiceException("Failed to create or update database", e);
					}
				}
			});
		} else {
			throw new ServiceException("Metadata is missing in payload");
		}		
	}

	/**
	 * Method to set the database info from the payload
	 * @param mdNode
	 * @param dbInfo
	 */
	private void populateDatabaseInfoFromMeta(JsonNode mdNode, DatabaseInfo dbInfo) {
		// "dbid" and "dbuniquename" must be present: get returns null for a missing key, and the
		// following call then throws a NullPointerException. A non-numeric dbid yields 0 from
		// asLong.
		dbInfo.setDbId(mdNode.get("dbid").asLong());
		// RAC data is used only when the RAC node has a scanName; racType is then read as well.
		// Otherwise racType stays null and the empty scanName marks a single instance for
		// getDatabaseAssetPayload.
		if (mdNode.has("RAC") && mdNode.get("RAC").has("scanName")) {
			dbInfo.setScanName(mdNode.get("RAC").get("scanName").asText());
			dbInfo.setRacType(mdNode.get("RAC").get("racType").asText());
		} else {
			dbInfo.setScanName("");
		}
		dbInfo.setUniqueName(mdNode.get("dbuniquename").asText());
	}

	/**
	 * Method to get the oracle database asset payload to be used to create or update in AssetService
	 * @param info
	 * @return asset payload json node for Oracle Databases
	 */
	private JsonNode getDatabaseAssetPayload(final DatabaseInfo info) {
		// Builds {"assetType":"DATABASE", "databaseName", "databaseUniqueName", "databaseId",
		// optional "scanName", "databaseType",
		// "commonAssetAttributes":{"detection":{"detectionMethod":"DISCOVERY"}}}.
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode detectionNode = mapper.createObjectNode();
		detectionNode.put("detectionMethod", "DISCOVERY");
		ObjectNode commonAttributesNode = mapper.createObjectNode();
		commonAttributesNode.set("detection", detectionNode);

		ObjectNode assetNode = mapper.createObjectNode();
		assetNode.put("assetType", "DATABASE");
		assetNode.put("databaseName", info.getName());
		assetNode.put("databaseUniqueName", info.getUniqueName());
		// The numeric id is sent as a string, e.g. 12345 becomes "12345".
		assetNode.put("databaseId", String.valueOf(info.getDbId()));

		// Example: scanName "scan1" with racType "RACOneNode" gives databaseType "racOneNode", and
		// "RAC" gives "rac". Any other racType sets scanName but no databaseType, and a RAC node
		// whose scanName text is "" is treated as singleInstance.
		if (!info.getScanName().equals("")) {
			assetNode.put("scanName", info.getScanName());
			if (info.getRacType().equalsIgnoreCase("rac")) {
				assetNode.put("databaseType", "rac");
			} else if (info.getRacType().equalsIgnoreCase("raconenode")) {
				assetNode.put("databaseType", "racOneNode");
			}
		} else {
			assetNode.put("databaseType", "singleInstance");
		}

		assetNode.set("commonAssetAttributes", commonAttributesNode);
		return assetNode;
	}

	/**
	 * Model class for a database's relevant information
	 *
	 */
	static class DatabaseInfo {
		private String name;
		private String clientName;
		private String uniqueName;
		private String scanName;
		private String racType;
		/**
		 * Generated per object, so each process call uses its own id to pick its work item out of
		 * the response.
		 */
		private String corelationId;
		private long dbId;

		/**
		 * Leaves name and clientName null; process uses the two-argument constructor.
		 */
		DatabaseInfo() {
			corelationId = UUID.randomUUID().toString();
		}

		DatabaseInfo(String dbName, String clientName) {
			name = dbName;
			this.clientName = clientName;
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

		public String getUniqueName() {
			return uniqueName;
		}

		public void setUniqueName(String uniqueName) {
			this.uniqueName = uniqueName;
		}

		public long getDbId() {
			return dbId;
		}

		public void setDbId(long dbId) {
			this.dbId = dbId;
		}

		public String getScanName() {
			return scanName;
		}

		public void setScanName(String scanName) {
			this.scanName = scanName;
		}

		public String getRacType() {
			return racType;
		}

		public void setRacType(String racType) {
			this.racType = racType;
		}

		public String getCorelationId() {
			return corelationId;
		}

		@Override
		public String toString() {
			// Prints only name and clientName.
			return "DatabaseInfo [name=" + name + ", clientName=" + clientName + "]";
		}

	}

	/**
	 * helper method to get the link id from response
	 * @param link
	 * @return the last path segment of the link
	 */
	private String getIdFromLink(final Link link) {
		// Takes everything after the last "/". For "a/b/xyz" the result is "xyz"; an href without
		// "/" comes back whole, because lastIndexOf gives -1 and the start becomes 0.
		return link.getHref().substring(link.getHref().lastIndexOf("/") + 1, link.getHref().length());
	}
}
