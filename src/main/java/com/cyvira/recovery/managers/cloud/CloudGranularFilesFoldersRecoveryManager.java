/*
 * Takes a JSON request to restore individual files and folders from a cloud asset's backup, checks
 * it, and sends it to a socket service as a list of text lines. It returns the resulting job id in
 * a JSON response. startRecovery drives the flow: feature and size checks, request parsing,
 * recovery point resolution (which loads the asset info, client, cloud point server and
 * destination), RBAC checks, object and option validation, and a restore size lookup.
 * buildAndExecuteBprdRecoveryRequest then builds and sends the buffer. Steps pass results through
 * instance fields and the inherited builder, so each step depends on the earlier ones having run
 * in that order.
 */
package com.cyvira.recovery.managers.cloud;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.catalog.images.service.ImageContentService;
import com.cyvira.catalog.images.util.RecoveryPoint;
import com.cyvira.catalog.images.util.TotalSizeRequest;
import com.cyvira.catalog.images.util.TotalSizeRequestAttributes;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.DateConversion;
import com.cyvira.configclient.accesscontrol.CloudObjectCheckAccessHelper;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.MalformedFilterException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.core.LoggerUtil;
import com.cyvira.nbenums.domain.enums.VmImageType;
import com.cyvira.recovery.audit.IAuditService;
import com.cyvira.recovery.domain.BprdRecoveryInfo;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.domain.cloud.AssetRecoveryPoint;
import com.cyvira.recovery.domain.cloud.AssetRecoveryResponseAttributes;
import com.cyvira.recovery.domain.cloud.CloudAssetInfo;
import com.cyvira.recovery.domain.cloud.GranularFilesFoldersRecoveryObject;
import com.cyvira.recovery.domain.cloud.GranularFilesFoldersRecoveryOptions;
import com.cyvira.recovery.domain.cloud.GranularFilesFoldersRecoveryRequestAttributes;
import com.cyvira.recovery.domain.cloud.GranularFilesFoldersRecoveryRestoreSpecs;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.intraapi.HostsClient;
import com.cyvira.recovery.intraapi.ImageClient;
import com.cyvira.recovery.intraapi.dto.ImageDto;
import com.cyvira.recovery.intraapi.resources.ResourceData;
import com.cyvira.recovery.managers.AbstractRecoveryManager;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.odata.FilterContext;
import com.cyvira.recovery.odata.RecoveryPointFilterStrategy;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.RecoveryAssetServiceClient;
import com.cyvira.recovery.utils.StringUtils;
import com.cyvira.security.rbac.exception.CyviRaUnauthorizedException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Class extends the AbstractRecoveryManager and overrides abstract methods to handle
 * Granular File Folder restore. It populates the recovery object, validates it, builds the recovery request
 * and invokes a socket call to kick-off restore.
 */
@Component
public class CloudGranularFilesFoldersRecoveryManager extends AbstractRecoveryManager implements IRecoveryManager {

    private static final ILogger LOGGER = LoggerFactory.getLogger(
            CloudGranularFilesFoldersRecoveryManager.class);

    @Autowired
    private ImageClient imageClient;

    @Autowired
    private ImageContentService imageContentService;

    @Autowired
    private CloudObjectCheckAccessHelper cloudObjectCheckAccessHelper;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    public FeatureToggle featureToggle;

    @Autowired
    private RecoveryAssetServiceClient assetServiceClient;
    
    @Autowired
	protected IAuditService auditService;

    private RecoveryRBACAsset recoveryRBACAsset;

    private BprdRequestManager bprdRequestManager;

    private BprdRequestHelper bprdRequestHelper;

    /**
     * Per-request state shared by the steps of startRecovery. The getters map null to the sentinel
     * "NONE", which later checks compare against. Values stay on the instance between calls until
     * they are overwritten.
     */
    private String sourceAsset = null;

    private String backupId = null;

    private String cpServer = null;

    private String destination = null;

    private String recoveryType = null;

    /**
     * Starts at 0, and populateRecoveryOptions resets it to 0 before applying any requested value.
     */
    private int copyNumber = 0;

    /**
     * Source asset record loaded in validateAndPopulateRecoveryPoint. The RBAC checks and the
     * audit fallback read it, and it is not reloaded when test mode skips the lookup.
     */
    private CloudAssetInfo assetInfo;

    /**
     * Created in the constructor and used for every conversion between JsonNode, request and
     * response types, and for serializing payloads.
     */
    ObjectMapper mapper;

    @Autowired
    public CloudGranularFilesFoldersRecoveryManager(BprdRequestManager bprdRequestManager,
                                                    BprdRequestHelper bprdRequestHelper, RecoveryRBACAsset recoveryRBACAsset,
                                                    HostsClient hostsClient, AuthorizationSubjectManager authorizationSubjectManager) {
        // The socket manager, helper and RBAC helper are injected here; the mapper is created
        // locally.
        super(hostsClient, authorizationSubjectManager);
        this.bprdRequestManager = bprdRequestManager;
        this.bprdRequestHelper = bprdRequestHelper;
        this.recoveryRBACAsset = recoveryRBACAsset;
        this.mapper = new ObjectMapper();
    }

    @Override
    public String getLocationString(JsonNode recoveryResponseNode) {
        // Converts the response node back into RecoveryResponse and returns the string form of the
        // "self" entry of its job link.
        RecoveryResponse recoveryResponse = mapper.convertValue(recoveryResponseNode, RecoveryResponse.class);
        return recoveryResponse.getJobLink().get("self").toString();
    }

	public void validateFeatureToggle() {
        // Uses the same toggle as the RBAC and token checks. When it is off, the exception leaves
        // startRecovery unchanged, since the catch there does not list
        // UnsupportedOperationException.
        if (!isFeatureEnabled(1)) {
            throw new UnsupportedOperationException(messageSource.getMessage("recovery.vm.grt.feature.disabled", null,
                    "Feature disabled. Files and Folders restore on VM is not supported.", LocaleContextHolder.getLocale()));
        }
    }

    /**
     * Override the abstract method
     * Build the buffer and start recovery
     *
     * @param recoveryRequestNode
     */
    @Override
    public synchronized JsonNode startRecovery(JsonNode recoveryRequestNode, String scenarioType)
            throws NBException, NBDaoException,JwtException, InvalidInputException,
            MalformedFilterException {
        // starting recovery with the passed recovery object
        GranularFilesFoldersRecoveryObject recoveryObject = null;
        AssetRecoveryPoint recoveryPoint = null;
        GranularFilesFoldersRecoveryOptions recoveryOptions = null;

        try {
        	validateFeatureToggle();
			// Size is checked on the raw node before any conversion, so an oversized body is
			// rejected before it is parsed into domain types.
			validatePayloadSize(recoveryRequestNode);
            GranularFilesFoldersRecoveryRequestAttributes granularFilesFoldersRecoveryRequestAttributes = getRecoveryRequestAttributes(
                    recoveryRequestNode);
            if(granularFilesFoldersRecoveryRequestAttributes == null) {            
            	LOGGER.error("In GRT recovery request 'attributes' key is not provided ");
            	throw new InvalidInputException(9986, "attributes", new LocalizableMessage("'attributes' must be specified in the recovery request"));
            }
            if(granularFilesFoldersRecoveryRequestAttributes.getRecoveryPoint() == null) {            	
            	LOGGER.error("In GRT recovery request 'recoveryPoint' attribute is not provided ");
                throw new InvalidInputException(9986, "recoveryPoint", new LocalizableMessage("'recoveryPoint' attribute must be specified in the recovery request"));
            }
            recoveryPoint = granularFilesFoldersRecoveryRequestAttributes.getRecoveryPoint();

            // Must run first: it resolves the backup id or source asset and loads assetInfo, which
            // checkRBACAccess reads.
            validateAndPopulateRecoveryPoint(recoveryPoint);
            LOGGER.info("RecoveryPoint validated and populated");
            // Missing options become defaults, so later steps never receive null options.
            if ( granularFilesFoldersRecoveryRequestAttributes.getRecoveryOptions() == null) {
                recoveryOptions = new GranularFilesFoldersRecoveryOptions();
            } else {
            	recoveryOptions = granularFilesFoldersRecoveryRequestAttributes.getRecoveryOptions();
            }
            
            if(granularFilesFoldersRecoveryRequestAttributes.getRecoveryObject() == null) {
            	LOGGER.error("In GRT recovery request 'recoveryObject' attribute is not provided");
            	throw new InvalidInputException(9986, "recoveryObject", new LocalizableMessage("'recoveryObject' attribute must be specified in the recovery request"));
            }
            recoveryObject = granularFilesFoldersRecoveryRequestAttributes.getRecoveryObject();

            // Replaces the destination with destinationAssetId when one is given; otherwise the
            // source asset's provider id set during recovery point resolution stays.
            populateRecoveryObject(recoveryObject);
            // Runs before populateRecoveryOptions, so checkOverwriteAccess compares the raw
            // recovery type from the request with the ALTERNATE key, not the converted value.
            checkRBACAccess(recoveryOptions, recoveryObject);
            validateRecoveryObject(recoveryObject);
            // Must precede validateRecoveryOptions, which reads the recovery type set here.
            populateRecoveryOptions(recoveryOptions);
            validateRecoveryOptions(recoveryObject);
            // Copies the backup id back into the point because validateRecoveryObject may have
            // resolved it from the client name and time range when only a source asset was given.
            recoveryPoint.setBackupId(getBackupId());
            // getRestoreSize reports KB, so the stored size is that figure times 1024; for
            // example, 3 KB becomes 3072. This size is later written into the restore specs.
            recoveryObject.setSize(getRestoreSize(recoveryPoint, recoveryObject) * 1024);
        }
        catch (IllegalArgumentException | IOException | NotInRepositoryException
                | com.cyvira.exception.service.InvalidInputException iaex) {
            // Conversion failures, JSON errors from the size check or size lookup, and the
            // service-layer InvalidInputException all become the single code 9926. The
            // recovery-layer InvalidInputException thrown above is not caught and keeps its own
            // code.
            LOGGER.error("Invalid Request Body : " + iaex);
            throw new InvalidInputException(9926);
        }


        // Runs outside the try, so socket and protocol failures propagate with their own exception
        // types.
        RecoveryResponse recoveryResponse = buildAndExecuteBprdRecoveryRequest(recoveryObject, recoveryOptions);
        return mapper.convertValue(recoveryResponse, JsonNode.class);
    }

    private void checkRBACAccess(GranularFilesFoldersRecoveryOptions recoveryOptions,
			GranularFilesFoldersRecoveryObject recoveryObject) throws InvalidInputException {

        // When this property is "true" (any case) or feature 1 is off, both the asset access check
        // and the overwrite check are skipped.
        String testMode = bprdRequestHelper.getProperty("RecoveryAPI.testMode");
        if (featureToggle.isFeatureEnabled(1) && !("true".equalsIgnoreCase(testMode))) {

        		checkCloudAssetAccess(cloudObjectCheckAccessHelper, assetInfo.getAccessControlId(),
                  Operations.OPERATION_GRANULAR_RESTORE);
        	
	            // Overwriting requires a separate permission, checked only when overwrite is
	            // requested.
	            if(recoveryOptions.getOverwriteExistingFiles()) {
	            	checkOverwriteAccess(recoveryOptions, recoveryObject);
	            }

        }
	}

	private void checkOverwriteAccess(GranularFilesFoldersRecoveryOptions recoveryOptions,
			GranularFilesFoldersRecoveryObject recoveryObject) throws InvalidInputException {
		CloudAssetInfo rbacAssetInfo;
		
		// For an alternate restore, the destination asset is fetched by its provider generated id
		// and its access is checked. For any other value, the source asset's access control id is
		// used, e.g. overwrite on an original restore checks the source.
		if (Constants.CloudRecoveryTypes.ALTERNATE.getKey().equals(recoveryOptions.getRecoveryType())) {
    		rbacAssetInfo = assetServiceClient.getCloudAssetByProviderGeneratedId(recoveryObject.getDestinationAssetId());
		}else {
			rbacAssetInfo= assetInfo;
		}		
		checkCloudAssetAccess(cloudObjectCheckAccessHelper, rbacAssetInfo.getAccessControlId(),
				Operations.OPERATION_RESTORE_OVERWRITE);
	}

    /**
     * To get the recovery request attributes from recovery request
     *
     * @param recoveryRequestNode
     */
    private GranularFilesFoldersRecoveryRequestAttributes getRecoveryRequestAttributes(JsonNode recoveryRequestNode)
            throws InvalidInputException {
        RecoveryRequest recoveryRequest = mapper.convertValue(recoveryRequestNode, RecoveryRequest.class);
        // A null conversion result is rejected with 9902; a body whose shape does not match throws
        // IllegalArgumentException, which startRecovery maps to 9926.
        if (recoveryRequest == null) {
            LOGGER.error("Recovery request is not specified");
            throw new InvalidInputException(9902);
        }
        // Exact, case-sensitive match on the type; anything else gives 9905. The attributes may
        // still convert to null, which startRecovery reports as missing 'attributes'.
        if (!"granularFilesFoldersRecoveryRequest".equals(recoveryRequest.getType())) {
            LOGGER.error("Recovery request type is invalid");
            throw new InvalidInputException(9905);
        }
        return mapper.convertValue(recoveryRequest.getAttributes(), GranularFilesFoldersRecoveryRequestAttributes.class);
    }

    /**
     * To build the bprd request and execute recovery
     *
     * @param recoveryObject
     */
    public RecoveryResponse buildAndExecuteBprdRecoveryRequest(GranularFilesFoldersRecoveryObject recoveryObject,
                                                GranularFilesFoldersRecoveryOptions recoveryOptions)
            throws NBException, NBDaoException, JwtException{

        //Building bprd recovery request
        setBuilder(new BprdRecoveryInfo.BprdRecoveryInfoBuilder());

        // buildRecoveryBuffer calls build(), which fills the builder created just above, so a
        // fresh builder per call keeps an earlier request's values out.
        List<String> bprdBufferForRecovery = buildRecoveryBuffer(recoveryObject, recoveryOptions);

        //starting bprd socket connection
        try {
            // The protocol must be set before invoking. An unsupported one is logged and turned
            // into NBDaoException 130.
            bprdRequestManager.setBprdProtocol(246);
        } catch (UnsupportedProtocolException e) {
            LOGGER.error("Invalid protocol provided in the request: " + e.getProtocol());
            throw new NBDaoException(130);
        }
        RecoveryResponse recoveryResponse = new RecoveryResponse();
        AssetRecoveryResponseAttributes attributes = new AssetRecoveryResponseAttributes();

        // Sends the lines together with the authorization data from the subject manager and
        // returns the job id.
        long jobId = bprdRequestManager.invokeBprdForRecoveryUsingJson(bprdBufferForRecovery, authorizationSubjectManager.getAuthorizationData());

        // A zero job id means no job started: the message carries the sent lines joined by spaces,
        // with JWTs masked, and no audit record is written. Any other id is audited and reported
        // as started.
        if (jobId == 0) {
            String msg = LoggerUtil.getJWTMaskedLogMessage(StringUtils.convertListToString(bprdBufferForRecovery, " "));
            attributes.setMsg(msg);
        } else {
        	grtAuditOperation(recoveryObject, recoveryOptions, jobId);
            attributes.setMsg("Recovery job started successfully");
        }
        recoveryResponse.setResponseValues(jobId, mapper.convertValue(attributes, JsonNode.class));
        return recoveryResponse;
    }

	private void grtAuditOperation(GranularFilesFoldersRecoveryObject recoveryObject,
			GranularFilesFoldersRecoveryOptions recoveryOptions, long jobId) {

		String destinationID;
		// Audits against the explicit destination asset id when it is not blank, otherwise against
		// the source asset's provider generated id.
		if (org.apache.commons.lang.StringUtils.isNotBlank(recoveryObject.getDestinationAssetId())) {
			destinationID = recoveryObject.getDestinationAssetId();
		} else {
			destinationID = assetInfo.getProviderGeneratedId();
		}

		// Raw request value, not the converted value stored by populateRecoveryOptions.
		String restoreOption = recoveryOptions.getRecoveryType();

		auditService.auditOperation(2522, String.valueOf(jobId), destinationID, restoreOption);
	}

    /**
     * Validate payload size
     * @param recoveryRequestNode
     * @throws JsonProcessingException
     * @throws InvalidInputException
     */
    public void validatePayloadSize( JsonNode recoveryRequestNode) throws JsonProcessingException, InvalidInputException {
    	//Get Payload size
		if (mapper.writeValueAsString(recoveryRequestNode).length() > 2097052) {
			// The limit applies to the character count of the node re-serialized without
			// indentation, not to the bytes of the original body.
			LOGGER.error("Restore payload size exceeds 2 MB");
			throw new InvalidInputException(9902, messageSource.getMessage("recovery.error.grt.payloadSize", null,
			        "Restore payload size exceeds 2 MB", LocaleContextHolder.getLocale()));
		}
    }

    /**
     * Override the abstract method
     * Pre-recovery check is not implemented for this recovery type
     * @param recoveryRequestNode
     */
	@Override
	public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(JsonNode recoveryRequestNode) throws NBException,
			NBDaoException, JwtException, EntityNotFoundException, NotImplementedException {
		throw new NotImplementedException();
	}

	/**
	 * Override the abstract method
	 * Pre-recovery check for V4 Post is not implemented for this recovery type
	 * @param recoveryRequestNode
	 */
	@Override
	public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(
			JsonNode recoveryRequestNode) throws NBException, NBDaoException, JwtException, EntityNotFoundException,
			NotImplementedException {
		throw new NotImplementedException();
	}

    /**
     * To get the file triplets for making buffer
     * @param files
     */
    private List<String> getFileTriplets(List<String> files) {
        // Start and end come from inherited time fields filled by validateAndPopulateTimeInfo.
        // Each file becomes "start end path"; for example, times 100 and 200 with /data/a.txt give
        // "100 200 /data/a.txt".
        String start = String.valueOf(getStartTime());
        String end = String.valueOf(getEndTime());
        List<String> fileTriplets = new ArrayList<String>();
        for (String source : files) {
            StringBuilder builder = new StringBuilder();
            builder.append(start);
            builder.append(" ");
            builder.append(end);
            builder.append(" ");
            builder.append(source);
            fileTriplets.add(builder.toString());
        }
        return fileTriplets;
    }
    
    /**
     * Thin wrapper over the injected toggle, used by the feature check and the buffer header
     * choice.
     */
    public boolean isFeatureEnabled(int featureValue) {
        return featureToggle.isFeatureEnabled(featureValue);
    }

    /**
     * To build the restore request which would be needed for triggering sfrestore job and return the raw buffer
     * @param recoveryObject
     */
    public List<String> buildRecoveryBuffer(GranularFilesFoldersRecoveryObject recoveryObject, GranularFilesFoldersRecoveryOptions recoveryOptions)
            throws NBException {
        List<String> restoreRequestList = new ArrayList<String>();

        // Loads the builder from the instance fields before it is serialized below.
        build();
        String bprdBuffer;
        // With a manager present and feature 1 on, the header embeds a restore context token
        // wrapped as {"token":"..."}, preceded by its length. The added 12 counts the wrapper
        // characters, so a 100-character token gives 112. Otherwise a header without a token is
        // used.
        if (bprdRequestManager != null && isFeatureEnabled(1)) {
            String contextToken = recoveryRBACAsset.getRestoreContextToken(Constants.Workload.CLOUD,getClientName());
            int tokenLen = contextToken.length() + 12;
            bprdBuffer = "329200" + " " + 246 + " "
                    + tokenLen + " " + "{" + "\"token\"" + ":" + "\"" + contextToken + "\"" + "}" + " " + getBuilder().build().getBuffer(246);
        } else {
            bprdBuffer = "329199" + " " + 246 + " " + getBuilder().build().getBuffer(246);
        }
        String sfrRequestPayload= "";
        try {
            sfrRequestPayload = prepareSFRestoreSpecifications(recoveryObject, recoveryOptions);
        } catch (JsonProcessingException e) {
            // A serialization failure is printed and rethrown as IllegalStateException, which
            // propagates out of startRecovery.
            e.printStackTrace();
            throw new IllegalStateException("Unable to serialize the restore specifications.", e);
        }

        // Line order: header, length-prefixed restore specs, one triplet per file, then the
        // "CONTINUE RESTORE" terminator.
        restoreRequestList.add((bprdBuffer));
        // The prefix is the spec's String length; for example, a 40-character JSON gives "40
        // {...}".
        restoreRequestList.add(sfrRequestPayload.length() + " " + sfrRequestPayload);
        restoreRequestList.addAll(getFileTriplets(recoveryObject.getFiles()));
        restoreRequestList.add("CONTINUE RESTORE");
        // Debug output masks JWTs because the header may carry the context token.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Recovery Request:" + LoggerUtil.getJWTMaskedLogMessage(restoreRequestList.toString()));
        }
        return restoreRequestList;
    }

    public long getRestoreSize(final AssetRecoveryPoint recoveryPoint, final GranularFilesFoldersRecoveryObject recoveryObject)
            throws IOException, NotInRepositoryException, com.cyvira.exception.service.InvalidInputException {

        // The size request uses the resolved backup id (copied back in startRecovery), the source
        // asset id as client, and the point's filter.
        RecoveryPoint recoveryPointObj = new RecoveryPoint();
        recoveryPointObj.setBackupId(recoveryPoint.getBackupId());
        recoveryPointObj.setClient(recoveryPoint.getSourceAssetId());
        recoveryPointObj.setFilter(recoveryPoint.getFilter());

        TotalSizeRequestAttributes totalSizeRequestAttributes = new TotalSizeRequestAttributes();
        totalSizeRequestAttributes.setRecoveryPoint(recoveryPointObj);
        totalSizeRequestAttributes.setFileList(recoveryObject.getFiles());

        // The attributes are serialized and reparsed into a JsonNode tree because TotalSizeRequest
        // takes them as JSON.
        String totalSizeRequestAttributesJSON = mapper.writeValueAsString(totalSizeRequestAttributes);
        JsonNode attributes = mapper.readTree(totalSizeRequestAttributesJSON);

        TotalSizeRequest totalSizeRequest = new TotalSizeRequest();
        totalSizeRequest.setType("imageContentsTotalSizeInfoRequest");
        totalSizeRequest.setAttributes(attributes);

        // The whole request is round-tripped through JSON again to give the service a JsonNode
        // payload. Its KB figure is returned.
        JsonNode requestPayload = mapper.readTree(mapper.writeValueAsString(totalSizeRequest));
        return imageContentService.getTotalSize(requestPayload).getSizeKB();
    }

    private String prepareSFRestoreSpecifications(GranularFilesFoldersRecoveryObject recoveryObject, GranularFilesFoldersRecoveryOptions recoveryOptions) throws JsonProcessingException {
        GranularFilesFoldersRecoveryRestoreSpecs restoreSpecs = new GranularFilesFoldersRecoveryRestoreSpecs();
        // The target path is set only for a non-empty alternate directory, after
        // convertToLinuxPath; otherwise it keeps the spec default.
        if(recoveryObject.getAlternateLocationDirectory() != null && !recoveryObject.getAlternateLocationDirectory().isEmpty()){
			String alternateDirRestorePathUNC = convertToLinuxPath(recoveryObject.getAlternateLocationDirectory());
			restoreSpecs.setTargetpath(alternateDirRestorePathUNC);
		}
        restoreSpecs.setsuffix(recoveryObject.getAppendString());
        restoreSpecs.setOverwrite(recoveryOptions.getOverwriteExistingFiles());
        // Uses the size set in startRecovery, so that must happen before the buffer is built.
        restoreSpecs.setSize(recoveryObject.getSize());
        restoreSpecs.setHardlink(recoveryOptions.getRestoreHardLinks());
        return mapper.writeValueAsString(restoreSpecs);
    }

    public void build() throws NBException {
        // The timestamp is the current epoch second at build time; generateProgressFile supplies
        // the progress file value.
        setBprdRecoveryInfoValues(45,
                0, 0, 0, 0, Instant.now().getEpochSecond(), generateProgressFile(), "");
        // Reads the cloud point server, recovery type, destination and copy number fields, so the
        // populate and validate steps must have run first. Unset string fields are sent as "NONE".
        getBuilder().cloudRestoreOpts(4).cloudPointServer(getCloudPointServer())
                .recoveryType(getRecoveryType()).cloudDestination(getDestination()).restoreCopyNumber(getCopyNumber());
    }

    public void populateRecoveryObject(GranularFilesFoldersRecoveryObject recoveryObject)
            throws InvalidInputException {

        // A null object is ignored here, because startRecovery already rejects it.
        if(recoveryObject != null){

            // Only null is rejected here. An empty list passes and is caught by
            // validateRecoveryObject.
            if(recoveryObject.getFiles() == null){
                throw new InvalidInputException(9986, "files", new LocalizableMessage("'files' attribute must be specified in the recovery request"));
            }

            if (org.apache.commons.lang.StringUtils.isNotBlank(recoveryObject.getDestinationAssetId())) {
                setDestination(recoveryObject.getDestinationAssetId());
            }
            else {
                // Keeps the destination set earlier from the source asset's provider id, or "NONE"
                // when test mode skipped that lookup.
                setDestination(destination);
            }
        }
    }

    public void validateRecoveryObject(GranularFilesFoldersRecoveryObject recoveryObject) throws InvalidInputException {

        String vmType = "NONE";
        // The size lookup and the buffer need at least one path, so an empty list fails with 9986.
        if (recoveryObject.getFiles().isEmpty()) {
            throw new InvalidInputException(9986, "files", new LocalizableMessage("No files specified in the 'files' list"));
        }
        String backupID = getBackupId();
        int pfiType = 0;

        // "NONE" means the point named a source asset instead of a backup id. Images are then
        // searched by client name within the start–end range (converted to ISO strings), and the
        // first entry's id becomes the backup id.
        if ("NONE".equals(backupID)) {
        	
            // GetImageInfo by client name and start and end time
            DateConversion dateConversion = new DateConversion();
            List<ResourceData<ImageDto>> imageDtoList = imageClient.getImageInfoByClientName(
		            getClientName(), dateConversion.convertEpochToIso(getStartTime()), dateConversion.convertEpochToIso(getEndTime()));
            if (imageDtoList.isEmpty()) {
                LOGGER.error("validateRecoveryObject: No backup image found for recovery");
                throw new InvalidInputException(9944);
            }
            // Get Image id from image info
            backupID = imageDtoList.get(0).getId();
            setBackupId(backupID);
            pfiType =  imageDtoList.get(0).getAttributes().getPfiType();
            vmType = imageDtoList.get(0).getAttributes().getVmType();
        } else {
            try {
                // The image is fetched once per attribute. An InvalidInputException from the
                // client is reported as an invalid backupId with code 9986.
                pfiType = imageClient.getImageInfoById(backupID).getPfiType();
                vmType = imageClient.getImageInfoById(backupID).getVmType();
            } catch (InvalidInputException e) {
                LOGGER.error("Invalid backupId:" + backupID);
                throw new InvalidInputException(9986, "backupId", new LocalizableMessage("Invalid backupId:" + backupID));
            }
        }

        // To check for indexing from the pfi type and vm type
        checkForIndexing(pfiType, vmType);
        
        // The append string is validated only when it is not blank.
        if(org.apache.commons.lang.StringUtils.isNotBlank(recoveryObject.getAppendString())) {
        	checkForValidFileNameString(recoveryObject.getAppendString());
        }
    }

    private void checkForValidFileNameString(String inputString) throws InvalidInputException {
    	// Rejects any of / \ < > : " | ? *; for example, "_copy" passes and "v1:old" fails with
    	// 9969.
    	if (inputString.contains("/") || 
    			inputString.contains("\\") ||  
    			inputString.contains("<") ||   
    			inputString.contains(">") ||  
    			inputString.contains(":") ||    
    			inputString.contains("\"") || 
    			inputString.contains("|") ||   
    			inputString.contains("?") ||   
    			inputString.contains("*")) { 
    		throw new InvalidInputException(9969, messageSource.getMessage("recovery.error.grt.recoveryObject.appendString", null,
                    "appendString contains invalid filename characters.", LocaleContextHolder.getLocale()));
    	}
	}

	public void getAlternateTargetLocations() throws InvalidInputException {

        LOGGER.debug("Fetching the Asset data for the given providerGeneratedId");
        CloudAssetInfo targetInfo;
        // populateRecoveryObject set the destination from destinationAssetId.
        // validateRecoveryOptions calls this only for alternate restores with a non-blank id.
        String providerGeneratedId = getDestination();
        
        try {
            targetInfo = assetServiceClient.getCloudAssetByProviderGeneratedId(providerGeneratedId);
            
        }catch (InvalidInputException e) {
            // Lookup errors are logged with the id and rethrown unchanged.
            LOGGER.error("Unable to get the associated Asset data for the given provider generated Id [" + providerGeneratedId + "]");
            throw e;
        }

        if (targetInfo == null) {
            LOGGER.error("validateRecoveryObject: No alternate location target found for recovery");
            throw new InvalidInputException(9969);
        }

        boolean accessGranted = false;
		// Requires RESTORE_DESTINATION permission on the target. A denial raises an unauthorized
		// exception rather than an input error.
		accessGranted = cloudObjectCheckAccessHelper.checkAccess(targetInfo.getAccessControlId(),
                Operations.OPERATION_RESTORE_DESTINATION);
        if (accessGranted) {
            LOGGER.debug("validateRecoveryObject: Access allowed to the asset: " + getDestination());

        } else {
            LOGGER.error("getAlternateTargetLocations: Access denied to the asset: " + getDestination());
            throw new CyviRaUnauthorizedException(new LocalizableMessage(
                    "Invalid destination Id. User cannot access " + Constants.Workload.CLOUD + " asset " + getDestination()));
        }
    }

    public void checkForIndexing(int pfiType, String vmType) throws InvalidInputException {
        // Granular restore needs an indexed image. It is accepted when pfiType is 6 or the vmType
        // name resolves to IMAGE_REC_VM_TYPE_MAPPED; anything else fails with 9969.
        if (pfiType == 6 || (VmImageType.fromName(vmType) == VmImageType.IMAGE_REC_VM_TYPE_MAPPED)) {
        	LOGGER.debug("checkForIndexing: Snapshot is Indexed. pfiType=" + pfiType +" vmType="+vmType);
        } else {
        	LOGGER.error("checkForIndexing: Snapshot is not Indexed. Granular restore not possible. pfiType=" + pfiType + " vmType="+ vmType);
            throw new InvalidInputException(9969, messageSource.getMessage("recovery.error.grt.pfiType", null,
                    "The provided recovery point is not supported for granular restore.", LocaleContextHolder.getLocale()));
        }
    }

    public void populateRecoveryOptions(GranularFilesFoldersRecoveryOptions recoveryOptions)
            throws InvalidInputException {

        String recoveryType;
        // Defaults are applied first, so null options leave copy 0 and the ORIGINAL key. With
        // options, the type is converted from key to value.
        int copyNumber = 0;
        setCopyNumber(copyNumber);
        setRecoveryType(Constants.CloudRecoveryTypes.ORIGINAL.getKey());
        if (recoveryOptions != null) {
            recoveryType = recoveryOptions.getRecoveryType();
            copyNumber = recoveryOptions.getCopyNumber();

            // A null type or the ORIGINAL key maps to the ORIGINAL value, the ALTERNATE key maps
            // to the ALTERNATE value, and any other string fails with 9967.
            if (recoveryType != null && !recoveryType.equals(Constants.CloudRecoveryTypes.ORIGINAL.getKey())) {
                if (recoveryType.equals(Constants.CloudRecoveryTypes.ALTERNATE.getKey())) {
                    setRecoveryType(Constants.CloudRecoveryTypes.ALTERNATE.getValue());
                } else {
                    LOGGER.debug("PopulateRecoveryOptions: Invalid recovery type: " + recoveryType);
                    throw new InvalidInputException(9967);
                }
            } else {
                setRecoveryType(Constants.CloudRecoveryTypes.ORIGINAL.getValue());
            }
            // The range is 0 to 10 inclusive; for example, 10 is accepted, and 11 or -1 gives
            // 9982. The value is stored only after it passes.
            if (copyNumber < 0 || copyNumber > 10) {
                LOGGER.debug("PopulateRecoveryOptions: Invalid copy number specified: " + copyNumber);
                throw new InvalidInputException(9982);
            }
            setCopyNumber(copyNumber);
        }
    }

    public void validateRecoveryOptions(GranularFilesFoldersRecoveryObject recoveryObject) throws InvalidInputException {
        // "NONE" means no type was set and defaults to ORIGINAL. Original restores must not name a
        // destination (9981); alternate restores must (9980), and the destination's access is then
        // checked.
        if (getRecoveryType().equals("NONE")) {
            setRecoveryType(Constants.CloudRecoveryTypes.ORIGINAL.getValue());
        } else {
            if (recoveryType.equals(Constants.CloudRecoveryTypes.ORIGINAL.getValue())) {
                if (org.apache.commons.lang.StringUtils.isNotBlank(recoveryObject.getDestinationAssetId())) {
                    throw new InvalidInputException(9981);
                }
            } else {
                if (recoveryType.equals(Constants.CloudRecoveryTypes.ALTERNATE.getValue())) {
                    if (org.apache.commons.lang.StringUtils.isBlank(recoveryObject.getDestinationAssetId())) {
                        throw new InvalidInputException(9980);
                    }
                    getAlternateTargetLocations();
                } else {
                    throw new InvalidInputException(9967);
                }
            }
        }
    }
    
    public void validateAndPopulateRecoveryPoint(AssetRecoveryPoint recoveryPoint)
            throws InvalidInputException, com.cyvira.exception.service.InvalidInputException, MalformedFilterException {
		String source = recoveryPoint.getSourceAssetId();
		String backupId = recoveryPoint.getBackupId();
		String odataFilter = recoveryPoint.getFilter();

		// The client name starts as "NONE" and is replaced by the asset's provider generated id
		// after the lookup below.
		setClientName("NONE");

		// A backupId cannot be combined with a source asset or a filter. Blank values count as
		// absent here, so backupId "" with a source passes this check.
		if (org.apache.commons.lang.StringUtils.isNotBlank(backupId)
				&& (org.apache.commons.lang.StringUtils.isNotBlank(source)
						|| org.apache.commons.lang.StringUtils.isNotBlank(odataFilter))) {
			LOGGER.debug(
					"Not a valid request. `backupId` should not be specified along with `sourceAsset` or `filter` data");
			throw new InvalidInputException(9940);
		}
		// Any non-null backupId, even a blank one, takes this branch and is checked by
		// validateBackupId. A valid one sets the source to "NONE".
		if (backupId != null) {
			// backupID is provided
			if (!validateBackupId(backupId)) {
				throw new InvalidInputException(9901);
			} else {
				this.backupId = backupId;
				this.sourceAsset = "NONE";
			}
		} else {
			// 'sourceAsset' is provided
			if (source == null) {
				// Without a backupId, a source is required: null gives 9942 and exactly "" gives
				// 9900.
				throw new InvalidInputException(9942);
			} else if ("".equals(source)) {
				LOGGER.error("Source Asset is invalid");
				throw new InvalidInputException(9900);
			} else {
				this.backupId = "NONE";
				this.sourceAsset = source;
				// get the filter if it is available.
				if (org.apache.commons.lang.StringUtils.isNotBlank(odataFilter)) {
					LOGGER.debug("Filter information is present : " + odataFilter);
					// The filter's startDate and endDate entries bound the time range. Without a
					// filter, the time info is populated from nulls.
					FilterContext fc = new FilterContext(new RecoveryPointFilterStrategy());
					Map<String, Object> filterMap = fc.filter(odataFilter);
					validateAndPopulateTimeInfo(
		                    (String) filterMap.get("startDate"),
		                    (String) filterMap.get("endDate"));
				} else {
					validateAndPopulateTimeInfo(null, null);
				}
			}
		}
		// Defaults to "NONE" so test mode still leaves a defined value.
		setCloudPointServer("NONE");
		// Skip the asset service lookup when test mode is true.
		String testMode = bprdRequestHelper.getProperty("RecoveryAPI.testMode");
		// Test mode skips the asset lookup, so client name, cloud point server and destination
		// keep their defaults.
		if (!("true".equalsIgnoreCase(testMode))) {
			String clientName = "";
			Object cloudPoint = null;
			
			// With a backupId, the asset is looked up by provider generated id using the current
			// client name; with a source asset, it is looked up by asset id.
			if ("NONE".equals(sourceAsset)) {											
				assetInfo  = assetServiceClient.getCloudAssetByProviderGeneratedId(getClientName());
				
			} else {
				assetInfo = assetServiceClient.getCloudAssetById(sourceAsset);
			}
			
			clientName = assetInfo.getProviderGeneratedId();
			
			// cpHost comes from the extended attributes; when it is missing, the server becomes
			// "NONE".
			Object cpHost = assetInfo.getExtendedAttributes().get("cpHost");
			cloudPoint = cpHost == null ? null : cpHost.toString();
			
			setClientName(clientName);
			setCloudPointServer(cloudPoint == null ? "NONE" : (String)cloudPoint);

			// The destination defaults to the source asset; populateRecoveryObject later replaces
			// it when destinationAssetId is given.
			setDestination(clientName);
		}
	}

	private String getCloudPointServer() {
	    // Returns "NONE" when unset, matching how build() sends missing values.
	    return (this.cpServer == null) ? "NONE" : this.cpServer;
    }

    private void setCloudPointServer(String cpServer) {
	    this.cpServer = cpServer;
    }

	public String getBackupId() {
        // "NONE" when unset is the sentinel validateRecoveryObject uses to search images by time
        // range instead.
        return (this.backupId == null) ? "NONE" : this.backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getSourceAsset() {
        return (this.sourceAsset == null) ? "NONE" : this.sourceAsset;
    }

    public void setSourceAsset(String sourceAsset) {
        this.sourceAsset = sourceAsset;
    }

    public String getDestination() {
        return (this.destination == null) ? "NONE" : this.destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getRecoveryType() {
        // "NONE" when unset is the value validateRecoveryOptions treats as no type chosen.
        return (this.recoveryType == null) ? "NONE" : this.recoveryType;
    }

    private void setRecoveryType(String recoveryType) {
        this.recoveryType = recoveryType;
    }

    public int getCopyNumber() {
        return this.copyNumber;
    }

    private void setCopyNumber(int copyNumber) {
        this.copyNumber = copyNumber;
    }
}
