package com.cyvira.admin.jobs.common;

/**********************************************************************************************************************
Request flags and field indices for bpjobd job data
 *********************************************************************************************************************/
public interface BpjobdConstants {
    /**
     * Flag to request current full job data.
      */
    int JOBALL = 1;
    /**
     * Flag to request short current job data.
     * Use {@link BpjobdConstants#JOBUPDATE} to refresh these fields
     */
    int JOBACTIVE = 4;
    /**
     * Flag to request short job data updates for all jobs
     */
    int JOBUPDATE = 1;
    /**
     * Flag to request short job data updates for running jobs
     */
    int JOBRUNUPDATE = 2;
    /**
     * Flag to request short job data updates for a specific job ID.
     * A job ID is sent as a parameter after this flag
     */
    int JOBENDOFSUMMARY = 5;
    /**
     * Flag to request job deletion
     * A job ID is sent as a parameter after this flag
     */
    int JOBLOGDELETED = 7;
    /**
     * Flag to request job data for a specific job ID.
     */
    int JOBSREQUESTUPD = 9;
    // Job data indices for both long (JOBALL) and short (JOBACTIVE) data responses
    int ACTIVEPROCESSID = 2;
    /**
     * These indices are positions in a bpjobd job record and must match its field order; a wrong
     * value reads another field.
     */
    int MAINPID = 3;
    int PARENTJOBID = 5;
    int TYPE = 7;
    int BACKUPTYPE = 8;
    int STATUS = 9;
    int CLASS = 10;
    int CLASSTYPE = 11;
    int SCHEDULENAME = 13;
    int SCHEDULETYPE = 14;
    int CLIENT = 15;
    int PRIORITY = 16;
    int OWNER = 17;
    int GROUP = 18;
    int RETENTION = 19;
    int COMPRESSION = 20;
    int STATE = 22;
    int OPERATION = 23;
    int STREAMNUMBER = 26;
    int SRCSTORAGE_UNIT = 28;
    int SRCMEDIA_SERVER = 29;
    int SRCMEDIAID = 30;
    int DSTSTORAGE_UNIT = 31;
    int DSTMEDIA_SERVER = 32;
    int DSTMEDIAID = 33;
    /**
     * STARTED and ENDED fill the bigint startTime and endTime columns of the cache table.
     */
    int STARTED = 34;
    int ENDED = 35;
    int TRY = 36;
    int KILOBYTES = 37;
    int FILES = 38;
    int KBPERSEC = 43;
    int COMPLETION = 45;
    int ESTKB = 46;
    int ESTFILE = 47;
    int TAPECOPYNUMBER = 50;
    int ROBOTNAME = 51;
    int VAULTNAME = 52;
    int PROFILE = 53;
    int SESSIONID = 54;
    int NUMTAPESEJECT = 55;
    /**
     * ACTIVESTART gives the start of the current try, which fills the separate activeTryStartTime
     * column.
     */
    int ACTIVESTART = 56;
    int SUSPENDABLE = 57;
    int RESUMABLE = 58;
    int RESTARTABLE = 59;
    int DATAMOVEMENT = 60;
    int FROZENIMAGE = 61;
    int BACKUPID = 62;
    int CONTROLLINGHOST = 63;
    int KILLABLE = 64;
    int OFFHOSTTYPE = 65;
    int TRANSPORTTYPE = 66;
    int QREASONCODE = 67;
    int QREASONRESOURCE = 68;
    /**
     * DEDUPRATIO and ACCELERATOROPTIMIZATION fill double columns in the cache table, not integer
     * ones.
     */
    int DEDUPRATIO = 69;
    int SUBMISSIONTYPE = 70;
    int USERNAME = 71;
    int DOMAINNAME = 72;
    int DOMAINTYPE = 73;
    /**
     * RESTOREBACKUPIDS is held as a single varchar column in the cache table.
     */
    int RESTOREBACKUPIDS = 74;
    int ACCELERATOROPTIMIZATION = 75;
    int INSTANCE_DATABASE_NAME = 76;
    int XBSA_DUMP_HOST = 77;
    int KILOBYTES_DATA_TRANSFERRED = 78;
    /**
     * Index 79 is skipped, so indices cannot be assumed to be consecutive when walking the record.
     */
    int APPLICATIONTYPE = 80;
    int ASSETID = 81;
    int ASSETNAME = 82;
    /**
     * DTE_ENABLED fills the smallint dteMode column of the cache table.
     */
    int DTE_ENABLED = 83;
    int DEDUP_SPACE_RATIO = 84;
    int COMPRESSION_SPACE_RATIO = 85;
}
