/*
 * Catalogs the fields of a job record, each with a display name, a numeric index and a
 * description. No lookup or conversion methods exist here, so callers read a field's index or name
 * from a constant they already hold. The index is set per constant and is not the ordinal:
 * PARENTJOBID is declared second, with ordinal 1, yet has index 5.
 */
package com.cyvira.nbenums.domain.enums;

/**
 * Job fields enum
 */
public enum JobFields {

    /**
     * No two constants share an index, and the indices leave gaps such as 1, 4, 6 and 12. An array
     * sized by values().length therefore cannot be indexed by getIndex(); the largest index is 82.
     */
    JOBID("JobId", 0, "Job identifier"),
    PARENTJOBID("ParentJobId", 5, "Parent Job identifier."),
    ACTIVEPROCESSID("ActiveProcessId", 2, "The process that is active now."),
    MAINPROCESSID("MainProcessId", 3, "The main controlling process. Not commonly used."),
    JOBTYPE("JobType", 7, "Job type. Backup and Snapshot uses the same job type."),
    JOBSUBTYPE("JobSubType", 8, "Job sub type. Further classifies the job type."),
    POLICYTYPE("PolicyType", 11, "Backup policy type used by the job."),
    POLICYNAME("PolicyName", 10, "Backup policy name used by the job."),
    SCHEDULETYPE("ScheduleType", 14, "Backup schedule used by the job."),
    SCHEDULENAME("ScheduleName", 13, "Backup schedule used by the job."),
    CLIENTNAME("ClientName", 15, "Client name to be protected."),
    CONTROLHOST("ControlHost", 63, "Host from where the job (often user-initiated) originated."),
    JOBOWNER("JobOwner", 17, "User name of the job initiator."),
    JOBGROUP("JobGroup", 18, "Group name of the job initiator."),
    BACKUPID("BackupId", 62, "Backup image identifier for the job."),
    SOURCEMEDIAID("SourceMediaId", 30, "Source media identifier, used for duplication jobs."),
    /**
     * Field names do not always follow the constant: SOURCEMEDIASERVER's name is
     * "SourceMediaServerName" and DESTINATIONMEDIASERVER's is "DestinationMediaServerName".
     */
    SOURCEMEDIASERVER("SourceMediaServerName",29,"Source media server name, used for duplication jobs."),
    DESTINATIONMEDIAID("DestinationMediaId", 33, "Destination media identifier, used for duplication jobs."),
    DESTINATIONSTORAGEUNITNAME("DestinationStorageUnitName", 31, "Destination storage unit name, used for duplication jobs."),
    DESTINATIONMEDIASERVER("DestinationMediaServerName", 32, "Destination media server name, used for duplication jobs."),
    DATAMOVEMENT("DataMovement", 60, "Another way to sub classify job based on the data movement."),
    STREAMNUMBER("StreamNumber", 26, "Backup stream number."),
    COPYNUMBER("CopyNumber", 50, "Backup image copy number."),
    PRIORITY("Priority", 16, "Job priority."),
    RETENTION("Retention", 19, "Backup image retention level."),
    COMPRESSION("Compression", 20, "Is CyviRa compression enabled on the backup policy?"),
    STATUS("Status", 9, "Job final status, set when the job is done."),
    STATE("State", 22, "Current state of the job."),
    TRY("Try", 36, "Current try/attempt number."),
    NUMBEROFFILES("NumberOfFiles", 38, "Actual number of files protected."),
    ESTIMATEDFILES("EstimatedFiles", 47, "Estimated number of files to be protected."),
    KILOBYTESTRANSFERED("KilobytesTransfered", 37, "Data transferred in kilobytes."),
    KILOBYTESTOTRANSFER("KilobytesToTransfer", 46, "Data yet to be transferred in kilobytes."),
    TRANSFERRATE("TransferRate", 43, "Rate of data transfer (kb/sec)."),
    PERCENTCOMPLETE("PercentComplete", 45, "Percentage of job complete."),
    CURRENTFILE("CurrentFile", 44, "Current file being protected."),
    RESTARTABLE("Restartable", 59, "Can the job be restarted?"),
    SUSPENDABLE("Suspendable", 57, "Can the job be suspended?"),
    RESUMABLE("Resumable", 58, "Can the job be resumed?"),
    KILLABLE("Killable", 64, "Can the job be killed?"),
    FROZENIMAGE("FrozenImage", 61, "Flags applicable to snapshot operations."),
    TRANSPORTTYPE("TransportType", 66, "Data transport type: LAN or Fibre Transport."),
    DEDUPRATIO("DedupRatio", 69, "Deduplication ratio achieved by the job."),
    CURRENTOPERATION("CurrentOperation", 23, "Current operation being performed by the job."),
    QREASONCODE("QReasonCode", 67, "Reason code for job queueing."),
    QRESOURCE("QResource", 68, "Resource name that the job is waiting for to become available."),
    ROBOTNAME("RobotName", 51, "Robot name used by the Vault job."),
    VAULTNAME("VaultName", 52, "Vault name used by the Vault job."),
    PROFILENAME("ProfileName", 53, "Profile name used by the Vault job."),
    SESSIONID("SessionId", 54, "Session identifier used by the Vault job."),
    NUMBEROFTAPETOEJECT("NumberOfTapeToEject", 55, "Number of tapes that need to be ejected by the Vault job."),
    ACCELERATOROPTIMIZATION("AcceleratorOptimization", 75, "Optimization rate achieved by the job."),
    DUMPHOST("DumpHost", 77, "Recovery appliance host name for Oracle Copilot."),
    INSTANCEDATABASENAME("InstanceDatabaseName", 76, "Database instance and/or database name itself used by Oracle and MsSQL."),
    AUDITUSERNAME("AuditUserName", 71, "User name for auditing."),
    AUDITDOMAINNAME("AuditDomainName", 72, "Domain name for auditing."),
    AUDITDOMAINTYPE("AuditDomainType", 73, "Domain type for auditing."),
    RESTOREBACKUPIDS("RestoreBackupIDs", 74, "List of restore backup identifiers used primarily for auditing."),
    /**
     * The time fields are declared together but carry indices 34, 35, 56 and 42.
     */
    STARTTIME("StartTime", 34, "Job start time."),
    ENDTIME("EndTime", 35, "Job end time."),
    ACTIVETRYSTARTTIME("ActiveTryStartTime", 56, "Start time of the current try/attempt."),
    LASTUPDATETIME("LastUpdateTime", 42, "Last job update time."),
    KILOBYTESDATATRANSFERRED("KilobytesDataTransferred", 78, "Actual data transferred in kilobytes. For some jobs, data transferred is different than the final image size."),
    BITFIELD("BitField", 49, "One bit set for each field."),
    /**
     * Unlike the other names, which are camel case, this one is the upper-case "INITIATOR_ID".
     */
    INITIATOR_ID("INITIATOR_ID", 79, "Job initiator ID."),

    /**
     * ASSETID and ASSETDISPLAYNAME take 81 and 82, the two highest indices, and 80 is left unused.
     */
    ASSETID("AssetId", 81, "Job asset ID"),
    ASSETDISPLAYNAME("AssetDisplayName", 82, "Job asset display name");

    /**
     * Distinct from Enum.name(): JOBID.name() returns "JOBID" while getName() returns this field,
     * "JobId".
     */
    String name;
    int index;
    String description;

    /**
     * Stores the three values unchanged. Nothing checks that an index is unique or non-negative,
     * so a new constant must pick an unused index by hand.
     */
    JobFields(String name, int index, String description) {
        this.name = name;
        this.index = index;
        this.description = description;
    }
    /**
     * Returns the per-constant index, for example 63 for CONTROLHOST even though it is declared
     * twelfth.
     */
    public int getIndex(){
        return index;
    }
    /**
     * Returns the display name, for example "PercentComplete" for PERCENTCOMPLETE. Nothing in this
     * enum maps such a name back to a constant.
     */
    public String getName(){
        return name;
    }
    /**
     * Returns free text meant for people; some descriptions are questions, such as RESTARTABLE's
     * "Can the job be restarted?".
     */
    public String getDescription(){
        return description;
    }

    @Override
    public String toString() {
        // Joins name and description, giving "JobId - Job identifier" for JOBID.
        return name+" - "+ description;
    }
}
