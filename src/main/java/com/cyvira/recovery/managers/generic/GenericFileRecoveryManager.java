/*
 * Runs agentless single-file restores from VM backup images to a target host reached over SSH or
 * WMI, and a pre-recovery check for the same setup. A restore first parses and validates the JSON
 * request. It then fetches the image's VM list and file list through an ImageBprdManager and
 * checks that the recovery host's OS and version suit both the backup image and the communication
 * type. Next it fills restoreSpecParams, sends a bprd buffer and audits the returned job. The
 * pre-recovery check validates its own request, fills preRecoveryCheckParams and sends a VM proxy
 * query whose JSON reply is parsed into validation items. Several methods read what earlier calls
 * wrote into these shared fields and persistInputDetails, so the order of calls matters.
 */
package com.cyvira.recovery.managers.generic;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.images.service.ImageContentService;
import com.cyvira.catalog.images.util.TotalSizeRequest;
import com.cyvira.catalog.images.util.TotalSizeRequestAttributes;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.config.agentlesshosts.domain.NBGenericHostDetails;
import com.cyvira.config.agentlesshosts.repository.NBGenericHostDetailsRepository;
import com.cyvira.config.util.VersionComparator;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.audit.GenericFileRecoveryAudit;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.domain.SourceDestination;
import com.cyvira.recovery.domain.generic.AuthType;
import com.cyvira.recovery.domain.generic.AuthenticationDetails;
import com.cyvira.recovery.domain.generic.CommunicationType;
import com.cyvira.recovery.domain.generic.GenericRestoreSpec;
import com.cyvira.recovery.domain.generic.GenericSSHPreRecoveryCheckOptions;
import com.cyvira.recovery.domain.generic.GenericSSHRecoveryDestination;
import com.cyvira.recovery.domain.generic.GenericWMIPreRecoveryCheckOptions;
import com.cyvira.recovery.domain.generic.GenericWMIRecoveryDestination;
import com.cyvira.recovery.domain.generic.PreRecoveryCheckParams;
import com.cyvira.recovery.domain.generic.RestoreSpecParams;
import com.cyvira.recovery.domain.generic.SSHKeyAuth;
import com.cyvira.recovery.domain.generic.SSHUsernamePasswordAuth;
import com.cyvira.recovery.domain.generic.VmFilePreRecoveryCheckOptions;
import com.cyvira.recovery.domain.generic.VmFilePreRecoveryCheckRequestAttributes;
import com.cyvira.recovery.domain.generic.VmFileRecoveryObject;
import com.cyvira.recovery.domain.generic.VmFileRecoveryOptions;
import com.cyvira.recovery.domain.generic.VmFileRecoveryRequestAttributes;
import com.cyvira.recovery.domain.generic.VmRecoveryDestination;
import com.cyvira.recovery.domain.generic.WMIUsernamePasswordAuth;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidBprdResponseException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.intraapi.HostsClient;
import com.cyvira.recovery.managers.AbstractRecoveryManager;
import com.cyvira.recovery.managers.IImageManager;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.managers.ImageBprdManager;
import com.cyvira.recovery.parser.BprdResponseParser;
import com.cyvira.recovery.parser.PreRecoveryCheckResponseParser;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.RecoveryParsers;
import com.cyvira.recovery.utils.ValidationUtils;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.apache.shiro.authz.UnauthorizedException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Spring makes a new instance for each HTTP request, so the mutable parameter fields below hold
 * the data of one request only and are not shared between requests.
 */
@RequestScope
@Component
public class GenericFileRecoveryManager extends AbstractRecoveryManager implements IRecoveryManager {

    private static final ILogger LOGGER
            = LoggerFactory.getLogger(GenericFileRecoveryManager.class);

    @Autowired
    private RecoveryRBACAsset recoveryRBACAsset;
    private NBGenericHostDetailsRepository nBGenericHostDetailsRepository;
    private PreRecoveryCheckResponseParser preRecoveryCheckResponseParser;
    private BprdRequestManager bprdRequestManager;
    private BprdRequestHelper bprdRequestHelper;
    private BprdResponseParser parser;
    /**
     * Built up by startRecovery (restore size), setRestorespecAttributes (host, auth, mode) and
     * buildRecoveryBuffer (GUID). generateRestoreSpec serializes whatever has been set by the time
     * it runs.
     */
    RestoreSpecParams restoreSpecParams = new RestoreSpecParams();
    /**
     * Filled by the pre-recovery check setters. fetchAndPopulateSSHFingerprintMethod also reads
     * its host, port and fingerprint values when it records connection details.
     */
    PreRecoveryCheckParams preRecoveryCheckParams = new PreRecoveryCheckParams();
    /**
     * Collects host id, update flag, connection details and fingerprints in
     * fetchAndPopulateSSHFingerprintMethod. startPreRecoveryCheckV4 then hands it to the response
     * parser together with the bprd reply.
     */
    JSONObject persistInputDetails = new JSONObject();
    NBGenericHostDetails nbGenericHostDetails = new NBGenericHostDetails();

    @Autowired
    private GenericFileRecoveryAudit genericFileRecoveryAudit;
    
    @Autowired
    private VmCheckAccessHelper vmCheckAccessHelper;

   @Autowired
    private ImageContentService imageContentService;
   
    @Autowired
    private ImagesService imagesService;
    
    @Autowired
    private Converter converter;

    /**
     * The bprd collaborators, the response parser and the host repository come in through the
     * constructor. The RBAC, audit, access, image and converter beans are field-injected after
     * construction, so none of them can be used inside this constructor.
     */
    @Autowired
    public GenericFileRecoveryManager(BprdRequestManager bprdRequestManager,
            BprdResponseParser parser, BprdRequestHelper bprdRequestHelper,
            HostsClient hostsClient, AuthorizationSubjectManager authorizationSubjectManager, PreRecoveryCheckResponseParser preRecoveryCheckResponseParser,
            NBGenericHostDetailsRepository nBGenericHostDetailsRepository) {
        super(hostsClient, authorizationSubjectManager);
        this.parser = parser;
        this.bprdRequestManager = bprdRequestManager;
        this.bprdRequestHelper = bprdRequestHelper;
        this.preRecoveryCheckResponseParser = preRecoveryCheckResponseParser;
        this.nBGenericHostDetailsRepository = nBGenericHostDetailsRepository;
    }

    @Override
    public String getLocationString(JsonNode recoveryResponseNode){
        ObjectMapper mapper = new ObjectMapper();
        RecoveryResponse recoveryResponse = mapper.convertValue(recoveryResponseNode, RecoveryResponse.class);

        return ((recoveryResponse.getJobLink()).get("self")).toString();
    }
    
    /**
     * Validates the request, resolves the recovery host and checks platform compatibility, then
     * builds and sends the bprd restore buffer and audits the job. Mapping errors and size lookup
     * failures become InvalidInputException 9926, and JSON serialization failures become
     * NBException 2309. Validation failures raised inside the try keep their own codes, because
     * InvalidInputException is not among the caught types.
     */
    @Override
    public JsonNode startRecovery(JsonNode recoveryRequestNode, String scenarioType)
            throws CyviRaLocalizableException, NBDaoException, JwtException, EntityNotFoundException {
        ObjectMapper mapper = new ObjectMapper();
        VmFileRecoveryObject recoveryObject;
        VmFileRecoveryOptions recoveryOptions;
        Map<String, String> ndmpParamMap;
        String recoveryHost;
        // One image manager serves the VM list request here and is passed on so that
        // buildRecoveryBuffer reuses it for the file list request.
        IImageManager imageManager = new ImageBprdManager(bprdRequestManager, 
                authorizationSubjectManager, recoveryRBACAsset);

        try {
            // convertValue throws IllegalArgumentException when the body does not fit
            // RecoveryRequest, and the catch below turns that into InvalidInputException 9926.
            RecoveryRequest recoveryRequest = mapper.convertValue(recoveryRequestNode, RecoveryRequest.class);
            String recoveryRequestTypeRequired = "vmAgentlessFileRecoveryRequest";

            if (recoveryRequest == null) {
                LOGGER.error("Recovery request is not specified");
                throw new InvalidInputException(9902);
            }
            String recoveryRequestType = recoveryRequest.getType();
            // Only the exact string vmAgentlessFileRecoveryRequest passes, since the comparison is
            // case sensitive. Calling equals on the literal means a null type is rejected here
            // rather than throwing.
            if (!recoveryRequestTypeRequired.equals(recoveryRequestType)) {
                LOGGER.error("Recovery request type is invalid");
                throw new InvalidInputException(9905);
            }

            LOGGER.info("Recovery request type : " + recoveryRequestType);

            VmFileRecoveryRequestAttributes recoveryRequestAttributes = mapper.convertValue(recoveryRequest.
                    getAttributes(), VmFileRecoveryRequestAttributes.class);
            // The raw recoveryPoint node must be present before it is mapped and handed to the
            // inherited validateAndPopulateRecoveryPoint.
            if (recoveryRequestAttributes.getRecoveryPoint() == null) {
                LOGGER.error("RecoveryPoint value not provided");
                throw new InvalidInputException(9907);
            } // recovery point json map to Recovery Point object
            RecoveryPoint recoveryPoint = mapper.convertValue(recoveryRequestAttributes.getRecoveryPoint(), RecoveryPoint.class);
            validateAndPopulateRecoveryPoint(recoveryPoint);
            LOGGER.info("RecoveryPoint validated and populated");

            // A missing field and an explicit JSON null are both rejected with the same code,
            // 9968.
            if (recoveryRequestAttributes.getRecoveryObject() == null || recoveryRequestAttributes.getRecoveryObject().isNull()) {
                LOGGER.error("RecoveryObject value not provided");
                throw new InvalidInputException(9968);
            }
            recoveryObject = mapper.convertValue(recoveryRequestAttributes.getRecoveryObject(), VmFileRecoveryObject.class);
            validateRecoveryObject(recoveryObject);
            LOGGER.info("Recovery Object validated");

            // Options are optional: absent or JSON-null options fall back to a default-constructed
            // VmFileRecoveryOptions. build later unboxes the options' flags.
            if (recoveryRequestAttributes.getRecoveryOptions() == null || recoveryRequestAttributes.getRecoveryOptions().isNull()) {
                recoveryOptions = new VmFileRecoveryOptions();
            } else {
                recoveryOptions = mapper.convertValue(recoveryRequestAttributes.getRecoveryOptions(), VmFileRecoveryOptions.class);
            }

            LOGGER.debug("Fetching VM server list");
            // The VM list covers the workload, client, master server and time window held by the
            // base class. It is reduced to the four listed keys, and the whole map is later passed
            // to the audit call.
            String vmListResponse = imageManager.vmListRequest(getclientType(getWorkloadType()), getClientName(),
                    getWorkload(), getMasterServer(),
                    getStartTime(), getEndTime());
            ndmpParamMap = createNdmpParamMap(parser.parseVMList(vmListResponse),
                    Arrays.asList("/VMPROXY", "/VMOS", "/Mapping", "/CLUSTER_UUID"), null);

            // setting recovery host same as vmProxy in case of Auto scenario
            if (recoveryObject.getVmRecoveryDestination().getRecoveryHost() == null
                    || recoveryObject.getVmRecoveryDestination().getRecoveryHost().isEmpty()) {
                // A blank or missing recovery host takes the /VMPROXY value. For example, an empty
                // host with /VMPROXY set to proxyA makes proxyA the recovery host for all later
                // steps.
                recoveryObject.getVmRecoveryDestination().setRecoveryHost(ndmpParamMap.get("/VMPROXY"));
            }

            // Fetching the backup image OS from the VM list response
            String backupImageOS = ndmpParamMap.get("/VMOS");
            String mappingValue = ndmpParamMap.get("/Mapping");
            recoveryHost = recoveryObject.getVmRecoveryDestination().getRecoveryHost();

            // When /Mapping is ON (any case) and there is no /VMOS entry, the image counts as
            // WINDOWSVM. Otherwise /VMOS is used as is; a null value then fails the null check in
            // checkRecoveryHostOSWithBackupImageOS with 2347.
            if (mappingValue.equalsIgnoreCase("ON") && backupImageOS == null) {
                backupImageOS = "WINDOWSVM";
            }
            // Fresh builders act as output parameters. getHostOSAndNBUVersion appends the
            // lower-cased platform and the version into them, so reusing a filled builder would
            // concatenate values.
            StringBuilder rhPlatform = new StringBuilder("");
            StringBuilder nbuVersion = new StringBuilder("");
            getHostOSAndNBUVersion(recoveryHost, rhPlatform, nbuVersion);
            // The image OS is checked against the host platform first, then the destination's
            // communication type against platform and version. Either failure throws before any
            // restore work starts.
            checkRecoveryHostOSWithBackupImageOS(backupImageOS, rhPlatform.toString());
            checkCrossPlatformSupport(rhPlatform.toString(), recoveryObject.getVmRecoveryDestination().getDestinationType().toString(),
                    nbuVersion.toString());
            
            // Asks the image content service for the total size in KB of the selected source files
            // and stores it as text for the restore spec JSON.
            String restoreSizeKB = String.valueOf(getRestoreSize(recoveryPoint, recoveryObject));
            restoreSpecParams.setRestoreSizeKB(restoreSizeKB);

        } catch (IllegalArgumentException | NotInRepositoryException
                | com.cyvira.exception.service.InvalidInputException iaex) {
            // IllegalArgumentException from mapping, plus NotInRepositoryException and the service
            // InvalidInputException from the size lookup, all surface as InvalidInputException
            // 9926. The original is only logged.
            LOGGER.error("Invalid Request Body : " + iaex);
            throw new InvalidInputException(9926);
        } catch (JsonProcessingException e) {
            // A JSON serialization failure while building the size request surfaces as NBException
            // with message 2309.
            throw new NBException(new LocalizableMessage(String.valueOf(2309)));
        }

        // Must run after validation and before buildRecoveryBuffer. It sets the recovery host and
        // communication mode that constructVixServerString and generateRestoreSpec read back from
        // restoreSpecParams.
        setRestorespecAttributes(recoveryObject, recoveryOptions);
        List<String> bprdBufferForRecovery = buildRecoveryBuffer(recoveryObject, recoveryOptions, imageManager);

        try {
            // The restore uses bprd protocol 281, the same number written into the buffer header
            // in buildRecoveryBuffer. An unsupported protocol is rethrown as NBDaoException 130.
            bprdRequestManager.setBprdProtocol(281);
        } catch (UnsupportedProtocolException e) {
            LOGGER.error("Invalid protocol provided in the request: " + e.getProtocol());
            throw new NBDaoException(130);
        }

        // The inherited handleBprdResponse sends the buffer. Its JSON is mapped to read the job id
        // and is also returned unchanged to the caller.
        JsonNode recoveryResponsejson = handleBprdResponse(bprdBufferForRecovery, bprdRequestManager);

        // response json map to the recovery response object
        RecoveryResponse recoveryResponse = mapper.convertValue(recoveryResponsejson, RecoveryResponse.class);

        String jobId = recoveryResponse.getJobId();
        // The audit records the recovery host as finally resolved, so an auto-selected /VMPROXY
        // host is what gets logged, along with the target host and the overwrite flag as text.
        genericFileRecoveryAudit.genericAuditRestoreJob(jobId, getClientName(), recoveryObject.getVmRecoveryDestination().getTargetHostName(),
                recoveryHost, recoveryOptions.getOverwriteExistingFiles().toString(), ndmpParamMap, getWorkloadType());
        return recoveryResponsejson;
    }

    /**
     * Builds the full bprd request in this order: a new restore GUID, the vix server, the image
     * file list, settled backup times, the RBAC check, file triplets, restore spec JSON, rename
     * content and option values. The inherited createBufferFor9_0 then combines them. It depends
     * on setRestorespecAttributes having filled restoreSpecParams first.
     */
    private List<String> buildRecoveryBuffer(VmFileRecoveryObject recoveryObject,
            VmFileRecoveryOptions recoveryOptions, IImageManager imageManager) throws NBDaoException, CyviRaLocalizableException, EntityNotFoundException, JwtException {

        // A random UUID on every call, so each generated restore spec carries its own instance id.
        restoreSpecParams.setRestoreInstanceGuid(UUID.randomUUID().toString());
        LOGGER.info("Generated restore GUID: " + restoreSpecParams.getRestoreInstanceGuid());

        // Must follow setRestorespecAttributes, because it copies the recovery host from
        // restoreSpecParams into the builder.
        constructVixServerString();

        // getting the file list response of the backup image
        String response = imageManager.fileListRequest(getclientType(getWorkloadType()), getClientName(), getWorkload(),
                getMasterServer(), getStartTime(), getEndTime());

        // Parsing the file list response
        List<String> parsedFileList = parser.parseFileList(response);

        // If the backup time is not given, use backup time of the fetched backup image
        if (getBackupTime() == 0) {
            // Field 13 of the parsed file list is parsed as a long and becomes the backup time. A
            // list with 13 or fewer fields throws IndexOutOfBoundsException, and a non-numeric
            // field throws NumberFormatException.
            setBackupTime(Long.parseLong(parsedFileList.get(13)));
            // If start time is not given, use backup time as start time and end time
            if (getStartTime() == 0) {
                // With no start time either, the window collapses to the single backup time. For
                // example, backup time 500 gives start 500 and end 500, and getFileTriplets then
                // writes both into every entry.
                setStartTime(getBackupTime());
                setEndTime(getBackupTime());
            }
        }
        // The RBAC check runs only after the backup times above have been settled.
        checkRBACForGenericASFR();

        // The inherited check on the requested files runs before they are turned into triplets,
        // the spec and the rename content.
        isVmFileListValid(recoveryObject.getVmFiles());
        // formatting selected files in the image
        List<String> restoreFiles = getFileTriplets(recoveryObject.getVmFiles());
        // generating restore spec json file
        String restoreSpec = generateRestoreSpec();
        // getting the rename content of the selected files of the image
        String renameContent = generateFileRecoveryRenameContent(recoveryObject.getAlternateLocationDirectory(),
                                recoveryObject.getFlattenDirectoryStructure(), recoveryObject.getAppendString(),
                                true, recoveryObject.getVmFiles());
        // setting the bprd restore values
        build(recoveryOptions);

        // Holds the option header that createBufferFor9_0 places with the other parts. Its form
        // depends on feature toggle 1.
        String bprdBuffer;

        // With feature 1 on, the caller's JWT is embedded as a length-prefixed JSON token ahead of
        // the bprd options.
        if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
            String contextToken;
            if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
                contextToken = authorizationSubjectManager.getJwt();
            } else {
                contextToken = recoveryRBACAsset.getRestoreContextToken(getWorkload(), getClientName());
            }
            // The length is the token length plus 12, the character count of the wrapper
            // {"token":""}. For example, a 100-character JWT gives 112.
            int tokenLen = 12 + contextToken.length();

            // The result looks like 329200 281 112 {"token":"<jwt>"} <options>. Without the
            // feature the header is 329199 281 <options>, with no token and no length.
            bprdBuffer = "329200 281 " + tokenLen + " "
                    + "{" + "\"token" + "\"" + ":" + "\"" + contextToken + "\"" + "}"
                    + " " + generateBprdOptionsBuffer();
        } else {
            bprdBuffer = "329199 281 " + generateBprdOptionsBuffer();
        }

        // The inherited builder joins the header, rename content, file triplets and restore spec
        // into the list of lines sent to bprd.
        return createBufferFor9_0(bprdBuffer, renameContent, restoreFiles, restoreSpec);
    }

    /**
     * Passes restoreSpecParams' recovery host as the vm server, so the value is null unless
     * setRestorespecAttributes has already run.
     */
    private void constructVixServerString() {
        // The recovery host is used as the vm server
        this.getBuilder().vmServer(restoreSpecParams.getRecoveryHost());
    }

    /**
     * Serializes a GenericRestoreSpec built from restoreSpecParams. In WMI mode the SSH-only parts
     * are cut out of the JSON text. getCommunicationMode must be non-null, which holds once
     * setRestorespecAttributes has handled an SSH or WMI destination.
     */
    private String generateRestoreSpec() throws NBException {
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonString = "";
        GenericRestoreSpec restoreSpec = new GenericRestoreSpec(restoreSpecParams);
        try {
            // Convert object to JSON string            
            jsonString = objectMapper.writeValueAsString(restoreSpec);

            if (restoreSpecParams.getCommunicationMode().equals("WMI")) {
                // Each pattern removes a comma, any one character, the key name and everything
                // lazily up to the first closing brace. For example, ,"SSHKey":{"k":1} is removed
                // from the text, and the match always stops at the first }.
                jsonString = jsonString.replaceAll(",(.)SSHTrustOptions(.*?)}", "");
                jsonString = jsonString.replaceAll(",(.)SSHKey(.*?)}", "");
            }
        } catch (JsonProcessingException e) {
            // Serialization failure surfaces as NBException with message 2309, the same as in
            // startRecovery.
            throw new NBException(new LocalizableMessage(String.valueOf(2309)));
        }
        return jsonString;
    }

    /**
     * Turns the options into bprd values. keep is 0 when overwriting and 1 otherwise,
     * restrictMountPoints is 1 when set, and the soft and hard link renaming flags go through the
     * inherited populateLinkOptions with a third argument of false. The current epoch second is
     * passed as a time value.
     */
    public void build(VmFileRecoveryOptions recoveryOptions) throws NBException {

        LOGGER.debug("Setting the bprd values for Agentless_SFR_Restore");

        int keep = recoveryOptions.getOverwriteExistingFiles() ? 0 : 1;

        int restrictMountPoints = recoveryOptions.getRestrictMountPoints() ? 1 : 0;

        int linkOptions = populateLinkOptions(recoveryOptions.getRenameSoftLinks(), recoveryOptions.getRenameHardLinks(), false);

        long currentTimeInUnix = Instant.now().getEpochSecond();

        // Arguments follow the order of the inherited setBprdRecoveryInfoValues. Apart from client
        // type, keep and the current time, these are fixed constants, not values derived from the
        // request.
        setBprdRecoveryInfoValues(getclientType(getWorkloadType()),
                0,
                keep,
                Integer.MIN_VALUE,
                0,
                currentTimeInUnix,
                "NONE",
                "NONE");

        // The link option and mount-point flag go onto the shared builder after the base recovery
        // values have been set.
        this.getBuilder()
                .renameLink(linkOptions)
                .fileSystem(restrictMountPoints);

    }

    /**
     * Each entry is "start end source", built from the current start and end times. Destinations
     * are not part of it. For example, start 100, end 200 and source /etc/hosts give "100 200
     * /etc/hosts". A null or empty list throws InvalidInputException 2306, the same code
     * validateVmFiles uses.
     */
    public List<String> getFileTriplets(List<SourceDestination> files) throws InvalidInputException {
        if (files == null || files.isEmpty()) {
            throw new InvalidInputException(2306);
        }
        // Times are read once, so every triplet shares one window. They must already be settled,
        // which buildRecoveryBuffer does before calling this.
        String start = String.valueOf(this.getStartTime());
        String end = String.valueOf(this.getEndTime());

        List<String> fileTriplets = new ArrayList<>();

        for (SourceDestination sourceDestination : files) {
            StringBuilder builder = new StringBuilder();
            builder.append(start).append(" ").append(end)
                    .append(" ").append(sourceDestination.getSource());
            fileTriplets.add(builder.toString());
        }

        return fileTriplets;

    }

    /**
     * Copies destination data into restoreSpecParams: recovery host, target host and JIT mode,
     * then auth and transport details for WMI or SSH. Other destination types get no communication
     * mode here, but validateRecoveryDestination has already rejected them in startRecovery.
     */
    private void setRestorespecAttributes(VmFileRecoveryObject recoveryObject, VmFileRecoveryOptions recoveryOptions) throws NBDaoException, CyviRaLocalizableException, EntityNotFoundException, JwtException {
        VmRecoveryDestination destination = recoveryObject.getVmRecoveryDestination();
        String agentlessOption = "JIT";
        restoreSpecParams.setAgentlessOption(agentlessOption);
        restoreSpecParams.setRecoveryHost(destination.getRecoveryHost());
        restoreSpecParams.setTargetHostName(destination.getTargetHostName());
        if (destination.getDestinationType().equals(CommunicationType.WMI)) {
            restoreSpecParams.setCommunicationMode(CommunicationType.WMI.name());
            // The casts assume the mapped destination and auth details are the subclasses matching
            // their type fields. A mismatch throws ClassCastException.
            GenericWMIRecoveryDestination wmiDestination = (GenericWMIRecoveryDestination) destination;
            AuthenticationDetails authenticationDetails = wmiDestination.getAuthenticationDetails();
            AuthType authType = authenticationDetails.getAuthType();
            // validateRecoveryDestination accepts any WMI auth type, so the restriction to
            // WMI_USERNAME_PASSWORD is enforced here.
            if (!authType.equals(AuthType.WMI_USERNAME_PASSWORD)) {
                throw new InvalidInputException("authDetails", new LocalizableMessage("For authType as WMI, authType must be one of " + Constants.WMIAUTHTYPES));
            }
            restoreSpecParams.setAuthenticationType("UserPassword");
            restoreSpecParams.setUserName(authenticationDetails.getUsername());
        
            WMIUsernamePasswordAuth wmiUsernamePasswordAuth = (WMIUsernamePasswordAuth) authenticationDetails;
            restoreSpecParams.setPassword(wmiUsernamePasswordAuth.getPassword());
            restoreSpecParams.setSshFingerprintMethod(null);
            restoreSpecParams.setTargetHostStagLoc(wmiDestination.getTargetHostStagingLoc());
        }

        if (destination.getDestinationType().equals(CommunicationType.SSH)) {
            restoreSpecParams.setCommunicationMode(CommunicationType.SSH.name());
            GenericSSHRecoveryDestination sshDestination = (GenericSSHRecoveryDestination) destination;
            AuthenticationDetails authenticationDetails = sshDestination.getAuthenticationDetails();
            AuthType authType = authenticationDetails.getAuthType();

            // Username-password and key auth map to the spec values UserPassword and UserSSHKey.
            // Any other SSH auth type throws InvalidInputException naming authDetails.
            if (authType.equals(AuthType.SSH_USERNAME_PASSWORD)) {
                restoreSpecParams.setAuthenticationType("UserPassword");
                restoreSpecParams.setUserName(authenticationDetails.getUsername());
                SSHUsernamePasswordAuth sshUsernamePasswordAuth = (SSHUsernamePasswordAuth) authenticationDetails;
                restoreSpecParams.setPassword(sshUsernamePasswordAuth.getPassword());
            } else if (authType.equals(AuthType.SSH_KEY)) {
                restoreSpecParams.setAuthenticationType("UserSSHKey");
                SSHKeyAuth sshKeyAuth = (SSHKeyAuth) authenticationDetails;
                restoreSpecParams.setUserName(authenticationDetails.getUsername());
                restoreSpecParams.setPassphrase(sshKeyAuth.getPassphrase());
                restoreSpecParams.setPrivateKey(sshKeyAuth.getPrivateKey());
            } else {
                throw new InvalidInputException("authDetails", new LocalizableMessage("For authType as SSH, authType must be one of " + Constants.SSHAUTHTYPES));
            }
            restoreSpecParams.setSshPort(sshDestination.getSshPort());
            restoreSpecParams.setSshFingerprint(sshDestination.getSshFingerprint());

            // The fingerprint method is the stored key type when the stored fingerprint matches,
            // otherwise an empty string. The call also adds connection details to
            // persistInputDetails.
            restoreSpecParams.setSshFingerprintMethod(fetchAndPopulateSSHFingerprintMethod(destination.getTargetHostName(),
                    sshDestination.getSshFingerprint()));
            restoreSpecParams.setTargetHostStagLoc(sshDestination.getTargetHostStagingLoc());
        }

    }

    /**
     * Looks up the stored AGENTLESSHOST record for the host and returns its keyType only when its
     * stored fingerprint equals the one given, otherwise an empty string. It fills
     * persistInputDetails with host id and update flag when a record exists, and with connection
     * details and the old fingerprint in every case.
     */
    private String fetchAndPopulateSSHFingerprintMethod(String host, String fingerprint) {
        LOGGER.entering("fetchAndPopulateSSHFingerprintMethod");
        String keyType = "";
        String oldFingerprint = "";
        NBGenericHostDetails hostDetails = null;
        try {
            // Any lookup exception is logged and treated like a missing record, so the method
            // still returns an empty key type instead of failing.
            hostDetails = nBGenericHostDetailsRepository.
                    findByHostAndCategory(host, "AGENTLESSHOST");
        } catch (Exception e) {
            LOGGER.error("Failed to Fetch details from the DB. " + e.getMessage());
        }
        if (hostDetails != null) {
            LOGGER.debug("found record in db: " + hostDetails);
            String details = hostDetails.getHostDetails();
            persistInputDetails.put("hostId", hostDetails.getHostId());
            persistInputDetails.put("isUpdate", true);
            ObjectMapper mapper = new ObjectMapper();
            try {
                // path().asText() yields an empty string for a missing key. So with stored
                // fingerprint F1, a request with F1 gets the stored keyType, while a request with
                // F2 gets an empty result and F1 is recorded as oldFingerprint.
                oldFingerprint = mapper.readTree(details).path("fingerprint").asText();
                if (oldFingerprint.equals(fingerprint)) {
                    keyType = mapper.readTree(details).path("keyType").asText();
                }
            } catch (JsonProcessingException e) {
                LOGGER.error("Failed to parse the JSON from DB. " + e);
            }
        }
        // These four entries are read from preRecoveryCheckParams, not from the method arguments,
        // so their values depend on what its setters stored earlier.
        persistInputDetails.put("connectHost", preRecoveryCheckParams.getRecoveryHost());
        persistInputDetails.put("targetHost", preRecoveryCheckParams.getTargetHostName());
        persistInputDetails.put("port", preRecoveryCheckParams.getSshPort());
        persistInputDetails.put("fingerprint", preRecoveryCheckParams.getSshFingerprint());
        // The stored fingerprint, or empty when no record was found or its JSON could not be
        // parsed, because the assignment above then never completes.
        persistInputDetails.put("oldFingerprint", oldFingerprint);

        return keyType;
    }

    /**
     * Checks the alternate directory and append string with
     * ValidationUtils.checkForNotNullAndBlank, then the destination, then the file list. The first
     * failing check throws and the rest are skipped.
     */
    public void validateRecoveryObject(VmFileRecoveryObject recoveryObject) throws InvalidInputException {

        // Uses code 9968, the same code startRecovery uses for a missing or null recoveryObject
        // node.
        if (recoveryObject == null) {
            LOGGER.error("RecoveryObject value not provided");
            throw new InvalidInputException(9968);
        }
        String altDirectory = recoveryObject.getAlternateLocationDirectory();
        String appendString = recoveryObject.getAppendString();
        VmRecoveryDestination recoveryDestination = recoveryObject.getVmRecoveryDestination();
        ValidationUtils.checkForNotNullAndBlank(altDirectory, 2301);
        ValidationUtils.checkForNotNullAndBlank(appendString, 2317);
        validateRecoveryDestination(recoveryDestination);
        validateVmFiles(recoveryObject.getVmFiles());

    }

    /**
     * Requires a username for both types, and a password only when the auth type is the matching
     * username-password type. SSH key auth needs a private key, and every SSH destination needs a
     * fingerprint. Types other than WMI or SSH throw 2328. Auth types themselves are restricted
     * later, in setRestorespecAttributes.
     */
    private void validateRecoveryDestination(VmRecoveryDestination destination) throws InvalidInputException {

        if (destination == null) {
            LOGGER.error("VmRecoveryDestination value not provided");
            throw new InvalidInputException(2300);
        }
        
        // getDestinationType must be non-null here, or this comparison throws NullPointerException
        // before any check runs.
        if (destination.getDestinationType().equals(CommunicationType.WMI)) {
            GenericWMIRecoveryDestination wmiDestination = (GenericWMIRecoveryDestination) destination;
            AuthenticationDetails authenticationDetails = wmiDestination.getAuthenticationDetails();
            AuthType authType = authenticationDetails.getAuthType();
            
            ValidationUtils.checkForNullOrBlank(wmiDestination.getAuthenticationDetails().getUsername(), 2451);
            if (authType.equals(AuthType.WMI_USERNAME_PASSWORD)) {
                WMIUsernamePasswordAuth wmiUsernamePasswordAuth = (WMIUsernamePasswordAuth) authenticationDetails;
                ValidationUtils.checkForNullOrBlank(wmiUsernamePasswordAuth.getPassword(), 2451);
            }
            validateTargetHost(wmiDestination.getTargetHostName());

        } else if (destination.getDestinationType().equals(CommunicationType.SSH)) {
            GenericSSHRecoveryDestination sshDestination = (GenericSSHRecoveryDestination) destination;
            AuthenticationDetails authenticationDetails = sshDestination.getAuthenticationDetails();
            AuthType authType = authenticationDetails.getAuthType();
            
            ValidationUtils.checkForNullOrBlank(sshDestination.getAuthenticationDetails().getUsername(), 2451);
            if (authType.equals(AuthType.SSH_USERNAME_PASSWORD)) {
                SSHUsernamePasswordAuth sshUsernamePasswordAuth = (SSHUsernamePasswordAuth) authenticationDetails;
                ValidationUtils.checkForNullOrBlank(sshUsernamePasswordAuth.getPassword(), 2451);
            } 
            if (authType.equals(AuthType.SSH_KEY)) {
                SSHKeyAuth sshKeyAuth = (SSHKeyAuth) authenticationDetails;
                ValidationUtils.checkForNullOrBlank(sshKeyAuth.getPrivateKey(), 2349);
            }
            ValidationUtils.checkForNullOrBlank(sshDestination.getSshFingerprint(), 2330);
            validateTargetHost(sshDestination.getTargetHostName());

        } else {
            throw new InvalidInputException(2328);
        }

    }

    /**
     * Accepts the name if its trimmed form is an IPv4 or IPv6 address, or if every character is a
     * letter, digit, dot or hyphen. Either one is enough. For example, ::1 passes as IPv6 although
     * colons fail the character test, host_1 fails both, and a name with a leading space and an
     * IPv4 address passes through the trimmed IP test.
     */
    private void validateTargetHost(String targetHostName) throws InvalidInputException {
        ValidationUtils.checkForNullOrBlank(targetHostName, 2329);
        String targetHost = targetHostName.trim();
        boolean isValidIPAddress = true;
        boolean isValidFQDN = true;
        if (InetAddressValidator.getInstance().isValidInet6Address(targetHost)) {
            /*targetHostName is Inet6 Address*/
        } else if (InetAddressValidator.getInstance().isValidInet4Address(targetHost)) {
            /*targetHostName is Inet4 Address*/
        } else {
            isValidIPAddress = false;
        }

        // These edge checks apply even to valid IPs and use the untrimmed name. For example, host-
        // and host. are rejected with 2329 before the character scan.
        if (targetHostName.startsWith("-") || targetHostName.endsWith(".") || targetHostName.endsWith("-")) {
            throw new InvalidInputException(2329);
        }

        for (int i = 0; i < targetHostName.length(); i++) {
            char ch = targetHostName.charAt(i);
            if (!isValidHostNameorIP(ch) ) {
                isValidFQDN = false;
                break;
            }
        }
        // Rejects only when the name is neither a valid IP nor made entirely of allowed
        // characters.
        if (!(isValidIPAddress || isValidFQDN)) {
            throw new InvalidInputException(2329);
        }
    }

    /**
     * Returns true only for ASCII letters, digits, dot and hyphen. Whitespace is rejected before
     * the scan.
     */
    private boolean isValidHostNameorIP(char ch) {
        String validHostNameCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-";
        char[] validCharacters = validHostNameCharacters.toCharArray();
        if (Character.isWhitespace(ch)) {
            return false;
        }
        for (int i = 0; i < validCharacters.length; i++) {
            if (ch == validCharacters[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a non-empty list, then passes every entry's source and destination through separate
     * ValidationUtils checks, each with its own error code. The first failure throws.
     */
    private void validateVmFiles(List<SourceDestination> vmFiles) throws InvalidInputException {

        if (vmFiles == null || vmFiles.isEmpty()) {
            throw new InvalidInputException(2306);
        }

        for (SourceDestination sourceDestination : vmFiles) {
            ValidationUtils.checkForNullOrBlank(sourceDestination.getSource(), 2307);
            ValidationUtils.checkForNullAndStartSlash(sourceDestination.getSource(), 2312);
            ValidationUtils.checkForNotNullAndBlank(sourceDestination.getDestination(), 2308);
            ValidationUtils.checkForNullAndStartSlash(sourceDestination.getDestination(), 2313);
        }
    }

    /**
     * Returns the first Workload constant whose value equals getWorkloadType(), or AHV when none
     * match.
     */
    Constants.Workload getWorkload() {
        Constants.Workload workload = Constants.Workload.AHV;
        
        // checking if the supplied workload type is a valid one
        for (Constants.Workload workloadsItem : Constants.Workload.values()) {
            if (workloadsItem.getValue().equals(getWorkloadType())) {
                workload = workloadsItem;
                return workload;
            }
        }
        
        return workload;
    }

    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(JsonNode preRecoveryCheckRequestNode)
            throws NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException {
        return null;
    }

    /**
     * Validation of the request, Gather pre-recovery check data from bprd, Parse the pre-recovery 
     * check json string and create response dto
     * 
     * @param preRecoveryCheckRequestNode
     * @throws NBException
     * @throws InvalidInputException
     * @throws NBDaoException
     * @throws JwtException
     * @throws EntityNotFoundException
     */
    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(JsonNode preRecoveryCheckRequestNode) throws
            NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException {
        ObjectMapper mapper = new ObjectMapper();
        VmFilePreRecoveryCheckOptions preRecoveryCheckOptions;
        RecoveryPoint recoveryPoint;

        try {
            RecoveryRequest preRecoveryCheckRequest = mapper.convertValue(preRecoveryCheckRequestNode, RecoveryRequest.class);

            if (preRecoveryCheckRequest == null) {
                LOGGER.error("PreRecoveryCheck request is not specified.");
                throw new InvalidInputException(9953);
            }
            String preRecoveryCheckRequestType = preRecoveryCheckRequest.getType();
            // Only the exact type string vmAgentlessFilePreRecoveryCheckRequest is accepted, and
            // the comparison is case sensitive.
            if (!(preRecoveryCheckRequestType.equals("vmAgentlessFilePreRecoveryCheckRequest"))) {
                LOGGER.error("PreRecoveryCheck request type is invalid.");
                throw new InvalidInputException(9954);
            }

            VmFilePreRecoveryCheckRequestAttributes preRecoveryCheckRequestAttributes = mapper.convertValue(preRecoveryCheckRequest.
                    getAttributes(), VmFilePreRecoveryCheckRequestAttributes.class);

            // Missing attributes, missing options and JSON-null options all give
            // InvalidInputException 9953.
            if (preRecoveryCheckRequestAttributes == null
                    || preRecoveryCheckRequestAttributes.getRecoveryOptions() == null
                    || preRecoveryCheckRequestAttributes.getRecoveryOptions().isNull()) {
                LOGGER.error("Pre-Recovery check options are not specified.");
                throw new InvalidInputException(9953);
            }

            if (preRecoveryCheckRequestAttributes.getRecoveryPoint() == null) {
                LOGGER.error("RecoveryPoint value not provided");
                throw new InvalidInputException(9907);
            }
            preRecoveryCheckOptions = mapper.convertValue(preRecoveryCheckRequestAttributes.getRecoveryOptions(), VmFilePreRecoveryCheckOptions.class);
            recoveryPoint = mapper.convertValue(preRecoveryCheckRequestAttributes.getRecoveryPoint(), RecoveryPoint.class);

            // The communication type is read as text from the raw options node and set explicitly
            // on the mapped object. CommunicationType.valueOf is case sensitive, so "SSH" passes
            // while "ssh" throws IllegalArgumentException, reported as 9926.
            if (!preRecoveryCheckRequestAttributes.getRecoveryOptions().has("communicationType")) {
                LOGGER.error("Communication Type is not specified.");
                throw new InvalidInputException(9953);
            }
            String commType = preRecoveryCheckRequestAttributes.getRecoveryOptions().path("communicationType").textValue();
            preRecoveryCheckOptions.setCommunicationType(CommunicationType.valueOf(commType));
        } catch (IllegalArgumentException iaex) {
            LOGGER.error("Invalid Request Body : " + iaex);
            throw new InvalidInputException(9926);
        }

        // Runs outside the try, so its InvalidInputException reaches the caller with its own code
        // instead of being remapped to 9926.
        validatePreRecoveryCheckOptions(preRecoveryCheckOptions);
        LOGGER.info("PreRecoveryCheck Options validated.");

        //Checks recoveryPoint
        validateAndPopulateRecoveryPoint(recoveryPoint);

        //checking rbac access to Generic asset for recovery job 
        try {
            // An RBAC failure is rethrown as Shiro's UnauthorizedException carrying the original
            // message.
            checkRBACForGenericASFR();
        } catch (CyviRaLocalizableException e) {
            LOGGER.error("Check RBAC for Pre-Recovery Failed.");
            throw new UnauthorizedException(e.getMessage());
        }

        // Each check gets a fresh GUID, which the input validation JSON built below reads from
        // preRecoveryCheckParams.
        preRecoveryCheckParams.setRestoreInstanceGuid(UUID.randomUUID().toString());
        IImageManager imageManager = new ImageBprdManager(bprdRequestManager, authorizationSubjectManager, recoveryRBACAsset);
        String vmListResponse = imageManager.vmListRequest(getclientType(getWorkloadType()), getClientName(),
                getWorkload(), getMasterServer(), getStartTime(), getEndTime());
        LOGGER.debug("vmListResponse = " + vmListResponse);

        try {
            // Only three keys are requested here. /CLUSTER_UUID, used for the restore audit, is
            // not needed.
            Map<String, String> ndmpParamMap = createNdmpParamMap(parser.parseVMList(vmListResponse),
                    Arrays.asList("/VMPROXY", "/VMOS", "/Mapping"), null);
            // A blank recovery host falls back to /VMPROXY, as in startRecovery, and the later
            // query is sent to this resolved host.
            if (preRecoveryCheckOptions.getRecoveryHost() == null || preRecoveryCheckOptions.getRecoveryHost().isEmpty()) {
                preRecoveryCheckOptions.setRecoveryHost(ndmpParamMap.get("/VMPROXY"));
            }

            String recoveryHost = preRecoveryCheckOptions.getRecoveryHost();
            String backupImageOS = ndmpParamMap.get("/VMOS");
            String mappingValue = ndmpParamMap.get("/Mapping");

            if (mappingValue.equalsIgnoreCase("ON") && backupImageOS == null) {
                backupImageOS = "WINDOWSVM";
            }
            StringBuilder rhPlatform = new StringBuilder("");
            StringBuilder nbuVersion = new StringBuilder("");
            getHostOSAndNBUVersion(recoveryHost, rhPlatform, nbuVersion);
            checkRecoveryHostOSWithBackupImageOS(backupImageOS, rhPlatform.toString());
            checkCrossPlatformSupport(rhPlatform.toString(), preRecoveryCheckOptions.getCommunicationType().toString(),
                    nbuVersion.toString());
        } catch (InvalidBprdResponseException ex) {
            // An InvalidBprdResponseException from this block is only logged and the check goes
            // on. InvalidInputException from the OS and platform checks is not caught here and
            // still reaches the caller.
            LOGGER.error("Failed to get recovery host OS.");
        }

        // Fills preRecoveryCheckParams for SSH or WMI. The JSON built next is read from it, so
        // this call must come first.
        setPreRecoveryCheckAttributes(preRecoveryCheckOptions);
        String inputValidationJson = RecoveryParsers.buildVmAgentlessPreRecoveryCheckInputValidationJson(preRecoveryCheckParams);

        // The request carries the caller's JWT, the resolved recovery host, the input validation
        // JSON and the fixed arguments 4, 25 and NONE.
        List<String> preRecoveryCheckRequestList = bprdRequestHelper.buildBprdVmProxyQueryRequestBuffer(authorizationSubjectManager.getJwt(),
                preRecoveryCheckOptions.getRecoveryHost(), 4, 25, inputValidationJson, "NONE");

        String preRecoveryCheckJsonStr;
        try {
            // The pre-recovery check uses bprd protocol 136, unlike the 281 used for a restore.
            bprdRequestManager.setBprdProtocol(136);
            preRecoveryCheckJsonStr = bprdRequestManager.invokeBprdForVmProxyQuery(preRecoveryCheckRequestList, authorizationSubjectManager.getAuthorizationData(),
                    new BprdResponseHandler("asfr-pre-recovery-check"));

            // An empty reply counts as failure. The thrown NBException either leaves through the
            // NBDaoException branch or is caught by the general catch, and both paths end in an
            // NBException.
            if (preRecoveryCheckJsonStr.isEmpty()) {
                LOGGER.error("Pre-Recovery-Check Json data is not fetched from the bprd.");
                throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
            }
        } catch (NBDaoException e) {
            LOGGER.error("Exception invoking pre-recovery-check request: " + e);
            String localizedMessage = "recovery.error.preRecoveryCheck.Failed";
            // Error code 20 maps to message 2331, 25 or 48 to 2320, and 46 to a host-not-allowed
            // message naming the recovery host. Any other code maps to the generic failure key. A
            // throw inside this catch is not caught by the sibling catch below.
            if (20 == e.getErrorCode()) {
                localizedMessage = String.valueOf(2331);
            } else if (25 == e.getErrorCode() || 48 == e.getErrorCode()) {
                localizedMessage = String.valueOf(2320);
            } else if (46 == e.getErrorCode()) {
                throw new NBException(new LocalizableMessage("recovery.error.recoveryHostNotAllowed", new String[] {preRecoveryCheckOptions.getRecoveryHost()}));
            }
            throw new NBException(new LocalizableMessage(localizedMessage));
        } catch (Exception e) {
            LOGGER.error("Exception invoking pre-recovery-check request: " + e);
            throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
        }

        // The parser receives the bprd JSON and persistInputDetails, which holds the fingerprint
        // details gathered while the SSH attributes were set.
        return preRecoveryCheckResponseParser.parseGenericPreRecoveryCheckResponse(preRecoveryCheckJsonStr, persistInputDetails);
    }

    /**
     * Requires the OPERATION_GRANULAR_RESTORE operation on the access control id that the
     * inherited helper derives from the image service for the current workload. Any failure
     * propagates as the declared exception.
     */
    public void checkRBACForGenericASFR() throws CyviRaLocalizableException {
        List<Operations> recoveryOperations = new ArrayList<>();
        recoveryOperations.add(Operations.OPERATION_GRANULAR_RESTORE);

        String accessControlId = getAccessControlIDUsingPGIDFromImageService(imagesService, converter,
                recoveryRBACAsset, getWorkload());

        checkRBACAssetAccess(vmCheckAccessHelper, recoveryOperations, accessControlId, getWorkload());
    }

    /**
     * Copies SSH options into preRecoveryCheckParams in the same way as the SSH branch of
     * setRestorespecAttributes, and also sets size and link renaming flags. The communication mode
     * is written before the cast, so a ClassCastException leaves it already set.
     */
    public void setGenericSSHPreRecoveryCheckAttributes(VmFilePreRecoveryCheckOptions preRecoveryCheckOptions) throws InvalidInputException {
        preRecoveryCheckParams.setCommunicationMode(CommunicationType.SSH.name());
        GenericSSHPreRecoveryCheckOptions genericSSHPreRecoveryCheckOptions = (GenericSSHPreRecoveryCheckOptions) preRecoveryCheckOptions;
        String agentlessOption = "JIT";
        preRecoveryCheckParams.setAgentlessOption(agentlessOption);
        preRecoveryCheckParams.setRecoveryHost(genericSSHPreRecoveryCheckOptions.getRecoveryHost());
        preRecoveryCheckParams.setTargetHostName(genericSSHPreRecoveryCheckOptions.getTargetHost());
        AuthenticationDetails authenticationDetails = genericSSHPreRecoveryCheckOptions.getAuthenticationDetails();
        AuthType authType = authenticationDetails.getAuthType();

        if (authType.equals(AuthType.SSH_USERNAME_PASSWORD)) {
            preRecoveryCheckParams.setAuthenticationType("UserPassword");
            preRecoveryCheckParams.setUserName(authenticationDetails.getUsername());
            SSHUsernamePasswordAuth sshUsernamePasswordAuth = (SSHUsernamePasswordAuth) authenticationDetails;
            preRecoveryCheckParams.setPassword(sshUsernamePasswordAuth.getPassword());
        } else if (authType.equals(AuthType.SSH_KEY)) {
            SSHKeyAuth sshKeyAuth = (SSHKeyAuth) authenticationDetails;
            preRecoveryCheckParams.setAuthenticationType("UserSSHKey");
            preRecoveryCheckParams.setUserName(authenticationDetails.getUsername());
            preRecoveryCheckParams.setPassphrase(sshKeyAuth.getPassphrase());
            preRecoveryCheckParams.setPrivateKey(sshKeyAuth.getPrivateKey());
        } else {
            throw new InvalidInputException("authDetails", new LocalizableMessage("For authType as SSH, authType must be one of " + Constants.SSHAUTHTYPES));
        }
        preRecoveryCheckParams.setSshPort(genericSSHPreRecoveryCheckOptions.getSshPort());
        preRecoveryCheckParams.setSshFingerprint(genericSSHPreRecoveryCheckOptions.getSshFingerprint());
        // This call reads recovery host, target host, port and fingerprint back from
        // preRecoveryCheckParams. The setters above must therefore run first, as they do.
        preRecoveryCheckParams.setSshFingerprintMethod(
                fetchAndPopulateSSHFingerprintMethod(genericSSHPreRecoveryCheckOptions.getTargetHost(),
                        genericSSHPreRecoveryCheckOptions.getSshFingerprint()));
        preRecoveryCheckParams.setTargetHostStagLoc(genericSSHPreRecoveryCheckOptions.getTargetHostStagingLoc());
        preRecoveryCheckParams.setSizeKB(genericSSHPreRecoveryCheckOptions.getSizeKB());
        preRecoveryCheckParams.setRenameHardLinks(genericSSHPreRecoveryCheckOptions.getRenameHardLinks());
        preRecoveryCheckParams.setRenameSoftLinks(genericSSHPreRecoveryCheckOptions.getRenameSoftLinks());
    }

    /**
     * Accepts only WMI_USERNAME_PASSWORD. Username, password, staging location, size and link
     * flags are set only in that branch, and any other auth type throws before any of them are
     * written.
     */
    public void setGenericWMIPreRecoveryCheckAttributes(VmFilePreRecoveryCheckOptions preRecoveryCheckOptions) throws InvalidInputException {
        preRecoveryCheckParams.setCommunicationMode(CommunicationType.WMI.name());
        GenericWMIPreRecoveryCheckOptions genericWMIPreRecoveryCheckOptions = (GenericWMIPreRecoveryCheckOptions) preRecoveryCheckOptions;
        String agentlessOption = "JIT";
        preRecoveryCheckParams.setAgentlessOption(agentlessOption);
        preRecoveryCheckParams.setTargetHostName(genericWMIPreRecoveryCheckOptions.getTargetHost());

        AuthenticationDetails authenticationDetails = genericWMIPreRecoveryCheckOptions.getAuthenticationDetails();
        AuthType authType = authenticationDetails.getAuthType();

        if (authType.equals(AuthType.WMI_USERNAME_PASSWORD)) {
            preRecoveryCheckParams.setUserName(authenticationDetails.getUsername());
            preRecoveryCheckParams.setAuthenticationType("UserPassword");
            WMIUsernamePasswordAuth wmiUsernamePasswordAuth = (WMIUsernamePasswordAuth) authenticationDetails;
            preRecoveryCheckParams.setPassword(wmiUsernamePasswordAuth.getPassword());
            preRecoveryCheckParams.setTargetHostStagLoc(genericWMIPreRecoveryCheckOptions.getTargetHostStagingLoc());
            preRecoveryCheckParams.setSizeKB(genericWMIPreRecoveryCheckOptions.getSizeKB());
            preRecoveryCheckParams.setRenameHardLinks(genericWMIPreRecoveryCheckOptions.getRenameHardLinks());
            preRecoveryCheckParams.setRenameSoftLinks(genericWMIPreRecoveryCheckOptions.getRenameSoftLinks());
            preRecoveryCheckParams.setSshFingerprintMethod(null);
        } else {
            throw new InvalidInputException("authDetails", new LocalizableMessage("For authType as WMI, authType must be one of " + Constants.WMIAUTHTYPES));
        }
    }

    /**
     * Dispatches on communication type. A type other than SSH or WMI leaves preRecoveryCheckParams
     * without auth details and throws nothing.
     */
    public void setPreRecoveryCheckAttributes(VmFilePreRecoveryCheckOptions preRecoveryCheckOptions) throws InvalidInputException {
        if (preRecoveryCheckOptions.getCommunicationType().equals(CommunicationType.SSH)) {
            setGenericSSHPreRecoveryCheckAttributes(preRecoveryCheckOptions);
        } else if (preRecoveryCheckOptions.getCommunicationType().equals(CommunicationType.WMI)) {
            setGenericWMIPreRecoveryCheckAttributes(preRecoveryCheckOptions);
        }
    }

    /**
     * Applies the same rules as the SSH branch of validateRecoveryDestination: username always,
     * password or private key by auth type, a fingerprint, and a valid target host.
     */
    public void validatePreRecoveryCheckOptionsForSSH(VmFilePreRecoveryCheckOptions options) throws InvalidInputException {
        GenericSSHPreRecoveryCheckOptions genericSSHPreRecoveryCheckOptions = (GenericSSHPreRecoveryCheckOptions) options;
        AuthenticationDetails authenticationDetails = genericSSHPreRecoveryCheckOptions.getAuthenticationDetails();
        AuthType authType = authenticationDetails.getAuthType();

        ValidationUtils.checkForNullOrBlank(genericSSHPreRecoveryCheckOptions.getAuthenticationDetails().getUsername(), 2451);
        if (authType.equals(AuthType.SSH_USERNAME_PASSWORD)) {
            SSHUsernamePasswordAuth sshUsernamePasswordAuth = (SSHUsernamePasswordAuth) authenticationDetails;
            ValidationUtils.checkForNullOrBlank(sshUsernamePasswordAuth.getPassword(), 2451);
        }
        if (authType.equals(AuthType.SSH_KEY)) {
            SSHKeyAuth sshKeyAuth = (SSHKeyAuth) authenticationDetails;
            ValidationUtils.checkForNullOrBlank(sshKeyAuth.getPrivateKey(), 2349);
        }
        ValidationUtils.checkForNullOrBlank(genericSSHPreRecoveryCheckOptions.getSshFingerprint(), 2330);
        validateTargetHost(genericSSHPreRecoveryCheckOptions.getTargetHost());
    }

    /**
     * Requires a username, a password only for WMI_USERNAME_PASSWORD, and a valid target host.
     * Other WMI auth types pass here but are rejected when the attributes are set.
     */
    public void validatePreRecoveryCheckOptionsForWMI(VmFilePreRecoveryCheckOptions options) throws InvalidInputException {
        GenericWMIPreRecoveryCheckOptions genericWMIPreRecoveryCheckOptions = (GenericWMIPreRecoveryCheckOptions) options;
        AuthenticationDetails authenticationDetails = genericWMIPreRecoveryCheckOptions.getAuthenticationDetails();
        AuthType authType = authenticationDetails.getAuthType();
        
        ValidationUtils.checkForNullOrBlank(genericWMIPreRecoveryCheckOptions.getAuthenticationDetails().getUsername(), 2451);
        if (authType.equals(AuthType.WMI_USERNAME_PASSWORD)) {
            WMIUsernamePasswordAuth wmiUsernamePasswordAuth = (WMIUsernamePasswordAuth) authenticationDetails;
            ValidationUtils.checkForNullOrBlank(wmiUsernamePasswordAuth.getPassword(), 2451);
        }

        validateTargetHost(genericWMIPreRecoveryCheckOptions.getTargetHost());
    }

    /**
     * Checks size and the optional staging location before delegating by communication type. A
     * staging location, when given, must pass the inherited isPureAscii test or 9990 is thrown.
     */
    public void validatePreRecoveryCheckOptions(VmFilePreRecoveryCheckOptions options) throws InvalidInputException {
        if (options == null) {
            LOGGER.error("Pre-Recovery check options not provided");
            throw new InvalidInputException(9953);
        }
        ValidationUtils.checkForNullOrBlank(String.valueOf(options.getSizeKB()), 2310);
        if (!(null == options.getTargetHostStagingLoc())) {
            if (!isPureAscii(options.getTargetHostStagingLoc())) {
                throw new InvalidInputException(9990);
            }
        }

        // Types other than SSH or WMI get only the common checks above and no auth or host
        // validation.
        if (options.getCommunicationType().equals(CommunicationType.SSH)) {
            validatePreRecoveryCheckOptionsForSSH(options);
        } else if (options.getCommunicationType().equals(CommunicationType.WMI)) {
            validatePreRecoveryCheckOptionsForWMI(options);
        }
    }

    /**
     * Builds an imageContentsTotalSizeInfoRequest from the recovery point's backup id, client and
     * filter plus the source paths, then returns the size in KB from the image content service.
     * Its exceptions propagate, and startRecovery maps them.
     */
    public long getRestoreSize(RecoveryPoint recoveryPoint, VmFileRecoveryObject recoveryObject)
            throws NotInRepositoryException, JsonProcessingException, 
            com.cyvira.exception.service.InvalidInputException {
        com.cyvira.catalog.images.util.RecoveryPoint recoveryPointObj = new com.cyvira.catalog.images.util.RecoveryPoint();
        ObjectMapper mapper = new ObjectMapper();
        
        recoveryPointObj.setBackupId(recoveryPoint.getBackupId());
        recoveryPointObj.setClient(recoveryPoint.getClient());
        recoveryPointObj.setFilter(recoveryPoint.getFilter());
        
        TotalSizeRequestAttributes totalSizeRequestAttributes = new TotalSizeRequestAttributes();
        totalSizeRequestAttributes.setRecoveryPoint(recoveryPointObj);
        
        List<SourceDestination> vmFiles = recoveryObject.getVmFiles();
        List<String> files = new ArrayList<>();
        // Only source paths count toward the size, and destinations are ignored.
        for (int index = 0; index < vmFiles.size(); index++) {
            files.add(vmFiles.get(index).getSource());
        }
        totalSizeRequestAttributes.setFileList(files);
        // The attributes are serialized and read back because TotalSizeRequest takes them as a
        // JsonNode. The whole request then goes through the same round trip before the service
        // call.
        String totalSizeRequestAttributesJSON = mapper.writeValueAsString(totalSizeRequestAttributes);
        JsonNode attributes = mapper.readTree(totalSizeRequestAttributesJSON);
        
        TotalSizeRequest totalSizeRequest = new TotalSizeRequest();
        totalSizeRequest.setType("imageContentsTotalSizeInfoRequest");
        totalSizeRequest.setAttributes(attributes);
        JsonNode requestPayload = mapper.readTree(mapper.writeValueAsString(totalSizeRequest));
        
        return imageContentService.getTotalSize(requestPayload).getSizeKB();
    }
    
    /**
     * Queries the recovery host through the inherited validateHostConnectivity and appends its
     * platform and version into the caller's builders. A null or blank host fails one of the two
     * ValidationUtils checks first.
     */
    public void getHostOSAndNBUVersion(String recoveryHost, StringBuilder rhPlatform, StringBuilder nbuVersion) throws JwtException, NBDaoException, InvalidInputException {
        ValidationUtils.checkForNotNullAndBlank(recoveryHost, 9917);
        ValidationUtils.checkForNullOrBlank(recoveryHost, 9926);
        try {
            List<String> responseList = validateHostConnectivity(recoveryHost, "asfr-pre-recovery-check",
                bprdRequestHelper,
                bprdRequestManager);

            LOGGER.debug("host details :" + responseList);

            // The reply must have exactly 11 fields. Field 1 is lower-cased so the later contains
            // tests match any case; for example, Windows Server becomes windows server. Field 4 is
            // taken as the version.
            if (responseList.size() != 11) {
                LOGGER.error("Failed to get the host information for (" + recoveryHost + ")");
                throw new InvalidInputException("recoveryHost",
                    new LocalizableMessage("recovery.error.nutanix.recoveryhost.Invalid"));
            }
            rhPlatform.append(responseList.get(1).toLowerCase());
            nbuVersion.append(responseList.get(4));
            LOGGER.debug("RecoveryHost's os platform [ " + rhPlatform + " ]");
            LOGGER.debug("CyviRa Version: [ " + nbuVersion + " ]");
        } catch (JwtException e) {
            LOGGER.error(e.getLocalizedMessage());
            throw new UnauthorizedException();
        } catch (NBDaoException e) {
            LOGGER.error("Validation of the recovery host failed with error code (" + e.getErrorCode() + ") and"
                    + " error message (" + e.getLocalizedMessage() + ").");
            throw new InvalidInputException("recoveryHost",
                    new LocalizableMessage("recovery.error.nutanix.recoveryhost.Invalid"));
        }
    }
    
    /**
     * Requires a non-blank image OS. A host platform containing linux and one of suse, ubuntu or
     * redhat must pair with LINUXVM, and one containing windows must pair with WINDOWSVM, with the
     * image OS compared ignoring case.
     */
    public void checkRecoveryHostOSWithBackupImageOS(String backupImageOS, String rhPlatform) throws InvalidInputException, NBDaoException {
        ValidationUtils.checkForNullOrBlank(backupImageOS, 2347);
        if (!(rhPlatform == null)) {
            // The tests rely on a lower-cased platform. For example, "redhat linux" with LINUXVM
            // passes, while "linux debian" with LINUXVM throws 2346.
            if (rhPlatform.contains("linux")
                && (rhPlatform.contains("suse") || rhPlatform.contains("ubuntu") || rhPlatform.contains("redhat"))
                && backupImageOS.equalsIgnoreCase("LINUXVM")) {
                LOGGER.debug("Recovery host OS type is UNIX and backup image OS type is UNIX");
            } else if (rhPlatform.contains("windows")
                && backupImageOS.equalsIgnoreCase("WINDOWSVM")) {
                LOGGER.debug("Recovery host OS type is WINDOWS and backup image OS type is WINDOWS");
            } else {
                LOGGER.error("Recovery host and backup image OS mismatched.");
                throw new InvalidInputException(2346);
            }
        } else {
            LOGGER.error("Recovery host OS is null");
            throw new NBDaoException(130);
        }
    }

    /**
     * Allows SSH only with a suse, ubuntu or redhat linux host, and WMI only with a windows host.
     * Each pairing also needs VersionComparator.isSupported("9.1", nbuVersion). commType is
     * compared with the enum names ignoring case, so "windows" with "SSH" throws 2348.
     */
    public void checkCrossPlatformSupport(String rhPlatform, String commType, String nbuVersion) throws InvalidInputException, NBDaoException {
        if (!(rhPlatform == null || commType == null)) {
            if (rhPlatform.contains("linux")
                && (rhPlatform.contains("suse")
                || rhPlatform.contains("ubuntu") || rhPlatform.contains("redhat"))
                && CommunicationType.SSH.name().equalsIgnoreCase(commType)) {
                LOGGER.debug("Recovery host OS type is UNIX and Communication type is SSH");
                // The same version rule applies to both allowed pairings, and a failure names 9.1
                // in the recoveryHost message.
                if (!VersionComparator.isSupported("9.1", nbuVersion)) {
                    throw new InvalidInputException("recoveryHost",
                        new LocalizableMessage("recovery.error.nutanix.recoveryhost.UnsupportedVersion", new String[]{"9.1"}));
                }
            } else if (rhPlatform.contains("windows")
                && CommunicationType.WMI.name().equalsIgnoreCase(commType)) {
                LOGGER.debug("Recovery host OS type is WINDOWS and Communication type is WMI");
                if (!VersionComparator.isSupported("9.1", nbuVersion)) {
                    throw new InvalidInputException("recoveryHost",
                        new LocalizableMessage("recovery.error.nutanix.recoveryhost.UnsupportedVersion", new String[]{"9.1"}));
                }
            } else {
                LOGGER.error("Recovery host OS type and Communication type is not compatible.");
                throw new InvalidInputException(2348);
            }
        } else {
            LOGGER.error("Either recovery host OS or communication mode is null");
            throw new NBDaoException(130);
        }
    }

}
