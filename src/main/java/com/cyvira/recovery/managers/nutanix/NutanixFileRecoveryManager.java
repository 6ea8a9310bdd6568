/*
 * Runs agent-based file and folder recovery for Nutanix AHV virtual machines. startRecovery maps
 * the JSON request into a request, recovery point, recovery object and options, and validates each
 * one. It then checks the filesystem-client RBAC operations and builds a list of text lines for
 * the bprd request manager under protocol 281: an options header, optional rename content, one
 * time-window line per file, and a closing "CONTINUE RESTORE". The returned job id is wrapped in a
 * RecoveryResponse, and an audit record is written from a VM list lookup. The inherited builder
 * and the start, end and backup times carry state between steps, so buildBprdRecoveryInfo must
 * fill the builder before generateBprdOptionsBuffer serializes it.
 */
package com.cyvira.recovery.managers.nutanix;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.core.LoggerUtil;
import com.cyvira.recovery.audit.IAuditService;
import com.cyvira.recovery.audit.NutanixFileRecoveryAudit;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.domain.SourceDestination;
import com.cyvira.recovery.domain.nutanix.VmFileRecoveryObject;
import com.cyvira.recovery.domain.nutanix.VmFileRecoveryOptions;
import com.cyvira.recovery.domain.nutanix.VmFileRecoveryRequestAttributes;
import com.cyvira.recovery.domain.generic.VmFileRecoveryResponseAttributes;
import com.cyvira.recovery.domain.nutanix.VmRecoveryDestination;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.intraapi.HostsClient;
import com.cyvira.recovery.managers.AbstractRecoveryManager;
import com.cyvira.recovery.managers.IImageManager;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.managers.ImageBprdManager;
import com.cyvira.recovery.parser.BprdResponseParser;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.ValidationUtils;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestManager;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Spring request scope gives each HTTP request its own instance, so the inherited builder and time
 * fields are not shared between concurrent recoveries.
 */
@RequestScope
@Component
public class NutanixFileRecoveryManager extends AbstractRecoveryManager implements IRecoveryManager {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NutanixFileRecoveryManager.class);

    @Autowired
    private RecoveryRBACAsset recoveryRBACAsset;

    private BprdRequestManager bprdRequestManager;

    private BprdResponseParser parser;
    
    @Autowired
    private VmCheckAccessHelper vmCheckAccessHelper;
    @Autowired
    private ImagesService imagesService;
    
    @Autowired
    private Converter converter;
    
    @Autowired
    IAuditService auditService;
    
    @Autowired
    NutanixFileRecoveryAudit nutanixFileRecoveryAudit;

    /**
     * authorizationSubjectManager goes to the superclass and is later read there as an inherited
     * field, both for authorization data and for the JWT placed in the bprd header.
     */
    @Autowired
    public NutanixFileRecoveryManager(BprdRequestManager bprdRequestManager, BprdResponseParser parser,
            HostsClient hostsClient, AuthorizationSubjectManager authorizationSubjectManager) {
        super(hostsClient, authorizationSubjectManager);
        this.parser = parser;
        this.bprdRequestManager = bprdRequestManager;
    }

    /**
     * Converts the node back into a RecoveryResponse and returns the string form of its job link's
     * "self" entry.
     */
    @Override
    public String getLocationString(JsonNode recoveryResponseNode){
    ObjectMapper mapperObj = new ObjectMapper();	
    RecoveryResponse recoveryResponse = mapperObj.convertValue(recoveryResponseNode , RecoveryResponse.class);
    return recoveryResponse.getJobLink().get("self").toString();
    }

    @Override
    public JsonNode startRecovery(JsonNode recoveryRequestNode,String scenarioType) throws CyviRaLocalizableException, NBDaoException, JwtException, EntityNotFoundException {


        // A new mapper is created per call; every convertValue below throws
        // IllegalArgumentException when a node cannot be mapped, which the catch turns into error
        // 9926.
        ObjectMapper mapperObj = new ObjectMapper();
        VmFileRecoveryObject fileRecoveryObject;
        VmFileRecoveryOptions fileRecoveryOptions;

        try {

        	//Fetch RecoveryRequest, RecoveryPoint, RecoveryObject, RecoveryOptions
        	RecoveryRequest fileRecoveryRequest = mapperObj.convertValue(recoveryRequestNode, RecoveryRequest.class);
        	// Jackson converts a null source into null, so a missing body reaches this check
        	// instead of failing inside convertValue.
        	if (fileRecoveryRequest==null) {
        		LOGGER.error("Recovery request is not specified");
                throw new InvalidInputException(9902);
            }

        	String fileRecoveryRequestType = fileRecoveryRequest.getType();
        	// The literal is on the left so a null type is rejected as invalid rather than
        	// throwing; the match is case-sensitive.
        	if (!"vmAgentBasedFileRecoveryRequest".equals(fileRecoveryRequestType)) {
                LOGGER.error("Recovery request type is invalid");
                throw new InvalidInputException(9905);
            }
          LOGGER.info("Recovery request type : "+ fileRecoveryRequestType);

          VmFileRecoveryRequestAttributes recoveryRequestAttributes = mapperObj.convertValue(fileRecoveryRequest.getAttributes(), VmFileRecoveryRequestAttributes.class);
        	if (recoveryRequestAttributes.getRecoveryPoint() == null) {
                LOGGER.error("RecoveryPoint value not provided");
                throw new InvalidInputException(9907);
            }

            RecoveryPoint fileRecoveryPoint = mapperObj.convertValue(recoveryRequestAttributes.getRecoveryPoint(), RecoveryPoint.class);
            validateAndPopulateRecoveryPoint(fileRecoveryPoint);
            LOGGER.info("RecoveryPoint validated and populated");
            // Both a Java null and an explicit JSON null are rejected, since mapping a JSON null
            // node would otherwise produce a null object.
            if(recoveryRequestAttributes.getRecoveryObject() == null || recoveryRequestAttributes.getRecoveryObject().isNull()) {
            	LOGGER.error("RecoveryObject value not provided");
                throw new InvalidInputException(9968);
            }
            fileRecoveryObject = mapperObj.convertValue(recoveryRequestAttributes.getRecoveryObject(), VmFileRecoveryObject.class);
            validateRecoveryObject(fileRecoveryObject);
            LOGGER.info("Recovery Object validated");

            // Absent options fall back to a default-constructed options object, so the later
            // overwrite, mount-point and link flags are read from its defaults.
            if (recoveryRequestAttributes.getRecoveryOptions() == null || recoveryRequestAttributes.getRecoveryOptions().isNull()) {
            	fileRecoveryOptions = new VmFileRecoveryOptions();
            } else {
            	fileRecoveryOptions = mapperObj.convertValue(recoveryRequestAttributes.getRecoveryOptions(), VmFileRecoveryOptions.class);
            }
        } catch (IllegalArgumentException iaex) {
            LOGGER.error("Invalid Request Body : " + iaex);
            throw new InvalidInputException(9926);
        }

        /*
    	 * Authorization logic
    	 */

    	List<com.cyvira.accesscontrolclient.domain.Namespace> AssetRBACOperations = new ArrayList<>();
    	com.cyvira.accesscontrolclient.domain.Namespace  RestoreDestinationOperation =  
    			new com.cyvira.accesscontrolclient.domain.Namespace(new String[] {"OPERATIONS", "ASSETS", "FILESYSTEM-CLIENT", "RESTORE_DESTINATION"});
    	AssetRBACOperations.add(RestoreDestinationOperation);
    	if(fileRecoveryOptions.getOverwriteExistingFiles())
        {
    		com.cyvira.accesscontrolclient.domain.Namespace  OverwriteFileOperation = 
    				new com.cyvira.accesscontrolclient.domain.Namespace(new String[] {"OPERATIONS", "ASSETS", "FILESYSTEM-CLIENT", "RESTORE_OVERWRITE"});
    		AssetRBACOperations.add(OverwriteFileOperation);
        }
    	vmCheckAccessHelper.checkAssetAccessFileSystem(AssetRBACOperations);
        // The same image manager serves the file list lookup while building the buffer and the VM
        // list lookup for the audit entry below.
        IImageManager imageManager = new ImageBprdManager(bprdRequestManager,authorizationSubjectManager, recoveryRBACAsset);
        List<String> bprdBufferForFileRecovery = buildFileRecoveryBuffer(fileRecoveryObject, fileRecoveryOptions, imageManager);

        try {
           
            // 281 must match the protocol written into the buffer header and passed to getBuffer;
            // an unsupported protocol is reported as NBDaoException 130.
            bprdRequestManager.setBprdProtocol(281);
        } catch (UnsupportedProtocolException e) {
            LOGGER.error("Invalid protocol provided in the request: "+e.getProtocol());
            throw new NBDaoException(130);
        }
        
       
        RecoveryResponse fileRecoveryResponse = new RecoveryResponse();
        VmFileRecoveryResponseAttributes attributes = new VmFileRecoveryResponseAttributes();
        long recoverJobId = bprdRequestManager.invokeBprdForFileAndFolderRecovery(bprdBufferForFileRecovery, authorizationSubjectManager.getAuthorizationData());
        // A job id of 0 is treated as no job started; the reply then carries the space-joined
        // request lines with the JWT masked, so the token is not echoed back to the caller.
        if (recoverJobId == 0) {
            String recoveryMsg = LoggerUtil.getJWTMaskedLogMessage(com.cyvira.recovery.utils.StringUtils.convertListToString(bprdBufferForFileRecovery," "));  
            attributes.setMsg(recoveryMsg);
            fileRecoveryResponse.setTestMsg(recoveryMsg);
        }else {
        	attributes.setMsg("Recovery job started successfully.");
        }
        
        fileRecoveryResponse.setResponseValues(recoverJobId, mapperObj.convertValue(attributes, JsonNode.class));
        
      // Audit entry
        String vmListResponse = imageManager.vmListRequest(47, getClientName(), Constants.Workload.AHV, getMasterServer(), getStartTime(),
                getEndTime());
        List<String> vmListParsed = parser.parseVMList(vmListResponse);
        Map<String, String> ndmpParamMap = createNdmpParamMap(vmListParsed, Arrays.asList("/VMSERVER", "/VMPROXY", "/CLUSTER_UUID") , null);
        nutanixFileRecoveryAudit.fileRecoveryAudit(String.valueOf(recoverJobId), getClientName(),fileRecoveryObject.getVmRecoveryDestination().getTargetHost(),fileRecoveryOptions.getOverwriteExistingFiles().toString(),ndmpParamMap.get("/CLUSTER_UUID"));

        return mapperObj.convertValue(fileRecoveryResponse,JsonNode.class);
    }

    /**
     * No pre-recovery check is implemented for this manager; callers receive null, not an empty
     * list.
     */
    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck( JsonNode preRecoveryCheckRequestNode)
            throws NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException {
        return null;
    }

    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4( JsonNode preRecoveryCheckRequestNode) throws NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException {
        return null;
    }

    /**
     * Resolves the backup time, checks granular-restore access, and then assembles the request
     * lines. The order is header, rename content unless it is "NONE", one line per file, and a
     * final "CONTINUE RESTORE".
     */
    private List<String> buildFileRecoveryBuffer(VmFileRecoveryObject recoveryObject, VmFileRecoveryOptions recoveryOptions, IImageManager imageManager) throws NBDaoException, CyviRaLocalizableException, EntityNotFoundException, JwtException {

        List<String> restoreRequestList = new ArrayList<>();
        LOGGER.info("Recovery Destination Validated.");
        LOGGER.debug("Fetching VM File details");
        String response = imageManager.fileListRequest(47, getClientName(), Constants.Workload.AHV, getMasterServer(),
                getStartTime(), getEndTime());
        List<String> parsedFileList = parser.parseFileList(response);
        // Without a backup time, entry 13 of the parsed file list is taken as the backup time; a
        // list with fewer than 14 entries throws IndexOutOfBoundsException, and non-numeric text
        // throws NumberFormatException.
        if (getBackupTime() == 0) {
            setBackupTime(Long.parseLong(parsedFileList.get(13)));
            // If no start time was given either, the window collapses to the backup instant: with
            // a backup time of 5000, start and end both become 5000.
            if(getStartTime()==0) {
				setStartTime(getBackupTime());
				setEndTime(getBackupTime());
			}
        }
        
        /*
         * Access Control 
         */
        List<Operations> rbacOperations = new ArrayList<>();
        rbacOperations.add(Operations.OPERATION_GRANULAR_RESTORE);
        // The access control id is resolved through the image service for the AHV workload, and
        // the granular-restore operation is checked against it.
        String accessControlId = getAccessControlIDUsingPGIDFromImageService(this.imagesService,this.converter,recoveryRBACAsset, Constants.Workload.AHV);
        checkRBACAssetAccess(vmCheckAccessHelper, rbacOperations, accessControlId,Constants.Workload.AHV);

        // This check rejects only a null list; an empty list is rejected by getFileTriplets with
        // the same error code 2306.
        isVmFileListValid(recoveryObject.getVmFiles());
        List<String> restoreFiles = getFileTriplets(recoveryObject.getVmFiles());
        String renameContent = generateFileRecoveryRenameContent(recoveryObject.getAlternateLocationDirectory(),
                recoveryObject.getFlattenDirectoryStructure(), recoveryObject.getAppendString(), false,
                recoveryObject.getVmFiles());
        // This must run before the header is built, because generateBprdOptionsBuffer serializes
        // whatever this call leaves in the builder.
        buildBprdRecoveryInfo(recoveryObject, recoveryOptions, renameContent);
 
        String bprdBuffer;
        if(bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
        	String contextToken;
        	if(bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
        		contextToken = authorizationSubjectManager.getJwt();
        	}
        	else {
            	contextToken = recoveryRBACAsset.getRestoreContextToken(Constants.Workload.AHV,getClientName());
            }
        	// The extra 12 is the length of the wrapper {"token":""}, so the length counts the
        	// whole JSON text; a 100-character token gives 112.
        	int tokenLen  = contextToken.length() + 12;  
        	bprdBuffer = "329200" + " "+ 281 + " " + tokenLen + " " + 
        			"{"+"\"token\""+":" + "\"" + contextToken + "\"" + "}" + " " + generateBprdOptionsBuffer();
        }else {
        	// Without the feature, the header carries no token or length, only the code, the
        	// protocol 281 and the options.
        	bprdBuffer = "329199 281 " + generateBprdOptionsBuffer();
        }

        restoreRequestList.add(bprdBuffer);
        if (!"NONE".equals(renameContent))
            restoreRequestList.add(renameContent);
        restoreRequestList.addAll(restoreFiles);
        restoreRequestList.add("CONTINUE RESTORE");
        // The list and the buffer can contain the JWT, so they are masked before logging;
        // renameContent is logged as it is.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Recovery Request:" + LoggerUtil.getJWTMaskedLogMessage(restoreRequestList.toString()));
            LOGGER.debug("Recovery Request: renameContent: "+renameContent);
            LOGGER.debug("Recovery Request: bprdBuffer : "+LoggerUtil.getJWTMaskedLogMessage(bprdBuffer));
        }
        return restoreRequestList;
    }

    /**
     * Translates the options into builder values: keep is 0 when overwriting and 1 otherwise, and
     * restricting mount points maps to 1. Unboxing a null overwrite flag throws
     * NullPointerException.
     */
    public void buildBprdRecoveryInfo(VmFileRecoveryObject recoveryObject, VmFileRecoveryOptions recoveryOptions, String renameContent) throws NBException {
        LOGGER.debug("Set the bprd values for Nutanix file and folder restore");
        int keep = recoveryOptions.getOverwriteExistingFiles() ? 0 : 1;
        int restrictMountPoints = recoveryOptions.getRestrictMountPoints() ? 1 : 0;
        int linkOptions = getLinkOptions(recoveryOptions.getRenameSoftLinks(), recoveryOptions.getRenameHardLinks());
        // The current time is passed to the builder in whole epoch seconds.
        long currentTimeInUnix = Instant.now().getEpochSecond();
        getBuilder().additionalVMOpts(0L);
        setBprdRecoveryInfoValues(47, 0, keep, 0,
				0, currentTimeInUnix,"NONE","NONE");
        VmRecoveryDestination destination = recoveryObject.getVmRecoveryDestination();
        	// A priority of -1 means none was requested, so the builder's own value is left in
        	// place.
        	if (recoveryObject.getPriority() != -1) {
	            int priority = recoveryObject.getPriority();
	            getBuilder().priority(priority);
        	}
            if(recoveryObject.getDiskMediaServer()!=null)
    		{
            	getBuilder().diskMediaServer(recoveryObject.getDiskMediaServer());
    		}
            if (destination.getTargetHost() == null && !org.apache.commons.lang.StringUtils.isBlank(destination.getTargetHost())) {
                LOGGER.debug("Target Host is not set using master server as a default target host");
            } else {
                getBuilder().destinationHost(destination.getTargetHost());
            }
        
        // Additional VM options become 2 when there is no rename content and 3 when rename content
        // is sent, replacing the 0 set above.
        if("NONE".equals(renameContent)){
            LOGGER.debug("RenameContent is: NONE");
            getBuilder().additionalVMOpts(2L);

        } else {
            LOGGER.debug("RenameContent is: "+ renameContent);
            getBuilder().additionalVMOpts(3L);
        }
        getBuilder().renameLink(linkOptions).fileSystem(restrictMountPoints).monitor(1);
    }

    /**
     * Serializes the builder's current state for protocol 281, so its result depends on
     * buildBprdRecoveryInfo having run first.
     */
    @Override
    protected String generateBprdOptionsBuffer() {
            return getBuilder()
                    .build()
                    .getBuffer(281);
    }

    /**
     * Both links map to 1, soft only to 2, hard only to 3, and neither to 0. The Boolean arguments
     * are unboxed, so a null flag throws NullPointerException.
     */
    public int getLinkOptions(Boolean softLinks, Boolean hardLinks) {
        int linkOptions = 0;
        if (softLinks && hardLinks) {
            linkOptions = 1;
        } else if (softLinks && !hardLinks) {
            linkOptions = 2;
        } else if (!softLinks && hardLinks) {
            linkOptions = 3;
        }
        return linkOptions;
    }

    /**
     * Each line is start time, end time and source path separated by spaces; with a window of 5000
     * to 5000 and source /home/a.txt the line is "5000 5000 /home/a.txt". Destinations are not
     * used here.
     */
    public List<String> getFileTriplets(List<SourceDestination> sourceFiles) throws InvalidInputException {

    	if(sourceFiles == null || (sourceFiles != null && sourceFiles.isEmpty())) {
    		throw new InvalidInputException(2306);
    	}
        String startTime = String.valueOf(getStartTime());
        String endTime = String.valueOf(getEndTime());
        List<String> fileTripletsList = new ArrayList<>();

        for (SourceDestination sourceFile : sourceFiles) {
            StringBuilder builder = new StringBuilder();
            builder.append(startTime).append(" ").append(endTime).append(" ").append(sourceFile.getSource());
            fileTripletsList.add(builder.toString());
        }
        return fileTripletsList;
    }

    /**
     * Each ValidationUtils check is given the error code reported when it fails, and
     * validateVmFiles then checks every file entry.
     */
    public void validateRecoveryObject(VmFileRecoveryObject recoveryObject) throws InvalidInputException {

        if (recoveryObject == null) {
            LOGGER.error("RecoveryObject value not provided");
            throw new InvalidInputException(9968);
        }

        String altDirectory = recoveryObject.getAlternateLocationDirectory();
        String appendString = recoveryObject.getAppendString();

        ValidationUtils.checkForNotNullAndBlank(altDirectory, 2301);
        ValidationUtils.checkForNotNullAndBlank(appendString, 2317);
        ValidationUtils.checkForNullOrBlank(recoveryObject.getVmRecoveryDestination().getTargetHost(),2329);
        validateVmFiles(recoveryObject.getVmFiles());
    }

    /**
     * Overrides the inherited check to reject only a null list, with error 2306.
     */
    @Override
    public void isVmFileListValid(List<SourceDestination> vmFileList) throws InvalidInputException {
        if (vmFileList == null) {
            throw new InvalidInputException(2306);
        }
    }
    
    /**
     * An empty or null list fails with 2306. Each source is checked under codes 2307 and 2312, and
     * each destination under 2308 and 2313.
     */
    private void  validateVmFiles(List<SourceDestination> vmFiles) throws InvalidInputException {
    	if(vmFiles==null || vmFiles.isEmpty()) {
            throw new InvalidInputException(2306);
        }
    	for(SourceDestination file : vmFiles) {
    		ValidationUtils.checkForNullOrBlank(file.getSource(),2307);
    		ValidationUtils.checkForNullAndStartSlash(file.getSource(),2312);
    		ValidationUtils.checkForNotNullAndBlank(file.getDestination(),2308);
    		ValidationUtils.checkForNullAndStartSlash(file.getDestination(),2313);
    	}	
    }  
}
