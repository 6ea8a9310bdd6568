/*
 * Checks a backup image payload against the catalog and records its SQL Server instance, client
 * and database details in the shared params map for later steps. The JSON is parsed once, and then
 * one of three paths runs. A payload with vmdnsname uses catalog composite data. A payload whose
 * metadata is an array builds one instance entry from all the array elements. Any other payload is
 * read from its single imagepath and metadata text. process returns false when the image is
 * missing, a composite lookup fails, or a multi-stripe MD stream is not stripe 1.
 */
package com.cyvira.workerservice.service.action.sql;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.catalog.service.Catalog;
import com.cyvira.catalog.service.CatalogFacade;
import com.cyvira.catalog.service.images.dto.ImageDto;
import com.cyvira.common.util.Pair;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.workerservice.model.sql.BackupJobType;
import com.cyvira.workerservice.service.action.ChoiceAction;
import com.cyvira.workerservice.service.action.CommonActionUtil;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

/**
 * Validates a SQL Server image payload and collects the instance and database
 * information from it into the workflow parameters.
 */
@Component
public class ProcessSqlPayloadAction extends ChoiceAction {

	private static final ILogger LOGGER = LoggerFactory.getLogger(ProcessSqlPayloadAction.class);
	
	@Override
	protected boolean process(Long workflowId, String payload, final Map<Object, Object> params) throws Exception 
	{
		final String who=":ImageValidationAction:process() - ";
		LOGGER.info(who + "Processing payload for workflowId " + workflowId);
		
		// A new ObjectMapper is built on each call, and malformed JSON makes readTree throw out of
		// process.
		JsonNode rootNode = new ObjectMapper().readTree(payload);
		String metadata = "";
		String baseMetadata = "";
		// Both levels are null-checked because JsonNode.get returns null for an absent key. When
		// metadata is an array, get by name also returns null, so metadata stays empty.
		if (!(Objects.isNull(rootNode.get("metadata"))) && !(Objects.isNull(rootNode.get("metadata").get("MSSQL_METADATA_INFO")))) {
			metadata = rootNode.get("metadata").get("MSSQL_METADATA_INFO").textValue();
		}
		else {
			LOGGER.debug(who + "Payload does not contain metadata");
		}
		
		// vmdnsname is checked before an array metadata node, so a payload with both takes the
		// composite path.
		if ((!Objects.isNull(rootNode.get("vmdnsname")) || ((!Objects.isNull(rootNode.get("metadata")) && rootNode.get("metadata").isArray())))) 
		{
				String backupId= CommonActionUtil.getBackupIdFromJsonPayload(rootNode);
				LOGGER.debug(who + "Query image " + backupId);
				// If there is no image for the backup id, both the composite path and the bulk
				// path stop here with false, and params is left untouched.
				Optional<ImageDto> buImageDto = CommonActionUtil.getBackupImage(backupId);
				
				if (!buImageDto.isPresent()) {
					LOGGER.error(who + "Image does not exist");
					return false;
				} 
				else
				{
					if (!Objects.isNull(rootNode.get("vmdnsname"))) 
					{
						LOGGER.info(who + "Working with composite view for workflowId "+ workflowId);
						params.put("browseClientName", buImageDto.get().getClientName());
						// getTime is in milliseconds, and integer division gives whole seconds, so
						// 5999 ms is stored as 5.
						params.put("bulkBackupEnd", buImageDto.get().getBackupTime().getTime()/1000);
						params.put("policyName", buImageDto.get().getPolicyName());
						LOGGER.info(who + "Creating composite view information for workflowId "+ workflowId);
						// getCompositeInfo may already have set clientName from CLIENT_NAME. The
						// vmdnsname value is used only as a fallback, and it is applied even when
						// collection failed.
						boolean collectionStat = getCompositeInfo(params, backupId);
						if (!params.containsKey("clientName"))
						{
							LOGGER.debug(who + "Using clientName from VMWare DNS variable: " + rootNode.get("vmdnsname").textValue());
							params.put("clientName", rootNode.get("vmdnsname").textValue());
						}
						return collectionStat;
					}
					else 
					{
						params.put("bulkBackupEnd", buImageDto.get().getBackupTime().getTime()/1000);
						// Only bulkBackupEnd is taken from the image here; every other key comes
						// from the metadata array.
						return getBulkMetadataInfo(params, rootNode);
					}
				}
				
		}
		

		if (!(Objects.isNull(rootNode.get("jobid")))) {
			// The raw JsonNode is stored, not its text.
			params.put("jobid", rootNode.get("jobid"));
		}

		// From this point the payload must carry imagepath. Without it, get returns null and
		// textValue throws a NullPointerException.
		Pair<String, BackupJobType> dbPair = MssqlUtil.getDatabaseInfoFromXbsaPath(rootNode.get("imagepath").textValue());
		params.put("databaseName", dbPair.getName());
		params.put("backupType", dbPair.getValue());
		
		if (dbPair.getValue() == BackupJobType.MD) {
			// only the first stream of the MD backup job needs to be processed
			int stripeNum = MssqlUtil.getStripeFromXbsaPath(rootNode.get("imagepath").textValue());
			// For MD backups, every stripe other than 1 returns false before any instance or
			// client keys are written.
			if (stripeNum != 1) {
				LOGGER.info(who + "Only need to process stripe 1 of md stream");
				return false;
			}

			String baseXbsaPath = MssqlUtil.getBaseXbsaPath(rootNode.get("metadata").get("MSSQL_METADATA_INFO").textValue(),
					rootNode.get("imagepath").textValue());
			// An empty base path means the metadata has no objectType, so the image is skipped and
			// false is returned.
			if (baseXbsaPath.isEmpty()) {
				LOGGER.info(who + "Cannot find objectType in metadata stream. Skipping processing (may be prior to CyviRa 8.3 image)");
				return false;
			}

			params.put("base_img_metadata", rootNode.get("metadata").get("MSSQL_METADATA_INFO").textValue());
			params.put("base_img_imagepath", baseXbsaPath);
			// Setting baseMetadata makes the instance lookup below read the MD metadata text.
			baseMetadata = rootNode.get("metadata").get("MSSQL_METADATA_INFO").textValue();
		} 
		
		// Both keys must be present to take this branch; otherwise the instance and client names
		// come from the metadata.
		if (!(Objects.isNull(rootNode.get("clientName".toLowerCase()))) && !(Objects.isNull(rootNode.get("instanceName".toLowerCase())))) {
			params.put("instanceName", rootNode.get("instanceName".toLowerCase()).textValue());
			params.put("clientName", rootNode.get("clientName".toLowerCase()).textValue());
		} else {
			
			// baseMetadata is non-empty only on the MD path; every other path uses the top-level
			// metadata text.
			MssqlUtil.InstanceInfo instInfo = MssqlUtil.getInstanceInfoFromMeta(baseMetadata.isEmpty() ? metadata : baseMetadata);
			if (Objects.isNull(instInfo.getName())) {
				// When the metadata yields no instance name, the imagepath is parsed instead. The
				// call receives instInfo, and its return value is not used.
				MssqlUtil.getInstanceInfoFromXbsaPath(rootNode.get("imagepath").textValue(), instInfo);
			}

			if (!baseMetadata.isEmpty() && Objects.isNull(instInfo.getClientName())) {
				// On the MD path, a missing client name is filled from the top-level metadata.
				instInfo.setClientName(MssqlUtil.getInstanceInfoFromMeta(metadata).getClientName());
			}

			LOGGER.debug(instInfo);
			
			params.put("instanceName", instInfo.getName());
			params.put("clientName", instInfo.getClientName());
		}
		
		LOGGER.debug(who + "Image/payload validation complete");
		return true;
	}

	/**
	 * Builds bulkAssetData from catalog composite data for the backup. It returns false only when
	 * the catalog call fails with ExecuteAsException; other exceptions, such as a missing
	 * INSTANCES or DATABASES array, propagate.
	 */
	private boolean getCompositeInfo(final Map<Object, Object> params, final String backupId) {
		final String who=":ImageValidationAction:getCompositeInfo() - ";
		JSONObject compImageObject;
		final Catalog catalog = CatalogFacade.getInstance();
		
		
		try 
		{
			Callable<JSONObject> callableMetadata = (() -> catalog.getWorkloadMetadataService().getWorkloadCompositeImageData(backupId, WorkloadType.SQL_SERVER, true));
			// The catalog query runs through executeAsWebService, and its result is used as the
			// composite object.
			compImageObject = AccessControlFacade.getInstance().executeAsWebService(callableMetadata);
		} catch (ExecuteAsException e) 
		{
			LOGGER.error(who + "Failed to collect composite information for backup: " + backupId + " " + e.getMessage());
			return false;
		}

		if(compImageObject.has("CLIENT_NAME")) 
		{
			LOGGER.debug(who + "Using clientName from composite metadata: " + compImageObject.get("CLIENT_NAME").toString());
			params.put("clientName", compImageObject.get("CLIENT_NAME").toString());
		}
		// getJSONArray throws a JSONException if INSTANCES is missing, so a composite object
		// without it does not yield a false return.
		final JSONArray instances = compImageObject.getJSONArray("INSTANCES");
		final ObjectMapper mapper = new ObjectMapper();
		final ArrayNode instancesArray = mapper.createArrayNode();
		
		instances.forEach(obj ->
		{
			final ObjectNode instanceNode = mapper.createObjectNode();
			final JSONObject origInstance = (JSONObject) obj;
			
			String origInstanceName = origInstance.get("INSTANCE").toString();
			// The text after the first slash is the instance name. For example, HOST/SQL01 gives
			// SQL01, while HOST and HOST/ both give MSSQLSERVER.
			int pos = origInstanceName.indexOf('/');
			if( (pos != -1) &&  (origInstanceName.substring(pos + 1).length() > 0) ) 
			{
				origInstanceName = origInstanceName.substring(pos + 1);
			}
			else
			{
				origInstanceName = "MSSQLSERVER";
			}
			
			String tmpName = origInstance.get("INSTANCE").toString();
			instanceNode.put("INSTANCE", origInstanceName);
			
			// Every slash in the original name becomes a backslash, so HOST/SQL01 gives HOST\SQL01
			// and A/B/C gives A\B\C.
			instanceNode.put("virtualInstance", tmpName.replace('/', '\\'));
			
			instanceNode.put("SQL_VERSION", origInstance.get("SQL_VERSION").toString());
			// Every instance and database node gets its own random correlationId on every call.
			instanceNode.put("correlationId", UUID.randomUUID().toString());

			final ArrayNode databaseArray = mapper.createArrayNode();

			final JSONArray databases = origInstance.getJSONArray("DATABASES");
			databases.forEach(dbObj -> 
			{
				ObjectNode databaseNode = mapper.createObjectNode();
				final JSONObject origDatabase =  (JSONObject)dbObj;
				databaseNode.put("DBNAME", origDatabase.get("DBNAME").toString());
				databaseNode.put("correlationId", UUID.randomUUID().toString());
				databaseArray.add(databaseNode);
			});
			instanceNode.set("DATABASES", databaseArray);
			instancesArray.add(instanceNode);
		});
		
		// The array is stored as a JSON string, not as a node.
		params.put("bulkAssetData", instancesArray.toString());
		return true;
	}
	
	/**
	 * Folds every element of the metadata array into a single instance entry, whose DATABASES list
	 * holds one database per element.
	 */
	private boolean getBulkMetadataInfo(final Map<Object, Object> params, JsonNode rootNode) {
		
		final ObjectMapper mapper = new ObjectMapper();
		final ArrayNode instancesArray = mapper.createArrayNode();
		JsonNode arrNode = rootNode.get("metadata");
		String curInstanceName = "";
		String clientName = "";
		// From process this is always an array. Otherwise bulkAssetData is [], clientName is
		// empty, and the method still returns true.
		if (arrNode.isArray()) {
			ObjectNode instanceNode = mapper.createObjectNode();
			ArrayNode databaseArray = mapper.createArrayNode();
			
			for (final JsonNode objNode : arrNode) {
				ObjectNode databaseNode = mapper.createObjectNode();
				String curMetadata = objNode.get("MSSQL_METADATA_INFO").asText();
				String curPath = objNode.get("imagepath").asText();

				MssqlUtil.InstanceInfo instInfo = MssqlUtil.getInstanceInfoFromMeta(curMetadata);
				
				if (Objects.isNull(instInfo.getName())) {
					MssqlUtil.getInstanceInfoFromXbsaPath(curPath, instInfo);
				}
				
				// The last element with a non-null client name sets clientName.
				if (!Objects.isNull(instInfo.getClientName())) {
					clientName = instInfo.getClientName();
				}
				Pair<String, BackupJobType> dbPair = MssqlUtil.getDatabaseInfoFromXbsaPath(curPath);
				databaseNode.put("DBNAME", dbPair.getName());
				databaseNode.put("correlationId", UUID.randomUUID().toString());
				
				databaseArray.add(databaseNode);

				// INSTANCE and correlationId are overwritten each time the instance name changes,
				// so the last distinct name wins. For elements with instances A, A, B, the entry
				// is INSTANCE B with all three databases.
				if (curInstanceName.compareTo(instInfo.getName()) != 0)
				{
					instanceNode.put("INSTANCE", instInfo.getName());
					instanceNode.put("correlationId", UUID.randomUUID().toString());
					curInstanceName = instInfo.getName();
				}
			}
			instanceNode.set("DATABASES", databaseArray);
			instancesArray.add(instanceNode);
		}
		
		// storage_image is the top-level imagepath with one leading slash removed.
		params.put("storage_image", removeLeadingChar(rootNode.get("imagepath").asText(), '/'));
		params.put("clientName", clientName);
		params.put("bulkAssetData", instancesArray.toString());
		return true;
	}


	/**
	 * Strips only a single leading c, so //x becomes /x. An empty inString throws
	 * StringIndexOutOfBoundsException from charAt.
	 */
	String removeLeadingChar(String inString, char c) {
		if (inString.charAt(0) == c) {
			return inString.substring(1);
		}

		return inString;
	}

	
}
