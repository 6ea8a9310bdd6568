/*
 * Turns discovery data fetched through DiscoveryDao into asset JSON and posts it for storage.
 * performDiscovery rejects a zero batch size, fetches the raw data, and runs it through the
 * replaceable dataParser. It then hands the JSON to createAndPostAssets, which splits an array
 * into batches of batchSize and posts each batch through postAssetData. Posting goes over
 * IntraApiCall with a JWT read from the IntraWebappJwt system property. postDataToAssetService
 * also polls the created query until it reports completion, and postDataToAssetServiceClient sends
 * a named query through AssetServiceClientUtil instead. Posting failures surface as
 * AssetPostFailedException with one localized message key.
 */
package com.cyvira.discovery.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.common.exception.JwtException;
import com.cyvira.discovery.dao.DiscoveryDao;
import com.cyvira.discovery.helper.xml.DiscoveryXmlParser;
import com.cyvira.discovery.service.exception.AssetPostFailedException;
import com.cyvira.discovery.service.exception.DiscoveryFailedException;
import com.cyvira.discovery.service.exception.ImproperDiscoveryJsonException;
import com.cyvira.discovery.service.exception.XmlProcessingException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

public class DiscoveryServiceHelper {
	private static final ILogger LOGGER = LoggerFactory.getLogger(DiscoveryServiceHelper.class);
	/**
	 * Used by postDataToAssetDB, which is what postAssetData and so every batch from
	 * createAndPostAssets goes through.
	 */
	public static final String POST_ASSET_DB_PATH = "/cyvira/assets";
	/**
	 * Also the prefix for the per-query GET built in getAssetServicePostResults, which appends a
	 * slash and the query id.
	 */
	public static final String ASSET_SERVICE_PATH = "/cyvira/asset-service/queries";

	private final DiscoveryDao discoveryDao;
	private final AuthorizationSubjectManager authorizationSubjectManager;
	private final IntraApiCallFactory intraApiCallFactory;
	private final MessageSource messageSource;
	/**
	 * Left null by the public constructor and built on first use by getAssetServiceClientUtil.
	 */
	private AssetServiceClientUtil assetServiceClientUtil;
	/**
	 * One ObjectMapper per helper, created in both constructors and shared by all JSON reading in
	 * this class.
	 */
	private ObjectMapper mapper = null;

	/**
	 * Converts raw discovery text to JSON. Both performDiscovery overloads call it through the
	 * dataParser field, and a null result makes them return without posting anything.
	 */
	public interface DataParser {
		JsonNode parse(String discoveryData)
				throws XmlProcessingException, IOException, DiscoveryFailedException, ImproperDiscoveryJsonException;
	}

	/**
	 * Runs four DiscoveryXmlParser steps in a fixed order, each taking the string produced by the
	 * previous one, and returns the JSON from the last step.
	 */
	protected final DataParser defaultDataParser = discoveryData -> {
			discoveryData = DiscoveryXmlParser.sanitizeXmlString(discoveryData);
			discoveryData = DiscoveryXmlParser.parseXmlString(discoveryData);
			discoveryData = DiscoveryXmlParser.unescapeString(discoveryData);
			return DiscoveryXmlParser.parseXmlStringToJsonObject(discoveryData);
	};

	/**
	 * Starts as defaultDataParser. setDataParser swaps it, so a different conversion can be
	 * plugged in without touching the discovery flow.
	 */
	protected DataParser dataParser = defaultDataParser;
	protected void setDataParser(DataParser dataParser) {
		this.dataParser = dataParser;
	}

	/**
	 * Field-injected, so it is only set after construction. getAssetServiceClientUtil reads it
	 * when building the client util.
	 */
	@Autowired
	private AccessControl accessControl;


	public DiscoveryServiceHelper(DiscoveryDao discoveryDao, AuthorizationSubjectManager authorizationSubjectManager,
			IntraApiCallFactory intraApiCallFactory, MessageSource messageSource) {
		this.discoveryDao = discoveryDao;
		this.authorizationSubjectManager = authorizationSubjectManager;
		this.intraApiCallFactory = intraApiCallFactory;
		this.messageSource = messageSource;
		assetServiceClientUtil = null;
		mapper = new ObjectMapper();
	}

	/**
	 * Takes a ready AssetServiceClientUtil, so getAssetServiceClientUtil returns it as is and
	 * never reads accessControl.
	 */
	protected DiscoveryServiceHelper(DiscoveryDao discoveryDao, AuthorizationSubjectManager authorizationSubjectManager,
			IntraApiCallFactory intraApiCallFactory, MessageSource messageSource,
			AssetServiceClientUtil assetServiceClientUtil) {
		this.discoveryDao = discoveryDao;
		this.authorizationSubjectManager = authorizationSubjectManager;
		this.intraApiCallFactory = intraApiCallFactory;
		this.messageSource = messageSource;
		this.assetServiceClientUtil = assetServiceClientUtil;
		mapper = new ObjectMapper();
	}

	/**
	 * Builds the util on the first call with accessControl::executeAsWebService as its executor
	 * and caches it in the field. Later calls return the same instance.
	 */
	protected AssetServiceClientUtil getAssetServiceClientUtil() {
		if (null == this.assetServiceClientUtil) {
			this.assetServiceClientUtil = AssetServiceClientUtil.Builder.newInstance().executor(accessControl::executeAsWebService).build();
		}
		return this.assetServiceClientUtil;
	}

	/**
	 * Delegates to postDataToAssetDB, so a successful call returns 201, the only status that
	 * method accepts.
	 */
	public int postAssetData(String payload) throws AssetPostFailedException {
		return postDataToAssetDB(payload);
	}

	/**
	 * Sends the payload as the create-or-update-assets named query instead of over IntraApiCall.
	 * It reads the workload name and parameters from data.attributes and returns 200 only when no
	 * OperationResponse in the returned page is FAILED.
	 */
	public int postDataToAssetServiceClient(String payload) throws AssetPostFailedException {
		String who =":DiscoveryServiceHelper::postDataToAssetServiceClient() - ";
		
		Map paramMap = new HashMap<String, Object>();
		JsonNode root = null;
		try {
			root = mapper.readTree(payload);
		}catch (IOException e) {
			LOGGER.error(who + "Unable to parse payload", e);
			throw new AssetPostFailedException(messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null, LocaleContextHolder.getLocale()));
		}
		// at() gives a missing node rather than null when the path is absent, so a payload without
		// workloads reaches the null check below instead of failing here. Only the first workload
		// in the array is sent.
		JsonNode workloadNode = root.at("/data/attributes/workloads");
		String workload = null;
		if (workloadNode.isArray()) {
			workload = workloadNode.get(0).asText();
		}
		if (workload == null) {
			LOGGER.error(who + "Unable to parse payload workload name.");
			throw new AssetPostFailedException(messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null, LocaleContextHolder.getLocale()));
		}
		JsonNode parametersNode = root.at("/data/attributes/parameters");
		// When parameters is absent or not an object, paramMap stays the empty map, and objectList
		// below is put as null.
		if (parametersNode.isObject()) {
			paramMap = mapper.convertValue(parametersNode, Map.class);
		}
		Map<String, Object> parameters = new HashMap<String, Object>();
		// Only objectList is forwarded. Any other keys under parameters are dropped.
		parameters.put("objectList", paramMap.get("objectList"));

		String queryName = "create-or-update-assets";
		NamedQueryRequestDto namedQueryRequestDto = new NamedQueryRequestDto(queryName, Arrays.asList(workload), parameters, null, null, null);
		try {
			boolean postAssetsFailed = false;
			Page<OperationResponse> page = getAssetServiceClientUtil().executeNamedQuery(namedQueryRequestDto);
			// Statuses other than SUCCESS and FAILED are neither logged nor counted as failures. A
			// FAILED response logs each of its work items whose status is not SUCCESS, together
			// with its correlation id.
			for (OperationResponse response : page) {
				String status = response.getStatus().getStatus();
				if ("SUCCESS".equals(status)) {
					LOGGER.debug("Successfully executed named query");
				} else if ("FAILED".equals(status)) {
					LOGGER.error("Failed to execute named query");
					postAssetsFailed = true;
					List<WorkItemResponse> workItemResponses = response.getWorkItemResponses();
					for (WorkItemResponse workItemResponse : workItemResponses) {
						String itemStatus = workItemResponse.getStatusDetails().getStatus().getStatus();
						if (!"SUCCESS".equals(itemStatus)) {
							String correlationId = workItemResponse.getCorrelationId();
							StringBuilder logMsg = new StringBuilder("Asset Post status = ");
							logMsg.append(itemStatus);
							logMsg.append(" for correlationId = ");
							logMsg.append(correlationId);
							LOGGER.error(who + logMsg.toString());
						}
					}
				}
			}
			// Checked only after the whole page is walked, so every failing work item is logged
			// before the exception. This throw is not one of the caught types, so it leaves the
			// method as is.
			if (postAssetsFailed) {
				LOGGER.error(who + "Asset service returned failed status for one or more assets.");
				throw new AssetPostFailedException(messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null, LocaleContextHolder.getLocale()));
			} else {
				return HttpStatus.OK.value();
			}
		} catch (ExecuteAsException | ExecutionException | InterruptedException|TimeoutException|InvalidInputException|NotInRepositoryException e) {
			// Client call failures, including interruption and timeout, are logged with their
			// cause and replaced by AssetPostFailedException.
			LOGGER.error(who + "Posting of assets failed.", e);
			throw new AssetPostFailedException(messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null, LocaleContextHolder.getLocale()));
		}
	}

	/**
	 * Works in two phases. It POSTs the payload to create an asset service query, expects 201, and
	 * reads the query id from data.id. It then polls that query through getAssetServicePostResults
	 * and returns 200 once the query reports 100 percent with SUCCESS status.
	 */
	public int postDataToAssetService(String payload) throws AssetPostFailedException {
		String who =":DiscoveryServiceHelper::postDataToAssetService() - ";
		IntraApiCall intraApiCall = null;
		int result;
		JsonNode root = null;
		String queryId = null;
		try {
			// The JWT is read from the IntraWebappJwt system property on every call, not cached.
			intraApiCall = intraApiCallFactory.createIntraApiCall(ASSET_SERVICE_PATH, HttpMethod.POST,
					System.getProperty("IntraWebappJwt"), payload);

			result = intraApiCall.invoke();
			if(result != HttpStatus.CREATED.value()) {
				LOGGER.error(who + "Posting of assets failed. Return code: " + result);
				throw new AssetPostFailedException(
						messageSource.getMessage("discovery.error.vmserver.asset.post.failed",
														null, LocaleContextHolder.getLocale()));
			}
			String responseBody = intraApiCall.getResponseBody();
			LOGGER.info(who + "Data posted successfully.");
			LOGGER.info(who + responseBody);
	        root = mapper.readTree(responseBody);
	        // If data.id is absent, asText gives an empty string, and the later GET path ends in a
	        // bare slash.
	        queryId = root.at("/data/id").asText();
		} catch (Exception e) {
			// This catch also takes the AssetPostFailedException thrown above for a non-201 code
			// and rethrows a new one with the same message. The finally block still runs cleanup
			// on every path.
			LOGGER.error(who + "Posting of assets failed.", e);
			throw new AssetPostFailedException(
					messageSource.getMessage("discovery.error.vmserver.asset.post.failed",
												null, LocaleContextHolder.getLocale()));
		} finally {
			if(intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}
		
		// Reaching here means the try block did not throw, so result is 201 and this branch always
		// runs.
		if(result == HttpStatus.CREATED.value()) {
			boolean done = false;
			// Poll every 2 s until the query reports 100 percent or more than 60 polls have run,
			// about two minutes in all. Reaching 100 percent sets the result to 200, and running
			// out of polls throws AssetPostFailedException.
			long delay = 2000; //2 seconds
			int count = 0;
			do {
				// An AssetPostFailedException from a failed GET, or from a 100 percent result with
				// non-SUCCESS status, leaves the loop at once and propagates to the caller.
				int percentComplete = getAssetServicePostResults(queryId);
				count++;
				// processAssetServicePostResults runs only when percentComplete is exactly 100, so
				// a poll that times out never checks per-item status and is reported as a failure.
				if (percentComplete == 100) {
					done = true;
					result = HttpStatus.OK.value();
				} else if (count > 60) {
					LOGGER.error(who + "Asset post did not complete. Percent complete: " + percentComplete);
					throw new AssetPostFailedException(
							messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null, LocaleContextHolder.getLocale()));
				}
				if(!done) {
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						// An interruption during the wait ends polling and is reported as an asset
						// post failure.
						LOGGER.error(who + "Unable to sleep", e);
						throw new AssetPostFailedException(
								messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null, LocaleContextHolder.getLocale()));
					}
				}
			} while (!done);
		}
		return result;
	}

	/**
	 * Fetches one snapshot of the query with GET ASSET_SERVICE_PATH/queryId and an empty body,
	 * expects 200, and returns its percentComplete.
	 */
	public int getAssetServicePostResults(String queryId) throws AssetPostFailedException {
		String who =":DiscoveryServiceHelper::getAssetServicePostResults() - ";
		int percentComplete = 0;
		String responseBody = null;
		IntraApiCall intraApiCall = null;
		StringBuilder getPath = new StringBuilder(ASSET_SERVICE_PATH);
		getPath.append("/");
		getPath.append(queryId);
		try {
			intraApiCall = intraApiCallFactory.createIntraApiCall(getPath.toString(), HttpMethod.GET,
					System.getProperty("IntraWebappJwt"), "");

			int result = intraApiCall.invoke();
			if(result != HttpStatus.OK.value()) {
				LOGGER.error(who + "Get assets failed. Return code: " + result);
				throw new AssetPostFailedException(
						messageSource.getMessage("discovery.error.vmserver.asset.post.failed",
														null, LocaleContextHolder.getLocale()));
			}
			responseBody = intraApiCall.getResponseBody();
			LOGGER.info(who + "GET successful.");
			LOGGER.info(who + responseBody);
		} catch (Exception e) {
			LOGGER.error(who + "Get assets failed.", e);
			throw new AssetPostFailedException(
					messageSource.getMessage("discovery.error.vmserver.asset.post.failed",
												null, LocaleContextHolder.getLocale()));
		} finally {
			if(intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}
		JsonNode root = null;
		JsonNode responseNode = null;
		try {
			root = mapper.readTree(responseBody);
			// path(0) gives a missing node instead of null when data is absent or empty. The read
			// below then yields 0, and the caller keeps polling rather than stopping.
			responseNode = root.at("/data").path(0);
		} catch (IOException e) {
			LOGGER.error(who + "Unable to parse Get payload", e);
			throw new AssetPostFailedException(messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null, LocaleContextHolder.getLocale()));
		}
		// asInt gives 0 for a missing or non-numeric value. Only exactly 100 triggers the status
		// check.
		percentComplete = responseNode.at("/attributes/percentComplete").asInt();
		if ((percentComplete == 100)) {
			processAssetServicePostResults(responseNode);
		}
		return percentComplete;
	}

	/**
	 * Throws whenever the overall status is anything but SUCCESS, even if every listed work item
	 * succeeded. The item loop only decides what gets logged.
	 */
	private void processAssetServicePostResults(JsonNode response) throws AssetPostFailedException {
		String who = ":DiscoveryService::processAssetServicePostResults - ";
		String completionStatus = response.at("/attributes/status").asText();
		boolean postAssetsFailed = false;
		LOGGER.debug(who + "Asset Post completion status: " + completionStatus);
		if (!"SUCCESS".equals(completionStatus)) {
			postAssetsFailed = true;
			Iterator<JsonNode> workItemResponses = response.at("/attributes/workItemResponses").elements();
			while (workItemResponses.hasNext()) {
				JsonNode workItemResponse = workItemResponses.next();
				String status = workItemResponse.at("/statusDetails/status").asText();
				if (!"SUCCESS".equals(status)) {
					String correlationId = workItemResponse.get("correlationId").asText();
					StringBuilder logMsg = new StringBuilder("Asset Post status = ");
					logMsg.append(status);
					logMsg.append(" for correlationId = ");
					logMsg.append(correlationId);
					LOGGER.error(who + logMsg.toString());
				}
			}
		}
		if (postAssetsFailed) {
			LOGGER.error(who + "Asset service returned failed status for one or more assets.");
			throw new AssetPostFailedException(messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null, LocaleContextHolder.getLocale()));
		}
	}
	

	/**
	 * Makes a single POST of the payload to POST_ASSET_DB_PATH. Any code other than 201 counts as
	 * a failure, so a normal return is always 201.
	 */
	public int postDataToAssetDB(String payload) throws AssetPostFailedException {
		String who = ":DiscoveryServiceHelper::postDataToAssetDB() - ";
		IntraApiCall intraApiCall = null;
		int result;
		try {
			intraApiCall = intraApiCallFactory.createIntraApiCall(POST_ASSET_DB_PATH, HttpMethod.POST,
					System.getProperty("IntraWebappJwt"), payload);

			result = intraApiCall.invoke();

			if (result != HttpStatus.CREATED.value()) {
				LOGGER.error("Posting of assets failed. Return code: " + result);
				throw new AssetPostFailedException(
						messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null,
								LocaleContextHolder.getLocale()));
			}

			LOGGER.info(who + "Data posted successfully.");
			LOGGER.info(who + intraApiCall.getResponseBody());

		} catch (Exception e) {
			// As in postDataToAssetService, the non-201 exception is caught here as well and
			// replaced by one carrying the same message.
			LOGGER.error(who + "Posting of assets failed.", e);
			throw new AssetPostFailedException(
					messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null,
							LocaleContextHolder.getLocale()));
		} finally {
			if (intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}

		return result;
	}

	/**
	 * Skips posting entirely for VMWARE_RESTORE_ESX_SERVER. Otherwise it converts the JSON with
	 * jsonObjectToArray and posts an array in batches, or an object as one payload. A null
	 * conversion returns quietly, and a node that is neither array nor object posts nothing and
	 * still completes without error.
	 */
	public void createAndPostAssets(JsonNode discoveryJsonObj, VmServerType serverType, int batchSize)
			throws ImproperDiscoveryJsonException, AssetPostFailedException {
		String who = ":DiscoveryServiceHelper::createAndPostAssets() - ";
		boolean postAssetsSuccessStatus = true;
		try {

			if (serverType.equals(VmServerType.VMWARE_RESTORE_ESX_SERVER)) {
				LOGGER.info(who + "File posted for restore ESXi server. Not posting any assets.");
				return;
			}

			JsonNode discoveryJsonArray = DiscoveryXmlParser.jsonObjectToArray(discoveryJsonObj);

			if (discoveryJsonArray == null) {
				return;
			}

			if(discoveryJsonArray.isArray()) {
				// Batch failures are gathered into a flag, so every batch is tried before the
				// single exception below is thrown.
				postAssetsSuccessStatus = postDiscoveredAssets(serverType, discoveryJsonArray, batchSize);
			}else if(discoveryJsonArray.isObject()) {
				LOGGER.info(who + "Posting asset JSON with single asset...");
				// start and batchSize are not used for an object; createAssetJsonPayload wraps it
				// alone in the data array.
				String assetJsonPayload = createAssetJsonPayload(serverType, discoveryJsonArray, 0, 0);
				// Unlike the batch path, a failure here propagates straight through the catch
				// below.
				postAssetData(assetJsonPayload);
			}

		} catch (ImproperDiscoveryJsonException e) {
			LOGGER.error(who + "Parsing discovery json failed. " + e);
			throw e;
		} catch (AssetPostFailedException e) {
			LOGGER.error(who + e);
			throw e;
		}

		// Only the array path can set this flag to false.
		if (!postAssetsSuccessStatus) {
			LOGGER.error(who + "Posting of one or more assets failed.");
			throw new AssetPostFailedException(
					messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null,
							LocaleContextHolder.getLocale()));
		}

		LOGGER.debug(who + "Posting of assets was successful.");
	}

	/**
	 * Posts every batch, even after one fails, and returns false if any failed. Worked example:
	 * 250 assets with batchSize 100 gives itr values 0, 100 and 200, and the last batch holds 50.
	 * itr would never advance with batchSize 0, which performDiscovery rejects before reaching
	 * here.
	 */
	private boolean postDiscoveredAssets(VmServerType serverType, JsonNode discoveryJsonArray, int batchSize) {
		String who =":DiscoveryService::postDiscoveredAssets - ";
		boolean postAssetsSuccess = true;
		int jsonArraySize = discoveryJsonArray.size();
		LOGGER.info(who + "Total " + jsonArraySize + " assets have been discovered. Posting them to assetDB.");
		for(int itr = 0; itr < jsonArraySize; itr += batchSize) {
			LOGGER.debug(who + "Posting asset JSON...");
			try{
				String jsonPayload = createAssetJsonPayload(serverType, discoveryJsonArray, itr, batchSize);
				postAssetData(jsonPayload);
			}catch(AssetPostFailedException e) {
				LOGGER.error(who + e);
				postAssetsSuccess = false;
			}
		}
		return postAssetsSuccess;
	}

	/**
	 * Wraps the slice from start to start plus batchSize, clipped to the array end, as
	 * {"data":[...]} holding each element's JSON text. Worked example: size 250, start 200 and
	 * batchSize 100 give min(50, 100) = 50 elements, indexes 200 to 249. A node that is neither
	 * array nor object yields {"data":[]}.
	 */
	protected String createAssetJsonPayload(VmServerType serverType, JsonNode discoveryJsonArray, int start,
			int batchSize) {
		String who = ":DiscoveryServiceHelper::createAssetJsonPayload() - ";

		LOGGER.debug(who + "Creating asset json payload. VM server type: " + serverType.getVmTypeString());

		final String payload = "{\"data\":[";

		StringBuilder assetJsonPayload = new StringBuilder(payload);

		if (discoveryJsonArray.isArray()) {
			int numberOfAssetsInBatch = Math.min(discoveryJsonArray.size() - start, batchSize);
			LOGGER.info(who + "Creating JSON body with "+ numberOfAssetsInBatch +" assets. Starting index " + start);
			for(int itr = start; itr < start + numberOfAssetsInBatch; itr++) {
				assetJsonPayload.append(discoveryJsonArray.get(itr).toString());
				if (itr < start + numberOfAssetsInBatch - 1) {
					// Add a comma after all except the last element
					assetJsonPayload.append(",\n");
				}
			}
		}else if(discoveryJsonArray.isObject()) {
			LOGGER.info(who + "Posting asset JSON with single asset...");			
			assetJsonPayload.append(discoveryJsonArray.toString());
		}
		
		assetJsonPayload.append( "]}");
		return assetJsonPayload.toString();
	}

	/**
	 * Passes the current caller's authorization data from the subject manager, unlike
	 * performDiscovery, which builds its own fixed AuthorizationData.
	 */
	public boolean isHostReachable(String discoveryHost) throws JwtException, NBDaoException {
		return discoveryDao.isHostReachable(discoveryHost, authorizationSubjectManager.getAuthorizationData());
	}
	
	/**
	 * Rejects batchSize 0 before any fetching, then fetches and parses the discovery data and
	 * posts the assets. Null or empty data, or a null parse result, ends the call quietly with
	 * nothing posted.
	 */
	public void performDiscovery(String serverName, String discoveryHost, VmServerType vmType, int batchSize) throws DiscoveryFailedException, IOException, AssetPostFailedException, NBDaoException, JwtException {
		String who =":DiscoveryServiceHelper::performDiscovery() - ";
		LOGGER.info(who + "Performing discovery for VmServer: " + serverName + " using discovery host: " + discoveryHost);
		JsonNode discoveryJsonObj;
		if (batchSize == 0) {
			LOGGER.error(who + "Invalid batchSize of 0 requested");
			throw new AssetPostFailedException(
					messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null,
							LocaleContextHolder.getLocale()));
		}
		try {
			// Uses a fixed AuthorizationData rather than the caller's subject.
			String discoveryData = discoveryDao.getDiscoveryData(serverName, discoveryHost, new AuthorizationData("Empty", "MANAGE_APPSERVERS"));
			LOGGER.info(who + "Discovery done...");
			// Validate.isTrue throws IllegalArgumentException when the thread was interrupted
			// during the fetch. It is not caught here, so it reaches the caller before any
			// parsing.
			Validate.isTrue(!Thread.currentThread().isInterrupted(), who +" - Thread Interrupted!");
			if (discoveryData == null || discoveryData.isEmpty()) {
				LOGGER.info("Discovery data is empty.");
				return;
			}
			LOGGER.info(who + "Parsing discovery data...");
			discoveryJsonObj = dataParser.parse(discoveryData);
			if(discoveryJsonObj == null) {
				LOGGER.info("Discovery json is null.");
				return;
			}
		} catch(ImproperDiscoveryJsonException | DiscoveryFailedException | XmlProcessingException e) {
			// Parse-stage failures, including a DiscoveryFailedException, are wrapped in a new
			// DiscoveryFailedException. DAO, JWT and I/O errors are rethrown unchanged.
			LOGGER.error(who + "Parsing discovery data failed. " + e);
			throw new DiscoveryFailedException(e);
		}catch( NBDaoException | JwtException | IOException e) {
			LOGGER.error(who , e);
			throw e;
		}
		try {
			createAndPostAssets(discoveryJsonObj, vmType, batchSize);
		} catch(ImproperDiscoveryJsonException e) {
			// An ImproperDiscoveryJsonException from posting also becomes a
			// DiscoveryFailedException, matching how the parse stage reports it.
			LOGGER.error(who, e);
			throw new DiscoveryFailedException(e);
		} catch (AssetPostFailedException e) {
			LOGGER.error(who ,e); 
			throw e;
		}		
	}

	/**
	 * Asks the DAO to cancel by server name only; no discovery host is passed.
	 */
	public void stopDiscovery(String serverName) {
		discoveryDao.cancelRequest(serverName);
	}

	/**
	 * Follows the same flow as the other performDiscovery, except the caller's request and
	 * termination XML strings are passed on to the DAO fetch. Both strings are also written to the
	 * info log.
	 */
	public void performDiscovery(String xmlRequestStr, String xmlTerminationStr, String serverName, String discoveryHost, VmServerType vmType, int batchSize) throws DiscoveryFailedException, IOException, AssetPostFailedException, NBDaoException, JwtException {
		String who =":DiscoveryServiceHelper::performDiscovery() - ";
		LOGGER.info(who + "Performing discovery for VmServer: " + serverName + " using discovery host: " + discoveryHost);
		LOGGER.info(who + "Request xml : " + xmlRequestStr + xmlTerminationStr + " using discovery host: " + discoveryHost);
		JsonNode discoveryJsonObj;
		if (batchSize == 0) {
			LOGGER.error(who + "Invalid batchSize of 0 requested");
			throw new AssetPostFailedException(
					messageSource.getMessage("discovery.error.vmserver.asset.post.failed", null,
							LocaleContextHolder.getLocale()));
		}
		try {
			// Uses the same fixed AuthorizationData as the other overload, not the caller's
			// subject.
			String discoveryData = discoveryDao.getDiscoveryData(xmlRequestStr, xmlTerminationStr, serverName, discoveryHost, new AuthorizationData("Empty", "MANAGE_APPSERVERS"));
			LOGGER.info(who + "Discovery done...");
			Validate.isTrue(!Thread.currentThread().isInterrupted(), who +" - Thread Interrupted!");

			if (discoveryData == null || discoveryData.isEmpty()) {
				LOGGER.info("Discovery data is empty.");
				return;
			}
			LOGGER.info(who + "Parsing discovery data...");
			discoveryJsonObj = dataParser.parse(discoveryData);
			if(discoveryJsonObj == null) {
				LOGGER.info("Discovery json is null.");
				return;
			}

		} catch(ImproperDiscoveryJsonException | DiscoveryFailedException | XmlProcessingException e) {
			LOGGER.error(who + "Parsing discovery data failed. " + e);
			throw new DiscoveryFailedException(e);
		}catch( NBDaoException | JwtException | IOException e) {
			LOGGER.error(who , e);
			throw e;
		}
		try {
			createAndPostAssets(discoveryJsonObj, vmType, batchSize);
		} catch(ImproperDiscoveryJsonException e) {
			LOGGER.error(who, e);
			throw new DiscoveryFailedException(e);
		} catch (AssetPostFailedException e) {
			LOGGER.error(who ,e);
			throw e;
		}
	}
}
