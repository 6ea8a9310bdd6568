/*
 * Turns a cloud-asset recovery request in JSON into either a restore job or a pre-recovery check,
 * using a Spring prototype-scoped manager whose fields hold the state of one request. Both public
 * entry points run the same chain. populateOptions and populateObject validate the options and
 * object and copy them into fields. validateAndPopulateRecoveryPoint resolves the backup id or
 * source asset and the cloud point host. validateRecoveryObject and validateRecoveryOptions check
 * targets and derive the recovery type, and validateAssetAccess checks RBAC permissions.
 * startRecovery then has buildRecoveryBuffer and build assemble the bprd request lines, while
 * startPreRecoveryCheckV4 sends an XML request through NBCSConnector and parses the validation
 * items. Later steps read fields written by earlier ones, so the call order matters, and the entry
 * points are synchronized because they share these fields.
 */
package com.cyvira.recovery.managers.cloud;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.DateConversion;
import com.cyvira.common.util.Utilities;
import com.cyvira.configclient.accesscontrol.CloudObjectCheckAccessHelper;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.core.LoggerUtil;
import com.cyvira.nbenums.domain.enums.DataFormat;
import com.cyvira.recovery.audit.CloudAssetRestoreAudit;
import com.cyvira.recovery.domain.BprdRecoveryInfo;
import com.cyvira.recovery.domain.ImageDetailsTuple;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.domain.cloud.AssetRecoveryObject;
import com.cyvira.recovery.domain.cloud.AssetRecoveryOptions;
import com.cyvira.recovery.domain.cloud.AssetRecoveryPoint;
import com.cyvira.recovery.domain.cloud.AssetRecoveryRequestAttributes;
import com.cyvira.recovery.domain.cloud.AssetRecoveryResponseAttributes;
import com.cyvira.recovery.domain.cloud.CloudAssetInfo;
import com.cyvira.recovery.domain.cloud.CloudVmEnvironment;
import com.cyvira.recovery.domain.cloud.DiskAsset;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.intraapi.HostsClient;
import com.cyvira.recovery.intraapi.ImageClient;
import com.cyvira.recovery.intraapi.dto.FragmentDto;
import com.cyvira.recovery.intraapi.dto.ImageDto;
import com.cyvira.recovery.intraapi.resources.ResourceData;
import com.cyvira.recovery.managers.AbstractRecoveryManager;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.odata.FilterContext;
import com.cyvira.recovery.odata.RecoveryPointFilterStrategy;
import com.cyvira.recovery.parser.PreRecoveryCheckResponseParser;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.RecoveryAssetServiceClient;
import com.cyvira.recovery.utils.StringUtils;
import com.cyvira.recovery.utils.ValidationUtils;
import com.cyvira.recoverypointservice.dto.ImageDetailsDto;
import com.cyvira.recoverypointservice.repository.CloudImageDetailsRepository;
import com.cyvira.recoverypointserviceclient.dto.CloudNetworkInfo;
import com.cyvira.recoverypointserviceclient.dto.CloudSubnetInfo;
import com.cyvira.security.rbac.exception.CyviRaUnauthorizedException;
import com.cyvira.security.rbac.service.FilterCriteriaService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.nbcs.NBCSConnector;
import com.cyvira.socket.bprd.nbcs.NBCSRequest;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang3.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Manager to perform cloud recovery operations
 */

@Component
@Scope("prototype")
public class CloudAssetRecoveryManager extends AbstractRecoveryManager implements IRecoveryManager {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetRecoveryManager.class);
	/**
	 * Filled into the access-denied message when the caller lacks restore-destination access to a
	 * destination asset; it is paired with ERR_MSG_DETAIL_SUFFIX_NETWORK.
	 */
	private static final String ERR_MSG_DETAIL_GET_ASSET_OPERATION = "'Restore to alternate location' and 'View restore targets' operations";
	/**
	 * Filled into the access-denied message when VIEW access is denied on the asset found for a
	 * destination path's service domain; it is paired with ERR_MSG_DETAIL_SUFFIX_ACCOUNT.
	 */
	private static final String ERR_MSG_DETAIL_SERVICEDOMAIN = "'Restore to alternate location' and 'View' operations";

	private static final String ERR_MSG_DETAIL_SUFFIX_NETWORK = "the network";
	private static final String ERR_MSG_DETAIL_SUFFIX_ACCOUNT = "the account";

	@Autowired
	private ImageClient imageClient;

	@Autowired
	private FilterCriteriaService rbacFilterCriteriaService;

	@Autowired
	private CloudObjectCheckAccessHelper cloudObjectCheckAccessHelper;

	@Autowired
	public FeatureToggle featureToggle;

	@Autowired
	private RecoveryAssetServiceClient assetServiceClient;

	@Autowired
	protected CloudAssetRestoreAudit cloudRestoreAuditObj;

	@Autowired
	private CloudImageDetailsRepository cloudImageDetailsRepository;

	@Autowired
	private PreRecoveryCheckResponseParser responseParser;

	@Autowired
	private AuthorizationSubjectManager authManager;

	/**
	 * Gates startPreRecoveryCheckV4, while buildRecoveryBuffer reads the toggle held by
	 * bprdRequestManager instead.
	 */
	@Autowired
	private FeatureToggle fto;

	private RecoveryRBACAsset recoveryRBACAsset;

	private BprdRequestManager bprdRequestManager;
	private BprdRequestHelper bprdRequestHelper;

	/**
	 * Per-request state. The populate and validate steps of one request write these fields, and
	 * later steps and build read them. The string fields read as "NONE" through their getters when
	 * unset, and several of them are passed to the bprd builder in that form.
	 */
	private String sourceAsset = null;
	private String backupId = null;
	private String cpServer = null;
	private String destination = null;
	private List<DiskAsset> disks = null;
	private String recoveryType = null;
	private int copyNumber = 0;
	/**
	 * Stays UNDEFINED unless buildRecoveryBuffer finds a fragment matching the copy number. A TAR
	 * value changes the client flag, the restore file list and the operation types allowed.
	 */
	private DataFormat dataFormat = DataFormat.UNDEFINED;
	private boolean overwriteExisting = false;
	private Constants.CloudRecoveredState recoveredState = null;
	/**
	 * JSON array text of the requested disks, written by generateDiskSelectionJson and sent by
	 * buildRecoveryBuffer as its own length-prefixed line.
	 */
	private String diskSelectionJson = null;
	/**
	 * Source asset record loaded in validateAndPopulateRecoveryPoint. Its extended attributes
	 * supply the cpHost and assetType values, and it is handed to the restore audit.
	 */
	private CloudAssetInfo assetInfo;
	private String displayName = null;
	private String powerOnAfterRecovery = null;
	private boolean removeTagAssociations = false;
	private NBCSConnector nbcsConnector;
	private CloudVmEnvironment environment = null;
	private String restoreOperationType = null;

	@Autowired
	public CloudAssetRecoveryManager(BprdRequestManager bprdRequestManager, BprdRequestHelper bprdRequestHelper,
			RecoveryRBACAsset recoveryRBACAsset, HostsClient hostsClient,
			AuthorizationSubjectManager authorizationSubjectManager, NBCSConnector nbcsConnector) {
		// The parent keeps the hosts client and the authorization subject manager; the
		// authorizationSubjectManager used below for auth data and the JWT is inherited from
		// there.
		super(hostsClient, authorizationSubjectManager);
		this.bprdRequestManager = bprdRequestManager;
		this.bprdRequestHelper = bprdRequestHelper;
		this.recoveryRBACAsset = recoveryRBACAsset;
		this.nbcsConnector = nbcsConnector;
	}

	@Override
	public String getLocationString(JsonNode recoveryResponseNode) {

		// Reads the job link from an already built response: the "self" entry of the job link map,
		// converted with toString.
		ObjectMapper mapper = new ObjectMapper();
		RecoveryResponse recoveryResponse = mapper.convertValue(recoveryResponseNode, RecoveryResponse.class);
		return recoveryResponse.getJobLink().get("self").toString();
	}

	/**
	 * Start a recovery job.
	 *
	 * @param recoveryRequestNode Recovery request as json
	 * @param scenarioType Scenario type of the recovery
	 * @return The details of the newly started recovery job.
	 * @throws NBException
	 * @throws JwtException
	 * @throws NBDaoException
	 * @throws InvalidInputException
	 */

	@Override
	public synchronized JsonNode startRecovery(JsonNode recoveryRequestNode, String scenarioType)
			throws NBException, NBDaoException, JwtException, InvalidInputException {

		RecoveryRequest recoveryRequest = null;
		ObjectMapper mapper = new ObjectMapper();
		AssetRecoveryOptions recoveryOptions = null;
		AssetRecoveryObject recoveryObject = null;

		// NON_NULL keeps null fields out of anything this mapper serializes, including the
		// response built at the end.
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

		try {
			// convertValue throws IllegalArgumentException on a body that does not fit
			// RecoveryRequest, and the catch below maps that to error 9926.
			recoveryRequest = mapper.convertValue(recoveryRequestNode, RecoveryRequest.class);
			if (recoveryRequest == null) {
				LOGGER.error("Recovery request is not specified");
				throw new InvalidInputException(9902);
			}

			// The type must be exactly "recoveryRequest"; the pre-recovery check expects
			// "preRecoveryCheckRequest" instead.
			if (!recoveryRequest.getType().equals("recoveryRequest")) {
				LOGGER.error("Recovery request type is invalid");
				throw new InvalidInputException(9905);
			}
			AssetRecoveryRequestAttributes assetRecoveryRequestAttributes = mapper
					.convertValue(recoveryRequest.getAttributes(), AssetRecoveryRequestAttributes.class);

			if (assetRecoveryRequestAttributes == null) {
				LOGGER.error("Recovery request type is invalid");
				throw new InvalidInputException(9941);
			}

			if (assetRecoveryRequestAttributes.getRecoveryPoint() == null) {
				LOGGER.error("RecoveryPoint value not provided");
				throw new InvalidInputException(9907);
			}

			AssetRecoveryPoint recoveryPoint = mapper.convertValue(assetRecoveryRequestAttributes.getRecoveryPoint(),
					AssetRecoveryPoint.class);
			// Missing options, and a missing or JSON-null recovery object, are replaced by empty
			// instances, so the populate methods still reset every field to its default.
			if (assetRecoveryRequestAttributes.getRecoveryOptions() == null) {
				recoveryOptions = new AssetRecoveryOptions();
			} else {
				recoveryOptions = mapper.convertValue(assetRecoveryRequestAttributes.getRecoveryOptions(),
						AssetRecoveryOptions.class);
			}
			// Options go first because the disk and environment checks in populateObject read the
			// recovery type set here.
			populateOptions(recoveryOptions);
			LOGGER.info("RecoveryOptions populated");
			if (assetRecoveryRequestAttributes.getRecoveryObject() == null
					|| assetRecoveryRequestAttributes.getRecoveryObject().isNull()) {
				recoveryObject = new AssetRecoveryObject();
			} else {
				recoveryObject = mapper.convertValue(assetRecoveryRequestAttributes.getRecoveryObject(),
						AssetRecoveryObject.class);
			}
			populateObject(recoveryObject);
			LOGGER.info("Recovery Object populated" + recoveryObject.toString());
			// Must come before validateRecoveryObject, which needs the assetInfo, client name and
			// backup id set here. getAssociatedCloudPointServer, called inside it, also reads the
			// environment and recovery type set by the two populate calls.
			validateAndPopulateRecoveryPoint(recoveryPoint);
			LOGGER.info("RecoveryPoint validated and populated");
			validateRecoveryObject();
			LOGGER.info("Recovery Object validated");
			// May replace a "NONE" recovery type with ORIGINAL or ALTERNATE, and build and the
			// RBAC check then use that value.
			validateRecoveryOptions();
			LOGGER.info("Recovery Options validated");
			// Runs last in the try block because it reads the disks stored by populateObject; its
			// JsonProcessingException is also mapped to 9926.
			generateDiskSelectionJson(recoveryObject);

		} catch (IllegalArgumentException | JsonProcessingException iaex) {
			LOGGER.error("Invalid Request Body : " + iaex);
			throw new InvalidInputException(9926);
		}
		// Sits outside the try, so an IllegalArgumentException raised here is not turned into
		// 9926.
		validateAssetAccess(recoveryOptions, recoveryObject);
		// A fresh builder for each request; build() inside buildRecoveryBuffer fills it and
		// getBuffer(286) reads it back.
		setBuilder(new BprdRecoveryInfo.BprdRecoveryInfoBuilder());
		List<String> bprdBufferForRecovery = null;
		try {
			bprdBufferForRecovery = buildRecoveryBuffer(recoveryObject, recoveryOptions);
			// Set only after the buffer was built without an unsupported protocol, using the same
			// 286 that the buffer header carries.
			bprdRequestManager.setBprdProtocol(286);
		} catch (UnsupportedProtocolException e) {
			LOGGER.error("Invalid protocol provided in the request: " + e.getProtocol());
			throw new NBDaoException(130);
		}

		RecoveryResponse recoveryResponse = new RecoveryResponse();
		AssetRecoveryResponseAttributes attributes = new AssetRecoveryResponseAttributes();
		long jobId = 0;

		// Any request with disks uses the JSON-capable bprd call, whether or not
		// buildRecoveryBuffer actually added a disk-selection line.
		if (getDisks() == null) {
			jobId = bprdRequestManager.invokeBprdForRecovery(bprdBufferForRecovery,
					authorizationSubjectManager.getAuthorizationData());
		} else {
			jobId = bprdRequestManager.invokeBprdForRecoveryUsingJson(bprdBufferForRecovery,
					authorizationSubjectManager.getAuthorizationData());
		}

		// A zero job id is answered with the request lines themselves, JWT-masked, as the message.
		// Only a nonzero id is written to the restore audit.
		if (jobId == 0) {
			String msg = LoggerUtil.getJWTMaskedLogMessage(StringUtils.convertListToString(bprdBufferForRecovery, " "));
			attributes.setMsg(msg);
		} else {
			cloudRestoreAuditObj.cloudAuditOperation(recoveryObject, recoveryOptions, assetInfo, jobId);
			attributes.setMsg("Recovery job started successfully");
		}

		// The job id and the attributes converted to JSON are set on the response; NON_NULL drops
		// any unset attribute when it is serialized.
		recoveryResponse.setResponseValues(jobId, mapper.convertValue(attributes, JsonNode.class));

		return mapper.convertValue(recoveryResponse, JsonNode.class);
	}

	/**
	 * Pre-recovery-check prior to a recovery job is not supported on cloud asset.
	 */
	@Override
	public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(JsonNode recoveryRequestNode)
			throws NBException, NBDaoException, JwtException, EntityNotFoundException, NotImplementedException {
		throw new NotImplementedException();
	}

	/**
	 * Pre-recovery-check prior to a recovery job of Cloud Asset.
	 */
	@Override
	public synchronized List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(JsonNode recoveryRequestNode)
			throws NBException, NBDaoException, JwtException, EntityNotFoundException, NotImplementedException,
			InvalidInputException {

		String preRecovery = "PRE_RECOVERY_CHECK";

		// Feature toggle 1 gates the whole check, so when it is off the request fails before any
		// parsing.
		if (!fto.isFeatureEnabled(1)) {
			LOGGER.error("cloud pre-recovery-check api is not supported");
			throw new NotImplementedException();
		}

		RecoveryRequest recoveryRequest = null;
		ObjectMapper mapper = new ObjectMapper();
		AssetRecoveryOptions recoveryOptions = null;
		AssetRecoveryObject recoveryObj = null;
		String who = ":startPreRecoveryCheck() - ";
		AssetRecoveryPoint recoveryPoint = null;
		try {
			// Parsing and validation mirror startRecovery step for step. Most null inputs are
			// reported with field-named localizable messages instead of numeric codes.
			recoveryRequest = mapper.convertValue(recoveryRequestNode, RecoveryRequest.class);
			if (recoveryRequest == null) {
				LOGGER.debug("Pre-recovery-check request is not specified");
				throw new InvalidInputException(9953);
			}
			String type = recoveryRequest.getType();
			if (type == null || !type.equals("preRecoveryCheckRequest")) {
				LOGGER.debug("Pre-recovery-check type is invalid");
				throw new InvalidInputException("type", new LocalizableMessage("recovery.error.param.Invalid"));
			}

			AssetRecoveryRequestAttributes attributes = mapper.convertValue(recoveryRequest.getAttributes(),
					AssetRecoveryRequestAttributes.class);
			if (attributes == null) {
				LOGGER.debug("attributes for pre-recovery-check must be specified");
				throw new InvalidInputException("attributes", new LocalizableMessage("recovery.error.param.Null"));
			}
			if (attributes.getRecoveryPoint() == null) {
				LOGGER.error("recovery point must be specified in pre-recovery-check request");
				throw new InvalidInputException("recoveryPoint", new LocalizableMessage("recovery.error.param.Null"));
			}

			if (attributes.getRecoveryOptions() == null) {
				recoveryOptions = new AssetRecoveryOptions();
			} else {
				recoveryOptions = mapper.convertValue(attributes.getRecoveryOptions(), AssetRecoveryOptions.class);
			}
			populateOptions(recoveryOptions);

			if (attributes.getRecoveryObject() == null || attributes.getRecoveryObject().isNull()) {
				recoveryObj = new AssetRecoveryObject();
			} else {
				recoveryObj = mapper.convertValue(attributes.getRecoveryObject(), AssetRecoveryObject.class);
			}
			populateObject(recoveryObj);
			LOGGER.info("Recovery Object populated" + recoveryObj.toString());

			// The recovery point is used as returned, without the mapper conversion that
			// startRecovery applies.
			recoveryPoint = attributes.getRecoveryPoint();
			validateAndPopulateRecoveryPoint(recoveryPoint);
			LOGGER.info("RecoveryPoint validated and populated");
			validateRecoveryObject();
			LOGGER.info("Recovery Object validated");
			validateRecoveryOptions();
			LOGGER.info("Recovery Options validated");
			generateDiskSelectionJson(recoveryObj);

		} catch (IllegalArgumentException | JsonProcessingException iaex) {
			LOGGER.error("Invalid Request Body : " + iaex);
			throw new InvalidInputException(9926);
		}
		validateAssetAccess(recoveryOptions, recoveryObj);
		// Closing tag of the CloudSnapshotHandler element the request uses; it is handed to the
		// connector as the termination string.
		String terminationString = "/CloudSnapshotHandler>";
		String snapId = "";
		String snapTag = null;
		// fetch fragments and get backupId ,copy number
		ImageDto dto = imageClient.getImageInfoById(getBackupId());
		FragmentDto fragmentSelected = null;

		// Copy number 0 means the image's primary copy. For example, option 0 with primary copy 2
		// selects the fragment whose copy number is 2.
		int copyNumber = (recoveryOptions.getCopyNumber() == 0) ? dto.getPrimaryCopy() : recoveryOptions.getCopyNumber();

		// Only the first fragment with the chosen copy number is used. SNAPSHOT adds a SnapId
		// element after fiid, TAR adds only fiid, and other formats leave snapTag null.
		for (FragmentDto fragment : dto.getFragments()) {
			if (copyNumber != fragment.getCopyNumber()) {
				continue;
			}
			fragmentSelected = fragment;
			if (fragment.getDataFormat() == DataFormat.SNAPSHOT) {
				snapId = extractSnapshotId(fragment.getMediaDesc());
				snapTag = "<fiid>%s</fiid><SnapId>%s</SnapId>";
			} else if (fragment.getDataFormat() == DataFormat.TAR) {
				snapTag = "<fiid>%s</fiid>";
			}
			break;
		}

		// Fails with 9926 when no fragment has the copy number, or when a snapshot fragment's
		// media descriptor yields no snapshot id.
		if (fragmentSelected == null || (snapId.equals("") && fragmentSelected.getDataFormat() == DataFormat.SNAPSHOT)) {
			LOGGER.error(who + "Pre-Recovery-Check Exception. No fragments or snapid selected ");
			throw new InvalidInputException(9926,
					new LocalizableMessage("Cannot find the provided copy number"));
		}

		// The second colon-separated part of the principal becomes the creator element, so the
		// principal must contain a colon.
		String[] tokens = authManager.getPrincipal().split(":");
		String cpServer = getCloudPointServer();
		String xmlRequest = null;

		// Image details are keyed by client name and backup time in seconds, which is the
		// millisecond time divided by 1000.
		ImageDetailsDto result = cloudImageDetailsRepository.getImageDetailsData(dto.getClientName(),
				(dto.getBackupTime().getTime() / 1000L));

		String json = null;
		String encodedJsonString = null;
		// The stored JSON is reparsed and printed compactly, then XML-escaped so it can sit inside
		// the fiid element. With no stored details, encodedJsonString stays null.
		if (result != null && result.getData() != null) {
			try {
				json = mapper.readValue(result.getData(), JsonNode.class).toString();
				encodedJsonString = StringEscapeUtils.escapeXml11(json);
			} catch (JsonMappingException e) {
				LOGGER.error(who + "Pre-Recovery-Check Exception while doing fiid json compact ");
				throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
			} catch (JsonProcessingException e) {
				LOGGER.error(who + "Pre-Recovery-Check Exception while doing fiid json compact ");
				throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
			}
		}

		// The fixed elements hold nine placeholders, and snapTag adds one or two more. SNAPSHOT
		// therefore passes eleven arguments (the fiid JSON and the snapshot id) and TAR passes
		// ten; %d takes the backup time in seconds.
		String xmlTemplate = new StringBuilder()
				.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><CloudSnapshotHandler EOD=\"26\">"
						+ "<isPreRecoveryCheck>1</isPreRecoveryCheck>" + "<pt>").append(Constants.CLOUD_POLICY_TYPE)
				.append("</pt>").append("<ms>%s</ms>").append("<hn>%s</hn>").append("<pn>%s</pn>")
				.append("<bt>%d</bt>").append("<creator>%s</creator>").append("<CloudPointHostName>%s</CloudPointHostName>")
				.append("<RecoveryType>%s</RecoveryType>")
				.append("<CloudRecoveryObject>%s</CloudRecoveryObject>")
				.append("<cloudRecoveryOptions>%s</cloudRecoveryOptions>").append(snapTag).append("<operationType>")
				.append("pre_restore").append("</operationType>")
				.append("</CloudSnapshotHandler>").toString();

		try {
			if (fragmentSelected.getDataFormat() == DataFormat.SNAPSHOT) {
				// The local server FQDN, client, policy, backup seconds, creator, cloud point host
				// and recovery type come first. The object and options are serialized with this
				// mapper and XML-escaped so their JSON text stays inside its elements.
				xmlRequest = String.format(xmlTemplate, Utilities.getLocalServerFqdn(), dto.getClientName(),
						dto.getPolicyName(), (dto.getBackupTime().getTime() / 1000L), tokens[1], cpServer,
						recoveryOptions.getRecoveryType(),
						StringEscapeUtils.escapeXml11(mapper.writeValueAsString(recoveryObj)),
						StringEscapeUtils.escapeXml11(mapper.writeValueAsString(recoveryOptions)), encodedJsonString,
						snapId);
			} else if (fragmentSelected.getDataFormat() == DataFormat.TAR) {
				xmlRequest = String.format(xmlTemplate, Utilities.getLocalServerFqdn(), dto.getClientName(),
						dto.getPolicyName(), (dto.getBackupTime().getTime() / 1000L), tokens[1], cpServer,
						recoveryOptions.getRecoveryType(),
						StringEscapeUtils.escapeXml11(mapper.writeValueAsString(recoveryObj)),
						StringEscapeUtils.escapeXml11(mapper.writeValueAsString(recoveryOptions)), encodedJsonString);
			}
		} catch (JsonProcessingException e1) {
			throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
		}

		NBCSRequest respObj = null;
		List<PreRecoveryCheckValidationItemResponseDto> validationItems = null;
		try {
			// The request goes to the local server's NBCS together with the termination string and
			// the caller's auth data; a null result is a failure.
			respObj = nbcsConnector.sendAsyncReq(Utilities.getLocalServerFqdn(),
					terminationString, xmlRequest, authorizationSubjectManager.getAuthorizationData());

			if (respObj == null) {
				LOGGER.error(who + "Pre-Recovery-Check XML data is not fetched from nbcs.");
				throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
			}

			try {
				// Reading or parsing the response may throw ExecutionException or
				// InterruptedException, and both map to the same failure message.
				String response = respObj.getResponse();
				// A null, empty or whitespace-only response counts as a failure.
				if (!org.apache.commons.lang.StringUtils.isNotBlank(response)) {
					LOGGER.error(who + "Pre-Recovery-Check XML data is not fetched from nbcs.");
					throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
				}
				validationItems = responseParser.parseCloudPreRecoveryCheckResponse(response);
			} catch (ExecutionException e) {
				LOGGER.error(who + "Pre-Recovery-Check Exception while parsing nbcs response.");
				throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
			} catch (InterruptedException e) {
				LOGGER.error(who + "Pre-Recovery-Check Exception while parsing nbcs response.");
				throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
			}
		} catch (JwtException | NBException ex) {
			LOGGER.error(who + "Exception invoking pre-recovery-check request");
			throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
		}
		return validationItems;

	}

	/**
	 * Builds the bprd request lines in order. They are a header carrying the builder buffer, an
	 * optional length-prefixed disk-selection line, the time tuple with the restore file list, and
	 * "CONTINUE RESTORE".
	 */
	public List<String> buildRecoveryBuffer(AssetRecoveryObject recoveryObject, AssetRecoveryOptions recoveryOptions)
			throws NBException, InvalidInputException {

		List<String> restoreRequestList = new ArrayList<String>();
		// The data format is looked up only outside test mode, with a concrete backup id and
		// feature toggle 1 on. Otherwise dataFormat keeps its current value, which is UNDEFINED
		// for a new manager.
		if (!"true".equalsIgnoreCase(bprdRequestHelper.getProperty("RecoveryAPI.testMode")) &&
				!"NONE".equals(getBackupId()) && bprdRequestManager != null && bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
			try {
				LOGGER.debug("Fetching dataFormat using backupId " + getBackupId());
				if (imageClient != null) {
					ImageDto imageDto = imageClient.getImageInfoById(getBackupId());
					if (imageDto != null) {
						// Same copy rule as the pre-recovery check: 0 picks the image's primary
						// copy.
						int copyNumber = (getCopyNumber() == 0) ? imageDto.getPrimaryCopy() : getCopyNumber();
						LOGGER.debug("Processing  " + imageDto.getFragments().size() + " fragments.");
						for (FragmentDto fragDto : imageDto.getFragments()) {
							LOGGER.debug("Comparing restore copy Number " + copyNumber
									+ " and fragment copy number " + fragDto.getCopyNumber());
							if (copyNumber == fragDto.getCopyNumber()) {
								setDataFormat(fragDto.getDataFormat());
								LOGGER.debug("The data format is " + fragDto.getDataFormat());
								break;
							}
						}

						// A TAR image allows only the full-VM operation type; any other, including
						// the default "NONE", fails with 9989.
						if (getDataFormat() == DataFormat.TAR
								&& !getRestoreOperationType()
										.equals(Constants.CloudRestoreOperationTypes.FULL_VM_RESTORE.getValue())) {
							LOGGER.debug("Invalid Operation Type: " + recoveryOptions.getOperationType()
									+ " for restore from backup image");
							throw new InvalidInputException(9989);
						}
					} else {
						LOGGER.debug("imageDto is null for backupId " + getBackupId()
								+ " Fragments will not be queried");
					}
				} else {
					LOGGER.debug("imageClient is null for backupId " + getBackupId()
							+ " Fragments will not be queried");
				}
			} catch (InvalidInputException e) {
				LOGGER.error("Failed to get dataFormat using backupId from fragments");
				LOGGER.error("Reason:" + e.getMessage());
				throw e;
			}
		}

		// build needs the dataFormat settled above, because TAR changes the client flag it sets.
		build(recoveryObject, recoveryOptions);

		String tuple = getTuple(getStartTime(), getEndTime());
		String bprdBuffer;

		// With toggle 1 on, the header carries the caller's JWT between the fixed fields and the
		// builder buffer. Otherwise it has only the other leading value, 286 and the buffer.
		if (bprdRequestManager != null && bprdRequestManager.featureToggle
				.isFeatureEnabled(1)) {
			String contextToken;
			if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
				contextToken = authorizationSubjectManager.getJwt();
			} else {
				contextToken = recoveryRBACAsset.getRestoreContextToken(Constants.Workload.CLOUD,
						getClientName());
			}
			// The length prefix covers the token plus the 12 characters of its wrapper
			// {"token":""}; a 100-character token, for example, gives 112.
			int tokenLen = contextToken.length() + 12;
			bprdBuffer = "329200" + " "
					+ "286" + " "
					+ tokenLen + " "
					+ "{"
					+ "\"" + "token" + "\"" + ":"
					+ "\"" + contextToken + "\""
					+ "}" + " "
					+ getBuilder().build().getBuffer(286);
		} else {
			bprdBuffer = "329199" + " "
					+ "286" + " "
					+ getBuilder().build().getBuffer(286);
		}

		restoreRequestList.add(bprdBuffer);

		// Disk selection is sent only when disks were given and the operation is not a full-VM
		// restore. The line is the JSON length followed by the JSON, e.g. "20 [...]" for 20
		// characters.
		if (getDisks() != null) {

			if (!getRestoreOperationType().equals(Constants.CloudRestoreOperationTypes.FULL_VM_RESTORE.getValue())) {
				String diskSelectionJson = getDiskSelectionJson();
				restoreRequestList.add(diskSelectionJson.length() + " " + diskSelectionJson);
			} else {
				LOGGER.debug("No need to pass disk json for Full Asset Restore");
			}

		} else {
			LOGGER.debug("No Disks");
		}

		String restoreFileList;

		// TAR images restore "/", while others restore "/" plus the client name, e.g. "/client1".
		// The tuple from getTuple is placed before the file list.
		if (getDataFormat() == DataFormat.TAR) {
			restoreFileList = "/";
		} else {
			restoreFileList = "/" + getClientName();
		}

		LOGGER.debug("Restore FileList: " + restoreFileList);
		restoreRequestList.add(tuple + " " + restoreFileList);
		restoreRequestList.add("CONTINUE RESTORE");

		// The JWT is masked before the lines are logged.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Recovery Request:" + LoggerUtil.getJWTMaskedLogMessage(restoreRequestList.toString()));
		}
		return restoreRequestList;
	}

	/**
	 * Fills the builder with fixed bprd values, client flags and the restore option bits. It also
	 * adds the request's destination, copy number, recovery type, cloud point host, and object and
	 * options JSON.
	 */
	public void build(AssetRecoveryObject recoveryObject, AssetRecoveryOptions recoveryOptions) throws NBException {

		int clientFlops = 0;

		if (getDataFormat() == DataFormat.TAR) {
			// A TAR image sets this fixed client flag value; other formats leave 0.
			clientFlops = 33554432;
		}

		LOGGER.debug("Client Flops: " + clientFlops);

		// The fixed arguments, the current epoch second and the value from generateProgressFile go
		// to the parent's setBprdRecoveryInfoValues.
		setBprdRecoveryInfoValues(45, 0, 0, 0, clientFlops,
				Instant.now().getEpochSecond(), generateProgressFile(), "NONE");

		// Starts from 1, logged as the full-asset option; each branch below adds the bit named in
		// its log line.
		int restoreOpts = 1;

		LOGGER.debug("Set CLOUD_RESTORE_OPTS_FULL_ASSET, restoreOpts:" + restoreOpts);

		// A recovered state with operation type NONE or DB restore replaces the value with 2
		// rather than OR-ing it in, then adds 0x10 for Recovered or 0x20 for NotRecovered. For
		// example, Recovered with overwrite gives 2|0x10|8 = 26.
		if (getRecoveredState() != null && (getRestoreOperationType().equals("NONE")
				|| getRestoreOperationType().equals(Constants.CloudRestoreOperationTypes.DB_RESTORE.getValue()))) {
			restoreOpts = 2;
			LOGGER.debug("Set CLOUD_RESTORE_OPTS_DB bit, restoreOpts:" + restoreOpts);

			if (getRecoveredState().equals(Constants.CloudRecoveredState.Recovered)) {
				restoreOpts |= 0x10;
				LOGGER.debug("Set CLOUD_RESTORE_OPTS_DB_STATE_RECOVERED bit, restoreOpts:" + restoreOpts);

			} else if (getRecoveredState().equals(Constants.CloudRecoveredState.NotRecovered)) {
				restoreOpts |= 0x20;
				LOGGER.debug("Set CLOUD_RESTORE_OPTS_DB_STATE_NOT_RECOVERED bit, restoreOpts:" + restoreOpts);
			}
		}

		if (getOverwriteExisting()) {
			restoreOpts |= 8;
			LOGGER.debug("Set CLOUD_RESTORE_OPTS_OVERWRITE_EXISTING bit, restoreOpts:" + restoreOpts);
		} else {
			LOGGER.debug("CLOUD_RESTORE_OPTS_OVERWRITE_EXISTING bit not Set, restoreOpts:" + restoreOpts);
		}

		// Disks with operation type NONE or GRT volume restore add 0x40. For example, the starting
		// 1 with overwrite and disks gives 1|8|0x40 = 73.
		if (disks != null && (getRestoreOperationType().equals("NONE")
				|| getRestoreOperationType().equals(Constants.CloudRestoreOperationTypes.GRT_VOLUME_RESTORE.getValue()))) {
			restoreOpts |= 0x40;
			LOGGER.debug("Set CLOUD_RESTORE_OPTS_VM_DISKS bit, restoreOpts:" + restoreOpts);

		} else {
			LOGGER.debug("CLOUD_RESTORE_OPTS_VM_DISKS bit not Set, restoreOpts:" + restoreOpts);
		}

		// A null object or options is sent as an empty string; otherwise the builder gets their
		// getAsJSON text.
		getBuilder().cloudRestoreOpts(restoreOpts).cloudPointServer(getCloudPointServer())
				.recoveryType(getRecoveryType()).cloudDestination(getDestination()).restoreCopyNumber(getCopyNumber())
				.recoveryObject(recoveryObject == null ? "" : recoveryObject.getAsJSON())
				.recoveryOptions(recoveryOptions == null ? "" : recoveryOptions.getAsJSON());
	}

	/**
	 * Validates the recovery object and copies its destination, disks, display name and
	 * environment into fields. Each field is reset to NONE or null when absent, so a value left by
	 * an earlier request is not reused.
	 */
	public void populateObject(AssetRecoveryObject recoveryObject) throws InvalidInputException {

		if (recoveryObject != null) {
			// The display name and destination id go to checkForNotNullAndBlank with code 9969,
			// and the disks and environment through their own checks, before anything is stored.
			ValidationUtils.checkForNotNullAndBlank(recoveryObject.getDisplayName(),
					9969);
			ValidationUtils.checkForNotNullAndBlank(recoveryObject.getDestinationAssetId(),
					9969);
			isDisksValid(recoveryObject.getDisks());
			isVmEnvironmentValid(recoveryObject.getEnvironment());
		}

		// The destination id and disks decide four cases. Both given sets both; a destination only
		// clears the disks; disks with a null destination id set the destination to NONE; anything
		// else sets NONE and null.
		if ((recoveryObject != null) && (org.apache.commons.lang.StringUtils.isNotBlank(recoveryObject.getDestinationAssetId()))
				&& (null != recoveryObject.getDisks())) {
			setDestination(recoveryObject.getDestinationAssetId());
			setDisks(recoveryObject.getDisks());
			LOGGER.debug("Set both DestinationAssetId and Disks");
		} else if ((recoveryObject != null) && (org.apache.commons.lang.StringUtils.isNotBlank(recoveryObject.getDestinationAssetId()))
				&& (null == recoveryObject.getDisks())) {
			setDestination(recoveryObject.getDestinationAssetId());
			setDisks(null);
			LOGGER.debug("Set DestinationAssetId only");
		} else if ((recoveryObject != null) && (null == recoveryObject.getDestinationAssetId())
				&& (null != recoveryObject.getDisks())) {
			setDisks(recoveryObject.getDisks());
			setDestination("NONE");
			LOGGER.debug("Set Disks only");
		} else {
			setDestination("NONE");
			setDisks(null);
			LOGGER.debug("Skip both Destination Asset Id and Disks");
		}

		if ((recoveryObject != null) && (org.apache.commons.lang.StringUtils.isNotBlank(recoveryObject.getDisplayName()))) {
			setDisplayName(recoveryObject.getDisplayName());
			LOGGER.debug("Set display name");
		} else {
			setDisplayName("NONE");
		}

		if ((recoveryObject != null) && (null != recoveryObject.getEnvironment())) {
			setEnvironment(recoveryObject.getEnvironment());
			LOGGER.debug("Set VM environment");
		} else {
			setEnvironment(null);
		}

	}

	/**
	 * Each disk needs a source and a destination path. A destination path is allowed only when the
	 * recovery type stored by populateOptions is ALTERNATE, so that type must be requested
	 * explicitly; an unset type is still NONE here and fails with 9967.
	 */
	private void isDisksValid(List<DiskAsset> diskAssets) throws InvalidInputException {
		if (diskAssets == null) {
			return;
		}

		// check disks have valid destination path
		for (DiskAsset disk : diskAssets) {
			ValidationUtils.checkForNotNullAndBlank(disk.getSource(), 9969);
			ValidationUtils.checkForNotNullAndBlank(disk.getDestinationPath(), 9969);

			// validating the destination path
			if ((disk.getDestinationPath() != null)
					&& (!getRecoveryType().equals(Constants.CloudRecoveryTypes.ALTERNATE.getValue()))) {
				LOGGER.debug("isDisksValid: Invalid recovery type: " + getRecoveryType());
				throw new InvalidInputException(9967);
			}
		}
	}

	/**
	 * The same rule applies to the VM environment: its config id and path are checked, and it is
	 * accepted only for an explicit ALTERNATE recovery type.
	 */
	private void isVmEnvironmentValid(CloudVmEnvironment vmEnvironment) throws InvalidInputException {
		if (vmEnvironment == null) {
			return;
		}
		ValidationUtils.checkForNotNullAndBlank(vmEnvironment.getDestinationConfigId(),
				9969);
		ValidationUtils.checkForNotNullAndBlank(vmEnvironment.getDestinationPath(),
				9969);

		// validating the destination path
		if (!getRecoveryType().equals(Constants.CloudRecoveryTypes.ALTERNATE.getValue())) {
			LOGGER.debug("isVmEnvironmentValid: Invalid recovery type: " + getRecoveryType());
			throw new InvalidInputException(9967);
		}
	}

	/**
	 * Checks the destination asset, the disk paths and the environment path against access rules.
	 * The backed-up VM's subnet and service domain let targets the VM already belonged to skip the
	 * lookup and access check.
	 */
	public void validateRecoveryObject() throws InvalidInputException {

		boolean validateDiskList = true;
		String assetType;
		List<DiskAsset> tempDisks = getDisks();
		CloudVmEnvironment environment = getEnvironment();
		String backupID = getBackupId();
		Map<String, Object> vmDetails = new HashMap<String, Object>();

		// validation is needed if at least one of destination, disks or environment is specified
		if (!"NONE".equals(getDestination()) || (tempDisks != null && !tempDisks.isEmpty())
				|| environment != null) {

			// Without a backup id from the request, the first image found for the client within
			// the start and end times becomes the backup id (9944 if none), so getVmObjInfo has an
			// image to read.
			if ("NONE".equals(backupID)) {
				// if the BackupID is not provided by the user, will get it
				DateConversion dateConversion = new DateConversion();
				List<ResourceData<ImageDto>> imageDtoList = imageClient.getImageInfoByClientName(getClientName(),
						dateConversion.convertEpochToIso(getStartTime()),
						dateConversion.convertEpochToIso(getEndTime()));
				if (imageDtoList.isEmpty()) {
					LOGGER.error("validateRecoveryObject: No backup image found for recovery");
					throw new InvalidInputException(9944);
				}
				backupID = imageDtoList.get(0).getId();
				setBackupId(backupID);
				LOGGER.debug("validateRecoveryObject: found backupID:" + backupID);
			}

			// vmDetails stays an empty map when no target was specified, and is null when the
			// image has no details or no snapSource.
			vmDetails = getVmObjInfo();
		}

		// A disk restore requires the source asset's assetType attribute to be "host"; each disk
		// with a destination path is then resolved and access-checked.
		if (tempDisks != null && !tempDisks.isEmpty()) {
			assetType = "";
			assetType = assetInfo.getExtendedAttributes().get("assetType").toString();

			if (!"host".equals(assetType)) {
				LOGGER.error("validateRecoveryObject: Invalid Asset Type, Disk Restore needs Source Asset of type host");
				throw new InvalidInputException(9969);
			}

			// check disks have valid destination path
			for (DiskAsset disk : tempDisks) {
				if (disk.getDestinationPath() != null) {
					fetchAssociatedAssetForDestinationPath(disk.getDestinationPath(), vmDetails);
				}
			}
		}

		if (environment != null && environment.getDestinationPath() != null) {
			fetchAssociatedAssetForDestinationPath(environment.getDestinationPath(), vmDetails);
		}

		// start validating the destination asset
		boolean validateDestAsset = false;
		// A destination equal to the backed-up VM's subnet is accepted without a lookup. Any other
		// goes through fetchAssociatedAssetAndPerformAccessCheck, which throws on an unknown asset
		// or denied access.
		if (!"NONE".equals(getDestination())) {
			if (vmDetails != null && vmDetails.get("subnet") != null
					&& vmDetails.get("subnet").equals(getDestination())) {
				validateDestAsset = true;
			} else {
				fetchAssociatedAssetAndPerformAccessCheck(getDestination());
				validateDestAsset = true;
			}

		} else {
			validateDestAsset = true;
		}

		if (!validateDestAsset) {
			LOGGER.error("validateAndPopulateObject: Access denied to the asset: " + getDestination());
			throw new InvalidInputException(9969);
		}

	}

	/**
	 * Resets every option field to its default, then maps each supplied key to its stored value
	 * and throws on unknown keys; blank or missing keys keep the default.
	 */
	public void populateOptions(AssetRecoveryOptions recoveryOptions) throws InvalidInputException {

		setCopyNumber(0);
		setRecoveryType("NONE");
		setOverwriteExisting(false);
		setRecoveredState(null);
		setPowerOnAfterRecovery("NONE");
		setRemoveTagAssociations(false);
		setRestoreOperationType("NONE");

		if (recoveryOptions != null) {
			// Recovery type keys from the request are stored as the mapped ORIGINAL, ALTERNATE or
			// ROLLBACK values; an unknown key fails with 9967.
			if (org.apache.commons.lang.StringUtils.isNotBlank(recoveryOptions.getRecoveryType())) {
				if (recoveryOptions.getRecoveryType().equals(Constants.CloudRecoveryTypes.ORIGINAL.getKey())) {
					setRecoveryType(Constants.CloudRecoveryTypes.ORIGINAL.getValue());
				} else if (recoveryOptions.getRecoveryType().equals(Constants.CloudRecoveryTypes.ALTERNATE.getKey())) {
					setRecoveryType(Constants.CloudRecoveryTypes.ALTERNATE.getValue());
				} else if (recoveryOptions.getRecoveryType().equals(Constants.CloudRecoveryTypes.ROLLBACK.getKey())) {
					setRecoveryType(Constants.CloudRecoveryTypes.ROLLBACK.getValue());
				} else {
					LOGGER.debug("validateAndPopulateOptions: Invalid recovery type: "
							+ recoveryOptions.getRecoveryType());
					throw new InvalidInputException(9967);
				}
			}

			// Copy numbers 0 through 10 are accepted, with 0 meaning the primary copy once the
			// image is read; 11 or -1, for example, fail with 9982.
			if (recoveryOptions.getCopyNumber() < 0 || recoveryOptions.getCopyNumber() > 10) {
				LOGGER.debug("validateAndPopulateOptions: Invalid copy number specified: "
						+ recoveryOptions.getCopyNumber());
				throw new InvalidInputException(9982);
			} else {
				setCopyNumber(recoveryOptions.getCopyNumber());
			}

			if (recoveryOptions.getOverwriteExisting()) {
				setOverwriteExisting(true);
				LOGGER.debug("validateAndPopulateOptions: OverwriteExisting: true");
			} else {
				setOverwriteExisting(false);
				LOGGER.debug("validateAndPopulateOptions: OverwriteExisting: false");
			}

			// The recovered state must match one of the two known states (9985). Blank leaves it
			// null, which validateRecoveryOptions rejects for a DB restore.
			if (org.apache.commons.lang.StringUtils.isNotBlank(recoveryOptions.getRecoveredState())) {
				if (recoveryOptions.getRecoveredState().equals(Constants.CloudRecoveredState.Recovered.getState())) {
					setRecoveredState(Constants.CloudRecoveredState.Recovered);
					LOGGER.debug("validateAndPopulateOptions: RecoveredState: Recovered");
				} else if (recoveryOptions.getRecoveredState()
						.equals(Constants.CloudRecoveredState.NotRecovered.getState())) {
					setRecoveredState(Constants.CloudRecoveredState.NotRecovered);
					LOGGER.debug("validateAndPopulateOptions: RecoveredState: NotRecovered");
				} else {
					LOGGER.debug("validateAndPopulateOptions: Invalid Recovered state: "
							+ recoveryOptions.getRecoveredState());
					throw new InvalidInputException(9985);
				}
			} else {
				setRecoveredState(null);
			}

			// The operation type maps to full-VM, GRT volume or DB restore. An unknown key fails
			// with 9989, and a blank one keeps NONE.
			if (org.apache.commons.lang.StringUtils.isNotBlank(recoveryOptions.getOperationType())) {

				if (recoveryOptions.getOperationType()
						.equals(Constants.CloudRestoreOperationTypes.FULL_VM_RESTORE.getKey())) {
					setRestoreOperationType(Constants.CloudRestoreOperationTypes.FULL_VM_RESTORE.getValue());
					LOGGER.debug("validateAndPopulateOptions: RestoreOperationType: full_vm_restore");
				} else if (recoveryOptions.getOperationType()
						.equals(Constants.CloudRestoreOperationTypes.GRT_VOLUME_RESTORE.getKey())) {
					setRestoreOperationType(Constants.CloudRestoreOperationTypes.GRT_VOLUME_RESTORE.getValue());
					LOGGER.debug("validateAndPopulateOptions: RestoreOperationType: grt_volume_restore");
				} else if (recoveryOptions.getOperationType()
						.equals(Constants.CloudRestoreOperationTypes.DB_RESTORE.getKey())) {
					setRestoreOperationType(Constants.CloudRestoreOperationTypes.DB_RESTORE.getValue());
					LOGGER.debug("validateAndPopulateOptions: RestoreOperationType: db_restore");
				} else {
					LOGGER.debug("validateAndPopulateOptions: Invalid Operation Type: "
							+ recoveryOptions.getOperationType());
					throw new InvalidInputException(9989);
				}
			}

			// A missing power state keeps NONE, but a supplied value must be one of the two known
			// keys; an empty or whitespace-only string fails with 9987 just like an unknown one.
			if (org.apache.commons.lang.StringUtils.isNotBlank(recoveryOptions.getPowerOnAfterRecovery())) {
				if (recoveryOptions.getPowerOnAfterRecovery().equals(Constants.CloudPowerOnAfterRecovery.POWERON.getKey())) {
					setPowerOnAfterRecovery(Constants.CloudPowerOnAfterRecovery.POWERON.getValue());
				} else if (recoveryOptions.getPowerOnAfterRecovery().equals(Constants.CloudPowerOnAfterRecovery.POWEROFF.getKey())) {
					setPowerOnAfterRecovery(Constants.CloudPowerOnAfterRecovery.POWEROFF.getValue());
				} else {
					LOGGER.debug("validateAndPopulateOptions: Invalid option for power state: "
							+ recoveryOptions.getPowerOnAfterRecovery());
					throw new InvalidInputException(9987);
				}
			} else if (recoveryOptions.getPowerOnAfterRecovery() != null
					&& org.apache.commons.lang.StringUtils.isBlank(recoveryOptions.getPowerOnAfterRecovery())) {
				// if it is "", give error
				LOGGER.debug("validateAndPopulateOptions: Invalid option for power state, should not be empty: "
						+ recoveryOptions.getPowerOnAfterRecovery());
				throw new InvalidInputException(9987);
			}

			if (recoveryOptions.getRemoveTagAssociations()) {
				setRemoveTagAssociations(true);
				LOGGER.debug("validateAndPopulateOptions: RemoveTagAssociations: true");
			} else {
				setRemoveTagAssociations(false);
				LOGGER.debug("validateAndPopulateOptions: RemoveTagAssociations: false");
			}
		}
	}

	/**
	 * Derives or checks the recovery type against the other fields. It then requires a recovered
	 * state for a DB restore and disks for a GRT volume restore, failing with 9989 otherwise.
	 */
	public void validateRecoveryOptions() throws InvalidInputException {

		// An unset type becomes ORIGINAL, or ALTERNATE when there is a destination, a display
		// name, or disks with a full-VM operation; a request with only a display name, for
		// example, yields ALTERNATE.
		if (getRecoveryType().equals("NONE")) {
			setRecoveryType(Constants.CloudRecoveryTypes.ORIGINAL.getValue());
			if (!getDestination().equals("NONE") || !getDisplayName().equals("NONE")
					|| ((getDisks() != null) && getRestoreOperationType()
							.equals(Constants.CloudRestoreOperationTypes.FULL_VM_RESTORE.getValue()))) {
				setRecoveryType(Constants.CloudRecoveryTypes.ALTERNATE.getValue());
			}
		} else {

			// An explicit ORIGINAL rejects the same inputs that would have turned an unset type
			// into ALTERNATE (9981). ROLLBACK rejects a destination or a display name (9984).
			if (recoveryType.equals(Constants.CloudRecoveryTypes.ORIGINAL.getValue())) {
				if (!getDestination().equals("NONE") || !getDisplayName().equals("NONE")
						|| ((getDisks() != null) && getRestoreOperationType()
								.equals(Constants.CloudRestoreOperationTypes.FULL_VM_RESTORE.getValue()))) {
					throw new InvalidInputException(9981);
				}
			} else if (recoveryType.equals(Constants.CloudRecoveryTypes.ROLLBACK.getValue())) {
				if (!getDestination().equals("NONE") || !getDisplayName().equals("NONE")) {
					throw new InvalidInputException(9984);
				}
			} else if (recoveryType.equals(Constants.CloudRecoveryTypes.ALTERNATE.getValue())) {
				// ALTERNATE fails with 9980 only when nothing names a new target and the operation
				// is full-VM; with operation type NONE it passes.
				if ((getDestination().equals("NONE")) && getDisplayName().equals("NONE") && (getDisks() == null)
						&& getRestoreOperationType()
								.equals(Constants.CloudRestoreOperationTypes.FULL_VM_RESTORE.getValue())) {
					throw new InvalidInputException(9980);
				}
			} else {
				throw new InvalidInputException(9967);
			}
		}

		if (getRecoveredState() == null && getRestoreOperationType()
				.equals(Constants.CloudRestoreOperationTypes.DB_RESTORE.getValue())) {
			throw new InvalidInputException(9989);
		}

		if (getDisks() == null && getRestoreOperationType()
				.equals(Constants.CloudRestoreOperationTypes.GRT_VOLUME_RESTORE.getValue())) {
			throw new InvalidInputException(9989);
		}
	}

	/**
	 * Builds the tuple string for the given start and end times through
	 * ImageDetailsTuple.getTuple(0).
	 */
	private String getTuple(long startTime, long endTime) {

		ImageDetailsTuple tuple = new ImageDetailsTuple();
		tuple.setStartDate(startTime);
		tuple.setEndDate(endTime);
		return tuple.getTuple(0);
	}

	/**
	 * Accepts either a backup id or a source asset with an optional OData filter; a non-blank
	 * backup id together with either of the others fails with 9940.
	 */
	public void validateAndPopulateRecoveryPoint(AssetRecoveryPoint recoveryPoint) throws InvalidInputException {

		String source = recoveryPoint.getSourceAssetId();
		String backupId = recoveryPoint.getBackupId();
		String odataFilter = recoveryPoint.getFilter();
		// The client name is reset first; outside test mode the asset lookup at the end of this
		// method sets it.
		setClientName("NONE");

		if (org.apache.commons.lang.StringUtils.isNotBlank(backupId) && (org.apache.commons.lang.StringUtils.isNotBlank(source)
				|| org.apache.commons.lang.StringUtils.isNotBlank(odataFilter))) {
			LOGGER.debug(
					"Not a valid request. `backupId` should not be specified along with `sourceAsset` or `filter` data");
			throw new InvalidInputException(9940);
		}

		// Any non-null backup id, even a blank one, takes this branch and must pass
		// validateBackupId (9901); the source asset then becomes NONE.
		if (backupId != null) {
			if (!validateBackupId(backupId)) {
				throw new InvalidInputException(9901);
			}
			this.backupId = backupId;
			sourceAsset = "NONE";
		} else {
			if (source == null) {
				throw new InvalidInputException(9942);
			} else if ("".equals(source)) {
				LOGGER.error("Source Asset is invalid");
				throw new InvalidInputException(9900);
			} else {
				this.backupId = "NONE";
				sourceAsset = source;
			}

			// A filter supplies startDate and endDate strings through RecoveryPointFilterStrategy;
			// without one, both are passed as null to validateAndPopulateTimeInfo.
			if (org.apache.commons.lang.StringUtils.isNotBlank(odataFilter)) {
				LOGGER.debug("Filter information is present : " + odataFilter);
				FilterContext fc = new FilterContext(new RecoveryPointFilterStrategy());
				Map<String, Object> filterMap = fc.filter(odataFilter);
				validateAndPopulateTimeInfo(
						(String) filterMap.get("startDate"),
						(String) filterMap.get("endDate"));
			} else {
				validateAndPopulateTimeInfo(null, null);
			}
		}

		setCloudPointServer("NONE");

		String testMode = bprdRequestHelper.getProperty("RecoveryAPI.testMode");
		// Outside test mode the source asset is loaded: by provider id through getClientName()
		// when only a backup id was given, otherwise by asset id. Its provider id becomes the
		// client name and the chosen cpHost becomes the cloud point server, or NONE when there is
		// none.
		if (!"true".equalsIgnoreCase(testMode)) {
			// Pick the cloud asset tied to the received sourceAsset value
			// Get clientName and cloud-host attr from CloudAsset
			String clientName = "";
			Object cloudPoint = null;
			if ("NONE".equals(sourceAsset)) {
				assetInfo = assetServiceClient.getCloudAssetByProviderGeneratedId(getClientName());
				sourceAsset = assetInfo.getAssetId();
			} else {
				assetInfo = assetServiceClient.getCloudAssetById(sourceAsset);
			}
			clientName = assetInfo.getProviderGeneratedId();
			cloudPoint = getAssociatedCloudPointServer();
			setClientName(clientName);
			setCloudPointServer((cloudPoint == null) ? "NONE" : (String) cloudPoint);
		}
	}

	/**
	 * Picks the cloud point host. An ALTERNATE restore with a destination config id uses the
	 * target asset's cpHost. Otherwise it uses the source asset's cpHost when an asset is
	 * registered under that host, else the cpHost of the source asset fetched again by id.
	 */
	private Object getAssociatedCloudPointServer() throws InvalidInputException {

		Object cloudPoint = null;
		CloudAssetInfo targetAssetInfo = null;

		if (getEnvironment() != null && getEnvironment().getDestinationConfigId() != null
				&& getRecoveryType().equals(Constants.CloudRecoveryTypes.ALTERNATE.getValue())) {
			targetAssetInfo = assetServiceClient
					.getCloudAssetByConfigId(getEnvironment().getDestinationConfigId());
			cloudPoint = targetAssetInfo.getExtendedAttributes().get("cpHost").toString();
		} else {

			String cloudPointServer = assetInfo.getExtendedAttributes().get("cpHost").toString();
			if (isAssociatedCloudPointServerExists(cloudPointServer)) {
				cloudPoint = cloudPointServer;
			} else {
				CloudAssetInfo sourceAssetInfo = assetServiceClient.getCloudAssetById(sourceAsset);
				cloudPoint = sourceAssetInfo.getExtendedAttributes().get("cpHost").toString();
			}
		}

		return cloudPoint;
	}

	/**
	 * True when the asset service returns an asset for the host, false when it returns null.
	 */
	private boolean isAssociatedCloudPointServerExists(String cloudPointServer) throws InvalidInputException {

		CloudAssetInfo assetInfoForCpHost = null;

		assetInfoForCpHost = assetServiceClient.getCloudAssetByCPHost(cloudPointServer);
		if (assetInfoForCpHost != null) {
			return true;
		}
		return false;
	}

	private String getCloudPointServer() {

		return (cpServer == null) ? "NONE" : cpServer;
	}

	private void setCloudPointServer(String cpServer) {

		this.cpServer = cpServer;
	}

	/**
	 * An unset backup id reads as "NONE", which the other methods test for instead of null.
	 */
	public String getBackupId() {

		return (backupId == null) ? "NONE" : backupId;
	}

	public void setBackupId(String backupId) {

		this.backupId = backupId;
	}

	public String getSourceAsset() {

		return (sourceAsset == null) ? "NONE" : sourceAsset;
	}

	public void setSourceAsset(String sourceAsset) {

		this.sourceAsset = sourceAsset;
	}

	/**
	 * "NONE" here means no destination asset; validateRecoveryObject and validateRecoveryOptions
	 * branch on it.
	 */
	public String getDestination() {

		return (destination == null) ? "NONE" : destination;
	}

	public void setDestination(String destination) {

		this.destination = destination;
	}

	public String getRecoveryType() {

		return (recoveryType == null) ? "NONE" : recoveryType;
	}

	private void setRecoveryType(String recoveryType) {

		this.recoveryType = recoveryType;
	}

	/**
	 * Has no NONE fallback, so callers rely on populateOptions having set it; calling equals on a
	 * null value would throw.
	 */
	private String getRestoreOperationType() {

		return restoreOperationType;
	}

	private void setRestoreOperationType(String restoreOperationType) {

		this.restoreOperationType = restoreOperationType;
	}

	public int getCopyNumber() {

		return copyNumber;
	}

	private void setCopyNumber(int copyNumber) {

		this.copyNumber = copyNumber;
	}

	public DataFormat getDataFormat() {

		return dataFormat;
	}

	private void setDataFormat(DataFormat dataFormat) {

		this.dataFormat = dataFormat;
	}

	public boolean getOverwriteExisting() {

		return overwriteExisting;
	}

	public void setOverwriteExisting(boolean overwriteExisting) {

		this.overwriteExisting = overwriteExisting;
	}

	public Constants.CloudRecoveredState getRecoveredState() {

		return recoveredState;
	}

	public void setRecoveredState(Constants.CloudRecoveredState recoveredState) {

		this.recoveredState = recoveredState;
	}

	private List<DiskAsset> getDisks() {

		return disks;
	}

	private void setDisks(List<DiskAsset> disks) {

		this.disks = disks;
	}

	private String getDiskSelectionJson() {

		return (diskSelectionJson == null) ? "NONE" : diskSelectionJson;
	}

	private void setDiskSelectionJson(String diskSelectionJson) {

		this.diskSelectionJson = diskSelectionJson;
	}

	/**
	 * "NONE" stands for no display name, and validateRecoveryOptions treats any other value as a
	 * request for a new target.
	 */
	public String getDisplayName() {

		return (displayName == null) ? "NONE" : displayName;
	}

	public void setDisplayName(String displayName) {

		this.displayName = displayName;
	}

	public String getPowerOnAfterRecovery() {

		return (powerOnAfterRecovery == null) ? "NONE" : powerOnAfterRecovery;
	}

	private void setPowerOnAfterRecovery(String powerOnAfterRecovery) {

		this.powerOnAfterRecovery = powerOnAfterRecovery;
	}

	public boolean getRemoveTagAssociations() {

		return removeTagAssociations;
	}

	public void setRemoveTagAssociations(boolean removeTagAssociations) {

		this.removeTagAssociations = removeTagAssociations;
	}

	public CloudVmEnvironment getEnvironment() {

		return environment;
	}

	public void setEnvironment(CloudVmEnvironment environment) {

		this.environment = environment;
	}

	public CloudAssetInfo getAssetInfo() {

		return assetInfo;
	}

	public void setAssetInfo(CloudAssetInfo assetInfo) {

		this.assetInfo = assetInfo;
	}

	/**
	 * Serializes the whole recovery object and keeps the JSON at /disks, so the disk line uses the
	 * object's own serialized field names. Nothing changes when no disks were given.
	 */
	private void generateDiskSelectionJson(AssetRecoveryObject recoveryObject) throws JsonProcessingException {

		List<DiskAsset> tmpDiskList = getDisks();
		if (null != tmpDiskList) {
			ObjectMapper mapper = new ObjectMapper();
			JsonNode recObjJsonNode = mapper.readTree(mapper.writeValueAsString(recoveryObject));
			JsonNode disksJsonNode = recObjJsonNode.at("/disks");
			LOGGER.debug("disksJsonNode:" + disksJsonNode.toString());
			setDiskSelectionJson(disksJsonNode.toString());
		}
	}

	/**
	 * Looks up the destination by provider id and requires restore-destination access to it.
	 * Unknown ids fail with 9952, and denied access raises CyviRaUnauthorizedException with the
	 * network message.
	 */
	private CloudAssetInfo fetchAssociatedAssetAndPerformAccessCheck(String providerGeneratedId)
			throws InvalidInputException, CyviRaUnauthorizedException {

		LOGGER.debug("Fetching the Asset data for the given providerGeneratedId");
		CloudAssetInfo targetInfo;
		try {
			targetInfo = assetServiceClient.getCloudAssetByProviderGeneratedId(providerGeneratedId);
		} catch (InvalidInputException e) {
			LOGGER.error("Unable to get the associated Asset data for the given provider generated Id ["
					+ providerGeneratedId + "]");
			throw e;
		}

		if (targetInfo == null) {
			LOGGER.error("Failed to find asset with provider ID: " + providerGeneratedId);
			throw new InvalidInputException(9952);
		}

		boolean accessGranted = false;
		accessGranted = cloudObjectCheckAccessHelper.checkAccess(targetInfo.getAccessControlId(),
				Operations.OPERATION_RESTORE_DESTINATION);

		if (accessGranted == false) {
			LOGGER.error("The caller is unauthorized to access asset : " + providerGeneratedId);
			throw new CyviRaUnauthorizedException(
					new LocalizableMessage("exception.error.AccessDenied",
							new String[] { ERR_MSG_DETAIL_GET_ASSET_OPERATION, ERR_MSG_DETAIL_SUFFIX_NETWORK }));
		}

		return targetInfo;
	}

	/**
	 * Outside test mode, checks the caller's access on the source client. Disks with operation
	 * type NONE or GRT volume restore need granular restore access; other requests need the
	 * operation getRBACOperation picks.
	 */
	private void validateAssetAccess(AssetRecoveryOptions recoveryOptions, AssetRecoveryObject recoveryObject)
			throws InvalidInputException {

		String testMode = bprdRequestHelper.getProperty("RecoveryAPI.testMode");
		LOGGER.info("Validating Asset access permissions.");

		if (!"true".equalsIgnoreCase(testMode)) {

			String accessControlId = recoveryRBACAsset.getClientAccessControlId(Constants.Workload.CLOUD,
					getClientName());
			Operations operation;

			if ((getDisks() != null) && ("NONE".equals(getRestoreOperationType()) || getRestoreOperationType()
					.equals(Constants.CloudRestoreOperationTypes.GRT_VOLUME_RESTORE.getValue()))) {

				operation = Operations.OPERATION_GRANULAR_RESTORE;
			} else {

				// Operation depends on the recovery type; overwrite access is
				// checked in addition when overwriting is requested
				operation = getRBACOperation(accessControlId, recoveryOptions, recoveryObject);
			}

			checkCloudAssetAccess(cloudObjectCheckAccessHelper, accessControlId, operation);
		}

		LOGGER.info("Asset access validated.");
	}

	/**
	 * Maps the recovery type to the restore-original, restore-alternate or, for rollback,
	 * restore-overwrite operation. When overwrite is requested it also checks overwrite access, on
	 * the source for ORIGINAL and on the destination asset for ALTERNATE; an unmatched type fails
	 * with 9967.
	 */
	private Operations getRBACOperation(String accessControlId, AssetRecoveryOptions recoveryOptions,
			AssetRecoveryObject recoveryObject) throws InvalidInputException {

		Operations operation;

		if (getRecoveryType().equalsIgnoreCase(Constants.CloudRecoveryTypes.ORIGINAL.getKey())) {
			operation = Operations.OPERATION_RESTORE_ORIGINAL;
			if (recoveryOptions.getOverwriteExisting()) {
				checkCloudAssetAccess(cloudObjectCheckAccessHelper, accessControlId,
						Operations.OPERATION_RESTORE_OVERWRITE);

			}
		} else if (getRecoveryType().equalsIgnoreCase(Constants.CloudRecoveryTypes.ALTERNATE.getKey())) {
			if (recoveryOptions.getOverwriteExisting()) {
				checkCloudAssetAccess(
						cloudObjectCheckAccessHelper, recoveryRBACAsset.getClientAccessControlId(Constants.Workload.CLOUD,
								recoveryObject.getDestinationAssetId()),
						Operations.OPERATION_RESTORE_OVERWRITE);
			}

			operation = Operations.OPERATION_RESTORE_ALTERNATE;
		} else if (getRecoveryType().equalsIgnoreCase(Constants.CloudRecoveryTypes.ROLLBACK.getKey())) {
			operation = Operations.OPERATION_RESTORE_OVERWRITE;
		} else {
			LOGGER.error("Recovery OperationsCheck Access: Invalid recovery type: " + getRecoveryType());
			throw new InvalidInputException(9967);
		}

		return operation;
	}

	/**
	 * This method is used to validate the destination
	 * 
	 * @param destinationPath
	 * @throws InvalidInputException
	 * @throws CyviRaUnauthorizedException
	 */
	private CloudAssetInfo fetchAssociatedAssetForDestinationPath(String destinationPath, Map<String, Object> vmDetails)
			throws InvalidInputException, CyviRaUnauthorizedException {

		CloudAssetInfo targetInfo = null;
		// Path segments come from splitting on "/", so "/acct/dom1/vm" gives "", "acct", "dom1"
		// and "vm", and index 2, "dom1", is the service domain. Paths with two segments or fewer
		// fail with 9952.
		String[] strArray = destinationPath.split("/");
		int length = strArray.length;
		String serviceDomain = null;

		// serviceDomain should be present in destinationPath
		if (length > 2) {
			// For validating against the access control the serviceDomain required
			serviceDomain = destinationPath.split("/")[2];
			LOGGER.debug("destinationPath after split: " + serviceDomain);
			LOGGER.debug("Fetching the Asset data for the given destinationPath");

			// A service domain equal to the backed-up VM's returns null at once, skipping both the
			// lookup and the VIEW check; callers ignore the returned value.
			if ((vmDetails != null) && (vmDetails.get("serviceDomain") != null)
					&& (vmDetails.get("serviceDomain").equals(serviceDomain))) {
				return targetInfo;
			}

			try {
				targetInfo = assetServiceClient.getCloudAssetByServiceDomain(serviceDomain);
			} catch (InvalidInputException e) {
				LOGGER.error("Unable to get the associated Asset data for the given destinationPath ["
						+ destinationPath + "]");
				throw e;
			}

			if (targetInfo == null) {
				LOGGER.error("Failed to find asset with destinationPath: " + destinationPath);
				throw new InvalidInputException(9952);
			}
		} else {
			LOGGER.error(
					"fetchAssociatedAssetForDestinationPath: Not found serviceDomain information in destinationPath for recovery");
			throw new InvalidInputException(9952);
		}

		return performAccessCheckForDestinationPath(targetInfo, destinationPath);
	}

	/**
	 * Requires VIEW access on the asset owning the service domain; denial raises
	 * CyviRaUnauthorizedException with the account message.
	 */
	private CloudAssetInfo performAccessCheckForDestinationPath(CloudAssetInfo targetInfo, String destinationPath)
			throws InvalidInputException, CyviRaUnauthorizedException {

		boolean accessGranted = false;
		accessGranted = cloudObjectCheckAccessHelper.checkAccess(targetInfo.getAccessControlId(),
				Operations.OPERATION_VIEW);

		if (accessGranted == false) {
			LOGGER.error("The caller is unauthorized to access asset : " + destinationPath);
			throw new CyviRaUnauthorizedException(
					new LocalizableMessage("exception.error.AccessDenied",
							new String[] { ERR_MSG_DETAIL_SERVICEDOMAIN, ERR_MSG_DETAIL_SUFFIX_ACCOUNT }));
		}

		return targetInfo;
	}

	/**
	 * Returns the text between the first <snapshot_id> and the first </snapshot_id>, or "" for an
	 * empty descriptor or a missing opening tag. For example, "x<snapshot_id>s1</snapshot_id>"
	 * gives start 1 + 13 = 14, end 16 and "s1".
	 */
	String extractSnapshotId(String mediaDesc) {
		final String who = ":extractSnapshotId() -";
		// The snapshot id is enclosed in <snapshot_id> tags of the media descriptor

		if (mediaDesc.isEmpty()) {
			LOGGER.error(who + "Invalid media descriptor " + mediaDesc + " for backupId: " + backupId);
			return "";
		}
		int startSnapId = mediaDesc.indexOf("<snapshot_id>");
		if (startSnapId == -1) {
			LOGGER.error(who + "Failed to find snapshotId in " + mediaDesc + " for backupId: " + backupId);
			return "";
		}

		startSnapId += "<snapshot_id>".length();
		String snapId = mediaDesc.substring(startSnapId, mediaDesc.indexOf("</snapshot_id>"));

		LOGGER.debug(who + "SnapshotId " + snapId);
		return snapId;

	}

	/**
	 * Method to get subnet and service domain info of the backed up VM
	 */
	private Map<String, Object> getVmObjInfo() throws InvalidInputException {

		ImageDetailsDto result = null;
		String imageDetailsJson = null;
		String json = null;
		String subnet = null;
		String serviceDomain = null;
		ImageDto dto = null;
		Map<String, Object> vmDetails = null;

		// Reads the image details of the resolved backup id. The result is null when the image,
		// its details or the snapSource node is missing, and otherwise a map with subnet and
		// serviceDomain keys.
		dto = imageClient.getImageInfoById(backupId);

		if (dto != null) {

			result = cloudImageDetailsRepository.getImageDetailsData(dto.getClientName(),
					(dto.getBackupTime().getTime() / 1000L));
		}

		if (result != null && result.getData() != null) {
			imageDetailsJson = result.getData();
			// Newlines, carriage returns and tabs are removed before parsing.
			json = imageDetailsJson.replaceAll("[\\n\\r\\t]", "");
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			JsonNode root = null;

			try {
				root = objectMapper.readTree(json);
				JsonNode jsonSnapSource = root.get("snapSource");

				if (!validateJsonNode(jsonSnapSource)) {
					return vmDetails;
				}

				vmDetails = new HashMap<String, Object>();

				// get desination subnet to which source asset network part
				JsonNode jsonNetworkNode = jsonSnapSource.get("network");
				CloudNetworkInfo cloudNetworkInfo = null;

				if (!validateJsonNode(jsonNetworkNode)) {
					vmDetails.put("subnet", null);
				} else if (jsonNetworkNode.isArray()) {
					ArrayNode arrayNode = (ArrayNode) jsonNetworkNode;
					cloudNetworkInfo = extractSubnet(arrayNode.get(0), objectMapper);
					subnet = (cloudNetworkInfo != null) ? cloudNetworkInfo.getSubnetProviderGeneratedId() : null;
				}

				JsonNode jsonServiceDomainNode = jsonSnapSource.get("serviceDomain");
				serviceDomain = validateJsonNode(jsonServiceDomainNode) ? jsonServiceDomainNode.asText() : null;

				vmDetails.put("subnet", subnet);
				vmDetails.put("serviceDomain", serviceDomain);

			} catch (IOException e) {
				LOGGER.error("Failed to parse vm composition json:" + e.getMessage());
			}

			return vmDetails;
		}

		return vmDetails;
	}

	/**
	 * Builds a CloudNetworkInfo from the display name and objid of the first entry in the node's
	 * subnet list. It returns null when that list is missing, empty or cannot be parsed.
	 */
	private CloudNetworkInfo extractSubnet(JsonNode networkNode, ObjectMapper objectMapper) {

		JsonNode jsonSubnetsNode = null;
		CloudNetworkInfo cloudNetworkInfo = null;

		try {
			jsonSubnetsNode = networkNode.get("subnet");

			if (validateJsonNode(jsonSubnetsNode)) {
				String cloudSubnetsJson = jsonSubnetsNode.toString();

				List<CloudSubnetInfo> subnetInfoList = objectMapper.readValue(cloudSubnetsJson,
						new TypeReference<List<CloudSubnetInfo>>() {
						});

				if (subnetInfoList != null && subnetInfoList.size() >= 1) {
					CloudSubnetInfo cloudSubnetInfo = subnetInfoList.get(0);
					cloudNetworkInfo = new CloudNetworkInfo();
					cloudNetworkInfo.setNetworkDisplayName(cloudSubnetInfo.getDisplayName());
					cloudNetworkInfo.setSubnetProviderGeneratedId(cloudSubnetInfo.getObjid());
				}
			}
		} catch (IOException e) {
			LOGGER.error("Failed to parse vm composition json: " + e.getMessage());
		}

		return cloudNetworkInfo;
	}

	/**
	 * False both for a missing field (Java null) and for an explicit JSON null.
	 */
	private boolean validateJsonNode(JsonNode jsonNode) {
		if ((jsonNode == null) || jsonNode.isNull()) {
			return false;
		}

		return true;
	}
}
