/*
 * Shared constants, grouped by comment: EMM interface names with ordinal and HIGH_C values, EMM
 * server-type, query-mode and status codes, attribute keys for MSDP, WSS and CloudPoint records,
 * HTTP timeouts, platform strings, and an enum mapping application credential attribute indexes.
 * As interface fields they are implicitly public, static and final, so classes can read them
 * qualified or by implementing the interface. Several codes share a value across groups, so a
 * number means something only alongside the field or call it is used with.
 */
package com.cyvira.config.servers.dao;

public interface Constants {

    String EMM_SIGNATURE = "Config_Webapp_Sig";

    // BEGIN Startup Parameter Interfaces
    String INTERFACE_MACHINE = "Machine";
    /**
     * Each interface name below is followed by its ordinal and HIGH_C pair; APP_CREDENTIALS_HIGH_C
     * is 2 where the others are 1.
     */
    int MACHINE_ORDINAL = 6;
    int MACHINE_HIGH_C = 1;
    String INTERFACE_MACHINE_CONFIG = "MachineConfig";
    int MACHINE_CONFIG_ORDINAL = 12;
    int MACHINE_CONFIG_HIGH_C = 1;
    String INTERFACE_APPCREDENTIALS = "AppCredentials";
    int APPCREDENTIALS_ORDINAL = 21;
    int APP_CREDENTIALS_HIGH_C = 2;
    String INTERFACE_NDMP = "Ndmp";
    int NDMP_ORDINAL = 9;
    int NDMP_HIGH_C = 1;
    String INTERFACE_MDS_SERVER = "MdsServer";
    int MDS_SERVER_ORDINAL = 15;
    int MDS_SERVER_HIGH_C = 1;
    // END Startup Parameter Interfaces

    int STS_CRED_CLEAR = 0;

    // CEMM Server types
    int CEMM_NBU_MEDIA = 1;
    int CEMM_NBU_MASTER = 3;
    int CEMM_STS_CREDENTIAL = 5;
    int CEMM_VIRTUAL_MACHINE_CREDENTIAL = 6;
    int CEMM_CLOUDPOINT_SERVER_CREDENTIAL = 10;
    int CEMM_NBU_NDMP = 2;
    int CEMM_NBU_VIRTUAL_MACHINE = 10;
    int CEMM_NBU_NBWSS_ENDPOINT = 15;
    int CEMM_NBU_CLOUDPOINT_SERVER = 17;
    /**
     * Same value 3 as CEMM_NBU_MASTER, so a switch cannot list both as case labels.
     */
    int CEMM_NBU_STORAGE_UNIT_ANY = 3;

    // Status Codes
    int SUCCESS = 0;

    // EMM status codes
    int EMM_ERROR_SQL_NO_DATA_FOUND = 2007031;
    /**
     * Unlike SUCCESS at 0, each EMM code here is a seven-digit number.
     */
    int EMM_ERROR_CREDENTIALS_EXIST = 2000008;
    int EMM_ERROR_CONFIG_ALREADY_EXIST = 2001044;
    int EMM_ERROR_CONFIG_NOT_EXIST = 2001045;
    int EMM_ERROR_MACHINE_ALREADY_EXIST = 2001046;
    int EMM_ERROR_MACHINE_ALIAS_ALREADY_EXISTS = 2001062;

    // Fetch type for the next row
    int FETCH_TYPE_NEXT = 1003;

    /**
     * The only negative query mode; the others here are positive, such as 18, 19, 21 and 22.
     */
    int CEMM_MACHINE_QUERY_ALL_CONFIGURED = -1;
    // 18: Machine query mode to retrieve the configured Ndmp/FilerCDOT servers.
    int CEMM_MACHINE_QUERY_NDMP_CDOT = 18;
    int CEMM_MACHINE_QUERY_ALL_NBWSS_ENDPOINTS = 19;
    // 21: Machine query mode to retrieve the configured vCenter servers.
    int CEMM_MACHINE_QUERY_ALL_VCENTER_SERVERS = 21;
    // 22: Machine query mode to retrieve the configured CloudPoints servers.
    int CEMM_MACHINE_QUERY_ALL_CLOUDPOINT_SERVERS = 22;

    // CEMM to Cyvira description strings
    String MSDP_EMM_MACHINE_DESCRIPTION_STRING = "PUREDISK";

    //MSDP attributes
    String MSDP_CACERTHASH = "CACERTHASH";
    String MSDP_HOSTID = "HOSTID";
    String MSDP_LASTUPDATEUTC = "LASTUPDATEUTC";

    // WSS Constants
    String WSS_PRIORITY = "PRIORITY";
    String WSS_GROUPID = "GROUPID";
    String WSS_URL = "URL";
    String WSS_STATE = "STATE";
    String WSS_TOKEN = "TOKEN_";
    String WSS_CONNECTIONSTATE = "CONNECTIONSTATE";

    /**
     * Charset name in the form accepted by Charset.forName and String.getBytes(String).
     */
    String UTF_TYPE = "UTF-8";

    /**
     * If passed to URLConnection.setConnectTimeout or setReadTimeout, which take milliseconds,
     * these are 30 and 60 seconds.
     */
    int HTTP_CONNECTION_TIMEOUT = 30000;
    int HTTP_READ_TIMEOUT = 60000;

    // SMTP Attributes
    String INTERFACE_SMTPCONFIGURATION = "SMTPConfiguration"; 
    
    //Cloud point Attributes->
    String CP_LOCATION = "LOCATION";
    String CP_SOURCEACCOUNT = "SOURCE_ACCOUNT";
    String CP_CPVERSION = "CP_VERSION";
    String CP_IAMROLE = "IAM_ROLE";
    String CP_STATUS = "CP_STATUS";
    String CP_API_VERSION = "CP_API_VERSION";
    String CP_MANAGE_KEY = "MANAGE";
    String CP_MANAGE_FILTER_KEY = "manageWorkload";
    String PRE_IAM_VERSION = "2.2.0";
    String AWSTYPE = "aws";
    String PLUGIN_CATEGORY_CLOUD = "Cloud";
    String PLUGIN_CATEGORY_ONPREM = "Array";
    String AZURETYPE = "azure";
    String GCPTYPE = "gcp";
    String AZURESTACKTYPE = "azurestack";
    int CP_2_0 = 2;
    int CP_1_0 = 1;

    // Application credential attribute indexes
    enum IDXApplicationCredentials { 
        /**
         * Each credAttrType is its constant's ordinal plus one, so indexes run from 1 to 22 and
         * never equal ordinal().
         */
        I_AppCreds_MediaServerKey(1),
        I_AppCreds_MediaServerName(2),
        I_AppCreds_AppServerKey(3),
        I_AppCreds_AppServerName(4),
        I_AppCreds_AppServerType(5),
        I_AppCreds_AppServerSubType(6),
        I_AppCreds_CredentialKey(7),
        I_AppCreds_PortNumber(8),
        I_AppCreds_UserName(9),
        I_AppCreds_Password(10),
        I_AppCreds_PasswordKey(11),
        I_AppCreds_CredentialType(12),
        I_AppCreds_SubTypeName(13),
        I_AppCreds_DisplayName(14),
        I_AppCreds_CreatedDateTime(15),
        I_AppCreds_LastModifiedDateTime(16),
        I_AppCreds_RsaEncryptedPassword(17),
        I_AppCreds_HostUser(18),
        I_AppCreds_HostPassword(19),
        I_AppCreds_HostPasswordKey(20),
        I_AppCreds_HostRsaKey(21),
        /**
         * One past the last real index, 21, so a loop over the attributes can stop before it.
         */
        I_AppCreds_LastIndexPlusOne(22);

        private final int credAttrType;

        IDXApplicationCredentials(int credAttrType) {
            this.credAttrType = credAttrType;
        }

        public int getCredAttrType() {
            return credAttrType;
        }

        /**
         * Scans values() in order and returns the first match. valueFor(9) gives
         * I_AppCreds_UserName, while any value outside 1 to 22, such as 0, throws an unchecked
         * RuntimeException.
         */
        public static IDXApplicationCredentials valueFor(int attrType) {
            for (IDXApplicationCredentials type : IDXApplicationCredentials.values()) {
                if (attrType == type.getCredAttrType()) {
                    return type;
                }
            }
            throw new RuntimeException("invalid vm type");
        };
    }

    // Different types of NDMP Credentials for Netapp
    int CEMM_NDMP_ANY_AVAILABLE = 0;
    int CEMM_NDMP_GLOBAL_CREDENTIAL = 1;
    int CEMM_NDMP_FILER_CREDENTIAL = 2;
    int CEMM_NDMP_CONNECTION_CREDENTIAL = 3;

    //To get Access host details from RHV
    String RHV_ACCESS_HOST_SUPPORTED_VERSION = "8.2";
    String LINUX_PLATFORM = "linux";
    String WINDOWS_PLATFORM = "windows";
    String SUSE = "suse";
    String REDHAT = "redhat";
    int VERSION_INDEX = 4;
    int HOST_OS_PLATFORM_INDEX = 1;
    int HOST_INFO_STRING_LENGTH = 11;
}
