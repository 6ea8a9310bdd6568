package com.cyvira.common.constants;

import com.cyvira.common.util.Pair;

/**
 *
 * Constants class contains the constants (Default value allowed) which will be used across
 * all modules
 */

public class Constants {

    /**
     *  Prevent instantiation of this class.
     */
    private Constants() {
        // It is an utility class and should not be instantiated.
    }

    /**
     * Request header name used to carry the calling client's identifier;
     * HEADER_X_CLIENT_ID_INTRAPI is a value sent in it.
     */
    public static final String HEADER_X_CLIENT_ID = "X-Client-ID";
    public static final String HEADER_X_CLIENT_ID_INTRAPI = "Intra-API";
    public static final String UNKNOWN = "UNKNOWN";
    public static final String NONE = "NONE";

    //constants needed for cloud credential management
    public static final String ASSETDB_EA_CPHOST = "cpHost";
    /**
     * Attribute names used when querying the asset database for cloud credentials; the vendor key
     * is a path into the extended attributes.
     */
    public static final String ASSETDB_EA_ASSETTYPE = "assetType";
    public static final String ASSETDB_EA_VENDOR = "extendedAttributes/vendor";

    /**
     * Each asset type carries an upper-case key and a lower-case value, for example HOST gives
     * getKey() "HOST" and getValue() "host".
     */
    public enum CloudAssetTypes {
        HOST(new Pair<String, String>("HOST", "host")),
        DISK(new Pair<String, String>("DISK", "disk")),
        APPLICATION(new Pair<String, String>("APPLICATION", "application"));

        private final Pair<String, String> value;

        private CloudAssetTypes(Pair<String, String> value) {
            this.value = value;
        }

        public String getKey() {
            return value.getName();
        }

        public String getValue() {
            return this.value.getValue();
        }
    }

    /**
     * CT_LOW and CT_STANDARD are both 0, so CT_LOW is the lower bound of the client type codes.
     * The codes are sparse, so a value inside the range is not always a defined type.
     */
    private static final int CT_LOW = 0;
    public static final int CT_STANDARD = 0;
    public static final int CT_OBACKUP = 3;
    public static final int CT_SHAREPOINT = 8;
    public static final int CT_WINDOWS_NT = 13;
    public static final int CT_OS2 = 14;
    public static final int CT_EXCHANGE = 16;
    public static final int CT_NDMP = 19;
    public static final int CT_FBU_WINDOWS = 29;
    public static final int CT_VAULT = 30;
    public static final int CT_VMWARE = 40;
    public static final int CT_HYPERV = 41;
    public static final int CT_HYPERVISOR = 47;

    /**
     * ST_UBACKUP and ST_UVLTCATBACKUP share the value 2 and cannot be told apart by number alone.
     * Codes 6 and 7 are not defined, yet they fall inside the ST_LOW to ST_HIGH bounds.
     */
    private static final int ST_LOW = 0;     // Added for bounds checking
    public static final int ST_FULL = 0;
    public static final int ST_INCR = 1;
    public static final int ST_UBACKUP = 2;
    public static final int ST_UVLTCATBACKUP = 2;
    public static final int ST_UARCHIVE = 3;
    public static final int ST_CINC = 4;
    public static final int ST_TLOG = 5;
    public static final int ST_INSTALL = 8;
    /**
     * If a schedule type above 8 is added, ST_HIGH must be moved to it, or bounds checks will
     * reject the new code.
     */
    public static final int ST_HIGH = ST_INSTALL;    // Added for bounds checking

    public static final int DMT_TPC = 1;
    public static final int DMT_NAS = 3;

    public static final int ENCRYPT_KIND_NONE = 0;
    public static final int ENCRYPT_KIND_LEGACY = 1;
    public static final int ENCRYPT_KIND_CIPHER = 2;

    public static final String STANDARD = "Standard";
    public static final String SQL_SERVER = "MS_SQL_Server";
    public static final String DB2 = "DB2";

    public static final String NDMP = "NDMP";
    public static final String DATASTORE = "DataStore";
    /**
     * Media type codes.
     */
    public static final int M_DEFAULT = 0;
    /**
     * Media codes run without gaps from 0 to 29, and most media have a matching _CLEAN code one
     * higher.
     */
    public static final int M_OPTWM = 1;
    public static final int M_OPTWORM = 2;
    public static final int M_T120 = 3;
    public static final int M_8MM = 4;
    public static final int M_8MM_CLEAN = 5;
    public static final int M_HIC = 6;
    public static final int M_REEL = 7;
    public static final int M_QIC = 8;
    public static final int M_4MM = 9;
    public static final int M_4MM_CLEAN = 10;
    public static final int M_DLT = 11;
    public static final int M_DLT_CLEAN = 12;
    public static final int M_HIC_CLEAN = 13;
    public static final int M_HIC2 = 14;
    public static final int M_HIC2_CLEAN = 15;
    public static final int M_DLT2 = 16;
    public static final int M_DLT2_CLEAN = 17;
    public static final int M_8MM2 = 18;
    public static final int M_8MM2_CLEAN = 19;
    public static final int M_D2 = 20;
    public static final int M_D2_CLEAN = 21;
    public static final int M_DTF = 22;
    public static final int M_DTF_CLEAN = 23;
    public static final int M_HIC3 = 24;
    public static final int M_HIC3_CLEAN = 25;
    public static final int M_DLT3 = 26;
    public static final int M_DLT3_CLEAN = 27;
    public static final int M_8MM3 = 28;
    public static final int M_8MM3_CLEAN = 29;

    /**
     * M_HIGH marks the last media code. A new media type must be added above this line and M_HIGH
     * pointed at it, or range checks will miss it.
     */
    public static final int M_HIGH = M_8MM3_CLEAN;      // Do not move this line or the variables above


    public static final int RANDOM_STRING_LENGTH = 20;

    /**
     *
     * Constants of properties for solutions.
     * <p>
     * Property keys are prefixed with these solution strings.
     */
    @Deprecated
    public static final String EXTENSIBLE = "DataStore"; //$NON-NLS-1$
    /**
     * Solution names are used as prefixes on property keys. EXTENSIBLE is deprecated and has the
     * same text as DATASTORE.
     */
    public static final String UNUSED = "unused"; //$NON-NLS-1$
    public static final String VMWARE = "VMware"; //$NON-NLS-1$
    public static final String HYPERV = "Hyper-V"; //$NON-NLS-1$
    public static final String UNIVERSAL_SHARE = "Universal-Share"; //$NON-NLS-1$

    /**
     * Query to server group service
     */
    public static final int Q_SERVERGROUP_FILTER_INCLUDE_NOSDBO = 3;

    /**
     * A single flag value for media sharing.
     */
    public static final int MEDIA_SHARING = 1;

    /**
     * Header Name used by web layer to warn any client issues
     * e.g., usage of APIs which are being phased out, and have been deprecated in some version
     */
    public static final String X_CYVIRA_WARNING = "X-CyviRa-Warning";
}
