package com.cyvira.config.iscsisetting.util;

/**
 * Constant values used in iSCSI configuration implementation.
 */
public class ISCSISettingConstants {

    //global setting resource name
    public static final String GLOBAL_SETTING_NAME = "NTNX_AHV_ISCSI";

    //global setting resource description
    public static final String GLOBAL_SETTING_DESC = "Global iSCSI setting for Nutanix AHV";

    //global setting field for mutual password renew interval attribute
    public static final String MUTUAL_AUTO_RENEW_INTERVAL = "passwordRenewIntervalDays";

    //global setting field for iSCSI authentication type attribute
    public static final String ISCSI_AUTH_TYPE = "authType";

    //credential management endpoint
    public static final String CONFIG_CREDENTIALS_URL = "/cyvira/config/credentials";

    //credential name prefix
    public static final String CRED_PREFIX = "AHV_ISCSI_MUTUAL_";

    //fetch credential search query
    public static final String FILTER_QUERY = "?filter=startswith(%s,'%s')&page[limit]=%s&page[offset]=%s";

    //fetch credential search attribute
    public static final String FILTER_ATTRIBUTE = "name";

    //fetch credential response structure
    public static final String JSON_DATA_NODE = "data";
    /**
     * Name of the object inside each entry of the data array that holds the credential fields.
     */
    public static final String JSON_ATTRIBUTES_NODE = "attributes";
    public static final String FILTER_QUERY_NAME = "credentialName";
    /**
     * Same text as JSON_DATA_NODE; both names resolve to the top-level data array of a credential
     * response.
     */
    public static final String DATA = "data";
    public static final String ID = "id";

    //used for constructing uri path
    public static final String URI_SEPARATOR = "/";

    //page limit for fetch credential response
    public static final Integer PAGE_LIMIT = 100;

    //page offset for fetch credential response
    public static final Integer PAGE_OFFSET = 0;

    //default renew interval
    public static final Integer RENEW_INTERVAL_DEFAULT = 90;

    //max retry count
    public static final Integer RETRY_COUNT_MAX = 5;

    //sleep interval
    public static final Integer SLEEP_INTERVAL = 1000;

    /**
     * Private so the class is used only through its static fields; the throw also blocks creation
     * by reflection.
     */
    private ISCSISettingConstants() {

        throw new IllegalStateException("constant class object should not be instantiated.");
    }
}
