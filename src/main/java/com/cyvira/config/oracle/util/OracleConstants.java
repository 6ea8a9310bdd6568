/*
 * Holds the shared constants for the Oracle workload configuration code: REST path segments, SQL
 * table and key names, paging and sorting defaults, a request header name, RAC type labels, and
 * numeric error ids. The error ids are read by OracleErrorMessageHelper.getErrorDetails, whose
 * switch turns each one into a localization key, so a change to an id here has to be matched
 * there. Every member is a static final String or int set from a literal, so all are compile-time
 * constants, and the class holds no state and needs no setup or call order.
 */
package com.cyvira.config.oracle.util;

/**
 * Final with a private constructor, so members are reached only through the class name, for
 * example OracleConstants.ORACLE_PDBS_URI.
 */
public final class OracleConstants {

    /**
     * ORACLE_INSTANCES_URI, ORACLE_URL and POLICY_URL are full paths starting at "/config"; the
     * other path constants are suffixes with one leading slash and no trailing slash, so joining
     * by plain concatenation gives well-formed paths, for example ORACLE_INSTANCES_URI +
     * ORACLE_PDBS_URI is "/config/workloads/oracle/instances/pdbs".
     */
    public static final String ORACLE_INSTANCES_URI  = "/config/workloads/oracle/instances";
    public static final String ORACLE_DATAFILE_URI   = "/datafiles";
    public static final String ORACLE_TABLESPACES_URI  = "/tablespaces";
    public static final String ORACLE_DUMP_AREA_URI  = "/dump-areas";
    public static final String ORACLE_PDBS_URI = "/pdbs";
    public static final String ORACLE_COPY_AREAS_URI  = "/copy-areas";
    /**
     * ORACLE_URL is a prefix of ORACLE_INSTANCES_URI, and ORACLE_URL + INSTANCE_GROUPS_URL gives
     * "/config/workloads/oracle/instance-groups"; editing this value does not change
     * ORACLE_INSTANCES_URI, which spells the same prefix out in full.
     */
    public static final String ORACLE_URL = "/config/workloads/oracle";
    public static final String INSTANCE_GROUPS_URL = "/instance-groups";
    /**
     * Unlike the other suffixes, this one spans two path segments, so appending it adds both
     * "relationships" and "instance-groups".
     */
    public static final String INSTANCE_RELATIONSHIP_URL = "/relationships/instance-groups";
    public static final String VALIDATE_ALL_CREDS = "/validate-all-creds";
    public static final String DATABASES_URL_SUFFIX = "/databases";
    /**
     * Starts at "/config" but not under ORACLE_URL, so it is used on its own rather than appended
     * to an Oracle path.
     */
    public static final String POLICY_URL = "/config/policies";
    public static final String INSTANCE_DISCOVERY = "/instance-discovery";
    public static final String AUTO_INSTANCE_REGISTRATION = "/auto-instance-registration";

    // SQL parts
    public static final String DARS_OC_INSTANCE_GROUP_REPOSITORY_WEB = "DARS_OC_InstanceGroupRepositoryWeb";
    /**
     * Object names placed into SQL text; most are unqualified, while the two mapping names that
     * begin with "DARS_MAIN." already carry the schema, so adding DARS_MAIN in front of those
     * would give "DARS_MAIN.DARS_MAIN...".
     */
    public static final String DARS_OC_INSTANCE_REPOSITORY = "DARS_OC_InstanceRepositoryWeb";
    public static final String DARS_POLICY_INFO = "DARS_PolicyInfo";
    public static final String DARS_OC_INSTANCE_POLICY_MAPPING = "DARS_MAIN.DARS_OC_Instance_Policy_Mapping";
    public static final String DARS_OC_INSTANCE_GROUP_POLICY_MAPPING = "DARS_OC_Instance_Group_Policy_Mapping";
    public static final String DARS_OC_RAC_POLICY_MAPPING="DARS_MAIN.DARS_OC_RAC_Policy_Mapping ";
    public static final String DARS_OC_RAC_REPOSITORY = "DARS_OC_RACRepositoryWeb";  
    /**
     * The schema name on its own, for qualifying the table names above that do not already include
     * it.
     */
    public static final String DARS_MAIN = "DARS_MAIN";
    public static final String OC_INSTANCE_GROUP_KEY = "OCInstanceGroupKey";
    public static final String OC_INSTANCE_KEY = "OCInstanceKey";
    public static final String POLICY_KEY = "PolicyKey";
    public static final String OC_RAC_KEY = "OCRACKey";
    /**
     * Paging defaults are kept as strings, so a caller that needs numbers must parse them;
     * Integer.parseInt on DEFAULT_PAGE_LIMIT_STR gives 10, and on DEFAULT_PAGE_OFFSET_STR gives 0.
     */
    public static final String DEFAULT_PAGE_LIMIT_STR =
            "10";
    public static final String DEFAULT_PAGE_OFFSET_STR =
            "0";
    /**
     * There are two sort defaults, "instanceName" and "instanceGroupName", so a listing has to use
     * the one whose property exists on the items it sorts.
     */
    public static final String DEFAULT_SORT_FIELD_INSTANCE =
            "instanceName";
    public static final String DEFAULT_SORT_FIELD =
            "instanceGroupName";
    public static final String DATABASE_FILTER_NAME =
            "databaseName";
    /**
     * HTTP header names compare without regard to case, so the mixed casing of this value does not
     * have to match what a client sends.
     */
    public static final String CYVIRA_SKIP_VALIDATION_HEADER_KEY = 
            "X-CyviRa-Skip-Validation";
    /**
     * A string rather than a boolean; Boolean.parseBoolean on it gives false.
     */
    public static final String DEFAULT_PAGE_DISABLE =
            "false";
    /**
     * The one-node type has two different spellings, "RAC_ONE_NODE" and "RACOneNode", which are
     * not equal strings, so a comparison must use the spelling the value being checked was written
     * with.
     */
    public static final String RAC_TYPE_AS_RAC = "RAC";
    public static final String RAC_TYPE_ONE_NODE = "RAC_ONE_NODE";
    public static final String RAC_TYPE_ONE_NODE_NBARS = "RACOneNode";
    
    //Error message Ids
    public static final int  VXUL_DARS_VALIDATION_FAILED_CONNECT = 40;
    public static final int  VXUL_DARS_OSCREDS_VALIDATION_FAILED = 41;
    public static final int  VXUL_DARS_RMANCREDS_VALIDATION_FAILED = 42;
    public static final int  VXUL_DARS_ORACLECREDS_VALIDATION_FAILED = 43;
    public static final int  VXUL_DARS_VALIDATION_FAILED_NOCREDS = 44;
    public static final int  VXUL_DARS_OS_TYPE_CHANGE = 45;
    public static final int  VXUL_DARS_VALIDATION_TIMEOUT = 46;
    public static final int  VXUL_DARS_INSTANCE_IN_POLICY = 47;
    public static final int  VXUL_DARS_INSTANCE_GROUP_IN_POLICY = 48;
    public static final int  VXUL_DARS_CONNECT_WRONG_INSTANCE = 52;
    public static final int  VXUL_DARS_OSCRED_VALIDATION_LOCAL_SYSTEM_FAILED = 53;
    public static final int  VXUL_DARS_ORACLE_OSAUTHENTICATION_VALIDATION_FAILED = 54;
    public static final int  VXUL_DARS_ORACLE_INSUFF_PRIV = 55;
    public static final int  VXUL_DARS_OS_INSUFF_PRIV = 56;
    public static final int  VXUL_DARS_RMAN_INSUFF_PRIV = 57;
    public static final int  VXUL_DARS_VALIDATION_FAILED_NO_UNIX_GROUP_CREDS = 58;
    public static final int  VXUL_DARS_VALIDATION_FAILED_NO_WIN_GROUP_CREDS = 59;
    

    public static final int  VXUL_DARS_STALE_VERIFIER = 89;
    public static final int  VXUL_DARS_ORACLE_QUERY_INSTANCES_FAILURE = 129;
    public static final int  VXUL_DARS_ORACLE_ADD_INSTANCE_FAILURE = 130;
    public static final int  VXUL_DARS_ORACLE_UPDATE_VERIFIER_ERROR = 131;
    public static final int  VXUL_DARS_ORACLE_INCOMPLETE_INSTANCE_RECORD = 132;
    public static final int  VXUL_DARS_ORACLE_INSTANCE_ALREADY_EXISTS = 133;
    public static final int  VXUL_DARS_ORACLE_DELETE_INSTANCE_FAILURE = 134;
    public static final int  VXUL_DARS_ORACLE_INVALID_QUERY_PARAMETERS = 135;
    public static final int  VXUL_DARS_ORACLE_INSTANCE_DOES_NOT_EXIST= 136;
    public static final int  VXUL_DARS_ORACLE_DUPLICATE_INSTANCE_ERROR= 137;
    public static final int  VXUL_DARS_ORACLE_INSTANCE_QUERY_FAILURE= 138;
    public static final int  VXUL_DARS_ORACLE_PERSIST_RAC_DISCOVERY_FAILURE= 139;
    public static final int  VXUL_DARS_ORACLE_INCOMPLETE_RAC_RECORD= 140;
    public static final int  VXUL_DARS_ORACLE_ADD_RAC_FAILURE= 141;
    public static final int  VXUL_DARS_ORACLE_ADD_RAC_INSTANCE_FAILURE= 142;
    public static final int  VXUL_DARS_ORACLE_RAC_INSTANCE_ALREADY_EXISTS= 143;
    public static final int  VXUL_DARS_ORACLE_MODIFY_RAC_FAILURE= 144;
    public static final int  VXUL_DARS_ORACLE_RAC_ALREADY_EXISTS= 145;
    public static final int  VXUL_DARS_ORACLE_ADD_RAC_INVALID_PARAMETERS= 146;
    public static final int  VXUL_DARS_ORACLE_DELETE_RAC_FAILURE= 147;
    public static final int  VXUL_DARS_ORACLE_DELETE_RAC_INSTANCE_FAILURE= 148;
    public static final int  VXUL_DARS_ORACLE_INCOMPLETE_RAC_INSTANCE_RECORD= 149;
    public static final int  VXUL_DARS_ORACLE_RAC_INSTANCE_NOT_FOUND= 150;
    public static final int  VXUL_DARS_ORACLE_UNABLE_TO_DELETE_RAC_INSTANCES= 151;
    public static final int  VXUL_DARS_ORACLE_RAC_DEACTIVATE_FAILURE= 152;
    public static final int  VXUL_DARS_ORACLE_RAC_ACTIVATE_FAILURE= 153;
    public static final int  VXUL_DARS_ORACLE_QUERY_RAC_ALL_FAILURE= 154;
    public static final int  VXUL_DARS_ORACLE_QUERY_RAC_NONE_FOUND= 155;
    public static final int  VXUL_DARS_ORACLE_RAC_QUERY_FAILURE= 156;
    public static final int  VXUL_DARS_ORACLE_RAC_DOES_NOT_EXIST= 157;
    public static final int  VXUL_DARS_ORACLE_DUPLICATE_RAC_ERROR= 158;
    public static final int  VXUL_DARS_ORACLE_EMPTY_RAC_TOPOLOGY= 159;
    public static final int  VXUL_DARS_ORACLE_RAC_TOPOLOGY_QUERY_FAILURE= 160;
    public static final int  VXUL_DARS_ORACLE_RAC_UPDATE_VERIFIER_FAILURE= 161;

    public static final int  VXUL_DARS_ORACLE_RAC_WITH_KEY_DOES_NOT_EXIST= 188;
    public static final int  VXUL_DARS_ORACLE_RAC_QUERY_BY_KEY_FAILURE= 189;
    public static final int  VXUL_DARS_ORACLE_INSTANCE_WITH_KEY_DOES_NOT_EXIST= 190;
    public static final int  VXUL_DARS_ORACLE_INSTANCE_WITH_KEY_QUERY_FAILURE= 191;
    
    public static final int  VXUL_DARS_ORACLE_MODIFY_RAC_INVALID_PARAMETERS= 196;
    
    public static final int  VXUL_DARS_ORACLE_ADD_CREDENTIAL_FAILURE= 197;
    public static final int  VXUL_DARS_ORACLE_DELETE_CREDENTIAL_FAILURE= 198;
    public static final int  VXUL_DARS_ORACLE_ADD_CREDENTIAL_SET_FAILURE= 199;
    public static final int  VXUL_DARS_ORACLE_CREDENTIAL_SET_DOES_NOT_EXIST= 200;
    public static final int  VXUL_DARS_ORACLE_CREDENTIAL_SET_QUERY_FAILURE= 201;
    public static final int  VXUL_DARS_ORACLE_DELETE_CREDENTIAL_SET_FAILURE= 202;
    
    public static final int  VXUL_DARS_ORACLE_RAC_INSTANCE_CRED = 203;
    public static final int  VXUL_DARS_ORACLE_CANNOT_REMOVE_CREDENTIALS = 204;
    
    public static final int  VXUL_DARS_ORACLE_MODIFY_CREDENTIALS_FAILURE = 205;
    public static final int  VXUL_DARS_ORACLE_MODIFY_CREDENTIAL_SET_FAILURE = 206;
    public static final int  VXUL_DARS_ORACLE_RAC_WITH_DBUNIQUE_AND_DBID_DOES_NOT_EXIST= 207;
    public static final int  VXUL_DARS_ORACLE_RAC_QUERY_DBUNIQUE_AND_DBID_FAILURE= 208;
    
    public static final int  VXUL_DARS_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_DBID= 209;
    public static final int  VXUL_DARS_ORACLE_RAC_CANNOT_MODIFY_DBID= 210;
    
    public static final int  VXUL_DARS_WALLETCREDS_VALIDATION_FAILED = 216;
    public static final int  VXUL_DARS_WALLETCREDS_RACINSTANCE_VALIDATION_FAILED = 217;
    public static final int  VXUL_DARS_ORACLE_RAC_HAS_REGISTERED_INSTANCE_FAILURE = 218;
    
    public static final int  VXUL_DARS_ORACLE_CREDENTIAL_DOES_NOT_EXIST= 219;
    public static final int  VXUL_DARS_ORACLE_CREDENTIAL_QUERY_FAILURE= 220;
    
    public static final int  VXUL_DARS_ORACLE_VALIDATION_NOTHING_TODO= 221;
    
    public static final int  VXUL_DARS_CONNECT_WRONG_DBID = 222;

    public static final int  VXUL_DARS_UNKNOWN_PATH_FORMAT = 223;
    
    public static final int VXUL_DARS_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_SCAN_NAME = 224;
    public static final int VXUL_DARS_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_TYPE = 225;
    public static final int VXUL_DARS_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_DB_UNIQUE_NAME = 226;
    public static final int VXUL_DARS_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_SERVICE_NAME = 227;
    public static final int VXUL_DARS_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_PORT = 228; 


    private OracleConstants() {
        // Hide implict public constructor
    }
}
