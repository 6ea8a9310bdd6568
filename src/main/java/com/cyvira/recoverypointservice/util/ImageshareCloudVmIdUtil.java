package com.cyvira.recoverypointservice.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.common.util.Pair;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.context.WebApplicationContext;

/**
 * Class to get cloud VM ID and AMI ID related information based intra API with
 * in-memory cache.
 */
@Component
@Scope(value = WebApplicationContext.SCOPE_REQUEST, proxyMode = ScopedProxyMode.TARGET_CLASS)
public class ImageshareCloudVmIdUtil {

	/**
	 * Shared by every instance and call; each message says which method logged it through its own
	 * "who" prefix.
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(ImageshareCloudVmIdUtil.class);
	
	private static final String CLOUD_PROVIDER_AMAZON = "amazon";
	private static final String CLOUD_PROVIDER_AZURE = "azure";
	
	private static final String CLOUD_VM_ID_TYPE_AMAZON_AMI = "awsAmiId";
	private static final String CLOUD_VM_ID_TYPE_AZURE_VHD_URL = "azureVhdUrl";
	
	/**
	 * Created here rather than injected, so every call to callIntraApi_Get goes through this one
	 * factory instance.
	 */
	private IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();
	
	/**
	 * The six fields below form the cache that fetchData fills and the getters read. A caller must
	 * run fetchData before the getters return anything other than empty results or false.
	 */
	private boolean amiConvertible = false;
	private boolean cloudVmConvertible = false;
	private String cloudProviderType = null;
	private String cloudVmIdType = null;
	/**
	 * Stays null unless the provider is convertible and the fetch got that far. The list getters
	 * treat null as "no IDs".
	 */
	private HashMap<String, ArrayList<String>> backupId2CloudVmIdListMap = null;
	/**
	 * Stays null unless the provider is convertible and the fetch got that far. The converting
	 * getters treat null as "not converting".
	 */
	private HashSet<String> cloudVmConvertingBackupIdSet = null;
	
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	
	/**
	 * Exception triggered when the response of invoking a RESTful API is invalid
	 */
	private static class InvalidResponseException extends Exception {
		private static final long serialVersionUID = 1L;

        public InvalidResponseException(String message) {
            super(message);
        }
    }
	
	/**
	 * Exception triggered when fetchData fails
	 */
	private static class FetchDataFailException extends Exception {
		private static final long serialVersionUID = 1L;

        public FetchDataFailException(String message) {
            super(message);
        }
    }
	
	/**
	 * Default constructor.
	 */
	@Autowired
	public ImageshareCloudVmIdUtil() {
	}
	
	/**
	 * Reset all member data to initial empty value.
	 */
	private void resetData() {
		amiConvertible = false;
		cloudVmConvertible = false;
		cloudProviderType = null;
		cloudVmIdType = null;
		backupId2CloudVmIdListMap = null;
		cloudVmConvertingBackupIdSet = null;
	}
	
	/**
	 * Request for the required data to prepare internal cache.
	 * Invokes mulitple intra API to fetch all required data.
	 * If current cloud provider supports no cloud VM conversion, no extra API will be invoked to prevent the potential overhead.
	 * @param backupId b_id of an image, used to filter the backup ID to cloud VM ID/AMI ID map data, 
	 * 		ignore the map which is useless, improve performance.
	 * @return true -- If all data is fetched successfully. false -- If failed to fetch data, error code and messages will be logged. 
	 */
	public boolean fetchData(String backupId) {
		// Must come first. Otherwise a provider that is no longer convertible would keep serving
		// maps and sets from the previous call.
		resetData();
		try {
			// Must run before the calls below. It sets cloudProviderType, which setAmiConvertible
			// and the map parsing both read.
			fetchCloudVmConvertible();
			if (cloudVmConvertible) {
				setAmiConvertible();
				fetchBackupIdCloudVmIdList(backupId);
				// Runs only if the map fetch succeeded, because any failure above jumps straight
				// to the catch.
				fetchBackupIdCloudVmConvertingList(backupId);
			}
		} catch (FetchDataFailException e) {
			LOGGER.error("Fetch cloud VM ID related data failed. Cloud VM ID and AMI ID related information will be unavailable.");
			// Both flags are cleared, so callers that check them see the feature as unavailable
			// after a failed fetch.
			amiConvertible = false;
            cloudVmConvertible = false;
            return false;
		}
		return true;
	}
	
	/**
	 * Call data fetch APIs by ReSTful.
	 * @param uri to a intra API.
	 * @param paramList the params of the intra API, used as filter in this case.
	 * @param version of the intra API, it can be null which indicates that API needs no version.
	 * @return the returned data from the intra API.
	 * @throws FetchDataFailException throws when failed to fetch the data, message will show the detailed reason.
	 */
	private String fetchDataByIntraApi(String uri, ArrayList<Pair<String, String>> paramList, String version) throws FetchDataFailException {
		String who = "ImageshareCloudVmIdUtil::fetchDataByIntraApi ";
		LOGGER.debug(who + "called.");
		
		try {
			return callIntraApi_Get(uri, paramList, version);
		} catch (URISyntaxException e) {
			String message = who + "Encoutered URISyntaxException: " + e.getMessage();
			LOGGER.error(message);
			throw new FetchDataFailException(message);
		} catch (IOException e) {
			String message = who + "Encoutered IOException: " + e.getMessage();
			LOGGER.error(message);
			throw new FetchDataFailException(message);
		}
	}
	
	/**
	 * Get cloud VM convertible from intra API.
	 * @throws FetchDataFailException throws when failed to fetch the data, message will show the detailed reason.
	 */
	private void fetchCloudVmConvertible() throws FetchDataFailException {
		String who = "ImageshareCloudVmIdUtil::fetchCloudVmConvertible ";
    	LOGGER.debug(who + "called.");
    	
    	String response;
    	// call intra API
    	response = fetchDataByIntraApi("/cyvira/recovery/check-dr-in-cloud", null, "6.0");
    	
    	// parse the response
    	try {
    		cloudProviderType = parseCloudProviderType(response);
			// A null provider, or one other than amazon or azure, gives false. No further API
			// calls are then made.
			cloudVmConvertible = parseCloudVmConvertible(cloudProviderType);
			if (cloudVmConvertible) {
				cloudVmIdType = parseCloudVmIdType(cloudProviderType);
			}
		} catch (InvalidResponseException e) {
			String message = who + "Parse intra API response error: " + e.getMessage();
			LOGGER.error(message);
			throw new FetchDataFailException(message);
		}
    	
    	return;
	}
	
	
	/**
	 * Fetch map of backup ID to cloud VM ID list from intra API.
	 * @param backupId to filter backup ID to cloud VM ID map data.
	 * @throws FetchDataFailException throws when failed to fetch the data, message will show the detailed reason.
	 */
	private void fetchBackupIdCloudVmIdList(String backupId) throws FetchDataFailException {
		String who = "ImageshareCloudVmIdUtil::fetchBackupIdCloudVmIdList ";
    	LOGGER.debug(who + "called.");
    	
    	String response = null;
    	// construct request params; single quotes are doubled so the ID stays inside the filter literal
		ArrayList<Pair<String, String>> params = null;
		if (isValidBackupId(backupId)) {
			params = new ArrayList<Pair<String, String>>();
			// Produces, for example, the filter backupID eq 'a''b' for the backup ID a'b.
			params.add(new Pair<String, String>("filter", "backupID eq '" + backupId.replace("'", "''") + "'"));
		}
    	// call intra API
    	response = fetchDataByIntraApi("/cyvira/recovery/cloud-images/cloud-vm-ids", params, "6.0");
    	
    	// parse the response
    	try {
    		backupId2CloudVmIdListMap = parseBackupId2CloudIdListMap(response);
		} catch (InvalidResponseException e) {
			String message = who + "Parse intra API response error: " + e.getMessage();
			LOGGER.error(message);
			throw new FetchDataFailException(message);
		}
    	
    	return;
	}
	
	/**
	 * Fetch set of backup ID of cloud VM converting from intra API.
	 * @param backupId to filter backup ID of cloud VM converting set.
	 * @throws FetchDataFailException throws when failed to fetch the data, message will show the detailed reason.
	 */
	private void fetchBackupIdCloudVmConvertingList(String backupId) throws FetchDataFailException {
		String who = "ImageshareCloudVmIdUtil::fetchBackupIdCloudVmConvertingList ";
    	LOGGER.debug(who + "called.");

    	String response = null;
    	// construct request params; single quotes are doubled so the ID stays inside the filter literal
    	ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
    	// These conditions are always sent. The backup ID condition is added only for a non-empty
    	// ID.
    	String filterValue = "state eq 'ACTIVE' and jobType eq 'RESTORE'";
    	if (isValidBackupId(backupId)) {
    		filterValue += " and restoreBackupIDs eq '" + backupId.replace("'", "''") + "'";
    	}
		params.add(new Pair<String, String>("filter", filterValue));
    	// call intra API
    	response = fetchDataByIntraApi("/cyvira/admin/jobs", params, "6.0");
    	
    	// parse the response
    	try {
    		cloudVmConvertingBackupIdSet = parseCloudVmConvertingBackupIdSet(response);
		} catch (InvalidResponseException e) {
			String message = who + "Parse intra API response error: " + e.getMessage();
			LOGGER.error(message);
			throw new FetchDataFailException(message);
		}
    	
    	return;
	}
	
	/**
	 * Check if given back up ID is valid.
	 * @param backupId to check.
	 * @return true -- If backup ID is valid. false -- If backup ID is invalid.
	 */
	private boolean isValidBackupId(String backupId) {
		if (null == backupId || "".equals(backupId)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Check if current configuration of CyviRa supports to convert the cloud images to VM.
	 * @return true -- If cloud images to VM is convertible. false -- If cloud images to VM is not convertible.
	 */
	public boolean getCloudVmConvertible() {
		return cloudVmConvertible;
	}
	
	/**
	 * Check if current configuration of CyviRa supports to convert the cloud image to AMI.
	 * @return true -- If cloud image to AMI is convertible. false -- If cloud image to AMI is not convertible.
	 */
	public boolean getAmiConvertible() {
		return amiConvertible;
	}

	/**
	 * Get cloud VM ID type of current configuration.
	 * It will return one of below values:
	 * @return 
	 * --AWS EC2 AMI ID type. "awsAmiId"
	 * --Azure Managed Blob VHD URL type. "azureVhdUrl"
	 * --Illegal cloud provider type. null
	 */
	public String getCloudVmIdType() {
		return cloudVmIdType;
	}
	
	/**
	 * Get list of cloud VM ID corresponding to a given backup ID.
	 * @param backupId to query the list of cloud VM ID.
	 * @return 
	 * --The list of cloud VM ID, its element corresponding to the particular ID type.
	 * --Empty list if cloud images are not convertible or input backup ID is invalid or no associated cloud VM ID.
	 */
	public List<String> getCloudVmIdList(String backupId) {
		if (null == backupId2CloudVmIdListMap) {
			return new ArrayList<String>();
		}

		ArrayList<String> cloudVmIdList = null;
		cloudVmIdList = backupId2CloudVmIdListMap.get(backupId);
		if (null != cloudVmIdList) {
			return cloudVmIdList;
		}

		return new ArrayList<String>();
	}
	
	/**
	 * Get list of AMI ID corresponding to a given backup ID.
	 * @param backupId to query the list of AMI ID.
	 * @return 
	 * --The list of AMI ID, its element corresponding to the particular ID type.
	 * --Empty list if AMI is not convertible or input backup ID is invalid or no associated AMI ID.
	 */
	public List<String> getAmiIdList(String backupId) {
		if (null == backupId2CloudVmIdListMap || !isCloudProviderAmazon(cloudProviderType)) {
			return new ArrayList<String>();
		}
		
		ArrayList<String> amiIdList = null;
		amiIdList = backupId2CloudVmIdListMap.get(backupId);
		if (null != amiIdList) {
			return amiIdList;
		}
		
		return new ArrayList<String>();
	}
	
	/**
	 * Get boolean value to indicate whether conversion from cloud images to "VM" of a particular backup ID is processing.
	 * @param backupId to get the boolean value of associated cloud VM conversion processing job.
	 * @return 
	 * --true if conversion from cloud image to "VM" of input backup ID is processing. 
	 * --false if conversion from cloud image to "VM" of input backup ID is not processing.
	 */
	public boolean getCloudVmConverting(String backupId) {
		if (null == cloudVmConvertingBackupIdSet) {
			return false;
		}
		if (cloudVmConvertingBackupIdSet.contains(backupId)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Get boolean value to indicate whether conversion from cloud images to "AMI" of a particular backup ID is processing.
	 * @param backupId to get the boolean value of associated AMI conversion processing job.
	 * @return 
	 * --true if conversion from cloud image to "AMI" of input backup ID is processing. 
	 * --false if conversion from cloud image to "AMI" of input backup ID is not processing.
	 */
	public boolean getAmiConverting(String backupId) {
		if (null == cloudVmConvertingBackupIdSet || !isCloudProviderAmazon(cloudProviderType)) {
			return false;
		}
		if (cloudVmConvertingBackupIdSet.contains(backupId)) {
			return true;
		}
		return false;
	}

	/**
	 * @param uri to invoke intra API.
	 * @param paramList of the intra API, maybe it is null which indicates that API requires no params.
	 * @param version of the intra API, maybe it is null which indicates that API requires no version.
	 * @return string that contains Json data of required internal cache.
	 * @throws URISyntaxException when the given uri is invalid.
	 * @throws IOException when the invoked intra api failed, for error code and detailed error message, 
	 * 		refer to log file with key words "Failed to call intra API" and "Intra API Call Return code".
	 */
	private String callIntraApi_Get(String uri, ArrayList<Pair<String, String>> paramList, String version) throws URISyntaxException, IOException {
		URIBuilder uriBuilder = new URIBuilder(uri);
		if (null != paramList) {
			for (Pair<String, String> param : paramList) {
				uriBuilder.addParameter(param.getName(), param.getValue());
			}
		}
		String urlPath =  uriBuilder.toString();
		
		IntraApiCall intraApiCall = null;
		HttpMethod httpMethod = HttpMethod.GET;
		String response = "";
		// Starts at 500, so a failure before any response is received still logs a status code.
		int intraApiResponseCode = HttpStatus.INTERNAL_SERVER_ERROR.value();
		HashMap<String, String> headers = null;
		if (null != version) {
			// For version "6.0" the header sent is Accept:
			// application/vnd.cyvira+json;version=6.0.
			String headerAcceptValue = "application/vnd.cyvira+json;version=" + version;
			headers = new HashMap<String, String>();
			headers.put("Accept", headerAcceptValue);
		}
		
		try {
			// Uses the current JWT from authorizationSubjectManager, so the call runs with the
			// caller's authorization.
			intraApiCall = intraApiCallFactory.createIntraApiCall(urlPath, httpMethod, authorizationSubjectManager.getJwt(),
					"", headers);
			intraApiResponseCode = intraApiCall.getResponseCode();
			if (intraApiResponseCode != HttpStatus.OK.value()) {
				// Keeps the error body so the catch below can log it.
				response = intraApiCall.getErrorResponse();

				// Thrown only to reach the shared logging in the catch below. Its own details are
				// discarded.
				throw new Exception();
			}
			response = intraApiCall.getResponseBody();
			return response;
		} catch (Exception e) {
			LOGGER.error("Failed to call intra API with uri: " + uri);
			LOGGER.error("Intra API Call Return code: " + intraApiResponseCode);
            LOGGER.error("Intra API Call Response body: " + response);
            throw new IOException("Intra API Call failed.");
		}
		
	}

	/**
	 * Parse input string and returns a Json object node.
	 * @param strJson string to parse.
	 * @return Json object node.
	 * @throws InvalidResponseException throws when the input string is invalid or parse failed.
	 */
	private ObjectNode parseJsonObjectNode(String strJson) throws InvalidResponseException {
		if (null == strJson || "".equals(strJson)) {
			String message = "Input json is empty.";
			LOGGER.error(message);
			throw new InvalidResponseException(message);
		}
		ObjectMapper mapper = new ObjectMapper();
		JsonNode node = null;
		try {
			node = mapper.readTree(strJson);
		} catch (IOException e) {
			String message = "Encoutered IOException: " + e.getMessage();
			LOGGER.error(message);
			throw new InvalidResponseException(message);
		}
		
		if (null == node) {
			String message = "Json node is null.";
			LOGGER.error(message);
            throw new InvalidResponseException(message);
		}
		
		// A top-level array or scalar is rejected even if it parses as valid JSON.
		if (!node.isObject()) {
			String message = "Json node is not object.";
			LOGGER.error(message);
            throw new InvalidResponseException(message);
		}

		return (ObjectNode)node;
	}
	
	/**
	 * Extract array node of "data" in a Json object node.
	 * @param jsonObjectNode node to extract from.
	 * @return array node of "data" in a Json object node.
	 * @throws InvalidResponseException throws when "data" node or its value is invalid 
	 */
	private ArrayNode parseJsonDataArrayNode(JsonNode jsonObjectNode) throws InvalidResponseException {
		String who = "ImageshareCloudVmIdUtil::parseJsonDataNode ";
		
		JsonNode datasNode = jsonObjectNode.get("data");
		// A missing "data" field and a non-array "data" field are both errors. An empty array is
		// accepted.
		if (null == datasNode || !datasNode.isArray()) {
			String message = who + "Invalid data node.";
			LOGGER.error(message);
            throw new InvalidResponseException(message);
		}
		
		return (ArrayNode)datasNode;
	}
	
	/**
	 * Parse cloud provider type based on immediate return data of GET 
	 * request to "/cyvira/recovery/check-dr-in-cloud".
	 * @param checkDrResponse immediate return data from check-dr-in-cloud API.
	 * @return 
	 * --"amazon" if current cloud provider is Amazon.
	 * --"azure" if current cloud provider is Azure.
	 * --null if no cloud provider found.
	 * @throws InvalidResponseException throws when input data is invalid or parse failed.
	 */
	private String parseCloudProviderType(String checkDrResponse) throws InvalidResponseException {
		String who = "ImageshareCloudVmIdUtil::parseCloudProviderType ";
		
		ObjectNode responseNode = parseJsonObjectNode(checkDrResponse);
		ArrayNode dataArrayNode = parseJsonDataArrayNode(responseNode);
		// An empty data array means no cloud provider, which turns off all conversion lookups.
		if (0 == dataArrayNode.size()) {
			return null;
		}

		// Only the first element is read. Any further elements are ignored.
		JsonNode dataNode = dataArrayNode.get(0);
		if (null == dataNode || !dataNode.isObject()) {
			String message = who + "Invalid data element node.";
			LOGGER.error(message);
            throw new InvalidResponseException(message);
		}
		JsonNode attrNode = dataNode.get("attributes");
		if (null == attrNode || !attrNode.isObject()) {
			String message = who + "Invalid attributes node.";
			LOGGER.error(message);
            throw new InvalidResponseException(message);
		}
		JsonNode drInCloudNode = attrNode.get("drInCloud");
		if (null == drInCloudNode || !drInCloudNode.isBoolean()) {
			String message = who + "Invalid drInCloud node.";
			LOGGER.error(message);
            throw new InvalidResponseException(message);
		}
		// The cloudProviderType field is required only when drInCloud is true. Otherwise null is
		// returned without reading it.
		if (drInCloudNode.asBoolean()) {
			JsonNode cloudProviderTypeNode = attrNode.get("cloudProviderType");
			if (null == cloudProviderTypeNode || !cloudProviderTypeNode.isTextual()) {
				String message = who + "Invalid cloudProviderTypeNode node.";
				LOGGER.error(message);
                throw new InvalidResponseException(message);
			}
			// Returned as-is. Only exact lowercase "amazon" or "azure" later count as a known
			// provider.
			return cloudProviderTypeNode.asText();
		} else {
			return null;
		}
	}
	
	/**
	 * Set value of amiConvertible.
	 */
	private void setAmiConvertible() {
		amiConvertible = parseAmiConvertible(cloudProviderType);
	}
	
	/**
	 * Check if cloud provider type is Amazon.
	 * @param cloudProviderType to check.
	 * @return true -- If current cloud provider is Amazon. false -- If current cloud provider is not Amazon.
	 */
	private boolean isCloudProviderAmazon(String cloudProviderType) {
		if (CLOUD_PROVIDER_AMAZON.equals(cloudProviderType)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Check if cloud provider type is Azure.
	 * @param cloudProviderType to check.
	 * @return true -- If current cloud provider is Azure. false -- If current cloud provider is not Azure.
	 */
	private boolean isCloudProviderAzure(String cloudProviderType) {
		if (CLOUD_PROVIDER_AZURE.equals(cloudProviderType)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Parse cloud provider type to check if AMI is convertible.
	 * @param cloudProviderType to check.
	 * @return true -- If current cloud provider is Amazon. false -- If current cloud provider is not Amazon.
	 */
	private boolean parseAmiConvertible(String cloudProviderType) {
		if (cloudProviderType == null) {
			return false;
		}
		if (isCloudProviderAmazon(cloudProviderType)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Parse cloud provider type to check if cloud image is convertible.
	 * @param cloudProviderType to check.
	 * @return true -- If current cloud provider is Amazon or Azure. false -- If current cloud provider is neither Amazon nor Azure.
	 */
	private boolean parseCloudVmConvertible(String cloudProviderType) {
		if (cloudProviderType == null) {
			return false;
		}
		if (isCloudProviderAmazon(cloudProviderType) || isCloudProviderAzure(cloudProviderType)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parse cloud provider type to get cloud VM ID type.
	 * @param cloudProviderType
	 * @return 
	 * --AWS EC2 AMI ID type. "awsAmiId". If cloudProviderType is "amazon"
	 * --Azure Managed Blob VHD URL type. "azureVhdUrl". If cloudProviderType is "azure"
	 * --Illegal cloud provider type. null. If cloudProviderType is neither "amazon" nor "azure"
	 */
	private String parseCloudVmIdType(String cloudProviderType) {
		if (isCloudProviderAmazon(cloudProviderType)) {
			return CLOUD_VM_ID_TYPE_AMAZON_AMI;
		} else if (isCloudProviderAzure(cloudProviderType)) {
			return CLOUD_VM_ID_TYPE_AZURE_VHD_URL;
		} else {
			return null;
		}
	}
	
	/**
	 * Check if cloudVmIdType matches cloudProviderType.
	 * @param cloudVmIdType to check, can be "awsAmiId" or "azureVhdUrl".
	 * @return true -- If matches. false -- If not match.
	 */
	private boolean cloudVmIdTypeMatchCloudProviderType(String cloudVmIdType) {
		if (isCloudProviderAmazon(cloudProviderType) && CLOUD_VM_ID_TYPE_AMAZON_AMI.equals(cloudVmIdType)) {
			return true;
		} else if (isCloudProviderAzure(cloudProviderType) && CLOUD_VM_ID_TYPE_AZURE_VHD_URL.equals(cloudVmIdType)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Parse back up ID to cloud VM ID list map.
	 * @param response Data string of mapping information from intra API 'cloud-images/cloud-vm-ids'.
	 * @return Java HashMap with map back up ID to cloud VM ID list map, invalid entries are skipped.
	 * @throws InvalidResponseException throws when mapping data is invalid.
	 */
	private HashMap<String, ArrayList<String>> parseBackupId2CloudIdListMap(String response) throws InvalidResponseException {
		String who = "ImageshareCloudVmIdUtil::parseBackupId2CloudIdListMap ";
		
		ObjectNode objNode = parseJsonObjectNode(response);
		JsonNode dataNode = parseJsonDataArrayNode(objNode);

		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		
		for (JsonNode node : dataNode) {
			JsonNode typeNode = node.get("type");
			if (null == typeNode || !typeNode.isTextual()) {
				LOGGER.warn(who + "Illegal type node, ignoring");
				continue;
			}
			
			JsonNode attributesNode = node.get("attributes");
			if (null == attributesNode || !attributesNode.isObject()) {
				LOGGER.warn(who + "Illegal attributes node, ignoring");
				continue;
			}
			
			JsonNode backupIdNode = attributesNode.get("backupId");
			if (null == backupIdNode || !backupIdNode.isTextual()) {
				LOGGER.warn(who + "Illegal backupID node, ignoring");
				continue;
			}
			
			String cloudVmIdType = typeNode.asText();
			// Skips entries whose type differs from the current provider. For example, an awsAmiId
			// entry is dropped when the provider is azure.
			if (!cloudVmIdTypeMatchCloudProviderType(cloudVmIdType)) {
				LOGGER.warn(who + "Illegal cloud VM ID type" + cloudVmIdType + 
						" does not match cloud provider type " + cloudProviderType + ", ignoring");
				continue;
			}
			
			String backupId = backupIdNode.asText();
			// For amazon each entry adds one AMI ID. Several entries for the same backup ID build
			// up a list, in response order.
			if (CLOUD_VM_ID_TYPE_AMAZON_AMI.equals(cloudVmIdType)) {
				JsonNode amiIdNode = attributesNode.get("awsAmiId");
				if (null == amiIdNode || !amiIdNode.isTextual()) {
					LOGGER.warn(who + "Illegal ami id node, ignoring");
					continue;
				}
				
				String amiId = amiIdNode.asText();
				
				ArrayList<String> amiIdList = null;
				amiIdList = map.get(backupId);
				// The first AMI for a backup ID creates its list. Later AMIs for that ID are
				// appended.
				if (null == amiIdList) {
					amiIdList = new ArrayList<String>();
					amiIdList.add(amiId);
					map.put(backupId, amiIdList);
				} else {
					amiIdList.add(amiId);
				}
			} else if (CLOUD_VM_ID_TYPE_AZURE_VHD_URL.equals(cloudVmIdType)) {
				JsonNode azureVhdUrlsNode = attributesNode.get("azureVhdUrls");
				if (null == azureVhdUrlsNode || !azureVhdUrlsNode.isArray()) {
					LOGGER.warn(who + "Illegal azure VHD URLs node, ignoring");
					continue;
				}
				
				ArrayList<String> azureVhdList = null;
				azureVhdList = map.get(backupId);
				// For azure only the first well-formed entry per backup ID is used. A later entry
				// for an ID already in the map is skipped entirely.
				if (null == azureVhdList) {
					azureVhdList = new ArrayList<String>();
					
					boolean parseError = false;
					for (JsonNode vhdUrlNode : azureVhdUrlsNode) {
						JsonNode urlNode = vhdUrlNode.get("url");
						if (null == urlNode || !urlNode.isTextual()) {
							LOGGER.warn(who + "Illegal type node, ignoring");
							// One bad URL discards the whole entry, so none of its URLs are kept.
							parseError = true;
							break;
						}
						azureVhdList.add(urlNode.asText());
					}
					if (!parseError) {
						// put back up ID to map only when parse Vhd list successfully, 
						// otherwise if parse error completely, the backup ID may map to an empty list, see comments of getCloudVmIdList().
						map.put(backupId, azureVhdList);
					}
				}
			} else {
				LOGGER.warn(who + "Illegal cloud VM ID type" + cloudVmIdType + ", ignoring");
			}
		}

		return map;
	}
	
	/**
	 * Parse back up ID of in-progressing conversion of associated cloud images to VM.
	 * @param response Data string of mapping information from intra API 'jobs'.
	 * @return Java HashSet with backup IDs of in-progressing conversion of associated cloud images to VM, invalid entries are skipped.
	 * @throws InvalidResponseException throws when jobs data is invalid or format is incorrect.
	 */
	private HashSet<String> parseCloudVmConvertingBackupIdSet(String response) throws InvalidResponseException {
		String who = "ImageshareCloudVmIdUtil::parseCloudVmConvertingBackupIdSet ";
		
		ObjectNode objNode = parseJsonObjectNode(response);
		JsonNode dataNode = parseJsonDataArrayNode(objNode);

		HashSet<String> set = new HashSet<String>();
		
		for (JsonNode node : dataNode) {
			JsonNode attributesNode = node.get("attributes");
			if (null == attributesNode || !attributesNode.isObject()) {
				LOGGER.warn(who + "Illegal attributes node, ignoring");
				continue;
			}
			
			JsonNode jobSubTypeNode = attributesNode.get("jobSubType");
			if (null == jobSubTypeNode || !jobSubTypeNode.isTextual()) {
				LOGGER.warn(who + "Illegal jobSubType node, ignoring");
				continue;
			}
			
			String jobSubType = jobSubTypeNode.asText();
			// Only conversion jobs count. Other active restore jobs are skipped without a warning.
			if (!"CLOUD_VM_CONVERT".equals(jobSubType)) {
				continue;
			}
			
			JsonNode restoreBackupIDsNode = attributesNode.get("restoreBackupIDs");
			if (null == restoreBackupIDsNode || !restoreBackupIDsNode.isTextual()) {
				LOGGER.warn(who + "Illegal restoreBackupIDs node, ignoring");
				continue;
			}
			
			// The whole restoreBackupIDs text becomes one set entry. It is not split.
			String restoreBackupID = restoreBackupIDsNode.asText();
			set.add(restoreBackupID);
		}

		return set;
	}

}
