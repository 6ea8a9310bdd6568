package com.cyvira.recovery.managers.nutanix;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.dto.ImageDto;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.config.util.VersionComparator;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
import com.cyvira.configclient.servers.service.VmServerRbacService;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.core.LoggerUtil;
import com.cyvira.recovery.domain.FullVmRecoveryRequestAttributes;
import com.cyvira.recovery.domain.ImageDetailsTuple;
import com.cyvira.recovery.domain.NutanixFullVmPreRecoveryCheckRequestAttributes;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.domain.SourceDestination;
import com.cyvira.recovery.domain.nutanix.NutanixFullVmPreRecoveryCheckObject;
import com.cyvira.recovery.domain.nutanix.NutanixFullVmPreRecoveryCheckOptions;
import com.cyvira.recovery.domain.nutanix.NutanixFullVmRecoveryObject;
import com.cyvira.recovery.domain.nutanix.NutanixFullVmRecoveryOptions;
import com.cyvira.recovery.domain.nutanix.NutanixVmDisk;
import com.cyvira.recovery.domain.nutanix.NutanixVmEnvironment;
import com.cyvira.recovery.domain.vmware.FullVmRecoveryResponseAttributes;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidBprdResponseException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.intraapi.HostsClient;
import com.cyvira.recovery.managers.AbstractRecoveryManager;
import com.cyvira.recovery.managers.IImageManager;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.managers.ImageBprdManager;
import com.cyvira.recovery.odata.OdataOperator;
import com.cyvira.recovery.parser.BprdResponseParser;
import com.cyvira.recovery.parser.PreRecoveryCheckResponseParser;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.AssetDetails;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.RecoveryParsers;
import com.cyvira.recovery.utils.StringUtils;
import com.cyvira.recovery.utils.ValidationUtils;
import com.cyvira.security.rbac.service.FilterCriteriaService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NutanixFullVmRecoveryManager extends AbstractRecoveryManager implements IRecoveryManager {


    private static final ILogger LOGGER = LoggerFactory.getLogger(NutanixFullVmRecoveryManager.class);

    private final String eqOperation = " ".concat(OdataOperator.EQ.getValue()).concat(" ");
    private final String andOperation = " ".concat(OdataOperator.AND.getValue()).concat(" ");

    private BprdRequestManager bprdRequestManager;
    private BprdResponseParser parser;
    private RecoveryRBACAsset recoveryRBACAsset;
    private FilterCriteriaService rbacFilterCriteriaService;
    private VmServerRbacService vmServerRbacService;
    private BprdRequestHelper bprdRequestHelper;
    private PreRecoveryCheckResponseParser preRecoveryCheckResponseParser;
    private VmCheckAccessHelper vmCheckAccessHelper;
    @Autowired
    private ImagesService imagesService;
    @Autowired
    private Converter converter;
    @Autowired
    private AssetDetails assetDetails;

    /**
     * Constructs a NutanixFullVmRecoveryManager.
     *
     * @param hostsClient
     *            the Hosts intraservice client
     * @param authorizationSubjectManager
     *            authorization subject manager
     * @param bprdRequestManager
     *            to invoke bprd requests
     * @param parser
     *            for parsing image data from bprd service
     * @param recoveryRBACAsset
     *            needed to get resource access control id from provider generated id
     * @param bprdRequestHelper
     *            helper for building bprd requests
     * @param rbacFilterCriteriaService
     *            needed to get filter criteria for access control category and type
     * @param vmServerRbacService
     *            needed to fetch vmservers details based on client master
     * @param vmCheckAccessHelper
     *            needed to fetch rbac for selected resource
     * @param preRecoveryCheckResponseParser
     *            parsing JSON response from pre-recovery-check request to bprd
     */
    @Autowired
    public NutanixFullVmRecoveryManager(HostsClient hostsClient, AuthorizationSubjectManager authorizationSubjectManager, BprdRequestManager bprdRequestManager, BprdResponseParser parser,
            RecoveryRBACAsset recoveryRBACAsset, BprdRequestHelper bprdRequestHelper,
            FilterCriteriaService rbacFilterCriteriaService, VmServerRbacService vmServerRbacService,
            VmCheckAccessHelper vmCheckAccessHelper, PreRecoveryCheckResponseParser preRecoveryCheckResponseParser) {
        super(hostsClient, authorizationSubjectManager);
        this.bprdRequestManager = bprdRequestManager;
        this.recoveryRBACAsset = recoveryRBACAsset;
        this.parser = parser;
        this.rbacFilterCriteriaService = rbacFilterCriteriaService;
        this.vmServerRbacService = vmServerRbacService;
        this.bprdRequestHelper = bprdRequestHelper;
        this.preRecoveryCheckResponseParser = preRecoveryCheckResponseParser;
        this.vmCheckAccessHelper = vmCheckAccessHelper;
    }

    @Override
    public JsonNode startRecovery(JsonNode recoveryRequestNode, String scenarioType)
            throws CyviRaLocalizableException, JwtException, EntityNotFoundException {

        RecoveryRequest recoveryRequest;
        FullVmRecoveryRequestAttributes fullVmRecoveryRequestAttributes;
        RecoveryPoint recoveryPoint;
        NutanixFullVmRecoveryObject recoveryObject = null;
        NutanixFullVmRecoveryOptions recoveryOptions;

        final ObjectMapper mapper = new ObjectMapper();

        try {
            recoveryRequest = mapper.convertValue(recoveryRequestNode, RecoveryRequest.class);
            if (recoveryRequest == null) {
                LOGGER.error("Recovery request is not specified");
                throw new InvalidInputException(9902);
            }

            final String recoveryRequestType = recoveryRequest.getType();
            if (!"recoveryRequest".equals(recoveryRequestType)) {
                LOGGER.error("Recovery request type is invalid");
                throw new InvalidInputException("type", new LocalizableMessage("recovery.error.param.Invalid"));
            }
            LOGGER.info("Recovery request type : " + recoveryRequestType);

            fullVmRecoveryRequestAttributes = mapper.convertValue(recoveryRequest.getAttributes(), FullVmRecoveryRequestAttributes.class);

            if (fullVmRecoveryRequestAttributes.getRecoveryPoint() == null) {
                LOGGER.error("RecoveryPoint value not provided");
                throw new InvalidInputException("recoveryPoint", new LocalizableMessage("recovery.error.param.Null"));
            }
            recoveryPoint = mapper.convertValue(fullVmRecoveryRequestAttributes.getRecoveryPoint(), RecoveryPoint.class);
            validateAndPopulateRecoveryPoint(recoveryPoint);
            LOGGER.info("RecoveryPoint validated and populated");

            // A JSON null counts the same as an absent field. A missing recovery object means the
            // VM is restored as recorded in the image.
            if (fullVmRecoveryRequestAttributes.getRecoveryObject() != null && !fullVmRecoveryRequestAttributes.getRecoveryObject().isNull()) {
                recoveryObject = mapper.convertValue(fullVmRecoveryRequestAttributes.getRecoveryObject(), NutanixFullVmRecoveryObject.class);
                validateRecoveryObject(recoveryObject);
                LOGGER.info("Recovery Object validated");
            }

            if (fullVmRecoveryRequestAttributes.getRecoveryOptions() != null && !fullVmRecoveryRequestAttributes.getRecoveryOptions().isNull()) {
                recoveryOptions = mapper.convertValue(fullVmRecoveryRequestAttributes.getRecoveryOptions(), NutanixFullVmRecoveryOptions.class);
            } else {
                // Absent options get defaults, so the option getters used later are never called
                // on null.
                recoveryOptions = new NutanixFullVmRecoveryOptions();
            }
            validateRecoveryOptions(recoveryOptions);
            LOGGER.info("Recovery Options validated");
        } catch (final IllegalArgumentException iaex) {
            LOGGER.error("Invalid Request Body : " + iaex.getLocalizedMessage());
            throw new InvalidInputException(9926);
        }

        RecoveryResponse recoveryResponse;
        FullVmRecoveryResponseAttributes attributes;
        long jobId;
        // The copy number must be set on the builder before buildRecoveryBuffer, which generates
        // the options buffer from the builder.
        getBuilder().restoreCopyNumber(recoveryPoint.getCopyNumber());
        final List<String> bprdBufferForRecovery = buildRecoveryBuffer(recoveryObject, recoveryOptions);
        try {
            bprdRequestManager.setBprdProtocol(246);
        } catch (final UnsupportedProtocolException e) {
            LOGGER.error("Invalid protocol provided in the request: " + e.getProtocol());
            throw new NBDaoException(130);
        }
        recoveryResponse = new RecoveryResponse();
        attributes = new FullVmRecoveryResponseAttributes();
        jobId = bprdRequestManager.invokeBprdForRecovery(bprdBufferForRecovery, authorizationSubjectManager.getAuthorizationData());
        // A job id of 0 is treated as a non-started job. The joined request buffer, with its
        // context token masked, is returned as the message so the caller can see what was sent.
        if (jobId == 0L) {
            String msg = LoggerUtil.getJWTMaskedLogMessage(StringUtils.convertListToString(bprdBufferForRecovery, " "));
            attributes.setMsg(msg);
            recoveryResponse.setTestMsg(msg);
        } else {
            attributes.setMsg("Recovery job started successfully.");
        }
        recoveryResponse.setResponseValues(jobId, mapper.convertValue(attributes, JsonNode.class));
        return mapper.convertValue(recoveryResponse, JsonNode.class);
    }

    /**
     * To build the recovery buffer.
     *
     * @param recoveryObject
     *            Nutanix VM information provided by the user
     * @param recoveryOptions
     *            Nutanix VM recovery options
     * @return string buffer for recovery request
     * @throws NBDaoException
     *             If the database operations (add/update/delete) fail
     * @throws CyviRaLocalizableException
     *             If error occurs while making call to AHV
     * @throws EntityNotFoundException
     *             If error occurs while fetching Entity id of client
     * @throws JwtException
     *             If Jwt is invalid
     */
    private List<String> buildRecoveryBuffer(final NutanixFullVmRecoveryObject recoveryObject, final NutanixFullVmRecoveryOptions recoveryOptions)
            throws NBDaoException, CyviRaLocalizableException, EntityNotFoundException, JwtException {
        final IImageManager imageManager = new ImageBprdManager(bprdRequestManager, authorizationSubjectManager, recoveryRBACAsset);
        final List<String> restoreRequestList = new ArrayList<>();
        String vmListResponse, vmFileResponse;
        List<String> parsedFileList;
        Map<String, String> ndmpParamMap, renameFileMap;
        String tupleValues;
        String bprdBuffer;

        LOGGER.debug("Fetching VM server list");
        vmListResponse = imageManager.vmListRequest(47, getClientName(), Constants.Workload.AHV, getMasterServer(), getStartTime(),
                getEndTime());
        ndmpParamMap = createNdmpParamMapNtnx(parser.parseVMList(vmListResponse), Arrays.asList("/VMSERVER", "/VMPROXY"), null, 0);

        LOGGER.debug("Fetching VM File details");
        vmFileResponse = imageManager.fileListRequest(47, getClientName(), Constants.Workload.AHV, getMasterServer(), getStartTime(),
                getEndTime());
        parsedFileList = parser.parseFileList(vmFileResponse);
        // Index 13 of the parsed file list holds the image timestamp. Start and end time are both
        // pinned to that single value, so the tuple and the "client_time" image key below refer to
        // exactly one image. Parsing throws NumberFormatException if that field is not numeric.
        setStartTime(Long.parseLong(parsedFileList.get(13)));
        setEndTime(Long.parseLong(parsedFileList.get(13)));

        tupleValues = getTuple(getStartTime(), getEndTime());
        LOGGER.info("Validating Asset access permissions.");
        boolean overwrite = false;
        if (recoveryOptions != null && recoveryOptions.getOverwrite()) {
            overwrite = true;
        }

        LOGGER.info("Fetching providerGeneratedId from the image for access check.");
        // The image is looked up by "<clientName>_<startTime>", so this must run after startTime
        // has been reset from the file list above.
        Optional<String> providerGeneratedId = imagesService.getRawImage(getClientName() + "_" + getStartTime()).map(image ->
        {
            ImageDto imagedto = converter.convertClassType(image, ImageDto.class);
            return imagedto.getProviderGeneratedId();
        });
        String accessControlId;
        if (providerGeneratedId.isPresent()) {
            accessControlId = recoveryRBACAsset.getClientAccessControlIdWithProviderGenID(Constants.Workload.AHV, providerGeneratedId.get());
        } else {
            LOGGER.error("providerGeneratedId is not present in the image, unable to check access on VM asset.");
            // A missing providerGeneratedId means the VM asset cannot be identified, so access is
            // refused rather than skipped.
            throw new UnauthorizedException();    // We're getting a subject that is not permitted
        }

        // The access check runs before any cluster, host or disk validation, so a caller without
        // rights learns nothing about the destination.
        checkAssetAccessOverWriteAndRestore(accessControlId, overwrite);
        LOGGER.info("Asset access validated.");

        String vmServer = ndmpParamMap.get("/VMSERVER");
        LOGGER.debug("Default value of vmServer: " + vmServer);
        String vmProxy = ndmpParamMap.get("/VMPROXY");
        LOGGER.debug("Default value of vmProxy: " + vmProxy);

        // A user-supplied ahvCluster replaces the cluster recorded in the image. Either way, the
        // cluster must exist as an asset before the buffer is built.
        if (recoveryObject != null && recoveryObject.getVmEnvironment() != null && recoveryObject.getVmEnvironment().getAhvCluster() != null) {
            vmServer = recoveryObject.getVmEnvironment().getAhvCluster();
            LOGGER.debug("New value of vmServer: " + vmServer);

        }
        checkClusterExistence(vmServer);

        if (recoveryOptions != null && recoveryOptions.getRecoveryHost() != null) {
            vmProxy = recoveryOptions.getRecoveryHost();
            LOGGER.debug("New value of vmProxy: " + vmProxy);
        }

        validateRecoveryHost(vmProxy);
        constructVixServerString(vmServer, vmProxy);

        renameFileMap = generateRenameFileMapNutanix(parsedFileList);
        if (recoveryObject != null) {
            isVmDiskListValid(recoveryObject.getVmDisks(), renameFileMap);
        }

        if (recoveryObject != null && ObjectUtils.isNotEmpty(recoveryObject.getVmDisks())) {
            for (SourceDestination nutanixVmDisk : recoveryObject.getVmDisks()) {
                // The segment after the first '/' is taken as the container name. Example: "/ctr1"
                // gives "ctr1". Destinations were already checked to start with '/', so index 1
                // exists.
                checkAccessRestoreDestination(vmServer, nutanixVmDisk.getDestination().split("/")[1]);
            }
        } else {
            // With no disk list, every disk's mapped destination from the image is access-checked
            // instead, so restoring to the original containers still needs restore-destination
            // rights.
            for (String destination : renameFileMap.values()) {
                checkAccessRestoreDestination(vmServer, destination.split("/")[1]);
            }
        }

        build(recoveryObject, recoveryOptions, renameFileMap);

        if (recoveryOptions != null) {
            getBuilder().priority(recoveryOptions.getPriority());
        }

        if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
            // Construct bprd restore context token for dynamic bprd method (329200)
            String contextToken = recoveryRBACAsset.getRestoreContextToken(Constants.Workload.AHV, getClientName());
            // The length counts the JSON wrapper {"token":""}, which is 12 characters, plus the
            // token. Example: a 100-character token gives 112. This must stay in step with the
            // literal built on the next line.
            int tokenLen = contextToken.length() + 12;
            bprdBuffer = "329200 246 " + tokenLen + " " + "{" + "\"token\"" + ":" + "\"" + contextToken + "\"" + "}" + " " + generateBprdOptionsBuffer();
        } else {
            // Construct bprd buffer for static bprd method (329199)
            bprdBuffer = "329199 246 " + generateBprdOptionsBuffer();
        }

        restoreRequestList.add(bprdBuffer);
        // The order of the three entries is fixed: options buffer, image tuple with "/", then
        // "CONTINUE RESTORE".
        restoreRequestList.add(tupleValues + " " + "/");
        restoreRequestList.add("CONTINUE RESTORE");
        if (LOGGER.isDebugEnabled()) {
            // The request can hold a JWT context token, so it is masked before logging.
            LOGGER.debug("Recovery Request:" + LoggerUtil.getJWTMaskedLogMessage(restoreRequestList.toString()));
        }
        return restoreRequestList;
    }

    /**
     * Perform the restore access validation on the destination container for the selected VM.
     *
     * @param vmServer
     *            the Nutanix cluster provided
     * @param destinationContainer
     *            the destination container for the selected VM
     * @throws InvalidInputException
     *             if the scenario occurs that the cluster does not contain the storage container
     */
    private void checkAccessRestoreDestination(String vmServer, String destinationContainer)
            throws InvalidInputException {
        LOGGER.info("Validating access on recovery destination for container.");
        String accessControlIdContainer = "";
        try {
            accessControlIdContainer = recoveryRBACAsset.getContainerAccessControlId(
                    Constants.Workload.AHV, vmServer, destinationContainer);
        } catch (NotInRepositoryException ne) {
            LOGGER.error("The destination container " + destinationContainer + "not found on cluster" + vmServer);
            throw new InvalidInputException("destination",
                    new LocalizableMessage("recovery.error.nutanix.invalid.container.asset",
                            new String[] { destinationContainer, vmServer }));
        }
        checkNtnxContainerAssetAccess(vmCheckAccessHelper, accessControlIdContainer,
                Operations.OPERATION_RESTORE_DESTINATION);
        LOGGER.info("Validated access on recovery destination for container.");
    }

    /**
     * Validate user's recover access on the VM asset, and overwrite access when requested.
     *
     * @param accessControlId
     *            accessControlId of the VM asset
     * @param overwrite
     *            whether the recovery overwrites an existing VM
     *
     * @throws UnauthorizedException
     *             if the user does not have sufficient permissions
     */
    private void checkAssetAccessOverWriteAndRestore(String accessControlId, boolean overwrite) {
        Operations operation;
        // Overwrite needs its own permission in addition to recover, and both checks must pass.
        if (overwrite) {
            operation = Operations.OPERATION_RESTORE_OVERWRITE;
            checkNtnxVmAssetAccess(vmCheckAccessHelper, accessControlId, operation);
        }

        operation = Operations.OPERATION_RECOVER;
        checkNtnxVmAssetAccess(vmCheckAccessHelper, accessControlId, operation);

    }

    /**
     * Set the bprd values for Nutanix Restore from the restore parameters received.
     *
     * @param recoveryObject
     *            Nutanix VM information provided by the user
     * @param recoveryOptions
     *            recoveryOptions of all the vm selected
     * @param renameFileMap
     *            map of all the vm disks in the image
     * @throws NBException
     *             on error in selecting the asset
     */
    private void build(final NutanixFullVmRecoveryObject recoveryObject, NutanixFullVmRecoveryOptions recoveryOptions,
                       final Map<String, String> renameFileMap) throws NBException {

        LOGGER.debug(
                "Set the bprd values for Nutanix Restore from the restore parameters received");

        // keep is the inverse of overwrite: 1 keeps the existing VM and 0 allows it to be
        // replaced.
        int keep = 1;
        if (recoveryOptions != null && recoveryOptions.getOverwrite()) {
            keep = 0;
        }

        final int vmOpts = populateVMOptions(recoveryOptions);
        String renameFileContents = null;
        if (recoveryObject != null) {
            if (recoveryObject.getVmDisks() != null) {
                for (SourceDestination entry : recoveryObject.getVmDisks()) {
                    // Destinations are cut down to their first path segment in place. Example:
                    // "/ctr1/x" becomes "/ctr1". This mutates the caller's recovery object, so the
                    // same destinations must not be re-parsed after build.
                    entry.setDestination("/" + entry.getDestination().split("/")[1]);
                }
            }
            renameFileContents = getDisplayNameAndVmDisksContent(
                recoveryObject.getVmDisplayName(),
                recoveryObject.getVmDisks(), renameFileMap);
        }

        setBprdRecoveryInfoValues(47, 0, keep, vmOpts,
                33554432, Instant.now().getEpochSecond(),
                generateProgressFile(), generateRenameFile(renameFileContents));
    }

    /**
     * Validate recovery object.
     *
     * @param recoveryObject
     *            Nutanix VM information provided by the user
     * @throws InvalidInputException
     *             on any failure in name length check
     */
    private void validateRecoveryObject(final NutanixFullVmRecoveryObject recoveryObject) throws InvalidInputException {
        if (recoveryObject == null) {
            return;
        }

        final String newVmName = recoveryObject.getVmDisplayName();
        validateVmName(newVmName);
        isNutanixVmEnvironmentValid(recoveryObject.getVmEnvironment());
        validateVmDiskListRecovery(recoveryObject.getVmDisks());

    }

    /**
     * Function for vm name length check.
     *
     * @param newVmName
     *            The vm name in the recovery object
     * @throws InvalidInputException
     *             on any failure in name length check
     */
    private void validateVmName(final String newVmName) throws InvalidInputException {
        if (newVmName == null) {
            return;
        }
        ValidationUtils.checkForNotNullAndBlank(newVmName, "vmDisplayName");

        if (newVmName.length() > 64) {
            throw new InvalidInputException("vmDisplayName", new LocalizableMessage("recovery.error.param.MaxChars",
                    new String[] { "64" }));
        }

    }

    /**
     * Check for validity of nutanix VM environment.
     *
     * @param vmEnvironment
     *            The VM environment from the recovery object
     * @throws InvalidInputException
     *             on any failure in AhvCluster check
     */
    private void isNutanixVmEnvironmentValid(final NutanixVmEnvironment vmEnvironment) throws InvalidInputException {
        if (vmEnvironment == null) {
            return;
        }
        ValidationUtils.checkForNotNullAndBlank(vmEnvironment.getAhvCluster(), "ahvCluster");
    }

    /**
     * Validate the RecoveryOptions.
     *
     * @param recoveryOptions
     *            The selected recoveryOptions of each disk
     * @throws InvalidInputException
     *             on any failure in validation
     */
    private void validateRecoveryOptions(final NutanixFullVmRecoveryOptions recoveryOptions) throws InvalidInputException {
        if (recoveryOptions != null) {
            ValidationUtils.checkForNotNullAndBlank(recoveryOptions.getRecoveryHost(), "recoveryHost");
        }
    }

    /**
     * Construct the VM Server String.
     *
     * @param vmServer
     *            the Nutanix cluster provided
     * @param vmProxy
     *            the recovery host provided
     */
    private void constructVixServerString(String vmServer, String vmProxy) {
        LOGGER.debug("Construct the VM Server String");
        String vmServerString;

        // A null proxy falls back to the master server. Empty parts become "NONE". Example:
        // cluster "c1" with no proxy and no master gives "c1;NONE".
        if (vmProxy == null) {
            vmProxy = getMasterServer();
        }

        if (vmServer != null && vmServer.length() != 0) {
            vmServerString = vmServer + ';';
        } else {
            vmServerString = "NONE;";
        }

        if (vmProxy != null && vmProxy.length() != 0) {
            vmServerString = vmServerString + vmProxy;
        } else {
            vmServerString = vmServerString + "NONE";
        }
        getBuilder().vmServer(vmServerString);
    }

    /**
     * Generate a tuple for NDMP.
     *
     * @param startTime
     *            time when the backup image was started
     * @param endTime
     *            timestamp of the image
     * @return tuple corresponding to image.
     */
    private String getTuple(long startTime, long endTime) {
        ImageDetailsTuple tuple = new ImageDetailsTuple();
        tuple.setStartDate(startTime);
        tuple.setEndDate(endTime);
        return tuple.getTuple(0);
    }

    /**
     * Populate VM options for recovery request.
     *
     * @return vmOpts
     * @param recoveryOptions
     *            VMGuid recovery options from the request
     */
    private int populateVMOptions(final NutanixFullVmRecoveryOptions recoveryOptions) {
        // Bit 1 is always set. Each enabled option ORs in its own bit. Example: powerOn together
        // with overwrite gives 1 | 0x400 | 0x1000 = 0x1401.
        int vmOpts = 1;
        if (recoveryOptions != null) {
            if (recoveryOptions.getRetainVmGuid()) {
                vmOpts = vmOpts | 4;
            }

            if (recoveryOptions.getRemoveNetworkInterfaces()) {
                vmOpts = vmOpts | 8;
            }

            if (recoveryOptions.getPowerOn()) {
                vmOpts = vmOpts | 0x400;
            }

            if (recoveryOptions.getOverwrite()) {
                vmOpts = vmOpts | 0x1000;
            }

            if (recoveryOptions.getRetainNicMacAddress()) {
                vmOpts = vmOpts | 0x20000;
            }
        }
        return vmOpts;
    }

    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(
            final JsonNode preRecoveryCheckRequestNode) throws NBException, InvalidInputException, NBDaoException,
            JwtException, EntityNotFoundException {
        return null;
    }

    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(
            final JsonNode preRecoveryCheckRequestNode) throws NBException, InvalidInputException, NBDaoException,
            JwtException, EntityNotFoundException {

        final String who = "startPreRecoveryCheckV4";
        RecoveryRequest preRecoveryCheckRequest;
        NutanixFullVmPreRecoveryCheckRequestAttributes fullVmPreRecoveryCheckRequestAttributes;
        NutanixFullVmPreRecoveryCheckOptions preRecoveryCheckOptions;
        NutanixFullVmPreRecoveryCheckObject preRecoveryCheckObject;
        RecoveryPoint recoveryPoint;
        Map<String, Set<String>> originalEntriesData;

        boolean isPSFPreRecoveryFlag = false;

        try {
            final ObjectMapper mapper = new ObjectMapper();
            preRecoveryCheckRequest = mapper.convertValue(preRecoveryCheckRequestNode, RecoveryRequest.class);
            if (preRecoveryCheckRequest == null) {
                LOGGER.error("PreRecoveryCheck request is not specified.");
                throw new InvalidInputException("recoveryCheckRequest", new LocalizableMessage("recovery.error.param.Null"));
            }

            if (!"ahvPreRecoveryCheckRequest".equals(preRecoveryCheckRequest.getType())) {
                LOGGER.error("PreRecoveryCheck request type is invalid.");
                throw new InvalidInputException("type", new LocalizableMessage("recovery.error.param.Invalid"));
            }

            fullVmPreRecoveryCheckRequestAttributes =
                    mapper.convertValue(preRecoveryCheckRequest.getAttributes(), NutanixFullVmPreRecoveryCheckRequestAttributes.class);

            // Unlike startRecovery, pre-recovery-check requires a recovery object.
            if (fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject() == null || fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject().isNull()) {
                LOGGER.error("recoveryObject must be specified in the pre-recovery-check request");
                throw new InvalidInputException("recoveryObject", new LocalizableMessage("recovery.error.param.Null"));
            }

            preRecoveryCheckOptions =
                    mapper.convertValue(fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions(), NutanixFullVmPreRecoveryCheckOptions.class);

            preRecoveryCheckObject =
                    mapper.convertValue(fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject(), NutanixFullVmPreRecoveryCheckObject.class);
            validateRecoveryObjectForPreRecovery(preRecoveryCheckObject);

            if (fullVmPreRecoveryCheckRequestAttributes.getRecoveryPoint() == null) {
                LOGGER.error("RecoveryPoint value not provided");
                throw new InvalidInputException("recoveryPoint", new LocalizableMessage("recovery.error.param.Null"));
            }
            recoveryPoint = mapper.convertValue(fullVmPreRecoveryCheckRequestAttributes.getRecoveryPoint(), RecoveryPoint.class);
            validateAndPopulateRecoveryPoint(recoveryPoint);

        } catch (final IllegalArgumentException iaex) {
            LOGGER.error("Invalid Request Body : " + iaex.getLocalizedMessage());
            throw new InvalidInputException(9926);
        }

        try {
            originalEntriesData = getRenameEntriesData();
            // An empty map means no rename entries were read from the image. Every listed key is
            // always present once the parse runs, so an empty map can only come from an empty key
            // list.
            if (originalEntriesData.isEmpty()) {
                LOGGER.error("Reading input from db image failed.");
                throw new InvalidInputException(500);
            }
        } catch (InvalidBprdResponseException ex) {
            LOGGER.error("Invalid input from image file : " + ex.getLocalizedMessage());
            throw new NBDaoException(238);
        }

        // Resolution order is: an explicit non-empty recovery host, then the proxy recorded in the
        // image, otherwise "" (which validateRecoveryHost is then asked to check).
        String recoveryHost = "";
        if (preRecoveryCheckOptions != null && preRecoveryCheckOptions.getRecoveryHost() != null && 
            !preRecoveryCheckOptions.getRecoveryHost().isEmpty()) {
            recoveryHost = preRecoveryCheckOptions.getRecoveryHost();
        } else if (originalEntriesData.containsKey("/VMPROXY") && 
            originalEntriesData.get("/VMPROXY").iterator().hasNext()) {
            recoveryHost = originalEntriesData.get("/VMPROXY").iterator().next();
        }

        String nbuVersion = validateRecoveryHost(recoveryHost);

        String nutanixCluster = "";
        if (preRecoveryCheckObject != null && preRecoveryCheckObject.getVmEnvironment() != null && 
            preRecoveryCheckObject.getVmEnvironment().getAhvCluster() != null) {
            nutanixCluster = preRecoveryCheckObject.getVmEnvironment().getAhvCluster();
        } else if (originalEntriesData.containsKey("/VMSERVER") && 
            originalEntriesData.get("/VMSERVER").iterator().hasNext()) {
            nutanixCluster = originalEntriesData.get("/VMSERVER").iterator().next();
        }
        checkClusterExistence(nutanixCluster);

        if (preRecoveryCheckObject != null && ObjectUtils.isNotEmpty(preRecoveryCheckObject.getVmDisks())) {
            for (NutanixVmDisk nutanixVmDisk : preRecoveryCheckObject.getVmDisks()) {
                checkAccessRestoreDestination(nutanixCluster, nutanixVmDisk.getDestination().split("/")[1]);
            }
        }

        // Only an exact "8.2.0" or "8.2" version string selects the PSF request form. Other 8.2.x
        // strings take the standard form.
        if ("8.2.0".equals(nbuVersion) || "8.2".equals(nbuVersion)) {
            isPSFPreRecoveryFlag = true;
        }

        String inputValidationJson = RecoveryParsers.buildNutanixFullVmPreRecoveryCheckInputValidationJson(
                preRecoveryCheckObject, preRecoveryCheckOptions, originalEntriesData, isPSFPreRecoveryFlag);
        final List<String> preRecoveryCheckRequestList;

        // Recovery hosts on 8.2 take the PSF form of the VM proxy query.
        if (isPSFPreRecoveryFlag) {
            preRecoveryCheckRequestList = bprdRequestHelper.buildBprdVmProxyQueryRequestBuffer(
                  authorizationSubjectManager.getJwt(), recoveryHost,
                  55,
                  1, inputValidationJson,
                  "Nutanix-AHV:" + nutanixCluster);
        } else {
            preRecoveryCheckRequestList = bprdRequestHelper.buildBprdVmProxyQueryRequestBuffer(
                  authorizationSubjectManager.getJwt(), recoveryHost,
                  4, 5,
                  inputValidationJson, nutanixCluster);
        }

        String preRecoveryCheckJsonStr = null;
        try {
            bprdRequestManager.setBprdProtocol(136);
            preRecoveryCheckJsonStr = bprdRequestManager.invokeBprdForVmProxyQuery(
                       preRecoveryCheckRequestList, authorizationSubjectManager.getAuthorizationData(),
                       new BprdResponseHandler("nutanix-pre-recovery-check"));

            // An empty reply from bprd is treated as a failed check, not as an empty result list.
            if (preRecoveryCheckJsonStr.isEmpty()) {
                LOGGER.error(who + " Pre-Recovery-Check JSON data is not fetched from the bprd.");
                throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
            }
        } catch (NBDaoException | JwtException | UnsupportedProtocolException e) {
            LOGGER.error(who + "Exception invoking pre-recovery-check request." + e.getLocalizedMessage());
            throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
        }

        return preRecoveryCheckResponseParser.parseNutanixPreRecoveryCheckResponse(preRecoveryCheckJsonStr);
    }

    /**
     * Check connectivity, OS platform and CyviRa version of the recovery host entered.
     *
     * @param recoveryHost the recovery host name
     * @return the CyviRa version of the recovery host
     * @throws InvalidInputException Invalid recovery host value, version or platform not supported
     */
    private  String validateRecoveryHost(String recoveryHost) throws InvalidInputException {
        List<String> responseList;
        String nbuVersion = "";
        try {
            responseList = validateHostConnectivity(recoveryHost, "nutanix-pre-recovery-check", bprdRequestHelper, bprdRequestManager);

            LOGGER.debug("host details :" + responseList);
            // The host reply must have exactly 11 fields. Field 1 is the OS platform and field 4
            // is the CyviRa version.
            if (responseList.size() != 11) {
                LOGGER.error("Failed to get the host information for (" + recoveryHost + ")");
                throw new InvalidInputException("recoveryHost", new LocalizableMessage("recovery.error.nutanix.recoveryhost.Invalid"));
            }

            String rhplatform = responseList.get(1).toLowerCase();
            nbuVersion = responseList.get(4);

            LOGGER.info("RecoveryHost's os platform" + rhplatform);
            LOGGER.info("Cyvira Version:" + nbuVersion);

            // Windows hosts need 9.1 or later. SUSE and Red Hat Linux hosts need 8.2.0 or later.
            // Other Linux hosts pass with any version.
            if (rhplatform.contains("windows") && !VersionComparator.isSupported("9.1", nbuVersion)) {
                throw new InvalidInputException("recoveryHost", new LocalizableMessage("recovery.error.nutanix.recoveryhost.UnsupportedVersion", new String[] { "9.1" }));
            }

            if (rhplatform.contains("linux") && (rhplatform.contains("suse") || rhplatform.contains("redhat")) && !VersionComparator
                    .isSupported("8.2.0", nbuVersion)) {
                throw new InvalidInputException("recoveryHost", new LocalizableMessage("recovery.error.nutanix.recoveryhost.UnsupportedVersion", new String[] { "8.2.0" }));
            }

            // Any platform that is neither Windows nor Linux is rejected, regardless of version.
            if (!rhplatform.contains("windows") && !rhplatform.contains("linux")) {
                throw new InvalidInputException("recoveryHost", new LocalizableMessage("recovery.error.nutanix.recoveryhost.UnsupportedOSPlatform"));
            }
        } catch (final JwtException e) {
            LOGGER.error(e.getLocalizedMessage());
            throw new UnauthorizedException();    // We're getting a subject that is not permitted
        } catch (NBDaoException e) {
            LOGGER.error("Validation of the recovery host failed with error code (" + e.getErrorCode() + ") and error message (" + e.getLocalizedMessage() + ").");
            throw new InvalidInputException("recoveryHost", new LocalizableMessage("recovery.error.nutanix.recoveryhost.Invalid"));
        }
        return nbuVersion;
    }

    /**
     * Function performs a check to determine if the provided cluster exists as an asset.
     *
     * @param nutanixCluster
     *            nutanix cluster name
     * @throws InvalidInputException
     *             Thrown if the cluster asset is not found
     */
    private void checkClusterExistence(String nutanixCluster) throws InvalidInputException {
        String filter = buildFilterQueryWithClusterName(nutanixCluster);
        LOGGER.debug("Asset plugin filter query: " + filter);
        NamedQueryRequestDto requestDto = new NamedQueryRequestDto("assets",
                Arrays.asList(Constants.Workload.AHV.getValue()), null, filter, null, null);
        try {
            // The lookup runs as the web service, so the cluster check does not depend on the
            // user's asset rights. Only a CallableExecutionException is treated as a missing
            // cluster.
            authorizationSubjectManager.executeAsWebService(() -> assetDetails.getAssetDetails(requestDto));
        } catch (CallableExecutionException e) {
            throw new InvalidInputException("ahvCluster",
                    new LocalizableMessage("recovery.error.nutanix.invalid.cluster.asset",
                            new String[] { nutanixCluster }));
        }
    }

    /**
     * method to build filter query for asset plugin to fetch details of the cluster asset using cluster name.
     *
     * @param clusterName
     *            Nutanix cluster name
     * @return the filter query to fetch the cluster asset
     */
    private String buildFilterQueryWithClusterName(final String clusterName) {
        // Quotes inside the literal are doubled so the name cannot end the OData string
        final String escapedClusterName = clusterName == null ? null : clusterName.replace("'", "''");
        // A null cluster name produces the literal 'null' in the filter.
        return Constants.AssetIdentifier.CLUSTER_NAME.getValue()
                + eqOperation + "'" + escapedClusterName + "'"
                + andOperation
                + Constants.AssetIdentifier.ASSET_TYPE.getValue()
                + eqOperation + "'cluster'";
    }

    @Override
    public String getLocationString(final JsonNode recoveryResponseNode) {

        final ObjectMapper mapper = new ObjectMapper();
        final RecoveryResponse recoveryResponse = mapper.convertValue(recoveryResponseNode,
                RecoveryResponse.class);
        // This assumes the response carries a job link with a "self" entry.
        return recoveryResponse.getJobLink().get("self").toString();
    }

    /**
     * Validate pre RecoveryObject list parameter given.
     *
     * @param ntnxFullVmPreRecoveryCheckObject Nutanix vm disks provided for pre-recovery-check request
     * @throws InvalidInputException thrown for invalid vm disk list
     */
    private void validateRecoveryObjectForPreRecovery(
            final NutanixFullVmPreRecoveryCheckObject ntnxFullVmPreRecoveryCheckObject)
            throws InvalidInputException {

        final String newVmName = ntnxFullVmPreRecoveryCheckObject.getVmDisplayName();
        validateVmName(newVmName);

        // The name here must be non-blank, whereas validateVmName alone accepts null.
        ValidationUtils.checkForNullOrBlank(newVmName, "vmDisplayName");

        validateVmDiskList(ntnxFullVmPreRecoveryCheckObject.getVmDisks());
    }

    /**
     * Fetch the VM parameters recorded in the image for the pre recovery check request.
     *
     * @return Input data fetched from the image
     * @throws InvalidBprdResponseException thrown if image parsing fails.
     * @throws NBException thrown for invalid data.
     * @throws NBDaoException thrown for db related errors.
     * @throws InvalidInputException thrown for vm server
     * @throws EntityNotFoundException id passed for nutanix vm disks not in the image
     * @throws JwtException thrown for token generated.
     */
    private  Map<String, Set<String>> getRenameEntriesData()
            throws InvalidBprdResponseException, NBException, NBDaoException,
            EntityNotFoundException, InvalidInputException, JwtException, InvalidBprdResponseException {
        final IImageManager imageManager = new ImageBprdManager(bprdRequestManager, authorizationSubjectManager,
                recoveryRBACAsset);
        String vmListResponse;

        LOGGER.debug("Fetching VM server list");
        vmListResponse = imageManager.vmListRequest(47, getClientName(), Constants.Workload.AHV, getMasterServer(), getStartTime(),
                getEndTime());

        LOGGER.debug("Fetching VM files details");
        String fileListResponse = imageManager.fileListRequest(
        47, getClientName(), Constants.Workload.AHV,
        getMasterServer(), getStartTime(), getEndTime());

        final Map<String, String> renameFileMap = generateRenameFileMapNutanix(parser.parseFileList(fileListResponse));
        final int numberOfDisks = renameFileMap.size();
        final Map<String, Set<String>> ndmpParamMapOfSet = new HashMap<>();

        createNdmpParamMapNtnx(parser.parseVMList(vmListResponse),
        Arrays.asList("/VMSERVER", "/NUTANIX_VM_DISK_INFO",
        "/NUTANIX_VM_NETWORK_MAC_ADDRESS", "/VMGUID",
        "/HypervisorType", "/DisplayName", "/VMPROXY"), ndmpParamMapOfSet, numberOfDisks);

        return ndmpParamMapOfSet;

    }

    /**
     *  Validate the particular disk on the vm can be recovered on the ahv.
     *
     *  @param nutanixVmDisks vm disk information provided by the user
     *  @throws InvalidInputException for invalid vm disk
     */
    private void validateVmDiskList(final List<NutanixVmDisk> nutanixVmDisks) throws InvalidInputException {

        if (CollectionUtils.isEmpty(nutanixVmDisks)) {
            throw new InvalidInputException("vmDisks", new LocalizableMessage("recovery.error.param.Null"));
        }

        for (NutanixVmDisk ntnxDisk : nutanixVmDisks) {
            ValidationUtils.checkForNullOrBlank(ntnxDisk.getSource(), "source");
            ValidationUtils.checkForNullOrBlank(ntnxDisk.getDestination(), "destination");
            ValidationUtils.checkForNullAndStartSlash(ntnxDisk.getSource(), 9957);
            ValidationUtils.checkForNullAndStartSlash(ntnxDisk.getDestination(), 9959);
            // After the leading '/', no further '/' may appear, so source and destination are each
            // a single segment.
            String source = ntnxDisk.getSource().substring(1);
            String destination = ntnxDisk.getDestination().substring(1);

            if (source.contains("/")) {
                throw new InvalidInputException(9902, "vmDisk",
                        new LocalizableMessage("recovery.error.vmDisks.source.Invalid", new String[] { ntnxDisk.getSource() }));
            }
            if (destination.contains("/")) {
                throw new InvalidInputException(9902, "vmDisk",
                        new LocalizableMessage("recovery.error.vmDisks.destination.Invalid", new String[] { ntnxDisk.getDestination() }));
            }
        }
    }

    /**
     *  Validate the particular disk on the vm can be recovered on the ahv.
     *
     *  @param nutanixVmDisks vm disk information provided by the user
     *  @throws InvalidInputException for invalid vm disk
     */
    private void validateVmDiskListRecovery(final List<SourceDestination> nutanixVmDisks)
            throws InvalidInputException {

        // A null disk list is allowed for recovery, unlike pre-recovery-check, where it is
        // rejected.
        if (nutanixVmDisks != null) {
            for (SourceDestination ntnxDisk : nutanixVmDisks) {
                ValidationUtils.checkForNullOrBlank(ntnxDisk.getSource(), "source");
                ValidationUtils.checkForNullOrBlank(ntnxDisk.getDestination(), "destination");
                ValidationUtils.checkForNullAndStartSlash(ntnxDisk.getSource(), 9957);
                ValidationUtils.checkForNullAndStartSlash(ntnxDisk.getDestination(),
                        9959);
            }
        }

    }


    /**
     * Create VM information map based on the passed-in VM information list.
     *
     * @param vmList
     *            list of VM information
     * @param ndmpParamList
     *            list of keys which are used to save VM information
     * @param ndpmpParamMapOfSet
     *            map which holds details of the saved VM information
     * @param numberOfDisks
     *            total number of disks which need to be recovered in the selected VM from the image
     * @return <code>Map</code> which holds details of the saved VM information
     */
    private Map<String, String> createNdmpParamMapNtnx(
            List<String> vmList, List<String> ndmpParamList, Map<String, Set<String>> ndpmpParamMapOfSet,
            int numberOfDisks) {
        final Map<String, String> ndpmpParamMap = new HashMap<>();
        int diskIterator = 0;
        for (String ndmpParam : ndmpParamList) {
            // Every requested key is placed in the map up front with a null value, so callers can
            // call get() on any listed key. A key absent from the VM list yields null rather than
            // a missing entry.
            ndpmpParamMap.put(ndmpParam, null);
            // Sets are created only when the caller passes a map, so the startRecovery path, which
            // passes null and 0 disks, never touches them.
            if (ndpmpParamMapOfSet != null) {
                Set<String> diskInfo = new LinkedHashSet<>();
                ndpmpParamMapOfSet.put(ndmpParam, diskInfo);
            }
        }
        LOGGER.debug("Extracting VM information: " + vmList.toString());
        // Iterate through the given VM information and only save the specified options.
        for (String option : vmList) {
            // '=' index to separate parameter header and value
            final int startPosition = option.indexOf('=');

            // Entries with no '=' or with '=' at position 0 have no usable key and are skipped.
            if (startPosition > 0) {
                // Split at the first '=' only; any later '=' belongs to the value.
                final String serverData = option.substring(0, startPosition);
                final String serverStringTemp = option.substring(startPosition + 1);
                final CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
                String serverString;
                // Decode the value part of the key-value pair as UTF-8.
                try {
                    // The value is encoded to UTF-8 bytes and then decoded again with a strict
                    // decoder. On a coding failure the raw substring is kept, so one bad entry
                    // does not abort the parse.
                    serverString = decoder.decode(ByteBuffer.wrap(serverStringTemp.getBytes("UTF-8"))).toString();

                } catch (UnsupportedEncodingException | CharacterCodingException e) {
                    LOGGER.error(e.getLocalizedMessage());
                    serverString = serverStringTemp;
                }
                if (ndpmpParamMap.containsKey(serverData)) {
                    LOGGER.debug("Setting " + serverData + " as: " + serverString);
                    // The first value seen for a key wins in the flat map as well, so the result
                    // matches the first entry of the per-key sets.
                    if (ndpmpParamMap.get(serverData) == null) {
                        ndpmpParamMap.put(serverData, serverString);
                    }
                    if (ndpmpParamMapOfSet != null) {
                        Set<String> dataSet = ndpmpParamMapOfSet.get(serverData);
                        // Only the first numberOfDisks "/NUTANIX_VM_DISK_INFO" values are
                        // collected, one per disk in the image, and the continue skips the
                        // single-value rule below. Example: with 3 disks in the file list and 5
                        // disk-info lines, only the first 3 go in. Any further disk-info line is
                        // dropped, because by then the set is already non-empty.
                        if (diskIterator < numberOfDisks && "/NUTANIX_VM_DISK_INFO".equals(serverData)) {
                            dataSet.add(serverString);
                            ndpmpParamMapOfSet.put(serverData, dataSet);
                            diskIterator++;
                            continue;
                        }
                        // Every key other than disk info keeps only its first value, so a repeated
                        // "/VMSERVER" or "/VMPROXY" line is ignored. Callers that take
                        // iterator().next() therefore get the earliest occurrence.
                        if (ndpmpParamMapOfSet.get(serverData).isEmpty()) {
                            dataSet.add(serverString);
                            ndpmpParamMapOfSet.put(serverData, dataSet);
                        }
                    }
                }
            }
        }
        return ndpmpParamMap;
    }
}
