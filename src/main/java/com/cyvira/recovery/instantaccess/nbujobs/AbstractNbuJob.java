/*
 * Builds the job-service requests that track instant-access operations for SQL Server, VMware and
 * universal share workloads. A subclass fixes the sub-type and workload in its constructor. It
 * checks a details map with validateCreateJobInput, builds try-log lines with one of the
 * workload-specific helpers, and passes both to buildCommonCreateJobRequest to open the job. While
 * the job runs, each update request is derived from the mount status reported by the storage
 * platform client: buildInProgressJobUpdateRequest keeps the job active, while
 * buildDoneJobUpdateRequest and buildFailedJobUpdateRequest end the try. The injected principal
 * source, the mount client and the three type fields set at construction are shared by all these
 * methods.
 */
package com.cyvira.recovery.instantaccess.nbujobs;

import com.cyvira.adminclient.jobs.dto.JobDataDto;
import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.JobUpdateDataDto;
import com.cyvira.adminclient.jobs.dto.TryLogLOGEntryDto;
import com.cyvira.common.util.RuntimeUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSeverity;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.cache.ActiveJobInfo;
import com.cyvira.recovery.instantaccess.enums.MountStatus;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.client.SpwsIaClient;
import com.cyvira.spws.instantaccess.mount.dto.SpwsGetMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;

public abstract class AbstractNbuJob {

    /**
     * Supplies the current principal, which getJobData records as the job's initiator.
     */
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;
    
    /**
     * Queried for live mount details when an update request is built; its exceptions carry the
     * HTTP status that tells a removed mount apart from other failures.
     */
    @Autowired
    protected SpwsIaClient msdpxClient;

    private static final ILogger LOGGER = LoggerFactory.getLogger(AbstractNbuJob.class);

    /**
     * Always INSTANT_ACCESS, set in the constructor; jobSubType and workload come from the
     * subclass and decide which try-log text and policy type are chosen.
     */
    protected JobType jobType;
    protected JobSubType jobSubType;
    protected Constants.Workload workload;

    public AbstractNbuJob(JobSubType jobSubType, Constants.Workload workload) {
        super();
        this.jobSubType = jobSubType;
        jobType = JobType.INSTANT_ACCESS;
        this.workload = workload;
    }

    /**
     * Assembles the request that opens a job; the details map should already have passed
     * validateCreateJobInput so the storage server, mount ID and SPWS job ID are present. It fails
     * with InvalidInputException before anything else is built when the workload has no policy
     * type. Asset ID and display name are set only when present, so absent keys leave those fields
     * untouched.
     */
    protected JobRequestDto buildCommonCreateJobRequest(Map<Integer, String> details, List<TryLogLOGEntryDto> jobTryLog) throws InvalidInputException {
        JobDataDto jobData = getJobData(details.get(JobConstants.JINFO_STORAGE_SERVER));
        List<String> jobFileList = getFileList(details.get(JobConstants.JINFO_MOUNTID), details.get(JobConstants.JINFO_SPWS_JOBID));
        JobUpdateDataDto jobUpdateData = getJobUpdateData(jobTryLog, jobFileList);
        // Backup IDs come from the restore list when that key is present, otherwise from the
        // single backup ID key.
        jobUpdateData.setRestoreBackupIDs(getRestoreBackupIds(details));
        String assetId = details.get(JobConstants.JINFO_ASSETID);
        if (assetId != null)
        jobUpdateData.setAssetID(assetId);
        String assetDisplayName = details.get(JobConstants.JINFO_ASSET_DISPLAY_NAME);
        if (assetDisplayName != null)
        	jobUpdateData.setAssetDisplayName(assetDisplayName);
        
        return getJobRequest(jobData, jobUpdateData);
    }

    /**
     * Every instant-access job is marked as not cancellable, restartable, suspendable or
     * resumable. The storage server becomes the job's source media server name, which the update
     * path later reads back to query the mount.
     */
    protected JobDataDto getJobData(String storageServer) throws InvalidInputException {
        JobDataDto jobData = new JobDataDto();
        jobData.setCancellable(false);
        jobData.setRestartable(false);
        jobData.setSuspendable(false);
        jobData.setResumable(false);
        jobData.setJobType(jobType);
        jobData.setJobSubType(jobSubType);
        jobData.setInitiatorId(authorizationSubjectManager.getPrincipal());
        jobData.setPolicyType(getPolicyType(workload));
        jobData.setSourceMediaServerName(storageServer);

        return jobData;
    }

    protected JobUpdateDataDto getJobUpdateData(List<TryLogLOGEntryDto> tryLogEntries, List<String> fileList) {
        JobUpdateDataDto jobUpdateData = new JobUpdateDataDto();
        jobUpdateData.setState(JobState.ACTIVE);
        jobUpdateData.setNewTry(true);
        // Marks the job active with a new try starting now; the start time and the active try
        // start time come from two separate Date instances.
        jobUpdateData.setStartTime(new Date());
        jobUpdateData.setActiveTryStartTime(new Date());
        jobUpdateData.setStartTrack(false);
        jobUpdateData.setTryLogList(tryLogEntries);
        jobUpdateData.setFileList(fileList);
        return jobUpdateData;
    }

    /**
     * Either part may be null, and then that part of the request is left unset, so one helper
     * serves both create requests and partial ones.
     */
    protected JobRequestDto getJobRequest(JobDataDto jobData, JobUpdateDataDto jobUpdateData) {
        JobRequestDto jobRequest = new JobRequestDto();
        if (jobData != null)
            jobRequest.setJobData(jobData);
        if (jobUpdateData != null)
            jobRequest.setJobUpdateData(jobUpdateData);

        // The debug check avoids building the request's string form when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getJobRequest  " + jobRequest.toString());
        }
        return jobRequest;
    }

	/**
	 * Maps the workload to the job's policy type; any workload other than the three listed, null
	 * included, raises InvalidInputException, which then surfaces from getJobData.
	 */
	private PolicyType getPolicyType(Constants.Workload workload) throws InvalidInputException {
		
		if (workload == Constants.Workload.MSSQL)
			return PolicyType.SQL_SERVER;
		else if (workload == Constants.Workload.VMWARE)
			return PolicyType.VMWARE;
		else if (workload == Constants.Workload.UNIVERSAL_SHARE)
			return PolicyType.UNIVERSAL_SHARE;
		else
			throw new InvalidInputException(9929);
	}

	/**
	 * This reverse mapping covers only SQL Server and VMware; any other policy type, universal
	 * share included, raises InvalidInputException.
	 */
	protected Constants.Workload getWorkload(PolicyType policyType) throws InvalidInputException {

		if (policyType == PolicyType.SQL_SERVER) {
			return Constants.Workload.MSSQL;
		} else if (policyType == PolicyType.VMWARE) {
			return Constants.Workload.VMWARE;
		} else
			throw new InvalidInputException(4006);
	}

    /**
     * The first argument is a format pattern, not a message key: for example "Storage server %s."
     * with "ss1" yields "Storage server ss1.", and a null value prints as the text null. Entries
     * built this way always have INFO severity.
     */
    protected TryLogLOGEntryDto getTryLog(String keyForErrorMsg, String message) {
        return getTryLog(String.format(keyForErrorMsg, message), JobSeverity.INFO);
    }

    protected TryLogLOGEntryDto getTryLog(String keyForErrorMsg, String message, String message2) {
        return getTryLog(String.format(keyForErrorMsg, message, message2), JobSeverity.INFO);
    }

    /**
     * Stamps each entry with a fixed program name, the current time and this process's ID.
     */
    protected TryLogLOGEntryDto getTryLog(String message, JobSeverity severity) {
        TryLogLOGEntryDto entry = new TryLogLOGEntryDto();
        entry.setProgram("NBWMC");
        entry.setTimestamp(new Date());
        entry.setPid(RuntimeUtil.getProcessId());
        entry.setMessage(message);
        entry.setSeverity(severity);
        return entry;
    }

    /**
     * Encodes the mount and SPWS job IDs as name=value entries; for example, mount ID m1 and job
     * ID 7 give SPWS_MOUNT_ID=m1 and SPWS_JOB_ID=7.
     */
    protected List<String> getFileList(String mountId, String spwsJobId) {
        List<String> fileList = new ArrayList<>();
        fileList.add(String.format("%s%s%s", "SPWS_MOUNT_ID", "=", mountId));
        fileList.add(String.format("%s%s%s", "SPWS_JOB_ID", "=", spwsJobId));

        return fileList;
    }

    /**
     * Splits a comma-separated file string into entries without trimming, so "a, b" yields "a" and
     * " b", and the two ID entries are always appended after them. A null string gives only the
     * two ID entries.
     */
    protected List<String> getFileList(String mountId, String spwsJobId, String files) {
        List<String> fileList = null;
        if (files != null)
        	fileList = new ArrayList<>(Arrays.asList(files.split(",")));
        else
        	fileList = new ArrayList<>();
        	
        fileList.add(String.format("%s%s%s", "SPWS_MOUNT_ID", "=", mountId));
        fileList.add(String.format("%s%s%s", "SPWS_JOB_ID", "=", spwsJobId));

        return fileList;
    }

    /**
     * Compares whole elapsed seconds against MAX_WAIT_TIME, so that constant is in seconds and the
     * job expires only once the gap is strictly greater. startTime must not be null, which
     * validateBuildUpdateJobRequestInput checks first.
     */
    protected boolean isExpired(Date startTime) {
        boolean expired = false;
        Instant currentTime = Instant.now();
        Instant startTimeInstant = startTime.toInstant();

        if (currentTime.getEpochSecond() - startTimeInstant.getEpochSecond() > JobConstants.MAX_WAIT_TIME)
            expired = true;

        return expired;
    }

    /**
     * Ends both the try and the job with status zero. The try-log list is not set here, so callers
     * that need extra lines attach them to the returned update data.
     */
    protected JobRequestDto buildDoneJobUpdateRequest() {
        JobUpdateDataDto jobUpdateData = new JobUpdateDataDto();
        jobUpdateData.setEndTry(true);
        jobUpdateData.setDone(true);
        jobUpdateData.setState(JobState.DONE);
        jobUpdateData.setStatus(0);

        JobRequestDto jobRequestDto = new JobRequestDto();
        jobRequestDto.setJobUpdateData(jobUpdateData);

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("buildDoneJobupdateRequest " + jobRequestDto.toString());

        return jobRequestDto;
    }

    /**
     * Only refreshes the last update time and keeps the state active, leaving the try open.
     */
    protected JobRequestDto buildInProgressJobUpdateRequest() {
        JobUpdateDataDto jobUpdateData = new JobUpdateDataDto();
        jobUpdateData.setLastUpdateTime(new Date());
        jobUpdateData.setState(JobState.ACTIVE);

        JobRequestDto jobRequestDto = new JobRequestDto();
        jobRequestDto.setJobUpdateData(jobUpdateData);

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("buildInProgressJobupdateRequest " + jobRequestDto.toString());

        return jobRequestDto;
    }

    /**
     * Ends the try and the job like the done request, but records errorCode as the status. An
     * ERROR entry is added only when the message is non-empty; otherwise the try-log list is set
     * to an empty list.
     */
    protected JobRequestDto buildFailedJobUpdateRequest(int errorCode, String errMessage) {
        JobUpdateDataDto jobUpdateData = new JobUpdateDataDto();
        jobUpdateData.setEndTry(true);
        jobUpdateData.setState(JobState.DONE);
        jobUpdateData.setDone(true);
        jobUpdateData.setStatus(errorCode);

        List<TryLogLOGEntryDto> tryEntries = new ArrayList<>();
        if (errMessage != null && !errMessage.isEmpty()) {
            TryLogLOGEntryDto entry = getTryLog(errMessage, JobSeverity.ERROR);
            tryEntries.add(entry);
        }

        jobUpdateData.setTryLogList(tryEntries);

        JobRequestDto jobRequestDto = new JobRequestDto();
        jobRequestDto.setJobUpdateData(jobUpdateData);

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("buildFailedJobupdateRequest " + jobRequestDto.toString());

        return jobRequestDto;
    }

    /**
     * Guards every update path: the mount ID and source media server name are needed for the mount
     * query, and the start time is needed for the expiry check. Any missing piece raises
     * InvalidInputException.
     */
    protected void validateBuildUpdateJobRequestInput(ActiveJobInfo job) throws InvalidInputException {
        if ((job == null) || !isValidString(job.getMountId()) || (job.getJobDto() == null)
                || (job.getJobDto().getStartTime() == null) || !isValidString(job.getJobDto().getSourceMediaServerName()))
            throw new InvalidInputException(4035);
    }

    /**
     * Whitespace-only strings count as invalid, so "  " fails just like null.
     */
    protected boolean isValidString(String str) {
        boolean valid = true;
        if ((str == null) || str.trim().isEmpty())
            valid = false;

        return valid;
    }

    /**
     * Rejects a null or empty map, then checks each of the three keys that
     * buildCommonCreateJobRequest relies on and logs which one failed; all failures use the same
     * error code.
     */
    protected void validateCreateJobInput(Map<Integer, String> jobDetails) throws InvalidInputException {
        if ((jobDetails == null) || jobDetails.isEmpty())
            throw new InvalidInputException(4034);

        if (!jobDetails.containsKey(JobConstants.JINFO_STORAGE_SERVER)
                || !isValidString(jobDetails.get(JobConstants.JINFO_STORAGE_SERVER))) {
            LOGGER.error("Invalid storage server.");
            throw new InvalidInputException(4034);
        }

        if (!jobDetails.containsKey(JobConstants.JINFO_MOUNTID)
                || !isValidString(jobDetails.get(JobConstants.JINFO_MOUNTID))) {
            LOGGER.error("Invalid SPWS mount ID.");
            throw new InvalidInputException(4034);
        }

        if (!jobDetails.containsKey(JobConstants.JINFO_SPWS_JOBID)
                || !isValidString(jobDetails.get(JobConstants.JINFO_SPWS_JOBID))) {
            LOGGER.error("Invalid SPWS job ID.");
            throw new InvalidInputException(4034);
        }
    }
    
    /**
     * Any sub-type other than the first three falls into the last branch, so it is worded as a
     * database delete.
     */
    protected List<TryLogLOGEntryDto> getMssqlTryLogEntries( Map<Integer, String> details ) {
		
		 List<TryLogLOGEntryDto> tryLogEntries = new ArrayList<>();	         
		 if( jobSubType == JobSubType.IA_CREATE_MOUNT ) {
			 tryLogEntries.add(getTryLog("Creating instant access share for Microsoft SQL Server.", JobSeverity.INFO)); 
		 } else if( jobSubType == JobSubType.IA_DELETE_MOUNT ){
			 tryLogEntries.add(getTryLog("Deleting instant access share for Microsoft SQL Server.", JobSeverity.INFO)); 
		 } else if( jobSubType == JobSubType.IA_ATTACH_DATABASE ){
			 tryLogEntries.add(getTryLog("Creating instant access database for Microsoft SQL Server.", JobSeverity.INFO)); 
		 } else {
			 tryLogEntries.add(getTryLog("Deleting instant access database for Microsoft SQL Server.", JobSeverity.INFO));
		 }
	           
	     // The storage server and mount ID lines are always added and frame the optional lines,
	     // which appear only when their key is present.
	     tryLogEntries.add(getTryLog("Storage server %s.", details.get(JobConstants.JINFO_STORAGE_SERVER)));

	     if (details.containsKey(JobConstants.JINFO_FULL_BACKUP_IDS))
	     	tryLogEntries.add(getTryLog("The full backup image identifier %s.", details.get(JobConstants.JINFO_FULL_BACKUP_IDS)));
	     
	     if (details.containsKey(JobConstants.JINFO_MSSQL_SRC_INSTANCE))
	     	tryLogEntries.add(getTryLog("Source instance %s.", details.get(JobConstants.JINFO_MSSQL_SRC_INSTANCE)));
	     if (details.containsKey(JobConstants.JINFO_MSSQL_SRC_DB))
	     	tryLogEntries.add(getTryLog("Source database %s.", details.get(JobConstants.JINFO_MSSQL_SRC_DB)));
	     if (details.containsKey(JobConstants.JINFO_SRC_CLIENT))
	     	tryLogEntries.add(getTryLog("Source client %s.", details.get(JobConstants.JINFO_SRC_CLIENT)));
	     
	     if (details.containsKey(JobConstants.JINFO_TARGET_CLIENT))
	     	tryLogEntries.add(getTryLog("Target server %s.", details.get(JobConstants.JINFO_TARGET_CLIENT)));
	     if (details.containsKey(JobConstants.JINFO_MSSQL_DATABASE_NAME))
	     	tryLogEntries.add(getTryLog(" database %s.", details.get(JobConstants.JINFO_MSSQL_DATABASE_NAME)));
	     
	     if( details.containsKey(JobConstants.JINFO_MSSQL_DATABASE_INSTANCE) )
	     	tryLogEntries.add(getTryLog(" instance %s.", details.get(JobConstants.JINFO_MSSQL_DATABASE_INSTANCE)));
             
	     if (details.containsKey(JobConstants.JINFO_COPY_NUMBER))
	     	tryLogEntries.add(getTryLog("Restoring from copy %s of image.", details.get(JobConstants.JINFO_COPY_NUMBER)));
	     
	     tryLogEntries.add(getTryLog("The Storage Platform Web Service (SPWS) mount ID %s.", details.get(JobConstants.JINFO_MOUNTID)));
	 
	     return tryLogEntries;
	}
    
    /**
     * Only create VM and rollback have their own opening line; every other sub-type is worded as a
     * delete. The VM name, folder, vCenter and ESXi lines are added without a presence check, so a
     * missing key prints as null.
     */
    protected List<TryLogLOGEntryDto> getVmJobTryLogEntries( Map<Integer, String> details ) {
		
		 List<TryLogLOGEntryDto> tryLogEntries = new ArrayList<>();	         
		 if( jobSubType == JobSubType.IA_CREATE_VM ) {
			 tryLogEntries.add(getTryLog("Creating instant access VM from the image %s. Copy number %s", details.get(JobConstants.JINFO_BACKUPID), details.get(JobConstants.JINFO_COPY_NUMBER))); 
		 } else if( jobSubType == JobSubType.IA_VM_ROLLBACK ) {
			 tryLogEntries.add(getTryLog("Rollback VM to the image %s. Copy number %s", details.get(JobConstants.JINFO_BACKUPID), details.get(JobConstants.JINFO_COPY_NUMBER))); 
		 } else {
			 tryLogEntries.add(getTryLog("Deleting instant access VM with mount ID %s.", details.get(JobConstants.JINFO_BACKUPID))); 
		 }


	     tryLogEntries.add(getTryLog("Storage server %s.", details.get(JobConstants.JINFO_STORAGE_SERVER)));
	     
	     tryLogEntries.add(getTryLog("VM name %s.", details.get(JobConstants.JINFO_VM_NAME)));
	     tryLogEntries.add(getTryLog("VM folder %s", details.get(JobConstants.JINFO_VM_FOLDER)));
	     tryLogEntries.add(getTryLog("VMware vCenter %s.", details.get(JobConstants.JINFO_VCENTER)));
	     tryLogEntries.add(getTryLog("VMware ESXi %s.", details.get(JobConstants.JINFO_ESXI)));
	     
	     tryLogEntries.add(getTryLog("The Storage Platform Web Service (SPWS) mount ID %s.", details.get(JobConstants.JINFO_MOUNTID)));
	 
	     return tryLogEntries;
	}
    
    /**
     * Here an ACTIVE mount means the delete is still pending, so it yields an in-progress update,
     * while a NOT_FOUND response means the job is done. Other mount statuses fail with the
     * caller's errorCode and the mount's error message. Other client errors fail with code 4035
     * and the exception text, not errorCode. Missing mount details raise InvalidInputException
     * rather than producing a failed update.
     */
    protected JobRequestDto buildDeleteJobUpdateRequest(ActiveJobInfo job, int errorCode) throws InvalidInputException { 
        
    	validateBuildUpdateJobRequestInput(job);
        
    	if (LOGGER.isDebugEnabled())
            LOGGER.debug("buildUpdateJobRequest for mountId " + job.getMountId() + " " + jobSubType.name());
        // Checked before any client call, so a job older than MAX_WAIT_TIME is failed even if the
        // mount has since changed.
        if (isExpired(job.getJobDto().getStartTime()))
            return buildFailedJobUpdateRequest(errorCode, "Terminating the job as there are no updates from the Storage Platform Web Service (SPWS).");
        
        SpwsGetMountResponse getMountResponse = null;
        try {
            getMountResponse = msdpxClient.getLiveMountDetails(job.getJobDto().getSourceMediaServerName(),job.getMountId());
            SpwsMountDetails mountDetails = getMountResponse.getLiveMountDetails();
            if (mountDetails == null)
                throw new InvalidInputException(errorCode);
            
            MountStatus status = MountStatus.fromStatus(mountDetails.getStatus());
            if (status == MountStatus.ACTIVE)
                return buildInProgressJobUpdateRequest();
            else
                return buildFailedJobUpdateRequest(errorCode, mountDetails.getErrorMessage());
        } catch (MsdpxException ex) {
        	// the mount is gone, so the delete has finished
        	if( ex.getHttpStatus() == HttpStatus.NOT_FOUND)
                return buildDoneJobUpdateRequest();
        	else
        		return buildFailedJobUpdateRequest(4035, ex.getMessage());
        } 
	}
    
    /**
     * With the restore list key, a value such as "b1,b2" gives [b1, b2]. Without it the single
     * backup ID is wrapped, and a missing backup ID then yields a one-element list holding null.
     */
    protected List<String> getRestoreBackupIds(Map<Integer, String> details) {
    	if (details.containsKey(JobConstants.JINFO_RESTORE_BACKUP_IDS))
    		return new ArrayList<>(Arrays.asList(details.get(JobConstants.JINFO_RESTORE_BACKUP_IDS).split(",")));
    	else
    		return new ArrayList<>(Arrays.asList(details.get(JobConstants.JINFO_BACKUPID)));
    }
    
    /**
     * Any sub-type other than create mount is worded as a delete. The target server, storage
     * server and mount ID lines follow in that order whether or not their keys are present.
     */
    protected List<TryLogLOGEntryDto> getUshareLogEntries(Map<Integer, String> details) {
    	List<TryLogLOGEntryDto> tryLogEntries = new ArrayList<>();
    	if( jobSubType == JobSubType.IA_CREATE_MOUNT)
    		tryLogEntries.add(getTryLog("Creating instant access mount from universal share image %s and copy number %s.", details.get(JobConstants.JINFO_FULL_BACKUP_IDS), details.get(JobConstants.JINFO_COPY_NUMBER)));
		else
			tryLogEntries.add(getTryLog("Deleting instant access mount %s created from the universal share image %s.", details.get(JobConstants.JINFO_MOUNTID), details.get(JobConstants.JINFO_FULL_BACKUP_IDS)));
		
    	tryLogEntries.add(getTryLog("Target server %s.", details.get(JobConstants.JINFO_TARGET_CLIENT)));
		tryLogEntries.add(getTryLog("Storage server %s.", details.get(JobConstants.JINFO_STORAGE_SERVER)));
		tryLogEntries.add(getTryLog("The Storage Platform Web Service (SPWS) mount ID %s.", details.get(JobConstants.JINFO_MOUNTID)));
		
		return tryLogEntries;
		
    }
}
