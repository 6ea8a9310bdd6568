/*
 * Runs the MSSQL instant access lifecycle: it creates and deletes live mounts on the storage
 * server that holds the backup images, attaches or detaches a database from such a mount, and
 * lists or reads mounts with asset names added. Creation resolves the asset, finds one storage
 * server for all chosen full backups, checks that server's capability, asks msdpxClient for the
 * live mount, then audits and records a CyviRa job. The inherited mountToServerMap, keyed by mount
 * id, gets an entry after each successful create and loses it on delete. Job creation and auditing
 * come only after the remote call returns without throwing.
 */
package com.cyvira.recovery.instantaccess.dao.mssql;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.util.ResourceProperties;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.recovery.dto.mssql.MssqlRecovery;
import com.cyvira.recovery.exception.DARSCorbaConnectionException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dao.AssetInfo;
import com.cyvira.recovery.instantaccess.dao.AssetInfoUtil;
import com.cyvira.recovery.instantaccess.dao.BaseDao;
import com.cyvira.recovery.instantaccess.enums.InstantAccessDatabaseStatus;
import com.cyvira.recovery.instantaccess.nbujobs.JobConstants;
import com.cyvira.recovery.instantaccess.tasks.MssqlIaTaskManager;
import com.cyvira.recovery.intraapi.ImageInfo;
import com.cyvira.recovery.intraapi.dto.ImageDto;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.spws.enums.Capability;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.dto.SpwsMssqlConfig;
import com.cyvira.spws.instantaccess.dto.SpwsMssqlInfo;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;
import com.cyvira.spws.session.SpwsCapability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Spring component; all collaborators are field-injected, and msdpxClient, imageClient,
 * auditService, nbuJobsManager, instantAccessThreadPool and mountToServerMap are inherited.
 */
@Component
public class MssqlDaoImpl extends BaseDao implements MssqlDao
{
    /**
     * Used only by deleteDatabase, which hands it the recovery request that detaches an attached
     * database.
     */
    @Autowired
    private MssqlIaTaskManager mssqlIaTaskManager;
    
    /**
     * Checks each storage server for the mount or database capability before anything is created
     * there.
     */
    @Autowired
    private SpwsCapability spwsCapability;
 
    /**
     * Maps an asset id to AssetInfo; the display name and access control id are copied from it
     * into responses and job details.
     */
    @Autowired
    AssetInfoUtil assetInfoUtil;
    
    /**
     * Localizes error codes when a failed detach is recorded as a job.
     */
    @Autowired
    protected MessageSource messageSource;
    
   private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlDaoImpl.class);

	/**
	 * Create MSSQL mount
	 */
	@Override
	public SpwsCreateMountResponse createMount(SpwsCreateMountRequest request) throws MsdpxException, InvalidInputException, NBException
	{
        // The asset is resolved first, so an unknown asset id fails with 9900 before any image
        // lookup or remote call.
        AssetInfo assetInfo;
        try {
            assetInfo = assetInfoUtil.getAssetById(Constants.Workload.MSSQL, request.getNbuMetaData().getAssetId());
        } catch (NotInRepositoryException e) {
            throw new InvalidInputException(9900);
        }
		// With several full backups this yields the first backup's image info, with its storage
		// server set to the one server common to every backup.
		ImageInfo imageInfo = getImageInfoFromRequest(request);
		validateImageInfo(imageInfo);
		String storageServer = imageInfo.getStorageServer();
		//check whether MSSQL IA capability is there
		if (!spwsCapability.checkSpwsCapability(storageServer, Capability.IA_MSSQL_MOUNT)) 
		{
			LOGGER.error("MSSQL instant access mount capability is not supported by SPWS on " + storageServer);
			throw new InvalidInputException(4026);
		}
		// Policy and export server are always taken from the image info, replacing any values the
		// caller put in the request.
		request.setPolicy(imageInfo.getPolicyName());
		request.setExportServer(storageServer); // Export server is the storage server
		LOGGER.info("Create MSSQL Mount MSDP Request - " + request.toString());		
		SpwsCreateMountResponse spwsCreateMountResponse = null;

		spwsCreateMountResponse = msdpxClient.createLiveMount(storageServer, request);		
		// After validation the response is assumed to carry a mount id, which every later step
		// uses.
		validateMsdpxCreateLiveMountResponse(spwsCreateMountResponse);
		LOGGER.info("Create MSSQL Mount MSDP Response  " + spwsCreateMountResponse.toString());
		// Audit 1820 records the mount id plus the backup ids joined by commas, for example
		// "b1,b2", in the set's iteration order.
		auditService.auditOperation(1820, spwsCreateMountResponse.getMountId(),
				String.join(",", request.getMssqlConfig().getFullBackupIdList()));
		// Lets later lookups by mount id find the storage server without asking the remote side.
		mountToServerMap.put(spwsCreateMountResponse.getMountId(), storageServer);
		// The job is recorded only once the mount exists; its id goes back to the caller on the
		// response.
		Integer nbuJobId = createMssqlMountNbuJobs(request.getMssqlConfig(), spwsCreateMountResponse.getMountId(), storageServer, imageInfo.getCopyNumber(), assetInfo);
		spwsCreateMountResponse.setClientDisplayName(assetInfo.getDisplayName());
		spwsCreateMountResponse.setNbuJobId(nbuJobId);
		return spwsCreateMountResponse;
	}

	/**
	 * Delete MSSQL mount
	 */
	@Override
	public void deleteMount(SpwsMountDetails spwsMountDetails)  throws MsdpxException, EntityNotFoundException, InvalidInputException, NBException
	{
		// The map entry is removed before the remote delete, so it is gone even when
		// deleteLiveMount throws and no job or audit follows.
		LOGGER.info("Deleting MSSQL mount with id " + spwsMountDetails.toString());
		mountToServerMap.remove(spwsMountDetails.getMountId());
		LOGGER.info(String.format("Deleting MSSQL instant access mount %s from %s", spwsMountDetails.toString(), spwsMountDetails.getNbuStorageServerName()));
		msdpxClient.deleteLiveMount(spwsMountDetails.getNbuStorageServerName(), spwsMountDetails.getMountId());
		// Requires the details to carry MSSQL info, because the job builder reads source client,
		// database and instance from it.
		deleteMssqlMountNbuJob(spwsMountDetails);
		auditService.auditOperation(1821, spwsMountDetails.getMountId());
	}
	
	/**
	 * Attach MSSQL database from mount
	 */
	@Override
	public SpwsCreateMountResponse createDatabase(SpwsCreateMountRequest request, MssqlRecovery recoveryRequest) throws MsdpxException, InvalidInputException, NBException
	{
		// Unlike createMount, the asset id comes from the recovery request and not from the mount
		// request's metadata.
		AssetInfo assetInfo;
		try {
			assetInfo = assetInfoUtil.getAssetById(Constants.Workload.MSSQL, recoveryRequest.getRecoveryObject().getAssetId());
		} catch (NotInRepositoryException e) {
			throw new InvalidInputException(9900);
		}

	    ImageInfo imageInfo = getImageInfoFromRequest(request);
		validateImageInfo(imageInfo);
		String storageServerName = imageInfo.getStorageServer();

		//check whether IA capability is there
		if (!spwsCapability.checkSpwsCapability(storageServerName, Capability.IA_MSSQL_DATABASE)) 
		{
			LOGGER.error("MSSQL instant access database capability is not supported by SPWS on " + storageServerName);
			throw new InvalidInputException(4026);
		}
		request.setPolicy(imageInfo.getPolicyName());
		request.setExportServer(storageServerName); // Export server is the storage server
		SpwsCreateMountResponse spwsCreateMountResponse = null;

		LOGGER.info("Create MSSQL Mount MSDP Request - " + request.toString());
		spwsCreateMountResponse = msdpxClient.createLiveMount(storageServerName, request);
		
		validateMsdpxCreateLiveMountResponse(spwsCreateMountResponse);
		LOGGER.info("Create MSSQL Mount MSDP Response  " + spwsCreateMountResponse.toString());
		mountToServerMap.put(spwsCreateMountResponse.getMountId(), storageServerName);
		Integer nbuJobId = createMssqlMountNbuJobs(request.getMssqlConfig(), spwsCreateMountResponse.getMountId(), storageServerName, imageInfo.getCopyNumber(), assetInfo);
		// The attach runs asynchronously on the pool, so this method returns before the database
		// is attached; the returned job id refers to the mount job.
		instantAccessThreadPool.startMssqlDatabaseAttachTask(spwsCreateMountResponse.getMountId(), storageServerName, recoveryRequest);
		auditService.auditOperation(1820, spwsCreateMountResponse.getMountId(),
				String.join(",", request.getMssqlConfig().getFullBackupIdList()));
		spwsCreateMountResponse.setClientDisplayName(assetInfo.getDisplayName());
		spwsCreateMountResponse.setNbuJobId(nbuJobId);
		return spwsCreateMountResponse;
	}
	
	/**
	 * Delete MSSQL database
	 */
	@Override
	public void deleteDatabase(SpwsMountDetails spwsDetails, MssqlRecovery recoveryRequest) throws EntityNotFoundException,
			InvalidInputException, MsdpxException, NBException{

		LOGGER.info("Deleting MSSQL database " + spwsDetails.toString());
		// Without MSSQL info the database state cannot be known, so the call fails with 4008 and
		// changes nothing.
		if (spwsDetails.getMssqlInfo() == null) {
			LOGGER.error("Unexpected response from SPWS. sqlinfo is null");
			throw new MsdpxException(4008);
		}
		SpwsMssqlInfo spwsMssqlInfo = spwsDetails.getMssqlInfo();
		// A database still attaching or detaching is refused with 4015; the mount and map entry
		// stay.
		if (spwsMssqlInfo.getDatabaseStatus().equals(InstantAccessDatabaseStatus.IN_PROGRESS.getStatus())) {
			throw new MsdpxException(4015);
		}

		// An attached database is detached through a recovery request first, and the mount is
		// deleted only after that request starts without error.
		if (spwsMssqlInfo.getDatabaseStatus().equals(InstantAccessDatabaseStatus.ATTACHED.getStatus())) {
			
			try {
				mssqlIaTaskManager.startMssqlRecoveryRequest(spwsMssqlInfo, recoveryRequest);
			} catch (InvalidInputException | DARSCorbaConnectionException
					| UnauthorizedException ex) {
				// InvalidInputException records a failed detach job, except for code 7473. Code
				// 1951 then removes the mount synchronously, records the delete job, clears the
				// map entry, audits 1821 and returns normally. Every other path ends in 4013.
				if (ex instanceof InvalidInputException) {
					InvalidInputException e = (InvalidInputException) ex;
					if (e.getErrorCode() != 7473) {
						deleteDatabaseNbuJob(spwsDetails, e);
					}
					if(e.getErrorCode() == 1951) {
						msdpxClient.deleteLiveMount(spwsDetails.getNbuStorageServerName(), spwsDetails.getMountId());
						deleteMssqlMountNbuJob(spwsDetails);
						mountToServerMap.remove(spwsDetails.getMountId());
						auditService.auditOperation(1821, spwsDetails.getMountId());
						return;
					}
				}
				// An authorization failure is recorded as a detach job with code 160 and the
				// exception's message. A DARSCorbaConnectionException gets no job and goes
				// straight to 4013.
				if (ex instanceof UnauthorizedException) {
					deleteDatabaseNbuJob(spwsDetails, 160, ex.getMessage());
				}
				throw new MsdpxException(4013);
			}
			// Removes the mount asynchronously once the detach request is under way; no
			// delete-mount job is recorded here.
			instantAccessThreadPool.startDeleteLivemountTask(spwsDetails.getMountId(), spwsDetails.getNbuStorageServerName());
		} else {
			// Any status other than attached or in progress needs no detach, so the mount is
			// removed synchronously and its delete job recorded.
			msdpxClient.deleteLiveMount(spwsDetails.getNbuStorageServerName(), spwsDetails.getMountId());
			deleteMssqlMountNbuJob(spwsDetails);
		}
		// Reached after either branch; the map entry is cleared and audit 1821 written even while
		// the async delete is still running.
		mountToServerMap.remove(spwsDetails.getMountId());
		auditService.auditOperation(1821, spwsDetails.getMountId());

	}
	
	/**
	 * Get MSSQL live mount details by mount ID and mount type
	 */
	@Override
	public SpwsMountDetails getMount(SpwsMountType type, String mountId) throws MsdpxException, EntityNotFoundException, NBException
	{
        // In test mode an empty details object is returned without contacting any storage server.
        if ("true".equalsIgnoreCase(ResourceProperties.getProperty("RecoveryAPI.testMode"))) {
            return new SpwsMountDetails();
        }
        LOGGER.info("Get mount details for " + mountId);
		SpwsMountDetails spwsMountDetails = getMountDetails(mountId, type);
		// A missing asset is only logged, so the details come back without display name or access
		// control id.
		try {
			AssetInfo assetInfo = assetInfoUtil.getAssetById(Constants.Workload.MSSQL, spwsMountDetails.getNbuAssetId());
			spwsMountDetails.setNbuAccessControlId(assetInfo.getAccessControlId());
			spwsMountDetails.setNbuAssetDisplayName(assetInfo.getDisplayName());
		} catch (NotInRepositoryException e) {
			LOGGER.warn("Asset "+ spwsMountDetails.getNbuAssetId()+"does not exist");
		}
		return spwsMountDetails;
	}
	
	
	/**
	 * Get list of MSSQL live mount details by mount type
	 */
	@Override
	public List<SpwsMountDetails> getMountList(SpwsMountType mountType, String clientName) throws MsdpxException, InvalidInputException
	{
		LOGGER.info(String.format("Getting list of instant access mounts of type %s from all storage servers", mountType.getValue()));
		// Per the log text, mounts of this type come from all storage servers and are filtered by
		// client name.
		List<SpwsMountDetails> spwsMountDetailsList = getLiveMountList(clientName, mountType);
        for( SpwsMountDetails spwsMountDetails : spwsMountDetailsList) {
            // Enrichment failures are handled one mount at a time: each is logged and the mount
            // stays in the list without asset fields, so one bad asset does not fail the listing.
            try {
                AssetInfo assetInfo = assetInfoUtil.getAssetById(Constants.Workload.MSSQL, spwsMountDetails.getNbuAssetId());
                spwsMountDetails.setNbuAssetDisplayName(assetInfo.getDisplayName());
                spwsMountDetails.setNbuAccessControlId(assetInfo.getAccessControlId());
            } catch (NBException | NotInRepositoryException  e) {
                LOGGER.error( "getMountList : Failed to fetch asset info for " + spwsMountDetails.getNbuAssetId() + " " + e.getMessage());
            }
        }
		LOGGER.info(String.format("Successfully get %d MSSQL instant access mounts of type %s from all storage servers", spwsMountDetailsList.size(), mountType.getValue()));
		return spwsMountDetailsList;
	}
	
	/**
	 * Get ImageInfo for the Backups available in request
	 * @param request-
	 * @return ImageInfo-
	 * @throws InvalidInputException
	 */
	private ImageInfo getImageInfoFromRequest(SpwsCreateMountRequest request) throws InvalidInputException
	{
		ImageInfo imageInfo = null;
		SpwsMssqlConfig mssqlConfig = request.getMssqlConfig();

		Set<String> fullBackupIds = mssqlConfig.getFullBackupIdList();

		// With exactly one backup its image is looked up directly. With zero or several, the list
		// path is taken, and an empty set there ends in 4007 because no storage server is
		// collected.
		if (fullBackupIds.size() == 1) {
			ImageDto imageDto = imageClient.getImageInfoById(fullBackupIds.iterator().next());
			// Explicit image copy info is used only when it and its storage info are both present;
			// otherwise the copy number chooses the copy.
			if (request.getImageCopyInfo() != null && request.getImageCopyInfo().getImageStorageInfo() != null) {
				imageInfo = super.getImageInfo(imageDto, request.getImageCopyInfo()); // Use the image copy info from the request if given, otherwise the copy number
			}
			else {
				imageInfo = super.getImageInfo(imageDto, request.getCopyNumber());
			}
		} else {
			imageInfo = getImageInfoFromBackupList(fullBackupIds, request.getCopyNumber());
		}
		return imageInfo;
	}
	
	/**
	 * Get ImageInfo from list of given Backup ids and common storage server
	 * @param backupIds-
	 * @param copyNumber-
	 * @return imageInfo-
	 * @throws InvalidInputException
	 */
	private ImageInfo getImageInfoFromBackupList(Set<String> backupIds, Integer copyNumber) throws InvalidInputException
	{
		// Collects one storage server per backup, then looks for a server whose count equals the
		// number of backup ids.
		List<String> storageServerList = new ArrayList<>();
		Map<String, ImageInfo> bidMap = new HashMap<>();	
		ImageDto imgDto;
		ImageInfo imgInfo;
		String storageServer = null;
		for (String bid : backupIds) {
			imgDto = imageClient.getImageInfoById(bid);
			// Each backup is looked up with the same copy number, so all backups must have that
			// copy.
			imgInfo = super.getImageInfo(imgDto, copyNumber);
			storageServerList.add(imgInfo.getStorageServer());
			if (!bidMap.containsKey(bid)) {
				bidMap.put(bid, imgInfo);
			}
		}
		if(storageServerList.isEmpty())
		{
			LOGGER.error("Unable to find storage server for all backup");
			throw new InvalidInputException(4007);
		}
		
		// Counts backups per server. For b1 on S1, b2 on S1 and b3 on S2 the counts are S1=2 and
		// S2=1; neither equals 3, so 4007 is thrown.
		Map<String,Integer>map=new HashMap<>();
        for(String r: storageServerList) {
            if(map.containsKey(r)) {
                 map.put(r, map.get(r)+1);
            } else {
           	 map.put(r,1);
            }
        }
        Set<Map.Entry<String,Integer>> entrySet = map.entrySet();
        for(Map.Entry<String,Integer> entry: entrySet) {
       	 // A count equal to the set size means every backup is on that server; at most one server
       	 // can reach it.
       	 if(entry.getValue()==backupIds.size())  {  			
         		storageServer =  entry.getKey();
         		break;
       	}
     }
        
      if(storageServer == null)
      {
     	 LOGGER.error("Unable to find a common storage server");
     	 throw new InvalidInputException(4007);
      }
      
      /* picking the first imageInfo and setting common storage server */
      ImageInfo imageInfo=bidMap.get(backupIds.iterator().next());
      imageInfo.setStorageServer(storageServer);
      return imageInfo;
    }


	@Override
	protected void validateImageInfo(ImageInfo imageInfo) throws InvalidInputException {
		// The policy type must match SQL Server ignoring case, else 4006; the base checks run only
		// after this passes.
		if(!PolicyType.SQL_SERVER.getPolicyTypeValue().equalsIgnoreCase(imageInfo.getPolicyType())) {
			throw new InvalidInputException(4006);
		}
		super.validateImageInfo(imageInfo);
    }
	
	 /**
     * Create MSSQL detach database CyviRa job with the error code and message of the given exception
     * @param spwsMountDetails
     * @param e
     * @throws InvalidInputException
     */
	private Integer deleteDatabaseNbuJob(SpwsMountDetails spwsMountDetails, CyviRaLocalizableException e) throws InvalidInputException
	{
		 // Localizes the exception's code, attribute errors, details and upload errors into one
		 // ErrorDetails.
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
          // When attribute errors exist they replace the message as key:value pairs with no
          // separator, so {a=x, b=y} becomes "a:xb:y".
          if (!attributeErrors.isEmpty()) {
          	for (Map.Entry<String, String> entry : attributeErrors.entrySet()) {                        
          	errBuilder.append(entry.getKey())
          				.append(":").append(entry.getValue());
          	}
          	errMessage = errBuilder.toString();
          }
          return deleteDatabaseNbuJob( spwsMountDetails,  e.getErrorCode(),  errMessage);

	}
	
	/**
	 * Writes the detach outcome as job details; the mount id fills both the mount id and SPWS job
	 * id keys. MSSQL info must be non-null here.
	 */
	private Integer deleteDatabaseNbuJob(SpwsMountDetails spwsMountDetails, int errCode, String errMessage) throws InvalidInputException
	{
		Map<Integer, String> jobDetails = new HashMap<Integer, String>();
        jobDetails.put(JobConstants.JINFO_MOUNTID, spwsMountDetails.getMountId());
        jobDetails.put(JobConstants.JINFO_SPWS_JOBID, spwsMountDetails.getMountId());
        jobDetails.put(JobConstants.JINFO_STORAGE_SERVER, spwsMountDetails.getNbuStorageServerName());
        jobDetails.put(JobConstants.JINFO_SRC_CLIENT, spwsMountDetails.getMssqlInfo().getSourceClient());
        jobDetails.put(JobConstants.JINFO_MSSQL_SRC_DB, spwsMountDetails.getMssqlInfo().getSourceDB());
        jobDetails.put(JobConstants.JINFO_MSSQL_SRC_INSTANCE, spwsMountDetails.getMssqlInfo().getSourceInstance());
        jobDetails.put(JobConstants.JINFO_MSSQL_DATABASE_ERRCODE, Integer.toString(errCode));
        jobDetails.put(JobConstants.JINFO_MSSQL_DATABASE_ERRMESSAGE, errMessage);
        jobDetails.put(JobConstants.JINFO_ASSETID,spwsMountDetails.getNbuAssetId() );
        jobDetails.put(JobConstants.JINFO_ASSET_DISPLAY_NAME,spwsMountDetails.getNbuAssetDisplayName() );	   

        // Records an IA_DETACH_DATABASE job for the mount; callers in this class ignore the
        // returned id.
        Integer nbuJobId = nbuJobsManager.createJob(JobSubType.IA_DETACH_DATABASE, Constants.Workload.MSSQL, jobDetails);
        LOGGER.info("CyviRa job ID for delete MSSQL database - " + nbuJobId);
        return nbuJobId;
	}

	
    /**
     * Create MSSQL create mount CyviRa jobs
     * @param msdpxMssqlConfig
     * @param mountId
     * @throws InvalidInputException
     */
	private Integer createMssqlMountNbuJobs(SpwsMssqlConfig msdpxMssqlConfig, String mountId, String storageServer,
			Integer copyNumber, AssetInfo assetInfo) throws InvalidInputException
	{
		Map<Integer, String> jobDetails = new HashMap<>();
		// Backup ids are written only when the list is non-empty, so the key is absent rather than
		// an empty string.
		if (msdpxMssqlConfig.getFullBackupIdList() != null && !msdpxMssqlConfig.getFullBackupIdList().isEmpty()) {
			jobDetails.put(JobConstants.JINFO_FULL_BACKUP_IDS,
                    String.join(",", msdpxMssqlConfig.getFullBackupIdList()));
        }
		jobDetails.put(JobConstants.JINFO_TARGET_CLIENT, msdpxMssqlConfig.getTargetServer());
        jobDetails.put(JobConstants.JINFO_MOUNTID, mountId);
        jobDetails.put(JobConstants.JINFO_SPWS_JOBID, mountId);
        jobDetails.put(JobConstants.JINFO_STORAGE_SERVER, storageServer);
        // The copy number is converted with Integer.toString, so it must be non-null here.
        jobDetails.put(JobConstants.JINFO_COPY_NUMBER, Integer.toString(copyNumber));
		// Without AssetInfo the asset id and display name keys are left out of the job.
		if(assetInfo != null) {
			jobDetails.put(JobConstants.JINFO_ASSETID, assetInfo.getAssetId());
			jobDetails.put(JobConstants.JINFO_ASSET_DISPLAY_NAME, assetInfo.getDisplayName());
		}

        Integer nbuJobId = nbuJobsManager.createJob( JobSubType.IA_CREATE_MOUNT, Constants.Workload.MSSQL, jobDetails);
		LOGGER.info("CyviRa job ID for creating MSSQL mount - " + nbuJobId);

		return nbuJobId;
	}
	
	
	/**
     * MSSQL mount delete CyviRa job
     * @param spwsMountDetails
     * @throws InvalidInputException
     */
	private Integer deleteMssqlMountNbuJob(SpwsMountDetails spwsMountDetails) throws InvalidInputException
	{

		Map<Integer, String> jobDetails = new HashMap<>();
		List<String> backupIds = new ArrayList<>();
		SpwsMssqlInfo mssqlInfo = spwsMountDetails.getMssqlInfo();
		// The same backup ids are written twice, once as full backup ids and once as restore
		// backup ids, and both keys are omitted when the list is empty.
		if (mssqlInfo.getFullBackupIdList() != null && !mssqlInfo.getFullBackupIdList().isEmpty()) {
			jobDetails.put(JobConstants.JINFO_FULL_BACKUP_IDS, String.join(",", mssqlInfo.getFullBackupIdList()));
			backupIds.addAll(mssqlInfo.getFullBackupIdList());
        }

		jobDetails.put(JobConstants.JINFO_MOUNTID, spwsMountDetails.getMountId());
        jobDetails.put(JobConstants.JINFO_SPWS_JOBID, spwsMountDetails.getMountId());
        jobDetails.put(JobConstants.JINFO_STORAGE_SERVER, spwsMountDetails.getNbuStorageServerName());
        jobDetails.put(JobConstants.JINFO_SRC_CLIENT, mssqlInfo.getSourceClient());
        jobDetails.put(JobConstants.JINFO_MSSQL_SRC_DB, mssqlInfo.getSourceDB());
        jobDetails.put(JobConstants.JINFO_MSSQL_SRC_INSTANCE, mssqlInfo.getSourceInstance());
        jobDetails.put(JobConstants.JINFO_ASSETID, spwsMountDetails.getNbuAssetId());
        jobDetails.put(JobConstants.JINFO_ASSET_DISPLAY_NAME, spwsMountDetails.getNbuAssetDisplayName());

		if (!backupIds.isEmpty()) {
			jobDetails.put(JobConstants.JINFO_RESTORE_BACKUP_IDS, String.join(",", backupIds));
        }
        // Records an IA_DELETE_MOUNT job; deleteMount and deleteDatabase discard the id.
        Integer nbuJobId = nbuJobsManager.createJob(JobSubType.IA_DELETE_MOUNT, Constants.Workload.MSSQL, jobDetails);
		LOGGER.info("CyviRa job ID for deleting MSSQL mount - " + nbuJobId);

		return nbuJobId;
	}

}
