package com.cyvira.recoverypointservice.util;

import java.util.Collections;
import java.util.Set;

import org.springframework.data.domain.Sort;

/**
 * This class defines the constants used in the application
 */
public class Constants {
    /**
     * Equal operator
     */
    public static final String EQUAL = "eq";
    /**
     * Contains operator
     */
    public static final String CONTAINS = "contains";
    /**
     * Equal and NOTEqual operator
     */
    public static final String[] EQUAL_NOTEQUAL = new String[]{"eq", "ne"};
    /**
     * LessEqual and GreaterEqual operator
     */
    public static final String[] LESSEQUAL_GREATEREQUAL = new String[]{"ge", "le"};
    /**
     * Equal, NotEqual, LessEqual and GreaterEqual operator
     */
    public static final String[] EQUAL_NOTEQUAL_LESSEQUAL_GREATEREQUAL = new String[]{"eq", "ne", "ge", "le"};
    /**
     * AssetId to filter by
     */
    public static final String ASSET_ID = "assetId";
    /**
     * AGDBID to filter by
     */
    public static final String AGDB_ID = "agDbId";
    /**
     * Backup time to filter by
     */
    public static final String BACKUP_TIME = "backupTime";
    /**
     * BackupEndTime to filter by
     */
    public static final String BACKUP_END_TIME = "backupEndTime";
    /**
     * ClientName to filter by
     */
    public static final String CLIENT_NAME = "clientName";
    /**
     * FileName to filter by
     */
    public static final String FILE_NAME = "fileName";
    /**
     * ImageName to filter by
     */
    public static final String XBSA_IMAGE_NAME = "xbsaImageName";
    /**
     * BackupType to filter by
     */
    public static final String BACKUP_TYPE = "backupType";
    /**
     * Start date to filter by
     */
    public static final String START_DATE = "startDate";
    /**
     * End date to filter by
     */
    public static final String END_DATE = "endDate";
    /**
     * RecoverPointId to filter by
     */
    public static final String RECOVERY_POINT_FILTER = "recoveryPointId eq";
    /**
     * DefaultSort field recoverypoints for MSSQL
     */
    public static final String DEFAULT_SORT_FIELD_RECOVERYPOINTS_MSSQL = "BackupEndTime";
    /**
     * DefaultSort recoverypoints for MSSQL
     */
    public static final Sort DEFAULT_SORT_RECOVERYPOINTS_MSSQL = Sort.by(Sort.Direction.DESC,
            DEFAULT_SORT_FIELD_RECOVERYPOINTS_MSSQL);
    /**
     * DefaultSort field recoverypoints for ORACLE
     */
    public static final String DEFAULT_SORT_FIELD_RECOVERYPOINTS_ORACLE = "BackupEndTime";
    /**
     * DefaultSort recoverypoints for ORACLE
     */
    public static final Sort DEFAULT_SORT_RECOVERYPOINTS_ORACLE = Sort.by(Sort.Direction.DESC,
            DEFAULT_SORT_FIELD_RECOVERYPOINTS_ORACLE);

    /**
     * Default provider generated id ID prefix.
     */
    public static final String PROVIDER_GENERATED_ID_PREFIX = "USHARE_";

    /**
     * Default Page Size
     */
    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Must stay equal to DEFAULT_PAGE_SIZE, for places that need the value as text.
     */
    public static final String DEFAULT_PAGE_SIZE_STR = "10";

    /**
     * Default Page Offset
     */
    public static final int DEFAULT_PAGE_OFFSET = 0;
    /**
     * Must stay equal to DEFAULT_PAGE_OFFSET, for places that need the value as text.
     */
    public static final String DEFAULT_PAGE_OFFSET_STR = "0";
    public static final String INCLUDE = "include";
    public static final String OPTIONAL_VMWARE_INFO = "optionalVmwareInfo";

    /**
     * The singleton set is immutable, so accepting another include value means changing this line.
     */
    public static final Set<String> VALID_INCLUDES = Collections.singleton(OPTIONAL_VMWARE_INFO);
    /**
     * Bitmask for instant recovery images
     */
    public static final int F_FLAG_INSTANT_ACCESS = 8192;
    /**
     * Each flag is a single bit: 8192 = 2^13, 65536 = 2^16, 131072 = 2^17. This lets them be
     * combined with bitwise or and tested with bitwise and without overlapping.
     */
    public static final int F_FLAG_PARTIAL_IMAGE = 65536;
    public static final int F_FLAG_IMAGE_INCONSISTENT = 131072;

    /**
     * Equals Integer.MIN_VALUE + 1000, which is -2147482648. It is written as -2147483647 - 1
     * because the literal 2147483648 does not fit in an int.
     */
    public static final int IMAGE_METADATA_FRAGMENT_START = (-2147483647 - 1) + 1000;
    /**
     * Asset types supported
     */
    public static final String ASSETDB_ASSETTYPE_ONHOSTAPP = "onhostApplication";
    public static final String ASSETDB_ASSETTYPE_FS = "filesystem";

    /**
     * Wraps string literals in filters. A value containing a quote must have it doubled, as
     * getAssetByProviderGenId does.
     */
    public static final String QUOTE = "'";
    public static final String EMPTY = "";
    /**
     * The surrounding spaces are part of the value, so clauses can be concatenated directly
     * without adding separators.
     */
    public static final String AND = " and ";

    public static final String TRUE = "true";

    /**
     * A complete OData clause with a lower bound of 1990-01-01 UTC on backupTime. Joining it with
     * other clauses needs AND between them.
     */
    public static final String BACKUP_WINDOW = "backupTime ge 1990-01-01T00:00:00.000Z";

    /**
     * Related to cp response of RP
     */
    public static final String CP_DISK_MAP = "diskMap";
    /**
     * Key names read from the cp response of a recovery point. They must match that response's
     * field names exactly, including case.
     */
    public static final String CP_DISK_LIST = "disks";
    public static final String CP_SNAPSOURCE = "snapSource";
    public static final String CP_SIZE = "size";
    public static final String CP_NAME = "name";
    public static final String CP_VM_PATH = "path";
    public static final String CP_OSDISKNAME = "osDiskName";
    public static final String CP_FILESYSTEM = "fileSystem";
    public static final String CP_MOUNTPOINT = "mountPoint";
    public static final String CP_NETWORK = "network";
    public static final String CP_SUBNET = "subnet";
    public static final String CP_REGION = "region";
    public static final String CP_LINKS = "_links";
    public static final String CP_SELF = "self";
    public static final String CP_HREF = "href";
    public static final String CP_RESOURCEGROUP = "resourceGroup";

    /**
     * CP API version to be used
     */
    public static final int CP_API_VERSION_5 = 5;

    /**
     * Private constructor
     */
    private Constants() {
    }
}
