/*
 * Prepares and launches instant-access MSSQL work against a live mount. buildMssqlRecoveryRequest
 * fills the gaps in a caller's MssqlRecovery from the mount's SpwsMssqlInfo and wraps the result
 * as a JSON recovery request. startMssqlRecoveryRequest then sends that request to
 * MssqlRecoveryManager as the web service identity. The two start...Task methods hand attach and
 * delete work to a scheduled pool, passing this manager so the tasks can call back into the
 * job-creation methods. Those methods record outcomes through NbuJobsManager. The backslash path
 * helpers and filePathInList serve the file relocation logic.
 */
package com.cyvira.recovery.instantaccess.tasks;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.common.web.filter.RequestTrackingHelper;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.CyviRaLocalizableThrowable;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.dto.common.AlternateFileLocation;
import com.cyvira.recovery.dto.common.RenameFile;
import com.cyvira.recovery.dto.mssql.MssqlAlternateRecoveryOptions;
import com.cyvira.recovery.dto.mssql.MssqlRecovery;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryObject;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryOptions;
import com.cyvira.recovery.exception.DARSCorbaConnectionException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.nbujobs.JobConstants;
import com.cyvira.recovery.instantaccess.nbujobs.dao.NbuJobsManager;
import com.cyvira.recovery.managers.mssql.MssqlRecoveryManager;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.spws.instantaccess.client.SpwsIaClient;
import com.cyvira.spws.instantaccess.dto.MssqlFile;
import com.cyvira.spws.instantaccess.dto.SpwsMssqlInfo;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;

@Component
public class MssqlIaTaskManager
{
    /**
     * Handed to each task this manager schedules; the manager itself makes no SPWS calls with it.
     */
    @Autowired
    protected SpwsIaClient msdpxClient;
    
    @Autowired
    private NbuJobsManager nbuJobsManager;
    
    @Autowired
   	private AccessControl accessControl;

    @Autowired
    private MssqlRecoveryManager mssqlRecoveryManager;
    
    /**
     * Resolves error codes and attribute errors into text when a failure is recorded as a job.
     */
    @Autowired
    protected MessageSource messageSource;
    
    public static final String RECOVERY_REQUEST_TYPE = "recoveryRequest";
    /**
     * A single backslash, because live-mount paths are Windows paths; the helpers below split on
     * its last occurrence.
     */
    public static final String LIVEMOUNT_PATH_SEPARATOR = "\\";
    public static final String EXTENSION_SEPARATOR = ".";
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlIaTaskManager.class);
    
    /**
     * Returns the text between the last backslash and the last dot, so M:\mnt\db\a.mdf gives a. A
     * path with no dot, or whose last dot comes before its last backslash, makes substring throw.
     */
    private String getFileName(String fullPath) {
    	int dot = fullPath.lastIndexOf(EXTENSION_SEPARATOR);
    	int sep = fullPath.lastIndexOf(LIVEMOUNT_PATH_SEPARATOR);
    	return fullPath.substring(sep + 1, dot);
    }
    
    /**
     * Returns everything before the last backslash, without the backslash itself, so
     * M:\mnt\db\a.mdf gives M:\mnt\db. A path with no backslash gives index -1 and substring
     * throws.
     */
    private String getFilePath(String fullPath) {
    	int sep = fullPath.lastIndexOf(LIVEMOUNT_PATH_SEPARATOR);
    	return fullPath.substring(0, sep);
    }
    	
    /**
     * Returns what follows the last dot, giving mdf for the path above; with no dot, dot + 1 is 0
     * and the whole path comes back.
     */
    private String getFileExtension(String fullPath) {
    	int dot = fullPath.lastIndexOf(EXTENSION_SEPARATOR);
    	return fullPath.substring(dot + 1, fullPath.length());
    }
    
    /**
     * Linear, case-insensitive membership test; an empty list gives false.
     */
    public boolean filePathInList(List<String> fileList, String filePath) {
    	for(String s: fileList)
    		if (filePath.equalsIgnoreCase(s))
    			return true;
    	
    	return false;
    }
    
    /**
     * Mutates mssqlRecoveryRequest in place, defaulting its missing parts from the mount, then
     * returns a RecoveryRequest of type recoveryRequest whose attributes are that request
     * converted to JSON. Recovery options and the recovery object are dereferenced without checks,
     * so the caller must supply them.
     */
    public JsonNode buildMssqlRecoveryRequest(SpwsMssqlInfo mssqlInfo, MssqlRecovery mssqlRecoveryRequest) throws InvalidInputException {
    	ObjectMapper mapper = new ObjectMapper();   
    	MssqlRecoveryOptions recoveryOptions = mssqlRecoveryRequest.getRecoveryOptions();
    	
    	// A standby restore gets the live-mount path as its standby path; other states and a null
    	// state leave the standby path untouched.
    	if (recoveryOptions.getRecoveredState() != null) {
    		if (recoveryOptions.getRecoveredState().getValue().equals(Constants.RecoveryState.Standby.getValue()))
    			recoveryOptions.setStandbyPath(mssqlInfo.getLivemountPath());	
    	}

    	recoveryOptions.setLivemountPath(mssqlInfo.getLivemountPath());
    	
    	// With no alternate options, the recovery targets the mount's own database, instance and
    	// target server.
    	if (mssqlRecoveryRequest.getAlternateRecoveryOptions() == null) {
    		MssqlAlternateRecoveryOptions alternateRecoveryOptions = new MssqlAlternateRecoveryOptions();
    		alternateRecoveryOptions.setDatabaseName(mssqlInfo.getDatabaseName());
    		alternateRecoveryOptions.setInstanceName(mssqlInfo.getInstanceName());
    		alternateRecoveryOptions.setClient(mssqlInfo.getTargetServer());
    		mssqlRecoveryRequest.setAlternateRecoveryOptions(alternateRecoveryOptions);
    	}
    	
    	MssqlAlternateRecoveryOptions alternateRecoveryOptions = mssqlRecoveryRequest.getAlternateRecoveryOptions();
    	// The caller supplied file moves. Each entry's path is taken as relative to the live-mount
    	// path, and the file is either kept there or renamed into a directory the mount already
    	// uses.
    	if (alternateRecoveryOptions.getAlternateFileLocation() != null) {
    		AlternateFileLocation alternateFileLocation = alternateRecoveryOptions.getAlternateFileLocation();
    		int index = 1;
    		String basePathInFull = null;
    		List<RenameFile> fileList = alternateFileLocation.getRenameEachFileToDifferentLocation();
    		// Directories of the mount's files seen so far. The list is not reset between entries,
    		// so a later entry can match directories collected while scanning for earlier ones.
    		List<String> basePathListInFull = new ArrayList<String>();
    		for (RenameFile entry: fileList) {
    			String filePath = mssqlInfo.getLivemountPath() + entry.getPath();
    			boolean foundFile = false;
    			// Stops at the first case-insensitive exact match; basePathInFull ends as the
    			// directory of the last file scanned.
    			for (MssqlFile fileInFull: mssqlInfo.getAlternateFileLocation()) { 
    				basePathInFull = getFilePath(fileInFull.getPath());
    				if (! filePathInList(basePathListInFull, basePathInFull)) {
    					basePathListInFull.add(basePathInFull);
    				}
    				
    				if (filePath.equalsIgnoreCase(fileInFull.getPath())) {
    					foundFile = true;
    					break;
    				}			
    			}
    			
    			// Renames only when the file is not on the mount and its directory has not been
    			// collected. Example: live-mount path M:\mnt, entry \data\new.ndf, mount file
    			// M:\mnt\db\a.mdf. filePath M:\mnt\data\new.ndf is not found and M:\mnt\data is
    			// not listed, so the entry becomes M:\mnt\db\new1.ndf and index moves to 2.
    			if (! foundFile && ! filePathInList(basePathListInFull, getFilePath(filePath))) {
    				//new ndf or mdf file name
    				String renameFilePath =basePathInFull + LIVEMOUNT_PATH_SEPARATOR + getFileName(filePath) + String.valueOf(index) + EXTENSION_SEPARATOR + getFileExtension(filePath) ;
    				entry.setPath(renameFilePath);
    				// Only renamed entries advance index, so successive new files get suffixes 1,
    				// 2, 3 in entry order.
    				index ++;
    			} else {
    				// Found files, and files in an already known directory, keep their name and
    				// are only prefixed with the live-mount path.
    				entry.setPath(filePath);
    			}
    		}
    	} else {
    		// Without caller moves, every mount file is listed under its own name and path, so the
    		// restore keeps the mount's file layout.
    		AlternateFileLocation alternateFileLocation = new AlternateFileLocation();
    		List<RenameFile> fileList = new ArrayList<RenameFile>();
    		for (MssqlFile entry: mssqlInfo.getAlternateFileLocation()) {
    			RenameFile item = new RenameFile();
    			item.setName(entry.getName());
    			item.setPath(entry.getPath());
    			fileList.add(item);	
    		}
    		alternateFileLocation.setRenameEachFileToDifferentLocation(fileList);
    		alternateRecoveryOptions.setAlternateFileLocation(alternateFileLocation);
    	}
    	
    	MssqlRecoveryObject recoveryObject = mssqlRecoveryRequest.getRecoveryObject();
    	// The asset ID and the recovery point come from the mount only when the caller left them
    	// null.
    	if(recoveryObject.getAssetId()== null)
    		recoveryObject.setAssetId(mssqlInfo.getAssetId());
    	
    	Object recoveryPoint = mssqlRecoveryRequest.getRecoveryPoint();
		if (recoveryPoint == null)
			mssqlRecoveryRequest.setRecoveryPoint(mssqlInfo.getRecoverPoint());
    	
		
    	RecoveryRequest recoveryRequest = new RecoveryRequest();
    	recoveryRequest.setType(RECOVERY_REQUEST_TYPE);
    	
    	try {
    		// Any conversion failure surfaces as input error 9902.
    		recoveryRequest.setAttributes(mapper.<JsonNode>convertValue(mssqlRecoveryRequest, JsonNode.class));
    	} catch (Exception ex) {
    		LOGGER.error("Failed to convert mssql recovery request to string");
    		throw new InvalidInputException(9902, "No recovery request specified");
    	}
 
		return mapper.<JsonNode>convertValue(recoveryRequest, JsonNode.class);   	
    }
    
    
    /**
     * Runs the built request as the web service identity, with a request scope set up on this
     * thread. Connection, input and authorization failures are rethrown unwrapped; any other
     * failure is logged and rethrown as an input failure with its own error code (130 when it has
     * none), so the caller records it like the others.
     */
    public void startMssqlRecoveryRequest(SpwsMssqlInfo mssqlInfo, MssqlRecovery mssqlRecoveryRequest) throws InvalidInputException, DARSCorbaConnectionException, UnauthorizedException {
		// Building mutates mssqlRecoveryRequest before anything is sent, so the caller's object
		// keeps the filled-in defaults even if the call later fails.
		JsonNode recoveryRequest = buildMssqlRecoveryRequest(mssqlInfo, mssqlRecoveryRequest);
		
		ObjectMapper mapper = new ObjectMapper();
        RecoveryResponse resp = null;
       
        try {
			RequestContextHolder.setRequestAttributes(new IADatabaseAttachRequestScopeAttr());
			// The manager's result is converted to RecoveryResponse with Jackson, and only its job
			// ID is read, for logging.
			resp = mapper.<RecoveryResponse>convertValue(
						accessControl.executeAsWebService(()->mssqlRecoveryManager.startRecovery(recoveryRequest, Constants.ScenarioType.DB_COMPLETE_RECOVERY.getValue())),
						RecoveryResponse.class);
			LOGGER.info("receive response from mssql recovery api with jobid :" + resp.getJobId());
		} catch (ExecuteAsException ex) {
			if (ex.getCause() instanceof DARSCorbaConnectionException) {
				DARSCorbaConnectionException e = (DARSCorbaConnectionException) ex.getCause();
				throw e;
			} else if (ex.getCause() instanceof InvalidInputException) {
				InvalidInputException e = (InvalidInputException) ex.getCause();
				throw e;
			} else if (ex.getCause() instanceof UnauthorizedException) {
				UnauthorizedException e = (UnauthorizedException) ex.getCause();
				throw e;
			} else {
				LOGGER.error("received exception: " + ex);
				throw new InvalidInputException(ex.getCause() instanceof CyviRaLocalizableThrowable
						? ((CyviRaLocalizableThrowable) ex.getCause()).getErrorCode() : 130);
			}
		} finally {
			// Runs on every path so this thread does not keep the request attributes installed
			// above once the call is over.
			RequestContextHolder.resetRequestAttributes();
		}
	}

    
    /**
     * Queues an attach task with zero delay, so it runs as soon as a pool thread is free. The
     * request ID is captured now, on the calling thread, so the task's logs can carry it. A
     * scheduling failure is only logged and the caller is not told.
     */
    public void startMssqlDatabaseAttachTask(String mountId, String storageServer, MssqlRecovery attribute, NbuScheduledThreadPool scheduledThreadPoolExecutor)
    {
    	MssqlDatabaseAttachTask mssqlDatabaseAttachTask= new MssqlDatabaseAttachTask(this, mountId, storageServer, attribute, msdpxClient, RequestTrackingHelper.getRequestId());
    	LOGGER.debug("Scheduling startMssqlDatabaseAttachTask"  + " X-Request-ID "+ RequestTrackingHelper.getRequestId());
    	
        try {
        	scheduledThreadPoolExecutor.schedule(mssqlDatabaseAttachTask, 0, TimeUnit.MILLISECONDS);
        	LOGGER.info(String.format("Start attach mssql database with mountid %s on storageserver %s", mountId, storageServer));
        } catch (Exception e) {
        	LOGGER.error(String.format("Fail attach mssql database with mountid %s on storageserver %s", mountId, storageServer));
        }
    }
    
    /**
     * Same pattern as the attach path, but the delete task keeps polling until the database is no
     * longer attached.
     */
    public void startDeleteLivemountTask(String mountId, String storageServer, NbuScheduledThreadPool scheduledThreadPoolExecutor)
    {
    	MssqlLivemountDeleteTaks mssqlLivemountDeleteTask = new MssqlLivemountDeleteTaks(this, mountId, storageServer, msdpxClient, RequestTrackingHelper.getRequestId());
    	LOGGER.debug("Scheduling startDeleteLivemountTask"  + " X-Request-ID "+ RequestTrackingHelper.getRequestId());
    	
        try {
        	LOGGER.info(String.format("Start delete mountid %s on storageserver %s", mountId, storageServer));
        	scheduledThreadPoolExecutor.schedule(mssqlLivemountDeleteTask, 0, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        	LOGGER.error(String.format("Fail delete mountid %s on storageserver %s", mountId, storageServer));
        }
    }
    
    /**
     * Turns a localizable exception into a code and a message through messageSource, then records
     * a failed attach job. When attribute errors exist they replace the resolved message, written
     * as key:value pairs joined with no separator, such as name:requiredpath:invalid.
     */
    public Integer createDatabaseNbuJob(SpwsMountDetails spwsMountDetails, String storageServer, CyviRaLocalizableException e) 
    		throws InvalidInputException, ExecuteAsException {
    	
    	ErrorDetails detail = new ErrorDetailsBuilder()
                .code(e.getErrorCode())
                .message(messageSource, String.valueOf(e.getErrorCode()))
                .attributeErrors(messageSource, e.getAttributeErrors())
                .errorDetails(messageSource, e.getErrorDetails())
                .fileUploadErrors(messageSource, e.getFileUploadErrors())
                .build();


        String errMessage = detail.getErrorMessage();
        Map<String, String> attributeErrors = detail.getAttributeErrors();
        StringBuilder errBuilder = new StringBuilder();           

        if (!attributeErrors.isEmpty()) {
            for (Map.Entry<String, String> entry : attributeErrors.entrySet()) {
                errBuilder.append(entry.getKey());
                errBuilder.append(":");
                errBuilder.append(entry.getValue());
            }
            errMessage = errBuilder.toString();
        }
        
    	return createDatabaseNbuJob(spwsMountDetails, storageServer, e.getErrorCode(), errMessage);
    }
   
    
    /**
     * Records an IA_ATTACH_DATABASE job as the web service identity and returns its ID. The mount
     * ID fills both the mount ID entry and the SPWS job ID entry, and the mount details must
     * include MSSQL info.
     */
    public Integer createDatabaseNbuJob(SpwsMountDetails spwsMountDetails, String storageServer, int errCode, String errMessage) throws InvalidInputException, ExecuteAsException {
        Map<Integer, String> jobDetails = new HashMap<>();
        jobDetails.put(JobConstants.JINFO_MOUNTID, spwsMountDetails.getMountId());   
        jobDetails.put(JobConstants.JINFO_SPWS_JOBID, spwsMountDetails.getMountId());  
        jobDetails.put(JobConstants.JINFO_STORAGE_SERVER, storageServer);
        jobDetails.put(JobConstants.JINFO_SRC_CLIENT, spwsMountDetails.getMssqlInfo().getSourceClient());
        jobDetails.put(JobConstants.JINFO_MSSQL_SRC_DB, spwsMountDetails.getMssqlInfo().getSourceDB());
        jobDetails.put(JobConstants.JINFO_MSSQL_SRC_INSTANCE, spwsMountDetails.getMssqlInfo().getSourceInstance());
        jobDetails.put(JobConstants.JINFO_ASSETID, spwsMountDetails.getNbuAssetId());
        jobDetails.put(JobConstants.JINFO_ASSET_DISPLAY_NAME, spwsMountDetails.getNbuAssetDisplayName());
        jobDetails.put(JobConstants.JINFO_MSSQL_DATABASE_ERRCODE, Integer.toString(errCode));
        jobDetails.put(JobConstants.JINFO_MSSQL_DATABASE_ERRMESSAGE, errMessage);

    	
    	Integer nbuJobId =  accessControl.executeAsWebService(()->nbuJobsManager.createJob(JobSubType.IA_ATTACH_DATABASE, Constants.Workload.MSSQL, jobDetails));
        LOGGER.info("CyviRa job ID for create MSSQL database - " + nbuJobId);
        return nbuJobId;
    }
    
    /**
     * Like the attach job, but with subtype IA_DELETE_MOUNT and no error code or message.
     */
    public Integer createLivemountDeleteNbuJob(SpwsMountDetails spwsMountDetails, String storageServer) throws InvalidInputException, ExecuteAsException {
        Map<Integer, String> jobDetails = new HashMap<>();
        jobDetails.put(JobConstants.JINFO_MOUNTID, spwsMountDetails.getMountId());
        jobDetails.put(JobConstants.JINFO_SPWS_JOBID, spwsMountDetails.getMountId());
        jobDetails.put(JobConstants.JINFO_STORAGE_SERVER, storageServer);
        jobDetails.put(JobConstants.JINFO_SRC_CLIENT, spwsMountDetails.getMssqlInfo().getSourceClient());
        jobDetails.put(JobConstants.JINFO_MSSQL_SRC_DB, spwsMountDetails.getMssqlInfo().getSourceDB());
        jobDetails.put(JobConstants.JINFO_MSSQL_SRC_INSTANCE, spwsMountDetails.getMssqlInfo().getSourceInstance());
        jobDetails.put(JobConstants.JINFO_ASSETID, spwsMountDetails.getNbuAssetId());
        jobDetails.put(JobConstants.JINFO_ASSET_DISPLAY_NAME, spwsMountDetails.getNbuAssetDisplayName());

    	Integer nbuJobId =  accessControl.executeAsWebService(()->nbuJobsManager.createJob(JobSubType.IA_DELETE_MOUNT, Constants.Workload.MSSQL, jobDetails));
        LOGGER.info("CyviRa job ID for create MSSQL database - " + nbuJobId);
        return nbuJobId;
    }

}
