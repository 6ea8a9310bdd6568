/*
 * Turns a JSON physical-server file and folder recovery request into a BPRD restore request,
 * submits it, and returns a JSON response carrying the job id. startRecovery maps the request node
 * to a typed recovery point and typed options and validates them. buildRecoveryBuffer then lists
 * each selected path through an ImageBprdManager, fills the shared BprdRecoveryInfo builder via
 * build(), and assembles a header line, one tuple per path and a closing CONTINUE RESTORE line.
 * Helper methods turn optional Boolean and numeric options into the integer flags the builder
 * takes, and write rename and progress files into a temporary directory. The builder is created
 * once per instance, so build() must run before generateBprdOptionsBuffer reads it.
 */
package com.cyvira.recovery.managers.physical;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.util.DateConversion;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.core.LoggerUtil;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.recovery.domain.BprdRecoveryInfo;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.domain.physical.PhysicalRecoveryOptions;
import com.cyvira.recovery.domain.physical.PhysicalRecoveryPoint;
import com.cyvira.recovery.domain.physical.PhysicalRecoveryRequestAttributes;
import com.cyvira.recovery.domain.physical.PhysicalRecoveryResponseAttributes;
import com.cyvira.recovery.domain.physical.RenameItem;
import com.cyvira.recovery.domain.physical.SelectionItem;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.intraapi.HostsClient;
import com.cyvira.recovery.managers.IImageManager;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.managers.ImageBprdManager;
import com.cyvira.recovery.parser.BprdResponseParser;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.FileOperations;
import com.cyvira.recovery.utils.StringUtils;
import com.cyvira.recovery.utils.ValidationUtils;
import com.cyvira.security.rbac.service.FilterCriteriaService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.SystemUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * <b>This class implements the Manager layer for Physical Server's File and Folder recovery Scenario.</b><br>
 *
 * <b>Note:</b> This class implements {@link IRecoveryManager}.
 */
@RequestScope
@Component
public class PhysicalServerRecoveryManager implements IRecoveryManager {
    /**
     * Maps the policy type names accepted in a request, WINDOWS or STANDARD, to PolicyType text.
     * Callers resolve the constant with valueOf on the request value, then call
     * PolicyType.fromPolicyTypeText(...).getId() to get the numeric client type. Any other
     * spelling, lowercase included, fails in valueOf with IllegalArgumentException.
     */
    public enum PolicyText {
        WINDOWS(PolicyType.WINDOWS_NT.getPolicyTypeText()), STANDARD(PolicyType.STANDARD.getPolicyTypeText());

        private String nbPolicyType;

        PolicyText(String nbParsedPolicyType) {
            this.nbPolicyType = nbParsedPolicyType;
        }

        public String getNbPolicyType() {
            return nbPolicyType;
        }
    }

    private static final ILogger LOGGER = LoggerFactory.
            getLogger(PhysicalServerRecoveryManager.class);

    private AuthorizationSubjectManager authorizationSubjectManager;
    private HostsClient hostsClient;
    private BprdRequestManager bprdRequestManager;
    private BprdResponseParser parser;
    /**
     * One builder per manager instance, created in the constructor. build() sets its fields and
     * generateBprdOptionsBuffer renders them, so a field set by an earlier build() call on the
     * same instance keeps its value until it is overwritten.
     */
    private BprdRecoveryInfo.BprdRecoveryInfoBuilder builder = null;
    /**
     * Converts ISO timestamps from the request into epoch values for the listing window and for
     * the command start and end dates.
     */
    private DateConversion dateConversion = new DateConversion();

    /**
     * Field-injected after construction, so it cannot be used inside the constructor. It is passed
     * to the ImageBprdManager and supplies the restore context token.
     */
    @Autowired
    private RecoveryRBACAsset recoveryRBACAsset;

    @Autowired
    private FilterCriteriaService rbacFilterCriteriaService;

    /**
     * <b>This constructor is used to initialise the object of the class using the arguments passed. The arguments are
     * instantiated by bean creation process.</b>
     *
     * @param bprdRequestManager
     *            : {@link BprdRequestManager} object.
     *
     * @param parser
     *            : {@link BprdResponseParser} object.
     *
     * @param bprdRequestHelper
     * 			  : {@link BprdRequestHelper} object.
     *
     * @param hostsClient bean used to read host settings
     * @param authorizationSubjectManager
     * 			  : Bean to interact with RBAC subject details.
     */
    @Autowired
    public PhysicalServerRecoveryManager(BprdRequestManager bprdRequestManager, BprdResponseParser parser,
                                         BprdRequestHelper bprdRequestHelper, HostsClient hostsClient,
                                         AuthorizationSubjectManager authorizationSubjectManager) {
        this.authorizationSubjectManager = authorizationSubjectManager;
        this.hostsClient = hostsClient;
        this.bprdRequestManager = bprdRequestManager;
        this.parser = parser;
        setBuilder(new BprdRecoveryInfo.BprdRecoveryInfoBuilder());
    }

    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(
            JsonNode preRecoveryCheckRequestNode) throws NBException, InvalidInputException, NBDaoException,
            JwtException, EntityNotFoundException {
        // No pre-recovery validation is performed for this workload; callers always get an empty,
        // immutable list.
        return Collections.emptyList();
    }

    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(JsonNode preRecoveryCheckRequestNode)
            throws NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException {
        // Returns the same empty result as startPreRecoveryCheck.
        return Collections.emptyList();
    }

    @Override
    public String getLocationString(JsonNode recoveryResponseNode) {
        ObjectMapper mapper = new ObjectMapper();
        RecoveryResponse recoveryResponse = mapper.convertValue(recoveryResponseNode, RecoveryResponse.class);
        // Reads the "self" entry of the job link map and returns its toString. The response node
        // must carry a job link with that key, or the get or toString call fails with a
        // NullPointerException.
        return recoveryResponse.getJobLink().get("self").toString();
    }

    @Override
    public JsonNode startRecovery(JsonNode recoveryRequestNode, String scenarioType) throws CyviRaLocalizableException,
            JwtException, EntityNotFoundException {
        PhysicalRecoveryOptions recoveryOptions = null;
        PhysicalRecoveryPoint recoveryPoint = null;

        ObjectMapper mapper = new ObjectMapper();
        // NON_NULL only affects serialization, so it drops null fields from the response nodes
        // built at the end, not from the parsed request.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        try {
            // A body that does not fit RecoveryRequest makes convertValue throw
            // IllegalArgumentException, which is caught below and reported as error 9926. A null
            // result is rejected with 9902.
            RecoveryRequest recoveryRequest = mapper.convertValue(recoveryRequestNode, RecoveryRequest.class);

            if (recoveryRequest == null) {
                LOGGER.error("Recovery request is not specified");
                throw new InvalidInputException(9902);
            }

            String recoveryRequestType = recoveryRequest.getType();
            // Only the literal type physicalFilesFoldersRecoveryRequest is accepted. Calling
            // equals on the constant means a missing type gives error 9905 instead of a
            // NullPointerException.
            if (!"physicalFilesFoldersRecoveryRequest".equals(recoveryRequestType)) {
                LOGGER.error("Recovery request type is invalid");
                throw new InvalidInputException(9905);
            }
            LOGGER.info("Recovery request type : " + recoveryRequestType);

            PhysicalRecoveryRequestAttributes psRecoveryRequestAttributes =  mapper.convertValue(
                    recoveryRequest.getAttributes(), PhysicalRecoveryRequestAttributes.class);

            // A missing recovery point becomes an empty object instead of null, so
            // validateRecoveryPoint still runs its field checks rather than skipping them as it
            // does for null.
            if (psRecoveryRequestAttributes.getRecoveryPoint() == null) {
                recoveryPoint = new PhysicalRecoveryPoint();
            } else {
                recoveryPoint = mapper.convertValue(psRecoveryRequestAttributes.getRecoveryPoint(),
                        PhysicalRecoveryPoint.class);
            }
            validateRecoveryPoint(recoveryPoint);
            LOGGER.info("Recovery Point validated");

            // The same substitution applies to options, so a request without options still goes
            // through validateRecoveryOptions.
            if (psRecoveryRequestAttributes.getRecoveryOptions() == null) {
                recoveryOptions = new PhysicalRecoveryOptions();
            } else {
                recoveryOptions = mapper.convertValue(psRecoveryRequestAttributes.getRecoveryOptions(),
                        PhysicalRecoveryOptions.class);
            }
            validateRecoveryOptions(recoveryOptions);
            LOGGER.info("Recovery Options validated");

        } catch (IllegalArgumentException iaex) {
            // Mapping failures from the convertValue calls in the block above are logged with
            // their cause and reported as error 9926.
            LOGGER.error("Invalid Request Body : " + iaex);
            throw new InvalidInputException(9926);
        }

        // A new image manager is created for each call; buildRecoveryBuffer uses it for one
        // file-list request per selected path.
        IImageManager imageManager = new ImageBprdManager(bprdRequestManager, authorizationSubjectManager,
                recoveryRBACAsset);
        List<String> bprdBufferForRecovery = buildRecoveryBuffer(recoveryPoint, recoveryOptions, imageManager);

        try {
            // Protocol 226 is set after the buffer is built and before BPRD is invoked. The same
            // number is written into the buffer header, so keep the two in step. An unsupported
            // protocol becomes NBDaoException 130.
            bprdRequestManager.setBprdProtocol(226);
        } catch (UnsupportedProtocolException e) {
            LOGGER.error("Invalid protocol provided in the request: " + e.getProtocol());
            throw new NBDaoException(130);
        }

        RecoveryResponse recoveryResponse = new RecoveryResponse();
        PhysicalRecoveryResponseAttributes attributes = new PhysicalRecoveryResponseAttributes();
        // The returned job id decides the message. Zero puts the whole request buffer, joined with
        // spaces and with JWT values masked, into both the attributes message and the test
        // message; any other id gets the fixed success text.
        long jobId = bprdRequestManager.
                invokeBprdForFileAndFolderRecovery(bprdBufferForRecovery,
                        authorizationSubjectManager.getAuthorizationData());
                    if (jobId == 0) {
                        String msg = LoggerUtil.getJWTMaskedLogMessage(StringUtils.convertListToString(bprdBufferForRecovery, " "));
                        attributes.setMsg(msg);
                        recoveryResponse.setTestMsg(msg);
                    } else {
                        attributes.setMsg("Recovery job started successfully.");
                    }

                    // The attributes are converted to a JsonNode with the NON_NULL mapper before
                    // being attached, and the whole response is converted again for return.
                    recoveryResponse.setResponseValues(jobId, mapper.convertValue(attributes, JsonNode.class));
                    return mapper.convertValue(recoveryResponse, JsonNode.class);
    }

    /**
     * Checks client, policy type, start date and end date with
     * ValidationUtils.checkForNotNullAndBlank, all under code 9902. A null point is skipped, which
     * startRecovery avoids by substituting an empty object. Passing this check does not guarantee
     * the policy type matches a PolicyText constant.
     */
    private void validateRecoveryPoint(PhysicalRecoveryPoint recoveryPoint) throws InvalidInputException {
        if (recoveryPoint != null) {
            ValidationUtils.checkForNotNullAndBlank(recoveryPoint.getClient(), 9902);
            ValidationUtils.checkForNotNullAndBlank(recoveryPoint.getPolicyType(), 9902);
            ValidationUtils.checkForNotNullAndBlank(recoveryPoint.getStartDate(), 9902);
            ValidationUtils.checkForNotNullAndBlank(recoveryPoint.getEndDate(), 9902);
        }
    }

    /**
     * Checks only the server and the destination client, under code 9902; the other options are
     * defaulted by the helpers below. The restore list is not checked here, but
     * buildRecoveryBuffer iterates it directly, so it must be non-null.
     */
    private void validateRecoveryOptions(PhysicalRecoveryOptions recoveryOptions) throws InvalidInputException {
        if (recoveryOptions != null) {
            ValidationUtils.checkForNotNullAndBlank(recoveryOptions.getServer(), 9902);
            ValidationUtils.checkForNotNullAndBlank(recoveryOptions.getDestinationClient(), 9902);
        }
    }

    /**
     * Builds the ordered list sent to BPRD: one header line carrying the options record, then one
     * tuple per selected path in restore-list order, then CONTINUE RESTORE. An empty restore list
     * yields just the header and the closing line.
     */
    private List<String> buildRecoveryBuffer(PhysicalRecoveryPoint recoveryPoint, PhysicalRecoveryOptions recoveryOptions,
            IImageManager imageManager) throws CyviRaLocalizableException, EntityNotFoundException,
            JwtException {
        List<String> restoreRequestList = new ArrayList<>();
        List<String> tuples = new ArrayList<>();
        String filepath = null;
        for (SelectionItem selectionItem : recoveryOptions.getRestoreList()) {
            filepath = selectionItem.getPath();
            // The listing window starts and ends at the item's backup time, so each lookup targets
            // that one backup instant. The policy type id is resolved through PolicyText as in
            // build(). An unrecognized policy type throws IllegalArgumentException here, outside
            // the try in startRecovery, so it is not turned into error 9926.
            String response = imageManager.physicalFilesFoldersListRequest(
                    PolicyType.fromPolicyTypeText(PolicyText.valueOf(recoveryPoint.getPolicyType()).getNbPolicyType()).getId(),
                    recoveryPoint.getClient(), Constants.Workload.PHYSICAL, recoveryOptions.getServer(),
                    dateConversion.convertIsoToEpoch(selectionItem.getBackupTime()),
                    dateConversion.convertIsoToEpoch(selectionItem.getBackupTime()), filepath);
            // Each listing response is parsed and reduced to one space-separated tuple; see
            // getTupleForFileListing for the fields kept.
            tuples.add(getTupleForFileListing(parser.parseFileList(response)));
        }
        String bprdBuffer;
        // build() must run before generateBprdOptionsBuffer below, because the options record is
        // rendered from the builder it fills. It also creates a progress file, and a rename file
        // when renames are given, on disk.
        build(recoveryPoint, recoveryOptions);
        // With feature 1 enabled, the header uses prefix 329200 and places a token JSON between
        // the protocol and the options. Otherwise prefix 329199 is followed directly by the
        // protocol and the options.
        if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
            String contextToken;
            if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
                contextToken = authorizationSubjectManager.getJwt();
            } else {
                contextToken = recoveryRBACAsset.getRestoreContextToken(Constants.Workload.PHYSICAL, 
                		recoveryPoint.getClient());
            }
            // 12 is the length of the {"token":""} wrapper around the token
            int tokenLen = contextToken.length() + 12;
            // Worked example: token abc gives a length of 3 + 12 = 15 and the header 329200 226 15
            // {"token":"abc"} followed by the options record.
            bprdBuffer = new StringBuilder()
                    .append("329200")
                    .append(" ")
                    .append(226)
                    .append(" ")
                    .append(tokenLen)
                    .append(" ")
                    .append("{").append("\"token\"").append(":").append("\"").append(contextToken).append("\"").append("}")
                    .append(" ")
                    .append(generateBprdOptionsBuffer()).toString();
        } else {
            bprdBuffer = "329199" + " " + 226 + " " +
                    generateBprdOptionsBuffer();
        }
        restoreRequestList.add(bprdBuffer);

        for (String tuple : tuples) {
            restoreRequestList.add(tuple);
        }

        restoreRequestList.add("CONTINUE RESTORE");

        // The debug log masks JWT content because the header line can carry the token.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Recovery Request:" + LoggerUtil.getJWTMaskedLogMessage(restoreRequestList.toString()));
        }
        return restoreRequestList;
    }

    /**
     * <b>This is main builder method of the {@link PhysicalServerRecoveryManager} class. It uses the passed recovery
     * point and recovery options and sets the restore values to be passed in builder attributes.</b><br>
     *
     * @throws NBException
     *             : NBException object containing localized error message.
     */
    private void build(PhysicalRecoveryPoint recoveryPoint, PhysicalRecoveryOptions recoveryOptions)
            throws NBException {
        LOGGER.debug("Set the bprd values for Physical Server Restore from the restore parameters received");
        // One timestamp is taken, so currentDateInUnix and unixTime get the same second. getTime()
        // is in milliseconds and the division drops the remainder: 5432 ms becomes 5.
        Date now = new Date();
        // Defaults used when the server host is unknown: verbose 5, no restore retries, and the
        // requesting server name as client name.
        int verbose = 5;
        int restoreRetries = 0;
        String clientNameBpConf = recoveryOptions.getServer();

        // Host settings are read only when the hosts service returns a UUID for the server. Each
        // read passes the default as a string, and the numeric values go through Integer.parseInt,
        // so a non-numeric stored VERBOSE or RESTORE_RETRIES raises NumberFormatException.
        String hostUuid = hostsClient.getHostUuid(recoveryOptions.getServer());
        if (hostUuid != null) {
            verbose = Integer.parseInt(hostsClient.readHostConfigurationSetting(hostUuid,
                    "VERBOSE", String.valueOf(verbose)));
            restoreRetries = Integer.parseInt(hostsClient.readHostConfigurationSetting(hostUuid,
                    "RESTORE_RETRIES", String.valueOf(restoreRetries)));
            clientNameBpConf = hostsClient.readHostConfigurationSetting(hostUuid,
                    "Client_Name", clientNameBpConf);
        }else{
            LOGGER.debug("API call to read Host Bp.conf settings failed.");
            LOGGER.debug("Using default values of verbose, restoreRetries and clientNameBpConf.");
        }

        // Constant fields come first. generateProgressFile runs while this chain is built, so
        // every build() call creates a new empty progress file before any request-specific value
        // is set.
        getBuilder()
                .className("NONE")
                .scheduleType(12)
                .passwordUID(-1)
                .groupID(-1)
                .monitor(1)
                .messageLocale("en")
                .timeLocale("en")
                .collateLocale("en")
                .numericLocale("en")
                .clientTypeLocale("en")
                .directory("")
                .redirectionPathBE("")
                .ownerName("root")
                .groupName("root")
                .keyword("")
                .vhdFileName("NONE")
                .tempWriteLocLength(4)
                .tempWriteLoc("NONE")
                .verbose(verbose)
                .timeType(4)
                .progressFile(generateProgressFile())
                .scheduleType(12)
                .restoreFormat(3)
                .keywordLength(0L)
                .keyword("")
                .acknowledgeList(0)
                .restoreRetries(restoreRetries)
                .trueImage(0);

        // Request-specific fields. The client type uses the same PolicyText lookup as the listing
        // requests. requestingHost is the options server and destinationHost is the destination
        // client. keep is 0 only when overwriteExistingFiles is TRUE; null or false gives 1.
        getBuilder().clientName(recoveryPoint.getClient())
                .clientType(PolicyType.fromPolicyTypeText(PolicyText.valueOf(recoveryPoint.getPolicyType())
                                .getNbPolicyType()).getId())
                .cmdStartDateInUnix(dateConversion.convertIsoToEpoch(recoveryPoint.getStartDate()))
                .cmdEndDateInUnix(dateConversion.convertIsoToEpoch(recoveryPoint.getEndDate()))
                .clientNameBpConf(clientNameBpConf)
                .requestingHost(recoveryOptions.getServer())
                .destinationHost(recoveryOptions.getDestinationClient())
                .renameFile(getRenameFilename(recoveryOptions.getRenameList()))
                .restoreSecurity(getRestoreSecurity(recoveryOptions))
                .priority(getPriority(recoveryOptions))
                .renameLink(getRenameLinkValue(recoveryOptions))
                .diskMediaServer(getMediaServer(recoveryOptions))
                .fileSystem(getRestrictMountPointsValue(recoveryOptions))
                .currentDateInUnix(now.getTime() / 1000)
                .unixTime(now.getTime() / 1000)
                .keep(Boolean.TRUE.equals(recoveryOptions.getOverwriteExistingFiles()) ? 0 : 1);
    }

    /**
     * <b>This method calls {@link BprdRecoveryInfo.BprdRecoveryInfoBuilder#build()} method of builder class and formats the BPRD restore options
     * information to be sent to BPRD server.</b><br>
     *
     * @return bprdBuffer containing one record with all BPRD restore option attributes.
     */
    private String generateBprdOptionsBuffer() {
        return getBuilder().build().toString();
    }



    private void setBuilder(BprdRecoveryInfo.BprdRecoveryInfoBuilder builder) {
        this.builder = builder;
    }

    private BprdRecoveryInfo.BprdRecoveryInfoBuilder getBuilder() {
        return builder;
    }

    /**
     * Builds a 13-token tuple from a parsed file-list entry: indices 0 to 8 in order, then 20,
     * then 13 twice, then 21. The parsed list must hold at least 22 entries, or get throws
     * IndexOutOfBoundsException.
     */
    private String getTupleForFileListing(List<String> parsedFileList) {
        StringBuilder tupleBuffer = new StringBuilder();
        tupleBuffer.append(parsedFileList.get(0));
        tupleBuffer.append(" ");
        tupleBuffer.append(parsedFileList.get(1));
        tupleBuffer.append(" ");
        tupleBuffer.append(parsedFileList.get(2));
        tupleBuffer.append(" ");
        tupleBuffer.append(parsedFileList.get(3));
        tupleBuffer.append(" ");
        tupleBuffer.append(parsedFileList.get(4));
        tupleBuffer.append(" ");
        tupleBuffer.append(parsedFileList.get(5));
        tupleBuffer.append(" ");
        tupleBuffer.append(parsedFileList.get(6));
        tupleBuffer.append(" ");
        tupleBuffer.append(parsedFileList.get(7));
        tupleBuffer.append(" ");
        tupleBuffer.append(parsedFileList.get(8));
        tupleBuffer.append(" ");
        tupleBuffer.append(parsedFileList.get(20));
        tupleBuffer.append(" ");
        tupleBuffer.append(parsedFileList.get(13));
        tupleBuffer.append(" ");
        tupleBuffer.append(parsedFileList.get(13));
        tupleBuffer.append(" ");
        tupleBuffer.append(parsedFileList.get(21));
        return tupleBuffer.toString();
    }

    private int getRestrictMountPointsValue(PhysicalRecoveryOptions recoveryOptions) {
        // Returns 1 only for an explicit TRUE; null counts as false.
        return recoveryOptions.getRestrictMountPoints() != null && recoveryOptions.getRestrictMountPoints() ? 1 : 0;
    }

	/**
	 * Defaults to NONE when no media server is given, the same placeholder used for other unset
	 * builder fields.
	 */
	private String getMediaServer(PhysicalRecoveryOptions recoveryOptions) {return recoveryOptions.getMediaServer() != null
                ? recoveryOptions.getMediaServer() : "NONE";

	}

    /**
     * <b>Restore without security is done only if the access control option of {@link PhysicalRecoveryOptions} is
     * explicitly false, else restore would be done with security i.e. default case.</b>
     *
     *
     * @return 1 if security is to be enabled for restore
     * 		   0 Otherwise
     */
    private int getRestoreSecurity(PhysicalRecoveryOptions recoveryOptions) {
        return recoveryOptions.getAccessControlAttributes() != null && !recoveryOptions.getAccessControlAttributes()
                ? 0 : 1;
    }

    private int getPriority(PhysicalRecoveryOptions recoveryOptions) {
        // Stays -1 when no override is given; otherwise the override is unboxed unchanged.
        int priority = -1;
        if (recoveryOptions.getJobPriorityOverride() != null)
            priority = recoveryOptions.getJobPriorityOverride();
        return priority;
    }

    private int getRenameLinkValue(PhysicalRecoveryOptions recoveryOptions) {
        // Encodes both flags in one value: both set gives 1, only soft links 2, only hard links 3,
        // neither 0. Null counts as not set.
        int renameLinkValue = 0;

        boolean renameSoftLinks = recoveryOptions.getRenameSoftLinks() != null && recoveryOptions.getRenameSoftLinks();
        boolean renameHardLinks = recoveryOptions.getRenameHardLinks() != null && recoveryOptions.getRenameHardLinks();

        if (renameSoftLinks && renameHardLinks) {
            renameLinkValue = 1;
        } else if (renameSoftLinks) {
            renameLinkValue = 2;
        } else if (renameHardLinks) {
            renameLinkValue = 3;
        }

        return renameLinkValue;
    }

    /**
     * <b>This method checks if recovery request contains rename data or not.</b><br>
     * <ul>
     *     <li><b>IF</b>, rename data present. It generates rename file and returns the path of rename file.</li>
     *     <li><b>ELSE</b>, return the value for <i>rename file</i> to be kept <b>NONE</b>.</li>
     * </ul>
     *
     * @param renameItems
     *            {@link RenameItem} containing rename information from and to.
     *
     * @return String containing absolute location of rename file.
     *
     * @throws NBException
     *             : NBException object containing localized error message.
     */
    private String getRenameFilename(List<RenameItem> renameItems) throws NBException {
        // NONE is returned for a null or empty list, the same value generateRenameFile uses.
        String renameFilePath = "NONE";
        boolean renameListExists = renameItems != null && !renameItems.isEmpty();

        if (renameListExists) {
            StringBuilder renameFileContents = new StringBuilder();

            // Each item becomes one line, for example from /data/a to /restore/a gives "change
            // /data/a to /restore/a" followed by a newline. StringBuilder appends a null from or
            // to as the text null.
            for (RenameItem item : renameItems) {
                StringBuilder renameBuffer = new StringBuilder();
                renameBuffer.append("change ");
                renameBuffer.append(item.getFrom());
                renameBuffer.append(" to ");
                renameBuffer.append(item.getTo());
                renameBuffer.append("\n");
                renameFileContents.append(renameBuffer.toString());
            }

            renameFilePath = generateRenameFile(renameFileContents.toString());
        }

        return renameFilePath;
    }

    /**
     * <b>This method generates a temporary unique file, writes the contents of rename file provided as parameter and returns the absolute
     * path of the file.</b><br>
     * The name of the file generated is appended with <b>.tmp.chg</b>.
     *
     * @param renameFileContents
     *            containing the contents of rename file.
     *
     * @return String containing absolute path of the generated rename file.
     *
     * @throws NBException
     *             : NBException object containing localized error message.
     */
    private String generateRenameFile(String renameFileContents) throws NBException {
        // Blank content, such as whitespace only, also yields NONE without creating a file.
        if (renameFileContents == null || org.apache.commons.lang.StringUtils.isBlank(renameFileContents)) {
            return "NONE";
        }

        LOGGER.debug("Generating Rename File.");
        // A random UUID makes each file name unique, in the form directory, uuid, then .tmp.chg,
        // so separate requests do not share a rename file.
        UUID uuid = UUID.randomUUID();
        String renameFilePath = new StringBuilder().append(getRenameFilePath())
                .append(uuid.toString()).append(".").append("tmp.chg").toString();

        // A failed write aborts with error 9945 instead of returning a path to a file that was not
        // written.
        if (!FileOperations.writeNewFile(renameFilePath, renameFileContents)) {
            LOGGER.error("Failed to write rename file contents: " + renameFilePath);
            throw new NBException(new LocalizableMessage(String.valueOf(9945)));
        }
        LOGGER.debug("Generated Rename File : " + renameFilePath);

        // The file is written at the system path, but the returned path is passed through
        // systemPathToBprdPath before it goes into the builder.
        return FileOperations.systemPathToBprdPath(renameFilePath);
    }

    /**
     * <b>This method returns the location where the rename file would be generated.</b>
     *
     * @return String containing path where rename file would be generated.
     */
    private String getRenameFilePath() {
        String renameFilePath;

        // Rename and progress files share this directory under the CyviRa global var location;
        // the separator follows the host OS.
        if (SystemUtils.IS_OS_WINDOWS) {
            renameFilePath = Constants.NBU_VAR_GLOBAL + "\\wmc\\tmp\\";
        } else {
            renameFilePath = Constants.NBU_VAR_GLOBAL + "/wmc/tmp/";
        }

        // The returned directory ends with a separator, so callers append the file name directly.
        return renameFilePath;
    }

    /**
     * <b>This method creates a temporary, uniquely named, empty progress file for the recovery job.</b>
     *
     * @return String containing path of the generated progress file.
     *
     * @throws NBException
     *             : NBException object containing localized error message.
     */
    private String generateProgressFile() throws NBException {
        LOGGER.debug("Generating Progress File.");
        UUID uuid = UUID.randomUUID();
        // The progress file uses the same directory as the rename file, a random UUID and a .prog
        // suffix.
        String progressFilePath = new StringBuilder().append(getRenameFilePath()).append(uuid.toString()).append(".")
                .append("prog").toString();

        // The file is created empty. A failed write raises error 9950, which propagates out of
        // build() and startRecovery.
        if (!FileOperations.writeNewFile(progressFilePath, "")) {
            LOGGER.error("Failed to generate progress file: " + progressFilePath);
            throw new NBException(new LocalizableMessage(String.valueOf(9950)));
        }
        LOGGER.debug("Generated Progress File : " + progressFilePath);

        // Converted the same way as the rename path before it goes into the builder.
        return FileOperations.systemPathToBprdPath(progressFilePath);
    }


}
