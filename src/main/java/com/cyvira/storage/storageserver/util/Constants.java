/*
 * Holds compile-time constants shared across the storage server code: EMM interface names and
 * request numbers, EMM status codes, capability numbers, default ports and cloud settings, storage
 * type strings and property keys. EmmConnectionHelper reads the interface names, the *_HIGH_C
 * numbers, EMM_SIGNATURE and EMM_ERROR_SUCCESS when it requests interface references. Every String
 * and int field here is a constant expression. The compiler copies its value into each class that
 * reads it, so a changed value only takes effect in classes recompiled against it.
 */
package com.cyvira.storage.storageserver.util;

import java.util.Arrays;
import java.util.List;

public class Constants {

	// Constants for separating ids
	public static final String ID_SEPARATOR = ":";

	// Constants for boolean values
	public static final String PROPERTY_YES = "YES";
	public static final String PROPERTY_NO = "NO";

	// Constants for EMM interface names
	public static final String INTERFACE_NDMP = "Ndmp", INTERFACE_MACHINE = "Machine", INTERFACE_STU = "StorageUnit";
	/**
	 * Passed with INTERFACE_STU when getEmmStorageRef builds its INTERFACE_REQ. The NDMP and
	 * Machine requests use NDMP_HIGH_C and MACHINE_HIGH_C instead.
	 */
	public static final int STU_MACHINE_HIGH_C = 3;
	
	//Common Signature for administrative tasks
	public static final String EMM_SIGNATURE = "Storage_Webapp_Sig";
	
	//EMM return status
	public static final int EMM_ERROR_SUCCESS = 0;
	/**
	 * Nonzero EMM status codes. Each is distinct, so a returned int can be matched against them
	 * with ==. EmmConnectionHelper treats any value not equal to EMM_ERROR_SUCCESS as failure.
	 */
	public static final int EMM_ERROR_MACHINE_NOT_EXISTS 	= 2000000;
	public static final int EMM_ERROR_STU_NOT_EXISTS 		= 2002002;
	public static final int EMM_ERROR_CREDENTIALS_EXIST 	= 2000008;
	public static final int EMM_ERROR_AUDITING_FAILED 		= 2000053;
	public static final int EMM_ERROR_WORM_STU_UPDATE_STUGROUP = 2050312;
	public static final int EMM_ERROR_OLD_MEDIA_CLOUD_STU   = 2050319;
	public static final int EMM_ERROR_CORBA_EXCEPTION 		= 3000004;
	public static final int EMM_ERROR_CORBA_RESOLVE_REFERENCE = 3000005;
	public static final int EMM_ERROR_AUTHORIZATION_DENIED 	= 3000007;
	public static final int EMM_ERROR_ARG_INVALID 			= 4000002;
	public static final int EMM_ERROR_STU_DISKGROUP_MEDIASERVER_CONFLICT = 2002018;


        public static final int ULIMIT_MAX_CONCURRENT_JOBS = 4096;
	
	
	// Constants for EMM capabilities and machine types
	public static final int  CEMM_NMF_STS = 2,
							CEMM_NBU_MEDIA = 1,
							CEMM_NBU_NDMP = 2,
							CEMM_NBU_MASTER = 3,
							CEMM_NBU_CLUSTER = 5,
							CEMM_MACHINE_DISK_ACTIVE = 4,
							CEMM_MACHINE_MASTER_SERVER_CONNECTIVITY = 8,
							CEMM_MACHINE_QUERY_NB_SERVERS_WITH_VERSION_FILTER = 4;
	/**
	 * In the CEMM_ block above, values repeat: CEMM_NMF_STS and CEMM_NBU_NDMP are both 2, and the
	 * two 4s also coincide. This one also equals CEMM_NBU_CLUSTER, so a bare number cannot tell
	 * which constant produced it.
	 */
	public static final int CEMM_STS_CREDENTIAL = 5;
	public static final int OS_TYPE_WINDOWS = 11;

	//Host details
	public static final String SERVER = "localhost";
	/**
	 * Paired with INTERFACE_NDMP in getNdmpRef, while MACHINE_HIGH_C is paired with
	 * INTERFACE_MACHINE in getEmmMachineRef. Both are 1, unlike STU_MACHINE_HIGH_C.
	 */
	public static final int NDMP_HIGH_C = 1;
	public static final int MACHINE_HIGH_C = 1;
	

	//Return code
	public static final int DSM_DEFAULT_STORAGE_SERVER_TYPE = -1;
	public static final int EC_WOULD_DUPLICATE = 242;
	
	//Default Values
	public static final int DEFAULT_HTTP_PORT = 80;
	public static final int DEFAULT_HTTPS_PORT = 443;
	/**
	 * us-east-1 is an Amazon S3 region identifier, used here as the default region value.
	 */
	public static final String CLOUD_AMAZON_S3_DEFAULT_REGION = "us-east-1";
	public static final String CLOUD_STANDARD_STORAGE_CLASS = "STANDARD";
	public static final String CLOUD_LIFECYCLE_STORAGE_CLASS = "LIFECYCLE";

	public static final String CLOUD_GLACIER_STORAGE_CLASS = "GLACIER";
	public static final String CLOUD_GLACIER_VAULT_CLASS = "GLACIER_VAULT";
	public static final String CLOUD_ARCHIVE_STORAGE_TIER = "ARCHIVE";
	/**
	 * Provider identifiers are lower-case, while the storage class values above are upper-case.
	 * String.equals distinguishes case, so each set must be matched in its own case.
	 */
	public static final String CLOUD_AMAZON_PROVIDER_ID = "amazon";
	public static final String CLOUD_AZURE_PROVIDER		= "azure";
	public static final String CLOUD_AZUREGOV_PROVIDER 	= "azuregov";
	
	//Decoding STS properties according to stype;
	public static final String STYPE_PUREDISK = "PureDisk";
	/**
	 * A constant expression built from STYPE_PUREDISK, so it evaluates to "PureDisk_". Appending a
	 * suffix such as STYPE_CRYPT gives "PureDisk_crypt".
	 */
	public static final String STYPE_CC_PREFIX = STYPE_PUREDISK + "_";
	public static final String STYPE_CRYPT = "crypt";
	public static final String STYPE_RAW = "raw";
	//Data Domain sub storetype
	public static final String STYPE_OST_DATADOMAIN = "DataDomain";
	/**
	 * STYPE_RAWD spells STYPE_RAW plus STYPE_TYPED ("raw" + "d"), and STYPE_CRYPTD spells
	 * STYPE_CRYPT plus STYPE_TYPED. Each is written as its own literal, so changing a part does
	 * not change the whole.
	 */
	public static final String SUB_TYPEC = "c";
	public static final String STYPE_TYPED = "d";
	public static final String STYPE_RAWD = "rawd";
	public static final String STYPE_CRYPTD = "cryptd";
	public static final String UNDERSCORE = "_";

	//PROPERTIES FOR LIFECYCLE STORAGE CLASS
	public static final String NUM_OF_DAYS = "NumOfDays";
	public static final String CLASS_TO_UPLOAD = "ClassToUpload";
	public static final String TRANSITION_1 = "Transition1";
	public static final String TRANSITION_2 = "Transition2";
	
	//Credential caps constant
	public final static String CREDS_CAP = "CREDS_CAP";
	
	//Dummy STS user name and secret key when key management enabled cloud STS
	public static final String DUMMY_STS_USER_NAME 		= "dummyUserName";
	public static final String DUMMY_STS_USER_SECRET_KEY = "dummyUserSecretKey";
	
	//Default Credential broker expiry time
	public static final String CRED_BROKER_DEFAULT_EXPIRY_TIME = "3600";
	
	//Broker specific property
	//Cred broker Tags
	public static final String BROKER_MISSION_NAME_TAG = "mission";
	public static final String BROKER_AGENCY_NAME_TAG   = "agency";
	public static final String BROKER_ROLE_NAME_TAG     = "role";
	//Broker type
	public static final String X509_METHODNAME = "x509";
	public static final String CERT_FILE_NAME_TAG = "CertFileName";
	//Security Plugin dependency
	public static final String PASSPHRASE_TAG         = "Passphrase";
	public static final String CERT_PRIVATEKEY_TAG    = "CertPrivateKey";


	//Dummy user id credential for ESFS
	public static final String STS_DUMMY_USER_ID 			= "dummyUserId";
	public static final String STS_DUMMY_USER_SECRET_KEY 	= "dummyUserPasswd";

	//MSDP openstack support
	public static final String API_TYPE_SWIFT 	= "Swift";
	/**
	 * The Swift keys come in parallel sets for user, project, user domain and project domain. Each
	 * set has a *_TYPE key, a *_VALUE key and a *_GROUP key sharing one prefix.
	 */
	public static final String USER_VALUE 		= "UserValue";
	public static final String USER_TYPE 		= "UserType";

	public static final String SWIFT_ID   		= "id";
	public static final String SWIFT_NAME 		= "name";

	public static final String PROJECT_TYPE = "ProjectType";
	public static final String PROJECT_VALUE ="ProjectValue";

	public static final String USER_DOMAIN_TYPE = "UserDomainType";
	public static final String USER_DOMAIN_VALUE = "UserDomainValue";

	public static final String PROJECT_DOMAIN_TYPE = "ProjectDomainType";
	public static final String PROJECT_DOMAIN_VALUE = "ProjectDomainValue";

	public static final String USER_GROUP = "UserGroup";
	public static final String PROJECT_GROUP = "ProjectGroup";
	public static final String USER_DOMAIN_GROUP = "UserDomainGroup";
	public static final String PROJECT_DOMAIN_GROUP = "ProjectDomainGroup";

	//For credential validation
	public static final String TENANT_TYPE  = "TenantType";
	public static final String TENANT_VALUE = "TenantValue";
	public static final String TENANT_GROUP = "TenantGroup";

	/**
	 * Unlike the CamelCase keys around them, these two strings contain a space, so they must be
	 * written exactly, space included.
	 */
	public static final String TENANT_NAME  = "Tenant name";
	public static final String TENANT_ID = "Tenant id";

	//msdpc plugins
	public static final String ADVANCED_DISK_CRYPT = "AdvancedDisk_crypt";
	
	//Constants for AIR TSS and Show storage server
	public static final String OPERATION_KEY = "operation";
	public static final String ADD_AIR_TSS_OPERATION = "set-replication";
	public static final String DELETE_AIR_TSS_OPERATION = "delete-replication";
	public static final String REP_HOST_NAME = "rephostname";
	public static final String REP_LOGIN = "replogin";
	public static final String REP_PASSWORD = "reppasswd";
	public static final String EMPTY_STRING = "";
	//constants for SUPPORTED OPERATIONS
	public static final String SNAPSHOT = "SNAPSHOT";
	public static final String OPTIMIZED_IMAGE = "OPTIMIZED_IMAGE";
	public static final String SUPPORTS_REPLICATION = "SUPPORTS_REPLICATION";
	public static final int GET_ALL_THREAD_TIMEOUT = 300;
	//Constants for diff sts properties
	public static final String STS_NAME = "name";
	public static final String STS_STYPE = "sType";
	public static final String STS_STORAGE_CATEGORY = "storageCategory";
	public static final String STS_ID = "storageServerId";
	public static final String STS_STATE = "storageServerState";
	public static final String STS_ENCRYPT = "encryptionEnabled";
	public static final String STS_SNAPSHOT = "isSnapshotSupported";
	public static final String STS_ACCELERATOR = "isAcceleratorSupported";
	public static final String STS_AIR = "isAIRSupported";

	//Constants for STS which are of type OST-WORM
	public static final String STS_OST_WORM = "isWormSupported";
	public static final String WORM_SUPPORTED = "WORM_SUPPORTED";

	/**
	 * Arrays.asList returns a fixed-size list, so add or remove throws
	 * UnsupportedOperationException, while set still replaces an element. Because the field is a
	 * shared static, such a replacement would be seen by every reader.
	 */
	public static final List<String> IA_CAPABILITES = Arrays.asList("IA_ENABLE", "IA_VMWARE",
			"IA_UNIVERSAL_SHARE", "IA_MSSQL");

}
