/*
 * Central holder of the string keys used in host JSON bodies and HTTP headers, along with boxed
 * defaults, numeric origin codes, access names and size limits. Every member is public static
 * final, so callers read the values directly and never create an instance. The bean classes in
 * this package draw on it; for example, CreateHostDTO seeds its string fields with EMPTY_STRING.
 */
package com.cyvira.config.hosts;

/**
 * <code>Constants</code> represents constants across MDS.
 *
 */
public class Constants {
    // Host add JSON body constants
    public static final String HOSTKEY = "hostKey";
    public static final String UUID = "uuid";
    public static final String HOSTNAME = "hostName";
    public static final String MASTERSERVER = "masterServer";
    public static final String OSTYPE = "osType";
    public static final String OSVERSION = "osVersion";
    public static final String INSTALLEDEEBS = "installedEEBs";
    public static final String INSTALLEDPACKAGES = "installedPackages";
    public static final String HWDESCRIPTION = "hwDescription";
    public static final String CPUARCHITECTURE = "cpuArchitecture";
    public static final String VXUPDATEPLATFORM = "vxUpdatePlatform";
    public static final String NBUVERSION = "nbuVersion";
    public static final String ISSECUREENABLED = "isSecureEnabled";
    public static final String SERVERS = "servers";
    public static final String HOSTMAPPINGS = "hostMappings";
    /**
     * The JSON key strings do not always follow the constant names; for example,
     * TPCA_CERT_IDENTIFIER holds externalCertificateSubject. Search by value when tracing a key
     * through payloads.
     */
    public static final String HAS_CYVIRA_CERT = "hasCyviRaCaHostCertificate";
    public static final String TPCA_CERT_IDENTIFIER = "externalCertificateSubject";

    public static final String MAPPEDHOSTNAME = "mappedHostName";
    public static final String ISAPPROVED = "isApproved";
    public static final String ISCONFLICTING = "isConflicting";
    public static final String ISADDEDMANUALLY = "isAddedManually";

    public static final String ISSHARED = "isShared";
    public static final String CREATEDDATETIME = "createdDateTime";
    public static final String LASTUPDATEDDATETIME = "lastUpdatedDateTime";
    public static final String ERRORCODE = "errorCode";
    public static final String ERRORMESSAGE = "errorMessage";
    public static final Boolean FALSE = false;
    public static final Boolean TRUE = true;
    public static final String CREATEDON="createdOn";
    public static final String UPDATEDON="updatedOn";
    /**
     * ON and OFF hold 1 and 0 as Integer objects, and TRUE and FALSE above are Boolean objects, so
     * all four fit wherever a nullable boxed type is expected.
     */
    public static final Integer ON = 1;
    public static final Integer OFF = 0;

    public static final String SHAREDNAMES = "clusterSharedNames";

    //Single record DROP/CONTINUE TTL key/value
    public static final String DROP_TTL_KEY = "ttl.connectionDrop.minutes";
    public static final String CONTINUE_TTL_KEY = "ttl.connectionContinue.minutes";
    public static final String AUTO_REISSUE_TTL_KEY = "ttl.autoReissue.minutes";

    /**
     * These are default TTLs in minutes for the three keys above: drop is 10, continue is 60 (one
     * hour), and auto reissue is 2880, which is 2880 / 60 = 48 hours, or two days.
     */
    public static final Integer DEFAULT_DROP_TTL_VALUE = 10;
    public static final Integer DEFAULT_CONTINUE_TTL_VALUE = 60;
    public static final Integer DEFAULT_AUTO_REISSUE_TTL_VALUE = 2880;

    public static final String ORIGIN = "origin";

    /**
     * The origin codes are the consecutive integers 0 to 5, each distinct, so any value in that
     * range matches exactly one of these six constants.
     */
    public static final Integer CERTIFICATE_DISCOVERY = 0 ;
    public static final Integer USER_ADDED = 1  ;
    public static final Integer HOST_DISCOVERY = 2  ;
    public static final Integer COMMUNICATION_DISCOVERY = 3  ;
    public static final Integer ADD_HOST = 4  ;
    public static final Integer ENROLL_CERTIFICATE = 5  ;

    //Audit header
    public static final String CYVIRA_AUDIT_REASON_HTTP_HEADER_KEY = "X-CyviRa-Audit-Reason";
    /**
     * The two header names capitalise their middle segment differently. HTTP matches header names
     * case-insensitively, so the difference does not change lookups.
     */
    public static final String MAPPING_USER_IDENTITY = "X-Cyvira-User-Identity";
    public static final String COMMENT = "comment";
    public static final String AUTOREISSUEFLAG = "autoReissue";
    public static final String AUTOREISSUEDURATION = "autoReissueDuration";
    public static final Integer DBCOMMENTLENGTH = 2048;
    public static final String AUTOMATIC_AUDIT_REASON = "Automatic update to keep the system in a consistent state.";

    public static final String ROOT_ADMIN_ACCESS = "RootAdminAccess";
    public static final String MACHINE_ACCESS = "MachineAccess";
    public static final String INTRA_WEBAPP_ACCESS = "IntraWebappAccess";
    public static final String MASTER_ACCESS = "MasterServerAccess";
    public static final String TRUSTED_MASTER_ACCESS = "TrustedMasterServerAccess";
    public static final String MSDP_CONTAINER_ACCESS = "MsdpContainerAccess";
    public static final String NB_OPENSTACK_VM_ACCESS = "NbOpenstackVmAccess";

    //Attribute constraint
    public static final Integer HOSTNAME_LENGTH = 1024;
    public static final String TRUST_VERSION = "trustVersion";
    public static final String SERVER_ACCESS = "ServerAccess";
    /**
     * This is the default for every string field in CreateHostDTO's no-arg constructor, and
     * isUserAllowedOperation compares against that default, so a different value here changes that
     * check.
     */
    public static final String EMPTY_STRING = "";

    public static final String FILTER="filter";
}
