package com.cyvira.auditing.constant;

/**
 * Holds the numeric audit codes for UMI events and their attributes. Every field is a compile-time
 * constant, so Java copies its value into each class that uses it. Changing a value here has no
 * effect on code built earlier until that code is recompiled. No two codes in this class share a
 * value, so a new code needs a number that is not yet taken. Declaration order does not follow
 * numeric order, so check the whole class for a free number rather than only the nearby lines.
 */
public class AuditUmiConstants{
	
/**
 * The private constructor means the class cannot be instantiated; callers use only the static
 * fields.
 */
private AuditUmiConstants(){}
	
    /** WAR prefix for UMI audit events */
    public static final String WAR_NAME_UMI_PRFX = "__UMI__";
    /**
     * Create+save a new policy    
     */
    public static final int ADTR_UMI_POLICY_CREATE = 1;
    /**
     * Delete a policy    
     */
    public static final int ADTR_UMI_POLICY_DELETE = 2;
    /**
     * Modify (attribute) an existing policy    
     */
    public static final int ADTR_UMI_POLICY_ATTR_MODIFY = 3;
    /**
     * Activate an existing policy    
     */
    public static final int ADTR_UMI_POLICY_ACTIVATE = 4;
    /**
     * Deactivate an existing policy    
     */
    public static final int ADTR_UMI_POLICY_DEACTIVATE = 5;
    /**
     * Create+save a new backup schedule in a policy    
     */
    public static final int ADTR_UMI_POLICY_SCHED_CREATE = 6;
    /**
     * Delete a backup schedule on a policy    
     */
    public static final int ADTR_UMI_POLICY_SCHED_DELETE = 7;
    /**
     * Modify an existing backup schedule on a policy    
     */
    public static final int ADTR_UMI_POLICY_SCHED_MODIFY = 8;
    /**
     * add a new Client to a Policy(along with new OS properties)    
     */
    public static final int ADTR_UMI_POLICY_CLIENT_CREATE = 9;
    /**
     * delete a Client from a Policy    
     */
    public static final int ADTR_UMI_POLICY_CLIENT_DELETE = 10;
    /**
     * modify a Client from a Policy    
     */
    public static final int ADTR_UMI_POLICY_CLIENT_MODIFY = 11;
    /**
     * Moify the list of backup items (files, drives etc.) in a policy    
     */
    public static final int ADTR_UMI_POLICY_INC_LIST_MODIFY = 12;
    /**
     * User has started a restore via UMI portal    
     */
    public static final int ADTR_UMI_JOB_RESTORE_START = 16;
    /**
     * Moify the list of Exclude files in a policy    
     */
    public static final int ADTR_UMI_POLICY_EXC_LIST_MODIFY = 45;

    /**
     * User has put restore job into suspend state    
     */
    public static final int ADTR_UMI_JOB_ACTION_SUSPEND = 51;
    /**
     * User has resumed a restore job (from the AdminCon portal)    
     */
    public static final int ADTR_UMI_JOB_ACTION_RESUME = 52;
    /**
     * User has cancelled a restore job (from the AdminCon portal)    
     */
    public static final int ADTR_UMI_JOB_ACTION_CANCEL = 53;
    /**
     * User has deleted an active restore job (from the AdminCon portal)    
     */
    public static final int ADTR_UMI_JOB_ACTION_DELETE = 54;

    /**
     * User has started an alternate restore
     */
    public static final int ADTR_UMI_JOB_ALT_RESTORE_START = 58;
    /**
     * Files list of a restore job
     */
    public static final int ADTR_UMI_JOB_RESTORE_FILES_LIST = 577;
    /**
     * Image ID of a restore job
     */
    public static final int ADTR_UMI_JOB_RESTORE_IMAGEID = 576;
    /**
     * Audit description
     */
    public static final int ADTR_UMI_DESC = 638;
    /**
     * Job state change
     */
    public static final int ADTR_UMI_JOB_STATE = 653;
    /**
     * User has restarted a job
     */
    public static final int ADTR_UMI_JOB_ACTION_RESTART = 697;
    /**
     * actual name of the Exclude files added to policy   
     */
    public static final int ADTR_UMI_NAME_PLCY_EXCLUDE_FILES = 700;
    /**
     * Catalog image expiration modified
     */
    public static final int ADTR_UMI_CTLG_IMG_EXP_MODIFY = 704;
    /**
     * EMM Master Server create started
     */
    public static final int ADTR_UMI_EMM_CONFIG_SERVER_CREATE_START = 709;
    /**
     * EMM Master Server create denied
     */
    public static final int ADTR_UMI_EMM_CONFIG_SERVER_CREATE_NOT_AUTHORIZED = 710;
    /**
     * Catalog image last copy expiration modified
     */
    public static final int ADTR_UMI_CTLG_IMG_LAST_CPY_EXP_MODIFY = 711;
    /**
     * Catalog image expiration deleted
     */
    public static final int ADTR_UMI_CTLG_IMG_EXP_DELETE = 712;
    /**
     * Catalog image copy expiration deleted
     */
    public static final int ADTR_UMI_CTLG_IMGCPY_EXP_DELETE = 713;
    /**
     * Catalog image last copy expiration deleted
     */
    public static final int ADTR_UMI_CTLG_IMG_LAST_CPY_EXP_DELETE = 714;
    /**
     * EMM Master Server update started
     */
    public static final int ADTR_UMI_EMM_CONFIG_SERVER_UPDATE_START = 715;
    /**
     * EMM Master Server update denied
     */
    public static final int ADTR_UMI_EMM_CONFIG_SERVER_UPDATE_NOT_AUTHORIZED = 716;
    /**
     * EMM Master Server delete started
     */
    public static final int ADTR_UMI_EMM_CONFIG_SERVER_DELETE_START = 717;
    /**
     * EMM Master Server delete denied
     */
    public static final int ADTR_UMI_EMM_CONFIG_SERVER_DELETE_NOT_AUTHORIZED = 718;
    /**
     * Granular Resource Limit Create
     */
    public static final int ADTR_UMI_CONFIG_RESOURCE_LIMIT_GRANULAR_CREATE = 719;
    /**
     * Recource Limit Modify
     */
    public static final int ADTR_UMI_CONFIG_RESOURCE_LIMIT_MODIFY = 720;
    /**
     * Granular Resource Limit Modify
     */
    public static final int ADTR_UMI_CONFIG_RESOURCE_LIMIT_GRANULAR_MODIFY = 721;
    /**
     * Granular Resource Limit Delete
     */
    public static final int ADTR_UMI_CONFIG_RESOURCE_LIMIT_GRANULAR_DELETE = 722;
    /**
     * Resource Limit Create
     */
    public static final int ADTR_UMI_CONFIG_RESOURCE_LIMIT = 723;
    /**
     * Banner create, update and delete take three consecutive codes, 724 to 726, with no attribute
     * codes between them.
     */
    public static final int ADTR_UMI_CONFIG_BANNER_CREATE = 724;
    public static final int ADTR_UMI_CONFIG_BANNER_UPDATE = 725;
    public static final int ADTR_UMI_CONFIG_BANNER_DELETE = 726;
    /**
     * Trust outcomes come as a success triple (727 to 729) followed by a failure triple (730 to
     * 732). Each triple lists create, update and delete in the same order, so a failure code is
     * its success code plus 3, for example 727 + 3 = 730.
     */
    public static final int ADTR_UMI_CONFIG_TRUST_CREATE_SUCCESS = 727;
    public static final int ADTR_UMI_CONFIG_TRUST_UPDATE_SUCCESS = 728;
    public static final int ADTR_UMI_CONFIG_TRUST_DELETE_SUCCESS = 729;
    public static final int ADTR_UMI_CONFIG_TRUST_CREATE_FAILED = 730;
    public static final int ADTR_UMI_CONFIG_TRUST_UPDATE_FAILED = 731;
    public static final int ADTR_UMI_CONFIG_TRUST_DELETE_FAILED = 732;
    /**
     * In this pair the failure code (733) comes before the success code (734), the reverse of the
     * trust block above.
     */
    public static final int ADTR_UMI_CONFIG_KMS_EMPTY_DB_FAILURE = 733;
    public static final int ADTR_UMI_CONFIG_KMS_EMPTY_DB_SUCCESS = 734;
    /**
     * As with the pair above, the failure code (735) comes before the success code (736).
     */
    public static final int ADTR_UMI_CONFIG_REMOTE_CACERT_INFO_FAIL = 735;
    public static final int ADTR_UMI_CONFIG_REMOTE_CACERT_INFO_SUCCESS = 736;
    /**
     * Codes 737 to 743 name single KMS fields that can be attached to an event, not events
     * themselves.
     */
    public static final int ADTR_UMI_CONFIG_KMS_HMKID = 737;
    public static final int ADTR_UMI_CONFIG_KMS_KPKID = 738;
    public static final int ADTR_UMI_CONFIG_KMS_KMSTYPE = 739;
    public static final int ADTR_UMI_CONFIG_KMS_ENABLEDFORBACKUP = 740;
    public static final int ADTR_UMI_CONFIG_KMS_PORT = 741;
    public static final int ADTR_UMI_CONFIG_KMS_CREDID = 742;
    public static final int ADTR_UNI_CONDIF_KMS_NETWORKNAMES = 743;
    public static final int ADTR_UMI_CONFIG_KMS_DELETE_SUCCESS = 744;
    public static final int ADTR_UMI_CONFIG_KMS_CREATE_SUCCESS = 745;
    public static final int ADTR_UMI_CONFIG_KMS_UPDATE_SUCCESS = 746;
    public static final int ADTR_UMI_CONFIG_KMS_PRIORITY = 747;
    public static final int ADTR_UMI_CONFIG_KMS_KEYS_CREATE_SUCCESS = 748;
    public static final int ADTR_UMI_CONFIG_KMS_KEYS_NAME = 749;
    public static final int ADTR_UMI_CONFIG_KMS_KEYS_KEYGROUP = 750;
    public static final int ADTR_UMI_CONFIG_KMS_KEYS_ALGORITHM = 751;
    public static final int ADTR_UMI_CONFIG_KMS_KEYS_COMMENT = 752;
    /**
     * This value is 759, yet it is declared before 753 to 758. Numbers here are assigned
     * independently of where a line sits.
     */
    public static final int ADTR_UMI_CONFIG_KMS_KEYS_STATE = 759;
    /**
     * Codes 753 to 758 are the "not authorized" outcomes for the media server, CA cert info and
     * trust calls.
     */
    public static final int ADTR_UMI_CONFIG_MEDIA_SERVER_GET_NOT_AUTHORIZED = 753;
    public static final int ADTR_UMI_CONFIG_REMOTE_CACERT_INFO_GET_NOT_AUTHORIZED = 754;
    public static final int ADTR_UMI_CONFIG_TRUST_CREATE_NOT_AUTHORIZED = 755;
    public static final int ADTR_UMI_CONFIG_TRUST_GET_NOT_AUTHORIZED = 756;
    public static final int ADTR_UMI_CONFIG_TRUST_UPDATE_NOT_AUTHORIZED = 757;
    public static final int ADTR_UMI_CONFIG_TRUST_DELETE_NOT_AUTHORIZED = 758;
    /**
     * Token created successfully
     */
    public static final int ADTR_UMI_TOKEN_CREATE = 901;
    /**
     * Token deleted successfully
     */
    public static final int ADTR_UMI_TOKEN_DELETE = 902;
    /**
     * Token updated successfully
     */
    public static final int ADTR_UMI_TOKEN_UPDATE = 903;
    /**
     * Token cleanup initiated either through user action or periodically by internal service
     */
    public static final int ADTR_UMI_TOKEN_CLEANUP = 904;
    /**
    * Name of token
    */
    public static final int ADTR_UMI_TOKEN_NAME = 906;
    /**
     * Name of host for which token is generated
     */
    public static final int ADTR_UMI_TOKEN_HOST_NAME = 907;
    /**
     * UUID of the host for which token is generated
     */
    public static final int ADTR_UMI_TOKEN_HOST_UUID = 908;
    /**
     * Allowed use count of token
     */
    public static final int ADTR_UMI_TOKEN_ALLOWED_COUNT = 909;
    /**
     * Actual use count of token
     */
    public static final int ADTR_UMI_TOKEN_USED_COUNT = 910;
    /**
     * Activation time of token
     */
    public static final int ADTR_UMI_TOKEN_ACT_TIME = 911;
    /**
     * Expiration time of token
     */
    public static final int ADTR_UMI_TOKEN_EXP_TIME = 912;
    /**
     * Create Token API is used for creating a token for reissue action.
     */
    public static final int ADTR_UMI_TOKEN_CREATE_SPECIAL = 913;
    /**
     * Reason for token invalidation is due to max count reached
     */
    public static final int ADTR_UMI_TOKEN_CLEANUP_DELETE_MAX_COUNT = 914;
    /**
     * Reason for token invalidation is due to expiration
     */
    public static final int ADTR_UMI_TOKEN_CLEANUP_DELETE_EXPIRED = 915;
    /**
     * Type of token enrole or reissue
     */
    public static final int ADTR_UMI_TOKENTYPE = 916;

    /**
     * Certificate issued against token
     */
    public static final int ADTR_UMI_CERT_ISSUED_TOKEN = 1001;
    /**
     * Certificate issued
     */
    public static final int ADTR_UMI_CERT_ISSUED = 1002;
    /**
     * HostID status to revoke
     */
    public static final int ADTR_UMI_CERT_HOSTID_REVOKED = 1003;
    /**
     * Certificate revoked
     */
    public static final int ADTR_UMI_CERT_REVOKED = 1004;
    /**
     * Certificate renewed
     */
    public static final int ADTR_UMI_CERT_RENEWED = 1005;
    /**
     * Certificate enrollment request rejected
     */
    public static final int ADTR_UMI_CERT_RQST_REJECTED = 1006;
    /**
     * Certificate renewal rejected
     */
    public static final int ADTR_UMI_CERT_RENEW_REJECTED = 1007;
    /**
     * Certificate revoke request rejected
     */
    public static final int ADTR_UMI_CERT_REVOKE_REJECTED = 1008;
    /**
     * Certificate serial number revoke request rejected
     */
    public static final int ADTR_UMI_CERT_SNO_REVOKE_REJECTED = 1009;
    /**
     * Hostname of the certificate
     */
    public static final int ADTR_UMI_CERT_HOSTNAME = 1010;
    /**
     * Host UUID of the certificate
     */
    public static final int ADTR_UMI_CERT_HOSTUUID = 1011;
    /**
     * Serial number of the certificate
     */
    public static final int ADTR_UMI_CERT_SERIALNUMBER = 1012;
    /**
     * Not before date attribute of the certificate
     */
    public static final int ADTR_UMI_CERT_NOTBEFORE = 1013;
    /**
     * Not after date attribute of the certificate
     */
    public static final int ADTR_UMI_CERT_NOTAFTER = 1014;
    /**
     * Creation time attribute of the certificate
     */
    public static final int ADTR_UMI_CERT_CREATE_TIME = 1015;
    /**
     * State attribute of the certificate
     */
    public static final int ADTR_UMI_CERT_STATE = 1016;
    /**
     * Reason attribute if revoke request rejected
     */
    public static final int ADTR_UMI_CERT_REASON = 1017;
    /**
     * Type of Certificate from token for enrollment, reissue etc.
     */
    public static final int ADTR_UMI_CERT_TOKENTYPE = 1018;
    /**
     * Certificate records if valid, retrieved from CertRecord table
     */
    public static final int ADTR_UMI_CERT_REC_ENTRY = 1019;
    /**
     * Revoke request rejected since the host uuid on the certificate and on revoke request are not matching
     */
    public static final int ADTR_UMI_CERT_HOSTUUID_REVOKE_REJECTED = 1020;
    /**
     * Hostname on certificate and hostname on renewal request does not match.
     * Certificate renewal not allowed.
     */
    public static final int ADTR_UMI_CERT_RENEW_REJECTED_HOSTNAME_MISMATCH = 1021;
    /**
     * Certificate serial number revoked by user request
     */
    public static final int ADTR_UMI_CERT_SNO_REVOKED_BY_USER = 1022;
    /**
     * Certificate serial number revoked - reissue by token request
     */
    public static final int ADTR_UMI_CERT_SNO_REVOKED_REISSUE_TOKEN = 1023;
    /**
     * Enrollment request rejected if reissue attribute on token is false but the token is of type reissue
     */
    public static final int ADTR_UMI_CERT_RQST_REJECTED_GEN_TOKEN_NOT_REISSUE = 1024;
    /**
     * Certificate enrollment request rejected, the certificate has not yet been deployed on the host
     */
    public static final int ADTR_UMI_CERT_RQST_REJECTED_NO_CERT_DEPLOY = 1025;
    /**
     * Certificate enrollment request rejected, the validation of token has failed
     */
    public static final int ADTR_UMI_CERT_RQST_REJECTED_TOKEN_INVALID = 1026;
    /**
     * Certificate enrollment request rejected, the certificate request is not from the host
     */
    public static final int ADTR_UMI_CERT_RQST_REJECTED_NOT_FROM_HOST = 1027;
    /**
     * Certificate enrollment request rejected, if reissue of certificate requested yet host not approved
     */
    public static final int ADTR_UMI_CERT_RQST_REJECTED_NOT_REISSUE = 1028;
    /**
     * Certificate renewal rejected. Certificate entry not found in the database
     */
    public static final int ADTR_UMI_CERT_RENEW_REJECTED_NO_CERT = 1029;
    /**
     * Certificate renewal rejected. Certificate is revoked and not active
     */
    public static final int ADTR_UMI_CERT_RENEW_REJECTED_NOT_ACTIVE = 1030;
    /**
     * Revoking certificate id failed. Certificate entry not found in the database
     */
    public static final int ADTR_UMI_CERT_SNO_REVOKE_REJECTED_NO_CERT = 1031;
    /**
     * Enrollment request rejected since there are no token based enrollment 
     */
    public static final int ADTR_UMI_CERT_RQST_REJECTED_NO_TOKEN = 1032;
    /**
    * Certificate enrollment request rejected, host aliases are empty or not approved
    */
   public static final int ADTR_UMI_CERT_RQST_REJECTED_NO_ALIAS_MATCH = 1033;
   /**
    * Certificate enrollment request rejected, host is not recognized by the master server
    */
   public static final int ADTR_UMI_CERT_RQST_REJECTED_NOT_RECOGN = 1034;
   /**
    * Certificate de-coupled by user request
    */
   public static final int ADTR_UMI_CERT_DECOUPLED_BY_USER = 1035;
   /**
    * Fake host posing as master server, during certificate enrollment
    */
   public static final int ADTR_UMI_CERT_FAKE_HOST_POSING_AS_MASTER = 1036;
   /**
    * Certificate re-issuance alert
    */
   public static final int ADTR_NOHOST_WITHAUTOREISSUE = 1037;
   /**
    * This value is one above the re-issuance alert code before it and shares its "ADTR_" prefix
    * without "UMI".
    */
   public static final int ADTR_MULTIPLEHOST_WITHAUTOREISSUE = 1038;
   /**
    * Certificate related HostDB was unsuccessful
    */
   public static final int ADTR_UMI_CERT_HOSTDB_UPDATE_FAIL = 1039;
   /**
    * CertRecord entries of expired certificate deleted
    */
   public static final int ADTR_UMI_CERT_EXPIRED_DELETE = 1040;
   /**
    * Generating CRL failed
    */
   public static final int ADTR_UMI_CERT_CRL_GENERATED_FAIL = 1041;
   /**
    * CRL generated
    */
   public static final int ADTR_UMI_CERT_CRL_GENERATED = 1042;
   /**
    * Certificate renewal succeeded for multiple aliases
    */
   public static final int ADTR_UMI_CERT_RENEWED_FOR_ALIAS = 1043;
   /**
    * Certificate renewal aborted, because of unapproved alias
    */
   public static final int ADTR_UMI_CERT_RENEW_REJECTED_ALIAS_UNAPPROVED = 1044;
   /**
    * Pre-check certificate enrollment request rejected, if reissue of certificate requested yet host not approved
    */
   public static final int ADTR_UMI_CERT_PRECHECK_RQST_AS_GEN_TOKEN_NOT_REISSUE = 1045;
   /**
    * Pre-check certificate enrollment request rejected, the certificate has not yet been deployed on the host
    */
   public static final int ADTR_UMI_CERT_PRECHECK_RQST_AS_NO_CERT_DEPLOY = 1046;
   /**
    * Pre-check certificate enrollment request rejected, host aliases are empty or not approved
    */
   public static final int ADTR_UMI_CERT_PRECHECK_RQST_AS_NO_ALIAS_MATCH = 1047;
   /**
    * Pre-check certificate enrollment request rejected, host is not recognized by the master server
    */
   public static final int ADTR_UMI_CERT_PRECHECK_RQST_AS_NOT_RECOGN = 1048;
   /**
    * Pre-check Certificate renewal aborted, because of unapproved alias
    */
   public static final int ADTR_UMI_CERT_PRECHECK_RQST_AS_ALIAS_UNAPPROVED = 1049;
   /**
    * Pre-check certificate request
    */
   public static final int ADTR_UMI_CERT_PRECHECK_RQST = 1050;
   /**
    * Certificate revoked as host is unapproved
    */
   public static final int ADTR_UMI_CERT_REVOKE_AUTO_REISSUE = 1051;
   /**
    * Create Certificate failed as the id matched with another host
    */
   public static final int ADTR_UMI_CERT_REG_FAIL_ID_CERT_MISMATCH = 1052;
   /**
    * Create Certificate failed as the certificate is not part of host
    */
   public static final int ADTR_UMI_CERT_ENROLL_FAIL_CERT_NOT_PART = 1053;
   /**
    * Create Certificate operation successful
    */
   public static final int ADTR_UMI_CERT_REG_SUCCESS = 1054;
   /**
    * Certificate creation was sent by fake host posing as master server for enrolment bidirectional trust
    */
   public static final int ADTR_UMI_CERT_REG_FAKE_HOST_POSING_AS_MASTER = 1055;
   /**
    * Create Certificate enrollment failed as the host name on certificate does not exist in approved host alias list
    */
   public static final int ADTR_UMI_CERT_ENROLL_FAILED_HOST_NAME_NOT_MATCH = 1056;
   /**
    * Subject name of certificate
    */
   public static final int ADTR_UMI_CERT_SUBJECT_NAME = 1057;
   /**
    * Issuer name of certificate
    */
   public static final int ADTR_UMI_CERT_ISSUER_NAME = 1058;
   /**
    * Certificate enrollment request rejected if certificate is not part of host
    */
   public static final int ADTR_UMI_ENROLL_FAILED_CERT_NOT_PART_HOST_NO_MATCH = 1059;
   /**
    * Certificate enrollment request failed as subject in certificate is different than that in certrecord during enrollment
    */
   public static final int ADTR_UMI_CERT_ENROLL_FAILED_SUBJECT_CHANGE = 1060;
   /**
    * Thumbprint of certificate
    */
   public static final int ADTR_UMI_CERT_FINGERPRINT = 1061;
   /**
    * Third Party CA DRL deleted successfully
    */
   public static final int ADTR_UMI_CERT_TPCA_DELETE_SUCCESS = 1062;
   /**
    * Third Party CA DRL deletion failed
    */
   public static final int ADTR_UMI_CERT_TPCA_DELETE_FAILURE = 1063;
   /**
    * External Third Party CA picked up the latest certificate
    */
   public static final int ADTR_UMI_CERT_EXTERNAL_CERT_UPDATE_SUCCESS = 1064;
   /**
    * Scheduled External Third Party update operation failed
    */
   public static final int ADTR_UMI_CERT_EXTERNAL_CERT_UPDATE_FAILURE = 1065;
   /**
    * Preview create Certificate failed as the id matched with another host
    */
   public static final int ADTR_UMI_CERT_PRECHECK_REG_FAIL_ID_CERT_MISMATCH = 1066;
   /**
    * Preview create Certificate failed as the certificate is not part of host
    */
   public static final int ADTR_UMI_CERT_PRECHECK_ENROLL_FAIL_CERT_NOT_PART = 1067;
   /**
    * Preview create Certificate enrollment failed as the host name on certificate does not exist in approved host alias list
    */
   public static final int ADTR_UMI_CERT_PRECHECK_ENROLL_FAILED_HOST_NAME_NOT_MATCH = 1068;
   /**
    * Preview certificate enrollment rejected if certificate is not part of host
    */
   public static final int ADTR_UMI_ENROLL_PRECHECK_FAILED_CERT_NOT_PART_HOST_NO_MATCH = 1069;
   /**
    * Preview Certificate enrollment failed as subject in certificate is different than that in certrecord during enrollment
    */
   public static final int ADTR_UMI_CERT_PRECHECK_ENROLL_FAILED_SUBJECT_CHANGE = 1070;
   /**
    * Create Certificate failed as the certificate is already revoked
    */
   public static final int ADTR_UMI_CERT_REG_FAIL_CERT_REVOKED = 1071;
   /**
    * Auto enrolling and generating token successfully for enrolling certificate created by external CA should call CreateCert API
    */
   public static final int ADTR_UMI_CERT_EXTERNAL_CREATE_ENTRY_SUCCESS = 1072;
   /**
    * Auto enrolling failed on a particular host due to following reasons. Host UUID already exists in host card table / internal errors
    */
   public static final int ADTR_UMI_CERT_EXTERNAL_CREATE_ENTRY_FAILURE = 1073;
   /**
    * Preview enroll external certificate failed because certificate CN was already present in Host DB
    */
   public static final int ADTR_UMI_CERT_PRECHECK_ENROLL_FAILED_HOST_WITH_PREFIX_EXISTS = 1074;
   /**
    * Enroll external certificate failed because certificate CN was already present in Host DB
    */
   public static final int ADTR_UMI_CERT_ENROLL_FAILED_HOST_WITH_PREFIX_EXISTS = 1075;
   /**
    * Preview create certificate failed as the certificate is already revoked
    */
   public static final int ADTR_UMI_CERT_ENROLL_PRECHECK_FAIL_CERT_REVOKED = 1076;
   /**
    * Create Certificate failed as revocation failed
    */
   public static final int ADTR_UMI_ENROLL_FAIL_CERT_REVOCATION_FAILED = 1077;
   /**
    * Preview Create Certificate failed as revocation failed
    */
   public static final int ADTR_UMI_ENROLL_PRECHECK_FAIL_CERT_REVOCATION_FAILED = 1078;
   /**
    * Adding certificates to a CA
    */
   public static final int ADTR_UMI_CACERT_ADD = 1080;
   /**
    * Deleting certificate
    */
   public static final int ADTR_UMI_CACERT_DELETE = 1081;
   /**
    * To enroll a certiﬁcate , ‘CN’ is a must attribute
    */
   public static final int ADTR_UMI_CERT_ENROLL_FAIL_CN_NOT_PRESENT = 1082;
   /**
    * Preview certificate failed as CN is not present
    */
   public static final int ADTR_UMI_CERT_PRECHECK_FAIL_CN_NOT_PRESENT = 1083;
   /**
    * Failure during renewal of web server certificate
    */
   public static final int ADTR_UMI_WEB_SERVER_CERT_RENEWAL_FAILURE = 1084;
   /**
    * Failure during renewal of web user certificate
    */
   public static final int ADTR_UMI_WEB_USER_CERT_RENEWAL_FAILURE = 1085;
   /**
    * Failure during renewal of hostname certificate
    */
   public static final int ADTR_UMI_WEB_SERVER_HOSTNAME_CERT_RENEWAL_FAILURE = 1086;
   /**
    * API key updated successfully
    */
   public static final int ADTR_UMI_SECURITY_APIKEY_UPDATE = 1090;
   /**
    * API key created successfully
    */
   public static final int ADTR_UMI_SECURITY_APIKEY_CREATE = 1091;
   /**
    * API key deleted successfully
    */
   public static final int ADTR_UMI_SECURITY_APIKEY_DELETE = 1092;
   /**
    * API key expiry is updated
    */
   public static final int ADTR_UMI_SECURITY_APIKEY_EXPIRY_UPDATE_AUDIT_ATTR = 1093;
   /**
    * API key description is updated
    */
   public static final int ADTR_UMI_SECURITY_APIKEY_DESCRIPTION_UPDATE_AUDIT_ATTR = 1094;
   /**
    * API key is not changed
    */
   public static final int ADTR_UMI_SECURITY_APIKEY_UPDATE_NO_CHANGE = 1095;
   /**
    * Peer IP validation
    */
   public static final int ADTR_UMI_PEER_IP_VALIDATION = 1107;
   /**
    * Known Host type of client
    */
   public static final int ADTR_UMI_KNOWN_HOST_TYPE = 1108;
    /**
     * GetFeds api call
     */
    public static final int ADTR_UMI_CATALOG_FEDS_READ = 1109;
    /**
     * Recovery points read
     */
    public static final int ADTR_UMI_CATALOG_RECOVERY_POINTS_READ = 1111;
    /**
     * Recovery point databases read
     */
    public static final int ADTR_UMI_CATALOG_RECOVERY_POINT_DATABASES_READ = 1112;
   /**
    * Security configuration updated
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_UPDATE = 1201;
   /**
    * Certificate auto-deploy setting
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_AUTO_DEPLOY = 1202;
   /**
    * When ﬁngerprint of existing CA cert and newly presented CA cert are not
    * same, code asks if reissue should continue
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_REISSUE = 1203;
   /**
    * Allowing the insecure back level host
    */
   public static final int ADTR_UMI_ALLOW_INSECURE_BACK_LEVEL_HOST = 1204;
   /**
    * Auto add alias while moving to secure mode for NBCA
    */
   public static final int ADTR_UMI_ALIAS_AUTO_ADD = 1205;
   /**
    * ECA password is set for the first time or updated
    */
   public static final int ADTR_UMI_SECURITY_CREDENTIALS_UPDATE = 1206;
   /**
    * Disaster recovery package key updated
    */
   public static final int ADTR_UMI_SECURITY_CREDENTIALS_DRPKGKEY_UPDATE = 1207;
   /**
    * Granting permission to user/group
    */
   public static final int ADTR_UMI_RBAC_ADMIN_CREATE = 1208;
   /**
    * Revoking permission from user/group
    */
   public static final int ADTR_UMI_RBAC_ADMIN_DELETE = 1209;
   /**
    * Updating permission to user/group
    */
   public static final int ADTR_UMI_RBAC_ADMIN_UPDATE = 1210;
   /**
    * Rule id of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_RULE_ID = 1211;
   /**
    * Rule description of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_RULE_DESCRIPTION = 1212;
   /**
    * Principal id of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_PRINCIPAL_ID = 1213;
   /**
    * Principal type of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_PRINCIPAL_TYPE = 1214;
   /**
    * Principal subject id of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_PRINCIPAL_SUBJECT_ID = 1215;
   /**
    * Object group id of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_OBJECT_GROUP_ID = 1216;
   /**
    * Object group name of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_OBJECT_GROUP_NAME = 1217;
   /**
    * Object group description of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_OBJECT_GROUP_DESCRIPTION = 1218;
   /**
    * Object group criteria of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_OBJECT_GROUP_CRITERIA = 1219;
   /**
    * Role id of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_ROLE_ID = 1220;
   /**
    * Role name of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_ROLE_NAME = 1221;
   /**
    * Role description of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_ROLE_DESCRIPTION = 1222;
   /**
    * Tag id of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_TAG_ID = 1223;
   /**
    * Tag name of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_TAG_NAME = 1224;
   /**
    * Tag description of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_TAG_DESCRIPTION = 1225;
   /**
    * Tag criteria of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_TAG_CRITERIA = 1226;
   /**
    * Tag permissions of the permission
    */
   public static final int ADTR_UMI_RBAC_ADMIN_TAG_PERMISSIONS = 1227;
   /**
    * User name change
    */
   public static final int ADTR_UMI_RBAC_USERNAME_CHANGE = 1229;
   /**
    * Updating permission to user/group, no changes
    */
   public static final int ADTR_UMI_RBAC_ADMIN_UPDATE_NO_CHANGES = 1230;
   /**
    * Revoking permission from the last user/group with Admin role
    */
   public static final int ADTR_UMI_RBAC_LEAST_PRIVILEGED_USER = 1233;
   /**
    * Principal type is user
    */
   public static final int ADTR_UMI_RBAC_USER_PRINCIPAL_TYPE = 1245;
   /**
    * Principal type is user group
    */
   public static final int ADTR_UMI_RBAC_GROUP_PRINCIPAL_TYPE = 1246;
   /**
    * Object inheritance details
    */
   public static final int ADTR_UMI_RBAC_MANAGED_OBJECT_INHERITANCE = 1247;
   /**
    * Static access changes
    */
   public static final int ADTR_UMI_RBAC_ACCESS_CHANGE_GRANT_REVOKE = 3754;
   /**
    * Static access granted
    */
   public static final int ADTR_UMI_RBAC_ACCESS_CHANGE_GRANT = 3755;
   /**
    * Static access revoked
    */
   public static final int ADTR_UMI_RBAC_ACCESS_CHANGE_REVOKE = 3756;
   /**
    * Authorization failure
    */
   public static final int ADTR_UMI_RBAC_AUTHZN_FAIL = 3757;
   /**
    * Enabling/disabling CAC/PIV setting
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_CACPIV_ENABLE = 1234;
   /**
    * CAC/PIV Configuration change
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_CACPIV_MAPPING_ATTRIBUTE = 1235;
   /**
    * CAC/PIV Configuration change
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_CACPIV_DOMAINNAME = 1236;
   /**
    * CAC/PIV Configuration change
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_CACPIV_OCSP_URI = 1237;
   /**
    * CAC/PIV Configuration change
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_CACPIV_MSAD_CN_MAPPING_ATTRIBUTE = 1238;
   /**
    * CAC/PIV Configuration change
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_CACPIV_MSAD_UPN_MAPPING_ATTRIBUTE = 1239;
   /**
    * CAC/PIV Configuration change
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_CACPIV_LDAP_CN_MAPPING_ATTRIBUTE = 1240;
   /**
    * CAC/PIV Configuration change
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_CACPIV_LDAP_UPN_MAPPING_ATTRIBUTE = 1241;
   /**
    * DTE Ransomware Protection Enabled
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_DTE_GLOBAL_MODE = 1242;
   /**
    * To identify whether external certificate was added or not
    */
   public static final int ADTR_UMI_SECURITY_CONFIG_EXTERNAL_CERT_IDENTITY = 1243;
   /**
    * Host Telemetry CreateTelemetry unauthorized
    */
   public static final int ADTR_UMI_HOST_TELEMETRY_CREATE_UNAUTHZ = 1301;
   /**
    * UpdateHost unauthorized for revoking certificate
    */
   public static final int ADTR_UMI_HOST_UPDATE_UNAUTHZ_CERT = 1302;
   /**
    * HOST GetByUuid unauthorized
    */
   public static final int ADTR_UMI_HOST_GETBYUUID_UNAUTHZ = 1303;
   /**
    * HOST GetByName unauthorized
    */
   public static final int ADTR_UMI_HOST_GETBYNAME_UNAUTHZ = 1304;
   /**
    * HOST GetAll unauthorized
    */
   public static final int ADTR_UMI_HOST_GETALL_UNAUTHZ = 1305;
   /**
    * UpdateHost success for resetting the host cert
    */
   public static final int ADTR_UMI_HOST_RESET_SUCCESS = 1306;
   /**
    * Add Alias for a host success
    */
   public static final int ADTR_UMI_HOST_ADD_ALIAS_SUCCESS = 1307;
   /**
    * Update Alias for a host success
    */
   public static final int ADTR_UMI_HOST_UPDATE_ALIAS_SUCCESS = 1309;
   /**
    * Delete Alias for a host success
    */
   public static final int ADTR_UMI_HOST_DELETE_ALIAS_SUCCESS = 1310;
   /**
    * AddAlias ALIASDETAILSATTR ISAPPROVED_NAME
    */
   public static final int ADTR_UMI_HOST_ADD_ALIAS_ISAPPROVED = 1317;
   /**
    * AddAlias ALIASDETAILSATTR ISADDEDMANUALLY_NAME
    */
   public static final int ADTR_UMI_HOST_ADD_ALIAS_ISADDEDMANUALLY = 1318;
   /**
    * AddAlias ALIASDETAILSATTR ISCLUSTER_NAME
    */
   public static final int ADTR_UMI_HOST_ADD_ALIAS_ISCLUSTER = 1319;
   /**
    * AddAlias ALIASDETAILSATTR ISCONFLICTING_NAME
    */
   public static final int ADTR_UMI_HOST_ADD_ALIAS_ISCONFLICTING = 1320;
   /**
    * UpdateAlias ALIASDETAILSATTR ISAPPROVED_NAME
    */
   public static final int ADTR_UMI_HOST_UPDATE_ALIAS_ISAPPROVED = 1321;
   /**
    * UpdateAlias ALIASDETAILSATTR ISADDEDMANUALLY_NAME
    */
   public static final int ADTR_UMI_HOST_UPDATE_ALIAS_ISADDEDMANUALLY = 1322;
   /**
    * UpdateAlias ALIASDETAILSATTR ISCLUSTER_NAME
    */
   public static final int ADTR_UMI_HOST_UPDATE_ALIAS_ISCLUSTER = 1323;
   /**
    * UpdateAlias ALIASDETAILSATTR ISCONFLICTING_NAME
    */
   public static final int ADTR_UMI_HOST_UPDATE_ALIAS_ISCONFLICTING = 1324;
   /**
    * DeleteAlias ALIASDETAILSATTR ISAPPROVED_NAME
    */
   public static final int ADTR_UMI_HOST_DELETE_ALIAS_ISAPPROVED = 1325;
   /**
    * DeleteAlias ALIASDETAILSATTR ISADDEDMANUALLY_NAME
    */
   public static final int ADTR_UMI_HOST_DELETE_ALIAS_ISADDEDMANUALLY = 1326;
   /**
    * DeleteAlias ALIASDETAILSATTR ISCLUSTER_NAME
    */
   public static final int ADTR_UMI_HOST_DELETE_ALIAS_ISCLUSTER = 1327;
   /**
    * DeleteAlias ALIASDETAILSATTR ISCONFLICTING_NAME
    */
   public static final int ADTR_UMI_HOST_DELETE_ALIAS_ISCONFLICTING = 1328;
   /**
    * UpdateHost success for updating host
    */
   public static final int ADTR_UMI_HOST_UPDATE_SUCCESS = 1329;
   /**
    * UpdateHost Host comment is updated
    */
   public static final int ADTR_UMI_HOST_UPDATE_COMMENT = 1330;
   /**
    * Host aliases imported from host
    */
   public static final int ADTR_UMI_HOST_ALIAS_ORIGIN = 1331;
   /**
    * UpdateHost success for Auto Reissue update
    */
   public static final int ADTR_UMI_HOST_UPDATE_AUTOREISSUE = 1332;
   /**
    * UpdateHost success for update on Auto Reissue duration
    */
   public static final int ADTR_UMI_HOST_UPDATE_AUTOREISSUEDURATION = 1333;
   /**
    * UpdateHost unauthorized for updating host.
    */
   public static final int ADTR_UMI_HOST_UPDATE_FAILURE_UNAUTHZ = 1334;
   /**
    * Audit message for Host name attribute
    */
   public static final int ADTR_UMI_HOST_NAME = 1335;
   /**
    * Audit message for Host ID attribute
    */
   public static final int ADTR_UMI_HOST_ID = 1336;
   /**
    * CreateHost success
    */
   public static final int ADTR_UMI_HOST_CREATE_SUCCESS = 1337;
   /**
    * CreateHost failure
    */
   public static final int ADTR_UMI_HOST_CREATE_FAILURE = 1338;

   /**
    * Login
    */
   public static final int ADTR_UMI_GATEWAY_LOGIN_USER = 1401;
   /**
    * User login failed
    */
   public static final int ADTR_UMI_GATEWAY_LOGIN_USER_FAILED = 1402;
   /**
    * Access denied
    */
   public static final int ADTR_UMI_GATEWAY_ACCESS_DENIED = 1403;
   /**
    * User login access denied
    */
   public static final int ADTR_UMI_GATEWAY_LOGIN_USER_ACCESS_DENIED = 1404;
   /**
    * Certificate access denied
    */
   public static final int ADTR_UMI_GATEWAY_CERTIFICATE_ACCESS_DENIED = 1405;
   /**
    * User sessions logout from all devices
    */
   public static final int ADTR_UMI_GATEWAY_USER_SESSIONS_LOGOUT_ALL = 1407;
   /**
    * User certificate login
    */
   public static final int ADTR_UMI_GATEWAY_USER_CERT_LOGIN = 1408;
   /**
    * User certificate login OCSP failed
    */
   public static final int ADTR_UMI_GATEWAY_USER_CERT_LOGIN_OCSP_FAILED = 1409;
   /**
    * User has logged out
    */
   public static final int ADTR_UMI_GATEWAY_LOGOUT_USER = 1410;
   /**
    * User session is terminated by admin
    */
   public static final int ADTR_UMI_GATEWAY_TERMINATE_USER_SESSION = 1411;
   /**
    * Account unlocked after X hours by system
    */
   public static final int ADTR_UMI_USER_ACCOUNT_UNLOCKED = 1412;
    /**
     * User login attempt failed for admin console
     */
    public static final int ADTR_UMI_USER_FAILED_LOGIN_AUTHENTICATION_FAILED = 1101;
    /**
     * User account locked  
     */
    public static final int ADTR_UMI_USER_FAILED_LOGIN_ACCOUNT_LOCKED = 1110;
    /**
     * Authenticating user is not admin nor have token management permissions
     */
    public static final int ADTR_UMI_NON_ADMIN_USER_LOGIN_FAILED = 1114;

    /**
     * Connection dropped and connection validation failure details
     */
    public static final int ADTR_UMI_CONN_DROP_ALIAS_PENDING_APPROVAL = 1501;
    /**
     * Codes 1502 to 1505 continue the connection-drop series that starts at 1501.
     */
    public static final int ADTR_UMI_CONN_DROP_INSECURE = 1502;
    public static final int ADTR_UMI_CONN_DROP_HOST_STATUS_MISMATCH = 1503;
    public static final int ADTR_UMI_CONN_DROP_HOST_STATUS_CONFLICT = 1504;
    public static final int ADTR_UMI_CONN_FAILED_TO_DETERMINE_CONN_TYPE = 1505;
    /**
     * From 1506 the "CVF" codes give details of a validation failure, such as hosts, CAs, serial
     * numbers, errors, times and counts. Number 1510 is not used in this run.
     */
    public static final int ADTR_UMI_CONN_CVF_SOURCE_HOST = 1506;
    public static final int ADTR_UMI_CONN_CVF_DESTINATION_HOST = 1507;
    public static final int ADTR_UMI_CONN_CVF_SOURCE_CA = 1508;
    public static final int ADTR_UMI_CONN_CVF_DESTINATION_CA = 1509;
    public static final int ADTR_UMI_CONN_CVF_SOURCE_CERT_SERIAL_NUM = 1511;
    public static final int ADTR_UMI_CONN_CVF_DESTINATION_CERT_SERIAL_NUM = 1512;
    public static final int ADTR_UMI_CONN_CVF_SSL_HANDSHAKE_ERROR = 1513;
    public static final int ADTR_UMI_CONN_CVF_CRL_VALIDATION = 1514;
    public static final int ADTR_UMI_CONN_CVF_BEGIN_EVENT_TIME = 1515;
    public static final int ADTR_UMI_CONN_CVF_END_EVENT_TIME = 1516;
    public static final int ADTR_UMI_CONN_CVF_EVENT_COUNT = 1517;

    /**
     * Application integrity file permissions
     */
    public static final int ADTR_UMI_APPINTEGRITY_FILE_PERMISSIONS = 1701;

    /**
     * Original host of user login
     */
    public static final int ADTR_UMI_USER_LOGIN_ORIGINAL_HOST = 1103;
    /**
     * Policy client name
     */
    public static final int ADTR_UMI_NAME_PLCY_CLIENT_NAME = 540;
    /**
     * Policy type
     */
    public static final int ADTR_UMI_NAME_PLCY_TYPE = 500;
    /**
     * Information whether user is successfully logged in
     */
    public static final int ADTR_UMI_USER_LOGIN_STATUS = 1106;
    /**
     * User authentication token
     */
    public static final int ADTR_UMI_USER_LOGIN_AUTH_TOKEN = 1113;

    /**
     * Data access begin epoch seconds
     */
    public static final int ADTR_UMI_DATA_ACCESS_BEGIN_TIME = 4518;

    /**
     * Data access end epoch seconds
     */
    public static final int ADTR_UMI_DATA_ACCESS_END_TIME = 4519;

    /**
     * Data access count
     */
    public static final int ADTR_UMI_DATA_ACCESS_COUNT = 4520;

    /**
     * Passphrase constraints updated
     */
    public static final int ADTR_UMI_SECURITY_UPDATE_PASSPH_CONSTRAINTS = 4530;
    /**
     * Minimum passphrase length attribute
     */
    public static final int ADTR_UMI_SECURITY_MIN_PASSPHRASE_LENGTH = 4531;
    /**
     * Upper case for passphrase config
     */
    public static final int ADTR_UMI_SECURITY_PASSPHRASE_UPPER_CASE_REQUIRED = 4532;
    /**
     * Lower case for passphrase config
     */
    public static final int ADTR_UMI_SECURITY_PASSPHRASE_LOWER_CASE_REQUIRED = 4533;
    /**
     * Digits for passphrase config
     */
    public static final int ADTR_UMI_SECURITY_PASSPHRASE_DIGITS_REQUIRED = 4534;
    /**
     * Special characters for passphrase config
     */    
    public static final int ADTR_UMI_SECURITY_PASSPHRASE_SPECIAL_CHAR_REQUIRED = 4535;

    /**
     * User authentication via user certificate.
     */
    public static final int ADTR_UMI_ADMIN_CONSOLE_USER_CERT_AUTH_SUCCESS = 4540;

    /**
     * User authentication via user certificate failed.
     */
    public static final int ADTR_UMI_ADMIN_CONSOLE_USER_CERT_AUTH_FAILURE = 4541;

    /**
     * Web user certificate Windows certificate store private key Permission grant request
     */
    public static final int ADTR_UMI_CERT_WIN_CERT_PRIV_KEY_PERM_GRANT = 4542;

    /**
     * Web user certificate Windows certificate store private key Permission revoke request
     */
    public static final int ADTR_UMI_CERT_WIN_CERT_PRIV_KEY_PERM_REVOKE = 4543;

    /**
     * Certificate fingerprint using SHA-1 algorithm
     */
    public static final int ADTR_UMI_CERT_FINGERPRINT_SHA1 = 4544;

    /**
     * Certificate fingerprint using SHA-256 algorithm.
     */
    public static final int ADTR_UMI_CERT_FINGERPRINT_SHA256 = 4545;

    /**
     * All permissions granted to CyviRa service user
     */
    public static final int ADTR_UMI_NBSERVICEUSER_ALL_PERMISSIONS_GRANTED = 4546;

    /**
     * All permissions revoked from CyviRa service user
     */
    public static final int ADTR_UMI_NBSERVICEUSER_ALL_PERMISSIONS_REVOKED = 4547;

    /**
     * Catalog permissions granted to CyviRa service user
     */
    public static final int ADTR_UMI_NBSERVICEUSER_CATALOG_PERMISSIONS_GRANTED = 4548;

    /**
     * Catalog permissions revoked from CyviRa service user
     */
    public static final int ADTR_UMI_NBSERVICEUSER_CATALOG_PERMISSIONS_REVOKED = 4549;

    /**
     * Cluster permissions granted to CyviRa service user
     */
    public static final int ADTR_UMI_NBSERVICEUSER_CLUSTER_PERMISSIONS_GRANTED = 4550;

    /**
     * Cluster permissions revoked from CyviRa service user
     */
    public static final int ADTR_UMI_NBSERVICEUSER_CLUSTER_PERMISSIONS_REVOKED = 4551;

    /**
     * Security configuration custom folder path
     */
    public static final int ADTR_UMI_SEC_CONFIG_CUSTOM_FOLDER_PATH = 4552;

    /**
     * Agentless host details delete
     */
    public static final int ADTR_UMI_CONFIG_DELETE_AGENTLESS_HOST_DETAILS = 4553;

    /**
     * Agentless host details create
     */
    public static final int ADTR_UMI_CONFIG_CREATE_AGENTLESS_HOST_DETAILS = 4554;

    /**
     * Agentless host details update
     */
    public static final int ADTR_UMI_CONFIG_UPDATE_AGENTLESS_HOST_DETAILS = 4555;

    /**
     * Nutanix Host based SFR restore job intiaited 
     */
    public static final int ADTR_UMI_NUTANIX_SFR_RESTORE_JOB_INITIATED = 4556;
    
    /**
     * Nutanix Agentless Host based SFR restore job intiaited 
     */
    public static final int ADTR_UMI_NUTANIX_AGENTLESS_SFR_RESTORE_JOB_INITIATED = 4557;

    /**
     * CyviRaService user is changed from NbuSvUsrGrpSetup for CyviRa services execution
     */
    public static final int ADTR_UMI_NBSERVICEUSER_CHANGE_USER_SUCCESS = 4558;

    /**
     * CyviRaService user change failed from NbuSvUsrGrpSetup for CyviRa services execution
     */
    public static final int ADTR_UMI_NBSERVICEUSER_CHANGE_USER_FAILED = 4559;

    /**
     *  CyviRa Service user name
     */
    public static final int ADTR_UMI_SEC_CONFIG_NBSERVICEUSER_NAME = 4560;

    /**
     * Anomaly Detection feedback update request successfull
     */
    public static final int ADTR_UMI_ANOMALY_DETECTION_FEEDBACK_UPDATE_SUCCESS = 4565;

    /**
     * Anomaly Detection feedback update request failed
     */
    public static final int ADTR_UMI_ANOMALY_DETECTION_FEEDBACK_UPDATE_FAILURE = 4566;

    /**
     * Data access status
     */
    public static final int ADTR_UMI_DATA_ACCESS_STATUS = 1751;
    
    /**
     * Data-access "start" codes run from 1801 to 1812. The matching "not authorized" codes use the
     * same suffix plus 100, for example archive is 1801 and 1901.
     */
    public static final int ADTR_UMI_DATA_ACCESS_ARCHIVE_START = 1801;
    public static final int ADTR_UMI_DATA_ACCESS_BACKUP_START = 1802;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_UPDATE_START = 1803;
    public static final int ADTR_UMI_DATA_ACCESS_RESTORE_START = 1804;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_VIEW_CONTENTS_START = 1805;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_LIST_DETAILS_START = 1806;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGES_BROWSE_START = 1807;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_VERIFY_START = 1808;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_EXPIRE_START = 1809;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_DELETE_START = 1810;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_DUPLICATE_START = 1811;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_REPLICATE_START = 1812;
    /**
     * Policy "start authorized" codes 1813 to 1817 also pair with 1913 to 1917, keeping the +100
     * offset.
     */
    public static final int ADTR_UMI_POLICIES_VIEW_START_AUTHORIZED = 1813;
    public static final int ADTR_UMI_POLICY_VIEW_START_AUTHORIZED = 1814;
    public static final int ADTR_UMI_POLICY_MODIFY_START_AUTHORIZED = 1815;
    public static final int ADTR_UMI_POLICY_CREATE_START_AUTHORIZED = 1816;
    public static final int ADTR_UMI_POLICY_DELETE_START_AUTHORIZED = 1817;

    /**
     * Added ADTR for Instant Access APIs
     */
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_VM_CREATE_REQUEST = 1818;
    /**
     * Instant Access request codes continue from 1818 to 1823. Their "not authorized" codes start
     * at 1918, but that run has extra entries, so the +100 pairing does not hold past mount delete
     * (1821 to 1921).
     */
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_VM_DELETE_REQUEST = 1819;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_MOUNT_CREATE_REQUEST = 1820;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_MOUNT_DELETE_REQUEST = 1821;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_DOWNLOAD_URL_REQUEST = 1822;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_FILE_RESTORE_REQUEST = 1823;

    /*
    * Added ADTR for Disk Pool APIs
    * */
    public static final int ADTR_UMI_DISKPOOL_CREATE_NOT_AUTHORIZED = 1853;
    /**
     * Disk pool "not authorized" codes run from 1853 to 1856 in create, get, update, delete order.
     */
    public static final int ADTR_UMI_DISKPOOL_GET_NOT_AUTHORIZED = 1854;
    public static final int ADTR_UMI_DISKPOOL_UPDATE_NOT_AUTHORIZED = 1855;
    public static final int ADTR_UMI_DISKPOOL_DELETE_NOT_AUTHORIZED = 1856;

    /**
     * Disk Volume : Change for TargetSTS
     * */
    public static final int ADTR_UMI_STS_GET_TARGET_STS_NOT_AUTHORIZED = 1859;


    /**
     * Universal share codes 1824 to 1830 sit below the disk pool block declared above them. The
     * order is request codes for create, delete and update, then "not authorized" codes for the
     * same three, then get.
     */
    public static final int ADTR_UMI_STSERVER_MSDPX_UNIVERSAL_SHARE_CREATE_REQUEST = 1824;
    public static final int ADTR_UMI_STSERVER_MSDPX_UNIVERSAL_SHARE_DELETE_REQUEST = 1825;
    public static final int ADTR_UMI_STSERVER_MSDPX_UNIVERSAL_SHARE_UPDATE_REQUEST = 1826;
    public static final int ADTR_UMI_STSERVER_MSDPX_UNIVERSAL_SHARE_CREATE_NOT_AUTHORIZED = 1827;
    public static final int ADTR_UMI_STSERVER_MSDPX_UNIVERSAL_SHARE_DELETE_NOT_AUTHORIZED = 1828;
    public static final int ADTR_UMI_STSERVER_MSDPX_UNIVERSAL_SHARE_UPDATE_NOT_AUTHORIZED = 1829;
    public static final int ADTR_UMI_STSERVER_MSDPX_UNIVERSAL_SHARE_GET_NOT_AUTHORIZED = 1830;


    /**
     * Replication target requests take 1831 and 1832. Their "not authorized" variants follow at
     * 1833 to 1835, including a get with no request counterpart.
     */
    public static final int ADTR_UMI_DISKVOL_STS_REPLICATION_TARGET_CREATE_REQUEST = 1831;
    public static final int ADTR_UMI_DISKVOL_STS_REPLICATION_TARGET_DELETE_REQUEST = 1832;

    public static final int ADTR_UMI_DISKVOL_STS_REPLICATION_TARGET_CREATE_NOT_AUTHORIZED = 1833;
    public static final int ADTR_UMI_DISKVOL_STS_REPLICATION_TARGET_DELETE_NOT_AUTHORIZED = 1834;
    public static final int ADTR_UMI_DISKVOL_STS_REPLICATION_TARGET_GET_NOT_AUTHORIZED = 1835;

    /**
     * Disk volume STS update has three outcomes, 1836 to 1838: not authorized, success and
     * failure.
     */
    public static final int ADTR_UMI_DISKVOL_STS_UPDATE_NOT_AUTHORIZED = 1836;
    public static final int ADTR_UMI_DISKVOL_STS_UPDATE_SUCCESS = 1837;
    public static final int ADTR_UMI_DISKVOL_STS_UPDATE_FAILURE = 1838;

    /**
     * Codes 1839 to 1841 cover get and create denials for disk volume and cloud bucket STS.
     */
    public static final int ADTR_UMI_DISKVOL_STS_GET_NOT_AUTHORIZED = 1839;
    public static final int ADTR_UMI_CLDBUCKET_STS_GET_NOT_AUTHORIZED = 1840;
    public static final int ADTR_UMI_CLDBUCKET_STS_CREATE_NOT_AUTHORIZED = 1841;

    /**
     * STS replication denials take 1842 to 1844, and general STS create/get/update/delete denials
     * take 1845 to 1848.
     */
    public static final int ADTR_UMI_STS_DELETE_REPLICATION_NOT_AUTHORIZED = 1842;
    public static final int ADTR_UMI_STS_CREATE_REPLICATION_NOT_AUTHORIZED = 1843;
    public static final int ADTR_UMI_STS_GET_REPLICATION_NOT_AUTHORIZED = 1844;
    public static final int ADTR_UMI_STS_CREATE_NOT_AUTHORIZED = 1845;
    public static final int ADTR_UMI_STS_GET_NOT_AUTHORIZED = 1846;
    public static final int ADTR_UMI_STS_UPDATE_NOT_AUTHORIZED = 1847;
    public static final int ADTR_UMI_STS_DELETE_NOT_AUTHORIZED = 1848;

    /**
     * Storage unit denials follow at 1849 to 1852 in create, get, update, delete order.
     */
    public static final int ADTR_UMI_STU_CREATE_NOT_AUTHORIZED = 1849;
    public static final int ADTR_UMI_STU_GET_NOT_AUTHORIZED = 1850;
    public static final int ADTR_UMI_STU_UPDATE_NOT_AUTHORIZED = 1851;
    public static final int ADTR_UMI_STU_DELETE_NOT_AUTHORIZED = 1852;


    /**
     * Cloud provider denials take 1857 and 1858. The value 1859 is used by the TargetSTS code
     * declared above.
     */
    public static final int ADTR_UMI_CLOUD_PROVIDER_DETAILS_GET_NOT_AUTHORIZED = 1857;
    public static final int ADTR_UMI_CLOUD_PROVIDER_SWIFT_REGION_DETAILS_NOT_AUTHORIZED = 1858;

    /**
     * 1861 is a request code, unlike the denial codes around it.
     */
    public static final int ADTR_UMI_STS_KMS_ENABLED_NOT_AUTHORIZED = 1860;
    public static final int ADTR_UMI_CLDBUCKET_STS_CREATE_REQUEST = 1861;

    /**
     * Added ADTR for ISCSI Setting APIs
     */
    public static final int ADTR_UMI_ISCSI_SETTING_GET_FAILURE = 1891;
    /**
     * iSCSI setting codes run from 1891 to 1894. The last one records an update that succeeded
     * while its cleanup failed.
     */
    public static final int ADTR_UMI_ISCSI_SETTING_UPDATE_SUCCESS = 1892;
    public static final int ADTR_UMI_ISCSI_SETTING_UPDATE_FAILURE = 1893;
    public static final int ADTR_UMI_ISCSI_SETTING_UPDATE_SUCCESS_CLEANUP_FAILED = 1894;

    /**
     * Added ADTR for ISCSI CRED APIs
     */
    public static final int ADTR_UMI_ISCSI_CRED_FETCH_HOST_FAILED = 1895;
    /**
     * 1896 follows the iSCSI credential fetch failure at 1895.
     */
    public static final int ADTR_UMI_ISCSI_CRED_NOT_AUTHORIZED = 1896;

    /**
     * Added ADTR for new Unauthorized messages for data access APIs
     */    
    public static final int ADTR_UMI_DATA_ACCESS_ARCHIVE_NOT_AUTHORIZED = 1901;
    /**
     * This run continues the 1901+ denials, each matching a 1801+ start code by the same +100
     * offset.
     */
    public static final int ADTR_UMI_DATA_ACCESS_BACKUP_NOT_AUTHORIZED = 1902;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_UPDATE_NOT_AUTHORIZED = 1903;
    public static final int ADTR_UMI_DATA_ACCESS_RESTORE_NOT_AUTHORIZED = 1904;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_VIEW_CONTENTS_NOT_AUTHORIZED = 1905;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_LIST_DETAILS_NOT_AUTHORIZED = 1906;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGES_BROWSE_NOT_AUTHORIZED = 1907;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_VERIFY_NOT_AUTHORIZED = 1908;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_EXPIRE_NOT_AUTHORIZED = 1909;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_DELETE_NOT_AUTHORIZED = 1910;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_DUPLICATE_NOT_AUTHORIZED = 1911;
    public static final int ADTR_UMI_DATA_ACCESS_IMAGE_REPLICATE_NOT_AUTHORIZED = 1912;
    /**
     * Policy denials 1913 to 1917 pair with 1813 to 1817.
     */
    public static final int ADTR_UMI_POLICIES_VIEW_NOT_AUTHORIZED = 1913;
    public static final int ADTR_UMI_POLICY_VIEW_NOT_AUTHORIZED = 1914;
    public static final int ADTR_UMI_POLICY_MODIFY_NOT_AUTHORIZED = 1915;
    public static final int ADTR_UMI_POLICY_CREATE_NOT_AUTHORIZED = 1916;
    public static final int ADTR_UMI_POLICY_DELETE_NOT_AUTHORIZED = 1917;
    /**
     * Added ADTR for Instant Access new Unauthorized messages
     */
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_VM_CREATE_NOT_AUTHORIZED = 1918;
    /**
     * Instant Access denials run from 1918 to 1928. They include list and get operations that have
     * no request code in the 1818 to 1823 range.
     */
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_VM_DELETE_NOT_AUTHORIZED = 1919;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_MOUNT_CREATE_NOT_AUTHORIZED = 1920;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_MOUNT_DELETE_NOT_AUTHORIZED = 1921;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_LIST_VMS_NOT_AUTHORIZED = 1922;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_GET_VM_DETAILS_NOT_AUTHORIZED = 1923;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_LIST_MOUNTS_NOT_AUTHORIZED = 1924;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_GET_MOUNT_DETAILS_NOT_AUTHORIZED = 1925;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_GET_MOUNT_FILELIST_NOT_AUTHORIZED = 1926;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_GET_DOWNLOAD_URL_NOT_AUTHORIZED = 1927;
    public static final int ADTR_UMI_DATA_ACCESS_INSTANT_ACCESS_RESTORE_FILE_NOT_AUTHORIZED = 1928;
            
    /**
     * Transaction details for restore job initiation
     */  
    public static final int ADTR_UMI_DATA_ACCESS_RESTORE_END = 2004;

    /**
     * Transaction details for target user to receive restore job
     */  
    public static final int ADTR_UMI_DATA_ACCESS_TARGET_USER_RESTORE_START = 2005;

    /**
     * Transaction details for unspecified user impersonating target restore communication
     */  
    public static final int ADTR_UMI_DATA_ACCESS_RESTORE_FAILED_IMPERSONATION = 2006;

    /**
     * Transaction details for Creation of SLP Snapshot only Policy
     */  
    public static final int ADTR_UMI_SLOENGINE_SLOS_CREATE_SUCCESS = 2101;
    /**
     * Transaction details for Creation failure of SLP Snapshot only Policy
     */  
    public static final int ADTR_UMI_SLOENGINE_SLOS_CREATE_FAILURE = 2102;
    /**
     * Transaction details for Update of SLP Snapshot only Policy
     */  
    public static final int ADTR_UMI_SLOENGINE_SLOS_UPDATE_SUCCESS = 2103;
    /**
     * Transaction details for Update failure of SLP Snapshot only Policy
     */  
    public static final int ADTR_UMI_SLOENGINE_SLOS_UPDATE_FAILURE = 2104;
    /**
     * Transaction details for Delete of SLP Snapshot only Policy
     */  
    public static final int ADTR_UMI_SLOENGINE_SLOS_DELETE_SUCCESS = 2105;
    /**
     * Transaction details for Delete failure of SLP Snapshot only Policy
     */  
    public static final int ADTR_UMI_SLOENGINE_SLOS_DELETE_FAILURE = 2106;

    /**
     * Transaction details for Create of SLO Subscription 
     */  
    public static final int ADTR_UMI_SLOENGINE_SUBSCRIPTION_CREATE_SUCCESS = 2107;
    /**
     * Transaction details for Create of SLO Subscription Failure
     */  
    public static final int ADTR_UMI_SLOENGINE_SUBSCRIPTION_CREATE_FAILURE = 2108;
    /**
     * Transaction details for unsubscribe of SLO
     */  
    public static final int ADTR_UMI_SLOENGINE_SUBSCRIPTION_DELETE_SUCCESS = 2109;
    /**
     * Transaction details for unsubscribe failure of SLO
     */  
    public static final int ADTR_UMI_SLOENGINE_SUBSCRIPTION_DELETE_FAILURE = 2110;
    /**
     * Transaction details for Subscription List failure
     */  
    public static final int ADTR_UMI_SLOENGINE_SUBSCRIPTION_LIST_FAILURE = 2111;
    
    /**
     * Name of SLP Snapshot only Policy
     */
    public static final int ADTR_UMI_NAME_SLOENGINE_SLOS_NAME = 2112;
    /**
     * Description of SLP Snapshot only Policy
     */
    public static final int ADTR_UMI_NAME_SLOENGINE_SLOS_DESCRIPTION = 2113;
    /**
     * ID of SLP Snapshot only Policy
     */
    public static final int ADTR_UMI_NAME_SLOENGINE_SLOS_ID = 2114;
    /**
     * SnapshotStorageOnly of SLP Snapshot only Policy
     */
    public static final int ADTR_UMI_NAME_SLOENGINE_SLOS_SNAPSHOT_STORAGE_ONLY = 2115;

    /**
     * Transaction details for Conversion of existing single policy to SLP Snapshot only Policy 
     */  
    public static final int ADTR_UMI_SLOENGINE_CONVERT_POLICY_TO_SLO_SUCCESS = 2116;
    /**
     * Transaction details for Conversion of existing single policy to SLP Snapshot only Policy Failure
     */  
    public static final int ADTR_UMI_SLOENGINE_CONVERT_POLICY_TO_SLO_FAILURE = 2117;

    /**
     * Transaction details for SLO Subscription Update
     */
    public static final int ADTR_UMI_SLOENGINE_SUBSCRIPTION_POLICY_UPDATE_SUCCESS = 2118;
    /**
     * Transaction details for SLO Subscription Update failure
     */
    public static final int ADTR_UMI_SLOENGINE_SUBSCRIPTION_POLICY_UPDATE_FAILURE = 2119;
    /**
     * Transaction details for SLO Subscription
     */
    public static final int ADTR_UMI_SLOENGINE_SUBSCRIPTION_UPDATE_SUCCESS = 2120;
    /**
     * Transaction details for SLO Subscription Update Failure
     */
    public static final int ADTR_UMI_SLOENGINE_SUBSCRIPTION_UPDATE_FAILURE = 2121;
    /**
     * Transaction details for SLO Subscription
     */
    public static final int ADTR_UMI_SLOENGINE_SUBSCRIBE_ASSET_LIKE_EXISTING_SUBSCRIPTION_SUCCESS = 2122;
    /**
     * Transaction details for SLO Subscription Failure
     */
    public static final int ADTR_UMI_SLOENGINE_SUBSCRIBE_ASSET_LIKE_EXISTING_SUBSCRIPTION_FAILURE = 2123;

    /**
     * Transaction details for SLO template Policy Update
     */
    public static final int ADTR_UMI_SLOENGINE_TEMPLATE_POLICY_UPDATE_SUCCESS = 2124;
    /**
     * Transaction details for SLO template Policy Update failure
     */
    public static final int ADTR_UMI_SLOENGINE_TEMPLATE_POLICY_UPDATE_FAILURE = 2125;

    /**
     * Name of policy for SLP Snapshot only Policy
     */
    public static final int ADTR_UMI_NAME_SLOENGINE_SLOS_POLICY_NAME = 2126;

    /**
     * Workload type for SLP Snapshot only Policy
     */
    public static final int ADTR_UMI_NAME_SLOENGINE_SLOS_WORKLOADTYPE= 2127;

    /**
     * Transaction details for Subscription List
     */
    public static final int ADTR_UMI_SLOENGINE_SUBSCRIPTION_LIST_SUCCESS = 2130;

    /**
     * Name of SLP for SLP Snapshot only Policy
     */
    public static final int ADTR_UMI_NAME_SLOENGINE_SLOS_SLP_NAME = 2129;

    /**
     * Name of Cloud provider for SLP Snapshot only Policy
     */
    public static final int ADTR_UMI_NAME_SLOENGINE_SLOS_CLOUD_PROVIDER = 2131;

    /**
     * Transaction details for Backup Size Get request
     */
    public static final int ADTR_UMI_STORAGE_BACKUPSIZE_GET = 2151;

    /**
     * Transaction details for SMTP configuration creation
     */
    public static final int ADTR_UMI_SMTP_CONFIGURATION_CREATED = 2201;
    /**
     * Transaction details for SMTP configuration creation failure
     */
    public static final int ADTR_UMI_SMTP_CONFIGURATION_CREATED_FAILURE = 2204;
    /**
     * Transaction details for SMTP configuration updation
     */
    public static final int ADTR_UMI_SMTP_CONFIGURATION_UPDATED = 2202;
    /**
     * Transaction details for SMTP configuration updation failure
     */
    public static final int ADTR_UMI_SMTP_CONFIGURATION_UPDATED_FAILURE = 2205;
    /**
     * Transaction details for SMTP configuration updation when SMTP auth is enabled
     */
    public static final int ADTR_UMI_SMTP_CONFIGURATION_CREDENTIALS_UPDATED = 2203;
    /**
     * Transaction details for SMTP configuration updation failure when SMTP auth is enabled
     */
    public static final int ADTR_UMI_SMTP_CONFIGURATION_CREDENTIALS_UPDATED_FAILURE = 2206;

    /**
     * Audit Attributes for Audit details for SMTP auth enabled
     */
    public static final int ADTR_UMI_SMTP_SERVER_NAME = 2207;
    /**
     * Codes 2208 to 2213 are further SMTP attribute codes after the server name at 2207. They are
     * consecutive, in the order port, username, sender name, sender mail, recipient mail, enabled
     * flag.
     */
    public static final int ADTR_UMI_SMTP_SERVER_PORT = 2208;
    public static final int ADTR_UMI_SMTP_SERVER_USERNAME = 2209;
    public static final int ADTR_UMI_SMTP_SERVER_SENDERNAME = 2210;
    public static final int ADTR_UMI_SMTP_SERVER_SENDERMAIL = 2211;
    public static final int ADTR_UMI_SMTP_SERVER_RECIPIENTMAIL = 2212;
    public static final int ADTR_UMI_SMTP_SERVER_EMAILCONFENABLED = 2213;

    /**
     * Transaction details for Job Alert creation failure
     */
    public static final int ADTR_UMI_JOB_ALERT_CREATE_FAILURE = 2220;
    /**
     * Transaction details for Job Ticket creation failure
     */
    public static final int ADTR_UMI_JOB_TICKET_CREATE_FAILURE = 2221;

    /**
     * Transaction details for notification category settings updates
     */
    public static final int ADTR_UMI_NOTIFICATION_CATEGORY_SETTINGS_UPDATED = 2230;
    /**
     * Transaction details for notification category settings updates failure
     */
    public static final int ADTR_UMI_NOTIFICATION_CATEGORY_SETTINGS_UPDATE_FAILURE = 2231;
    /**
     * Transaction details for notification category exclusion status update
     */
    public static final int ADTR_UMI_NOTIFICATION_CATEGORY_EXCLUSION_STATUS = 2232;
    /**
     * Transaction details for notification category exclusion codes update
     */
    public static final int ADTR_UMI_NOTIFICATION_CATEGORY_EXCLUDED_CODES = 2233;

    /**
     * Audit attributes added to audit below cases
     * 1) MSDP Retention level is Upgraded from LO to HI OR
     * 2) MSDP Retention level is Downgraded from HI to LO
     */
    public static final int ADTR_UMI_RETENTION_LEVEL_MODIFY = 2299;
    /**
     * Transaction details for AddCloudPointPlugin call success
    */
    public static final int ADTR_UMI_CLOUDPOINT_ADDPLUGIN_SUCCESS = 2501;

    /**
     * Transaction details for ModifyCloudPointPlugin call success
    */
    public static final int ADTR_UMI_CLOUDPOINT_MODIFYPLUGIN_SUCCESS = 2502;

    /**
     *  CP Server : Plugin Id
     */
    public static final int ADTR_UMI_CLOUDPOINT_PLUGIN_ID = 2503;
    /**
     *  CP Server : Plugin Type
     */
    public static final int ADTR_UMI_CLOUDPOINT_PLUGIN_TYPE = 2504;
    /**
     *  Plugin Configuration Id
     */
    public static final int ADTR_UMI_CLOUDPOINT_CONFIG_ID = 2505;
    /**
     *  CP Server : ModifyCloudPointPlugin to Disable Plugin 
     */
    public static final int ADTR_UMI_CLOUDPOINT_ISPLUGIN_DISABLE = 2506;

    /**
     *  CP Server : CloudPointServerAdd call success
     */
    public static final int ADTR_UMI_CLOUDPOINT_SERVER_ADD_SUCCESS = 2507;
    /**
     *  CP Server : CloudPointServerModify call success
     */
    public static final int ADTR_UMI_CLOUDPOINT_SERVER_MODIFY_SUCCESS = 2508;
    /**
     *  CP Server : CloudPointServerDelete call success
     */
    public static final int ADTR_UMI_CLOUDPOINT_SERVER_DELETE_SUCCESS = 2509;
    /**
     *  CP Server : CloudPoint Server port 
     */
    public static final int ADTR_UMI_CLOUDPOINT_SERVER_PORT = 2510;
    /**
     *  CP Server : Cloud Providers associated with CP Server
     */
    public static final int ADTR_UMI_CLOUDPOINT_SERVER_ASSOCIATED_PROVIDERS = 2511;
    /**
     *  CP Server : CloudPointServer User id
     */
    public static final int ADTR_UMI_CLOUDPOINT_SERVER_CLOUDPOINT_SERVER_USER_ID = 2512;
    /**
     *  CP Server : Media server associated with CP Server
     */
    public static final int ADTR_UMI_CLOUDPOINT_SERVER_ASSOCIATED_MEDIA_SERVER = 2513;
    /**
     *  CP Server : Transaction details for configuring cloudpoint server for Microsoft Hyper V cluster
     */
    public static final int ADTR_UMI_CLOUDPOINT_HOSTED_APP_CONF_SUCCESS = 2514;
    /**
     *  CP Server : Transaction details for configuring cloudpoint server for Microsoft Hyper V cluster
     */
    public static final int ADTR_UMI_CLOUDPOINT_VM_CONNECT_SUCCESS = 2515;
    /**
     *  CP Server : Transaction details for updating existing cloudpoint server for Microsoft Hyper V cluster
     */
    public static final int ADTR_UMI_CLOUDPOINT_HOSTED_APP_CONF_UPDATE_SUCCESS = 2516;
    /**
     *  CP Server : Transaction details for updating existing cloudpoint server disconnect action
     */
    public static final int ADTR_UMI_CLOUDPOINT_VM_CONNECT_UPDATE_SUCCESS = 2517;
    /**
     * Audit attribute for change tracking cloudpoint server correlation
     */
    public static final int ADTR_UMI_CLOUDPOINT_VENDOR_CHANGE_TRACKING = 2518;
    /**
     * Audit attribute for Disk list in JobEntity of restore job
     */
    public static final int ADTR_UMI_CLOUDPOINT_JOB_RESTORE_DISKS_LIST = 2519;
    /**
     * Audit attribute for VM in JobEntity of restore job
     */
    public static final int ADTR_UMI_CLOUDPOINT_JOB_RESTORE_VM = 2520;
    /**
     * Audit attribute for Application in JobEntity of restore job
     */
    public static final int ADTR_UMI_CLOUDPOINT_JOB_RESTORE_APPLICATION = 2521;
    /**
     * Audit attribute for Files/Folder in JobEntity of restore job
     */
    public static final int ADTR_UMI_CLOUDPOINT_JOB_RESTORE_FILES_FOLDER = 2522;

    /**
     * Transaction details for fetching license capacity details
    */
    public static final int ADTR_UMI_LICENSING_CAPACITY_GET = 2601;

    /**
     * Transaction details for fetching license clients details
    */
    public static final int ADTR_UMI_LICENSING_CAPACITY_CLIENTS_GET = 2602;
    /**
     * Transaction details for fetching master server capacity trend
    */
    public static final int ADTR_UMI_LICENSING_CAPACITY_MASTER_TREND_GET = 2603;
    /**
     * Transaction details for fetching protected (frontends) capacity trend
    */
    public static final int ADTR_UMI_LICENSING_CAPACITY_PT_TREND_GET = 2604;

   /**
     * Transaction details for updating all license keys. This is sent in SAVE call
    */
    public static final int ADTR_UMI_LICENSING_REGISTRATION_KEYS_UPDATE_SUCCESS = 2605;
    /**
     * Transaction details for failure in updating all license keys. This is sent in SAVE call
    */
    public static final int ADTR_UMI_LICENSING_REGISTRATION_KEYS_UPDATE_FAILURE = 2606;
    /**
     * Transaction details for updating active (in-use) license keys. This is sent in SAVE call
    */
    public static final int ADTR_UMI_LICENSING_REGISTRATION_ACTIVE_KEY_UPDATE_SUCCESS = 2607;
    /**
     * Transaction details for failure in updating active (in-use) license keys. This is sent in SAVE call
    */
    public static final int ADTR_UMI_LICENSING_REGISTRATION_ACTIVE_KEY_UPDATE_FAILURE = 2608;

    /**
     * Transaction details for updating all license keys. This is sent in SAVE call
    */
    public static final int ADTR_UMI_LICENSING_REGISTRATION_KEYS_UPDATE_SUCCESS_V1 = 2609;
    /**
     * Transaction details for failure in updating all license keys. This is sent in SAVE call
    */
    public static final int ADTR_UMI_LICENSING_REGISTRATION_KEYS_UPDATE_FAILURE_V1 = 2610;
    /**
     * Transaction details for updating active (in-use) license keys. This is sent in SAVE call
    */
    public static final int ADTR_UMI_LICENSING_REGISTRATION_ACTIVE_KEY_UPDATE_SUCCESS_V1 = 2611;
    /**
     * Transaction details for failure in updating active (in-use) license keys. This is sent in SAVE call
    */
    public static final int ADTR_UMI_LICENSING_REGISTRATION_ACTIVE_KEY_UPDATE_FAILURE_V1 = 2612;

    /**
     * Transaction details for successful CDP backup gateway registration
     */
    public static final int ADTR_UMI_CONFIG_CDP_GATEWAY_CREATE_SUCCESS = 2613;
    /**
     * Transaction details for successful registration removal
     */
    public static final int ADTR_UMI_CONFIG_CDP_GATEWAY_DELETE_SUCCESS = 2614;

    /**
     * Added ADTR for SLP APIs
     */
    public static final int ADTR_UMI_SLP_CREATE = 3000;
    /**
     * SLP lifecycle codes take 3000 to 3007.
     */
    public static final int ADTR_UMI_SLP_DELETE = 3001;
    public static final int ADTR_UMI_SLP_DELETE_VERSION = 3002;
    public static final int ADTR_UMI_SLP_MODIFY = 3003;
    public static final int ADTR_UMI_SLP_MODIFY_VERSION = 3004;
    public static final int ADTR_UMI_SLP_ACTIVATE = 3005;
    public static final int ADTR_UMI_SLP_DEACTIVATE = 3006;
    public static final int ADTR_UMI_SLP_DEACTIVATE_UNTIL = 3007;
    /**
     * SLP window codes start at 3030, leaving 3008 to 3029 unused in this class.
     */
    public static final int ADTR_UMI_SLP_WINDOW_CREATE = 3030;
    public static final int ADTR_UMI_SLP_WINDOW_DELETE = 3031;
    public static final int ADTR_UMI_SLP_WINDOW_MODIFY = 3032;

    /**
     * Transaction details for AssetService audited for Asset Group CRUD operations
     */
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_CREATE = 3200;
    /**
     * Asset group operations take 3200 to 3202, and their "unauthorized" outcomes take 3203 to
     * 3205 in the same order. View adds 3206.
     */
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_UPDATE = 3201;
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_DELETE = 3202;
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_CREATE_UNAUTHORIZED = 3203;
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_UPDATE_UNAUTHORIZED = 3204;
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_DELETE_UNAUTHORIZED = 3205;
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_VIEW_UNAUTHORIZED = 3206;
    /**
     * From 3207 to 3212 the codes are asset group attribute fields rather than events.
     */
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_DISPLAY_NAME = 3207;
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_DESCRIPTION = 3208;
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_WORKLOAD_TYPE = 3209;
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_ASSET_TYPE = 3210;
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_ODATA_QUERY_FILTER = 3211;
    public static final int ADTR_UMI_ASSETDB_ASSETGROUP_FILTER_CONSTRAINT = 3212;

    /* New changes for AssetGroup APIs */
    public static final int ADTR_UMI_ASSETSERVICE_ASSETGROUP_SERVERS = 3213;
    public static final int ADTR_UMI_ASSETSERVICE_ASSETGROUP_CREATE_UNAUTHORIZED_WITH_SERVERS = 3214;

    /**
     * Transaction details for AssetService audited for Asset CRUD operations
     */  
    public static final int ADTR_UMI_ASSETDB_ASSET_DELETE = 3300;
    /**
     * Asset codes in the 3300 block mix events (delete, create, denials) with attribute fields
     * (ID, display name, types, count).
     */
    public static final int ADTR_UMI_ASSETDB_ASSET_DELETE_UNAUTHORIZED = 3301;
    public static final int ADTR_UMI_ASSETDB_ASSET_PROVIDER_GENERATED_ID = 3302;
    public static final int ADTR_UMI_ASSETDB_ASSET_DISPLAY_NAME = 3303;
    public static final int ADTR_UMI_ASSETDB_ASSET_WORKLOAD_TYPE = 3304;
    public static final int ADTR_UMI_ASSETDB_ASSET_ASSET_TYPE = 3305;
    public static final int ADTR_UMI_ASSETDB_ASSET_CREATE = 3306;
    public static final int ADTR_UMI_ASSETDB_ASSET_MODIFY_UNAUTHORIZED = 3307;
    public static final int ADTR_UMI_ASSETDB_ASSET_DELETE_COUNT = 3308;

    /* New changes for Asset APIs */
    public static final int ADTR_UMI_ASSETSERVICE_ASSET_CREATE_UNAUTHORIZED = 3309;
    public static final int ADTR_UMI_ASSETSERVICE_ASSET_UPDATE = 3310;
    public static final int ADTR_UMI_ASSETSERVICE_ASSET_VIEW_UNAUTHORIZED = 3311;
    public static final int ADTR_UMI_ASSETSERVICE_ASSET_CLEANUP = 3312;
    public static final int ADTR_UMI_ASSETSERVICE_ASSET_DELETE_UNAUTHORIZED = 3313;
    public static final int ADTR_UMI_ASSETSERVICE_ASSETS_CLEANUP_UNAUTHORIZED = 3315;

    /**
     * Added ADTR for MSDP CA Cert APIs
     */
    public static final int ADTR_UMI_STSERVER_MSDP_CA_CERT_PUT_SUCCESS = 3500;
    /**
     * MSDP CA cert codes come in groups of three for put and delete (success, fail, not
     * authorized), then two get denials, covering 3500 to 3507.
     */
    public static final int ADTR_UMI_STSERVER_MSDP_CA_CERT_PUT_FAIL = 3501;
    public static final int ADTR_UMI_STSERVER_MSDP_CA_CERT_PUT_NOT_AUTHORIZED = 3502;
    public static final int ADTR_UMI_STSERVER_MSDP_CA_CERT_DELETE_SUCCESS = 3503;
    public static final int ADTR_UMI_STSERVER_MSDP_CA_CERT_DELETE_FAIL = 3504;
    public static final int ADTR_UMI_STSERVER_MSDP_CA_CERT_DELETE_NOT_AUTHORIZED = 3505;
    public static final int ADTR_UMI_STSERVER_MSDP_CA_CERT_GET_BY_HOST_NOT_AUTHORIZED = 3506;
    public static final int ADTR_UMI_STSERVER_MSDP_CA_CERT_GET_ALL_NOT_AUTHORIZED = 3507;
    
    /**
    * Audit for updated/recovery of Cloud-STS in DB
   */
    public static final int ADTR_UMI_STSSERVER_CLOUD_STS_INSTANCE_UPDATE_SUCCESS = 3532;
    /**
     * Cloud STS instance codes take 3532 to 3534 and alias codes take 3535 to 3537, each in
     * update, delete, add order.
     */
    public static final int ADTR_UMI_STSSERVER_CLOUD_STS_INSTANCE_DELETE_SUCCESS  = 3533;
    public static final int ADTR_UMI_STSSERVER_CLOUD_STS_INSTANCE_ADD_SUCCESS   = 3534;
    public static final int ADTR_UMI_STSSERVER_CLOUD_STS_ALIAS_UPDATE_SUCCESS  = 3535;
    public static final int ADTR_UMI_STSSERVER_CLOUD_STS_ALIAS_DELETE_SUCCESS  = 3536;
    public static final int ADTR_UMI_STSSERVER_CLOUD_STS_ALIAS_ADD_SUCCESS    = 3537;

    /**
    * Audit for StartHostCloudDiscovery API
    */
    public static final int ADTR_UMI_DISCOVERY_START_NO_DISCOVERY_HOST_SUCCESS = 3550;
    /**
     * Discovery start has four codes. They split by whether a discovery host is given and by
     * success or "not authorized".
     */
    public static final int ADTR_UMI_DISCOVERY_START_DISCOVERY_HOST_SUCCESS = 3551;
    public static final int ADTR_UMI_DISCOVERY_START_NO_DISCOVERY_HOST_NOT_AUTHORIZED = 3552;
    public static final int ADTR_UMI_DISCOVERY_START_DISCOVERY_HOST_NOT_AUTHORIZED = 3553;

    /**
     * Credential management
     */
    public static final int ADTR_UMI_CREDENTIALS_CREATE_SUCCESS = 3600;
    /**
     * Credential codes pair success and failure for create (3600, 3601), update (3602, 3603) and
     * delete (3604, 3605).
     */
    public static final int ADTR_UMI_CREDENTIALS_CREATE_FAILURE = 3601;
    
    public static final int ADTR_UMI_CREDENTIALS_UPDATE_SUCCESS = 3602;
    public static final int ADTR_UMI_CREDENTIALS_UPDATE_FAILURE = 3603;
    
    public static final int ADTR_UMI_CREDENTIALS_DELETE_SUCCESS = 3604;
    public static final int ADTR_UMI_CREDENTIALS_DELETE_FAILURE = 3605;
    
    /**
     * Credential "unauthorized" codes run from 3606 to 3610, covering create, update, delete, view
     * and access.
     */
    public static final int ADTR_UMI_CREDENTIALS_CREATE_UNAUTHORIZED = 3606;
    public static final int ADTR_UMI_CREDENTIALS_UPDATE_UNAUTHORIZED = 3607;
    public static final int ADTR_UMI_CREDENTIALS_DELETE_UNAUTHORIZED = 3608;
    public static final int ADTR_UMI_CREDENTIALS_VIEW_UNAUTHORIZED = 3609;
    public static final int ADTR_UMI_CREDENTIALS_ACCESS_UNAUTHORIZED = 3610;
    
    /**
     * Credential schema create uses the success, failure, unauthorized triple at 3611 to 3613.
     */
    public static final int ADTR_UMI_CREDENTIAL_SCHEMA_CREATE_SUCCESS = 3611;
    public static final int ADTR_UMI_CREDENTIAL_SCHEMA_CREATE_FAILURE = 3612;
    public static final int ADTR_UMI_CREDENTIAL_SCHEMA_CREATE_UNAUTHORIZED = 3613;

    /**
     * Bulk credential create has only success and failure codes, 3614 and 3615.
     */
    public static final int ADTR_UMI_BULK_CREDENTIALS_CREATE_SUCCESS = 3614;
    public static final int ADTR_UMI_BULK_CREDENTIALS_CREATE_FAILURE = 3615;

   /**
    * Added ADTR for JWT authentication
    */
    public static final int ADTR_UMI_MQBROKER_AUTHENTICATION_FAIL_INVALID_JWT = 3650;
    /**
     * These two codes follow the invalid JWT failure at 3650.
     */
    public static final int ADTR_UMI_MQBROKER_AUTHENTICATION_FAIL_INVALID_HOSTID = 3651;
    public static final int ADTR_UMI_MQBROKER_AUTHORIZATION_FAIL = 3652;

    //(Migrate to NBCA)
    public static final int ADTR_UMI_SECURITY_NBCA_INITIATE_CA_MIGRATION = 3708;
    /**
     * NBCA migration step codes take 3708 to 3711 (plus 3718 for sync). Each step's failure code
     * is the step code plus 5, for example 3708 + 5 = 3713.
     */
    public static final int ADTR_UMI_SECURITY_NBCA_MIGRATION_ACTIVATE_NEW_CA = 3709;
    public static final int ADTR_UMI_SECURITY_NBCA_MIGRATION_COMPLETE = 3710;
    public static final int ADTR_UMI_SECURITY_NBCA_REVOKE_CA = 3711;
    public static final int ADTR_UMI_SECURITY_NBCA_INITIATE_CA_MIGRATION_FAILURE = 3713;
    public static final int ADTR_UMI_SECURITY_NBCA_MIGRATION_ACTIVATE_NEW_CA_FAILURE = 3714;
    public static final int ADTR_UMI_SECURITY_NBCA_MIGRATION_COMPLETE_FAILURE = 3715;
    public static final int ADTR_UMI_SECURITY_NBCA_REVOKE_CA_FAILURE = 3716;
    public static final int ADTR_UMI_SECURITY_NBCA_SYNC_MIGRATION_DB = 3718;
    
    /**
     * Codes 3720 to 3728 are NBCA certificate attribute fields rather than events.
     */
    public static final int ADTR_UMI_SECURITY_NBCA_SUBJECTCN_ATTR = 3720;
    public static final int ADTR_UMI_SECURITY_NBCA_SUBJECTOU_ATTR = 3721;
    public static final int ADTR_UMI_SECURITY_NBCA_FINGERPRINT_ATTR = 3722;
    public static final int ADTR_UMI_SECURITY_NBCA_STATE_ATTR = 3723;
    public static final int ADTR_UMI_SECURITY_NBCA_KEYSTRENGTH_ATTR = 3724;
    public static final int ADTR_UMI_SECURITY_NBCA_SERIALNUMBER_ATTR = 3725;
    public static final int ADTR_UMI_SECURITY_NBCA_STARTDATE_ATTR = 3726;
    public static final int ADTR_UMI_SECURITY_NBCA_EXPIRYDATE_ATTR = 3727;
    public static final int ADTR_UMI_SECURITY_NBCA_SUBJECTNAME_ATTR = 3728;

    /**
     * Transaction details for event log messages
     */
    public static final int ADTR_UMI_EVENTLOG_NOTIFICATION_AUTO_CLEANUP_COUNT = 3730;
    /**
     * Event log message operations take 3731 to 3733. Locale, display string and message key (3734
     * to 3736) are attribute fields.
     */
    public static final int ADTR_UMI_EVENTLOG_MESSAGES_ADD = 3731;
    public static final int ADTR_UMI_EVENTLOG_MESSAGES_UPDATE = 3732;
    public static final int ADTR_UMI_EVENTLOG_MESSAGES_DELETE = 3733;
    public static final int ADTR_UMI_EVENTLOG_MESSAGES_LOCALE = 3734;
    public static final int ADTR_UMI_EVENTLOG_MESSAGES_DISPLAY_STR = 3735;
    public static final int ADTR_UMI_EVENTLOG_MESSAGES_MESSAGE_KEY = 3736;

    /**
     * Configure IDP configure SAML for Authentication module UMI audit events
     */
    public static final int ADTR_UMI_CONFIG_IDP_DELETE_SUCCESS = 4001;
    /**
     * IdP codes take 4001 to 4004 in delete, create, update, enable order.
     */
    public static final int ADTR_UMI_CONFIG_IDP_CREATE_SUCCESS = 4002;
    public static final int ADTR_UMI_CONFIG_IDP_UPDATE_SUCCESS = 4003;
    public static final int ADTR_UMI_CONFIG_IDP_ENABLE = 4004;

    /**
     * SAML certificate codes alternate between NBCA and ECA for each outcome in 4005 to 4012. NBCA
     * renew has its own success and failure at 4013 and 4014.
     */
    public static final int ADTR_UMI_CONFIG_SAML_NBCA_CERT_CREATE_SUCCESS = 4005;
    public static final int ADTR_UMI_CONFIG_SAML_ECA_CERT_CREATE_SUCCESS = 4006;
    public static final int ADTR_UMI_CONFIG_SAML_NBCA_CERT_CREATE_FAILURE = 4007;
    public static final int ADTR_UMI_CONFIG_SAML_ECA_CERT_CREATE_FAILURE = 4008;
    public static final int ADTR_UMI_CONFIG_SAML_NBCA_CERT_DELETE_SUCCESS = 4009;
    public static final int ADTR_UMI_CONFIG_SAML_ECA_CERT_DELETE_SUCCESS = 4010;
    public static final int ADTR_UMI_CONFIG_SAML_NBCA_CERT_DELETE_FAILURE = 4011;
    public static final int ADTR_UMI_CONFIG_SAML_ECA_CERT_DELETE_FAILURE = 4012;
    public static final int ADTR_UMI_CONFIG_SAML_NBCA_CERT_RENEW_SUCCESS = 4013;
    public static final int ADTR_UMI_CONFIG_SAML_NBCA_CERT_RENEW_FAILURE = 4014;

    /**
     * Unauthorized SQL instance Messages
     */
    public static final int ADTR_UMI_UNAUTHORIZED_SQL_INSTANCE_CREATE = 4500;
    /**
     * Unauthorized SQL instance codes run from 4500 to 4503.
     */
    public static final int ADTR_UMI_UNAUTHORIZED_SQL_INSTANCE_UPDATE = 4501;
    public static final int ADTR_UMI_UNAUTHORIZED_SQL_INSTANCE_DELETE = 4502;
    public static final int ADTR_UMI_UNAUTHORIZED_SQL_INSTANCE_ASSOCIATE_CRED = 4503;

    /**
     * Unauthorized SQL database codes take 4504 and 4505.
     */
    public static final int ADTR_UMI_UNAUTHORIZED_SQL_DATABASE_CREATE = 4504;
    public static final int ADTR_UMI_UNAUTHORIZED_SQL_DATABASE_UPDATE = 4505;

    /**
     * Unauthorized SQL AG codes take 4506 to 4508.
     */
    public static final int ADTR_UMI_UNAUTHORIZED_SQL_AG_CREATE = 4506;
    public static final int ADTR_UMI_UNAUTHORIZED_SQL_AG_DELETE = 4507;
    public static final int ADTR_UMI_UNAUTHORIZED_SQL_AG_DISCOVER = 4508;

    /**
     * The non-denial SQL operation codes take 4509 to 4514.
     */
    public static final int ADTR_UMI_INITIATE_SQL_AG_DISCOVER = 4509;
    public static final int ADTR_UMI_CREATE_SQL_INSTANCE = 4510;
    public static final int ADTR_UMI_CREATE_SQL_DATABASE = 4511;
    public static final int ADTR_UMI_CREATE_SQL_AG = 4512;
    public static final int ADTR_UMI_DELETE_SQL_INSTANCE = 4513;
    public static final int ADTR_UMI_DELETE_SQL_AG = 4514;

    /**
     * The spelling "VALDATE" is part of the field name, so callers must use it exactly as written.
     */
    public static final int ADTR_UMI_VALDATE_SQL_CREDENTIAL = 4515;

    public static final int ADTR_UMI_UPDATE_SQL_INSTANCE = 4516;

    /**
     * Subscription denial is 4517, but unsubscription is 4521, because 4518 to 4520 belong to the
     * data access codes declared elsewhere in this class.
     */
    public static final int ADTR_UMI_UNAUTHORIZED_SQL_ASSET_SUBSCRIPTION = 4517;
    public static final int ADTR_UMI_UNAUTHORIZED_SQL_ASSET_UNSUBSCRIPTION = 4521;

    /**
     * The SQL instance state and credential attributes take 4522 and 4523.
     */
    public static final int ADTR_UMI_SQL_INSTANCE_STATE = 4522;
    public static final int ADTR_UMI_SQL_INSTANCE_CREDENTIAL = 4523;

    /* K8S Volume backup API */

    public static final int ADTR_UMI_CREATE_K8S_CLUSTER = 4600;
    /**
     * Each K8S cluster operation is followed by its "unauthorized" code: create is 4600 and 4601,
     * update is 4602 and 4603, delete is 4604 and 4605.
     */
    public static final int ADTR_UMI_CREATE_K8S_CLUSTER_UNAUTHORIZED = 4601;
    public static final int ADTR_UMI_UPDATE_K8S_CLUSTER = 4602;
    public static final int ADTR_UMI_UPDATE_K8S_CLUSTER_UNAUTHORIZED = 4603;
    public static final int ADTR_UMI_DELETE_K8S_CLUSTER = 4604;
    public static final int ADTR_UMI_DELETE_K8S_CLUSTER_UNAUTHORIZED = 4605;

    /**
     * K8S asset codes repeat the same pattern from 4606 to 4611.
     */
    public static final int ADTR_UMI_CREATE_K8S_ASSET = 4606;
    public static final int ADTR_UMI_CREATE_K8S_ASSET_UNAUTHORIZED = 4607;
    public static final int ADTR_UMI_UPDATE_K8S_ASSET = 4608;
    public static final int ADTR_UMI_UPDATE_K8S_ASSET_UNAUTHORIZED = 4609;
    public static final int ADTR_UMI_DELETE_K8S_ASSET = 4610;
    public static final int ADTR_UMI_DELETE_K8S_ASSET_UNAUTHORIZED = 4611;
    /**
     * Kind and namespace (4612, 4613) are K8S attribute fields rather than events.
     */
    public static final int ADTR_UMI_K8S_KIND = 4612;
    public static final int ADTR_UMI_K8S_NAMESPACE = 4613;

    /**
     * K8S data access codes take 4614 to 4616, with a cluster event and two "unauthorized"
     * outcomes.
     */
    public static final int ADTR_UMI_DATA_ACCESS_K8S_CLUSTER = 4614;
    public static final int ADTR_UMI_DATA_ACCESS_K8S_CLUSTER_UNAUTHORIZED = 4615;
    public static final int ADTR_UMI_DATA_ACCESS_K8S_CREDENTIAL_UNAUTHORIZED = 4616;

}
