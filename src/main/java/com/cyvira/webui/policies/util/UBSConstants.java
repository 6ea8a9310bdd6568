/*
 * Defines integer codes for the types of object that can be selected for backup, plus a set of
 * file attribute flags, all as public static final int fields on a class that cannot be
 * instantiated. Each type code packs three parts: the 0x10000000 bit that marks a container, a
 * group code in bits 16 to 27 that V_TYPE_MAIN selects, and an item number in the low 16 bits.
 * Group values such as V_TYPE_ROOT hold only the middle part, so a code masked with V_TYPE_MAIN
 * can be compared with them directly. A second mask, V_TYPE_ENTERPRISE_VAULT_MAIN, splits vault
 * items into database and file system sub-ranges, and the BPCD_FILE_ values at the end are
 * distinct single bits that can be combined with OR.
 */
package com.cyvira.webui.policies.util;

/**
 * Class for UBS object constants
 *
 */
public class UBSConstants {

    /**
     * Private constructor
     */
    private UBSConstants(){
        //NOOP
    }
    
    /* UBS V_TYPE Constants */
    public static final int V_TYPE_NON_CONTAINER                      = 0x0;
    /**
     * Every type code below whose hex starts with 0x1 carries this bit: V_TYPE_FILE_SYSTEM_FOLDER
     * 0x10030002 & 0x10000000 is non-zero, while V_TYPE_FILE_SYSTEM_FILE 0x00030001 gives zero.
     * V_TYPE_NON_CONTAINER is 0, so test for a non-container by comparing the masked result with
     * zero; ANDing a code with 0 is always zero and tells nothing.
     */
    public static final int V_TYPE_CONTAINER                          = 0x10000000;
    /**
     * None of the type constants in this class include this bit, so a code with it set matches
     * none of them by ==; clear it, or mask with V_TYPE_MAIN, before comparing.
     */
    public static final int V_TYPE_CAN_BACKUP                         = 0x20000000;
    /**
     * Unlike the two high flags, this bit lies in the low 16 bits that also hold item numbers, so
     * a test with it is true for any code whose item number has 0x10 set, for example
     * V_TYPE_NETWORK_PROVIDER 0x10090011 & 0x10 is non-zero.
     */
    public static final int V_TYPE_CONTAINER_VIRTUAL                  = 0x10;
    
    /**
     * Keeps only the group code: V_TYPE_FILE_SYSTEM_FOLDER 0x10030002 & 0x0FFF0000 gives
     * 0x00030000, which is V_TYPE_FILE_SYSTEM. These fields are compile-time constants, so Java
     * copies their values into the classes that read them; changing a value here needs those
     * classes recompiled.
     */
    public static final int V_TYPE_MAIN                               = 0x0FFF0000;
    
    /*
     * File system types
     */
    public static final int V_TYPE_ROOT                               = 0x00010000;
    /**
     * Each root code is V_TYPE_CONTAINER | V_TYPE_ROOT | n, for example 0x10000000 | 0x00010000 |
     * 0x5 = 0x10010005 for V_TYPE_ROOT_HIVE, and masking any of them with V_TYPE_MAIN gives
     * V_TYPE_ROOT back.
     */
    public static final int V_TYPE_ROOT_LOCAL                         = 0x10010001;
    public static final int V_TYPE_ROOT_NETWORK                       = 0x10010002;
    public static final int V_TYPE_ROOT_BEDS                          = 0x10010003;
    public static final int V_TYPE_ROOT_REGISTRY                      = 0x10010004;
    public static final int V_TYPE_ROOT_HIVE                          = 0x10010005;
    public static final int V_TYPE_ROOT_EFI_BE                        = 0x10010006;
    
    /**
     * Every local item below has the container bit and group 0x0002, so masking, say,
     * V_TYPE_LOCAL_DRIVE_FIXED 0x10020002 with V_TYPE_MAIN gives V_TYPE_LOCAL.
     */
    public static final int V_TYPE_LOCAL                              = 0x00020000;
    public static final int V_TYPE_LOCAL_DRIVE_REMOVABLE              = 0x10020001;
    public static final int V_TYPE_LOCAL_DRIVE_FIXED                  = 0x10020002;
    public static final int V_TYPE_LOCAL_DRIVE_REMOTE                 = 0x10020003;
    public static final int V_TYPE_LOCAL_DRIVE_CDROM                  = 0x10020004;
    public static final int V_TYPE_LOCAL_SYSTEM_STATE                 = 0x10020015;
    public static final int V_TYPE_LOCAL_REGISTRY                     = 0x10020016;
    public static final int V_TYPE_LOCAL_ORACLE                       = 0x10020017;
    public static final int V_TYPE_LOCAL_EXCHANGE_MBOX                = 0x10020019;
    public static final int V_TYPE_LOCAL_EXCHANGE_2K                  = 0x10020020;
    public static final int V_TYPE_LOCAL_LOTUS_NOTES                  = 0x10020021;
    public static final int V_TYPE_LOCAL_EXCHANGE_SRS                 = 0x10020022;
    /**
     * Item numbers in this group are hex and not listed in numeric order: 0x1A sits after 0x20 to
     * 0x22, so search the whole group for a free number before adding an item.
     */
    public static final int V_TYPE_LOCAL_EXCHANGE_PUB                 = 0x1002001A;
    public static final int V_TYPE_LOCAL_SHAREPOINT_SERVER            = 0x10020024;
    public static final int V_TYPE_LOCAL_SHAREPOINT_WORKSPACES        = 0x10020025;
    public static final int V_TYPE_LOCAL_EXCHANGE_KMS                 = 0x10020026;
    public static final int V_TYPE_LOCAL_SHADOWCOPY                   = 0x10020027;
    public static final int V_TYPE_LOCAL_DB2                          = 0x10020028;
    public static final int V_TYPE_LOCAL_SQL                          = 0x10020029;
    public static final int V_TYPE_LOCAL_EXCHANGE_SHADOWCOPY          = 0x1002002A;
    public static final int V_TYPE_LOCAL_SHAREPOINT_V2                = 0x1002002B;
    public static final int V_TYPE_LOCAL_SHAREPOINT_V2_SHADOWCOPY     = 0x1002002C;
    public static final int V_TYPE_LOCAL_SYSTEM_STATE_BEDS            = 0x1002002D;
    public static final int V_TYPE_LOCAL_ENTERPRISE_VAULT             = 0x1002002E;
    public static final int V_TYPE_LOCAL_ENTERPRISE_VAULT_BEDS        = 0x1002002F;
    public static final int V_TYPE_LOCAL_ENTERPRISE_VAULT_FS          = 0x10020030;
    public static final int V_TYPE_LOCAL_ENTERPRISE_VAULT_SQL_SHADOWCOPY  = 0x10020031;
    public static final int V_TYPE_LOCAL_ENTERPRISE_VAULT_SQL         = 0x1002002F;
    public static final int V_TYPE_LOCAL_ADAM_BEDS                    = 0x10020033;
    /**
     * 0x44 is listed ahead of 0x34 on the next line, another case where order in the source does
     * not follow the numbers.
     */
    public static final int V_TYPE_LOCAL_EXCHANGE_DAG                 = 0x10020044;
    public static final int V_TYPE_LOCAL_EFI_BEDS                     = 0x10020034;

    /**
     * Within the file system group the file and raw items lack the container bit while the folder
     * items carry it, so the same group holds both leaves and containers.
     */
    public static final int V_TYPE_FILE_SYSTEM                        = 0x00030000;
    public static final int V_TYPE_FILE_SYSTEM_FILE                   = 0x00030001;
    public static final int V_TYPE_FILE_SYSTEM_FOLDER                 = 0x10030002;
    public static final int V_TYPE_FILE_SYSTEM_FOLDER_PLUS            = 0x10030003;
    public static final int V_TYPE_FILE_SYSTEM_RAW                    = 0x00030004;
    /**
     * UNC uses its own group 0x0004, so masking a UNC file or folder code with V_TYPE_MAIN gives
     * this value, not V_TYPE_FILE_SYSTEM.
     */
    public static final int V_TYPE_FILE_SYSTEM_UNC                    = 0x00040000;
    public static final int V_TYPE_FILE_SYSTEM_UNC_FILE               = 0x00040001;
    public static final int V_TYPE_FILE_SYSTEM_UNC_FOLDER             = 0x10040002;
    public static final int V_TYPE_FILE_SYSTEM_UNC_FOLDER_PLUS        = 0x10040003;
    
    /*
     * Win2k Registry
     */
    public static final int V_TYPE_FILE_SYSTEM_REGISTRY_ROOT          = 0x00050000;
    /**
     * Root keys sit in group 0x0005 while the keys further down use group 0x0007, so a root key
     * and a key mask to different group values.
     */
    public static final int V_TYPE_FILE_SYSTEM_REGISTRY_ROOT_KEY      = 0x10050011;
    
    public static final int V_TYPE_HIVE_REGISTRY_ROOT                 = 0x00060000;
    public static final int V_TYPE_HIVE_REGISTRY_ROOT_KEY             = 0x10060011;
    
    public static final int V_TYPE_FILE_SYSTEM_REGISTRY               = 0x00070000;
    public static final int V_TYPE_FILE_SYSTEM_REGISTRY_DATA_VALUES   = 0x00070001;
    /**
     * The key and key-plus items repeat the numbers 0x12 and 0x13 used by the hive registry keys
     * below; only the group code tells them apart.
     */
    public static final int V_TYPE_FILE_SYSTEM_REGISTRY_KEY          = 0x10070012;
    public static final int V_TYPE_FILE_SYSTEM_REGISTRY_KEY_PLUS      = 0x10070013;
    
    /*
     * Hive Registry
     */
    public static final int V_TYPE_HIVE_REGISTRY                      = 0x00080000;
    public static final int V_TYPE_HIVE_REGISTRY_HIVE                 = 0x00080001;
    public static final int V_TYPE_HIVE_REGISTRY_KEY                  = 0x10080012;
    public static final int V_TYPE_HIVE_REGISTRY_KEY_PLUS             = 0x10080013;
    
    /*
     * Network Types
     */
    public static final int V_TYPE_NETWORK                            = 0x00090000;
    /**
     * Every network item is a container in group 0x0009; masking V_TYPE_NETWORK_SHARE 0x10090014
     * gives V_TYPE_NETWORK.
     */
    public static final int V_TYPE_NETWORK_PROVIDER                   = 0x10090011;
    public static final int V_TYPE_NETWORK_NETWORK                    = 0x10090012;
    public static final int V_TYPE_NETWORK_SERVER                     = 0x10090013;
    public static final int V_TYPE_NETWORK_SHARE                      = 0x10090014;
    
    public static final int V_TYPE_SYSTEM_STATE                       = 0x000A0000;
    /**
     * These items belong to group 0x000A, while groups such as V_TYPE_BOOT_FILES 0x000B0000 are
     * separate, so V_TYPE_SYSTEM_STATE_BOOT_FILES masked with V_TYPE_MAIN equals
     * V_TYPE_SYSTEM_STATE and never V_TYPE_BOOT_FILES.
     */
    public static final int V_TYPE_SYSTEM_STATE_BOOT_FILES            = 0x100A0011;
    public static final int V_TYPE_SYSTEM_STATE_ACTIVE_DIRECTORY      = 0x100A0012;
    public static final int V_TYPE_SYSTEM_STATE_SYSVOL                = 0x100A0013;
    public static final int V_TYPE_SYSTEM_STATE_CERT_SERVER           = 0x100A0014;
    public static final int V_TYPE_SYSTEM_STATE_CLUSTER_DATABASE      = 0x100A0015;
    public static final int V_TYPE_SYSTEM_STATE_REGISTRY              = 0x100A0016;
    public static final int V_TYPE_SYSTEM_STATE_COM_PLUS_DATABASE     = 0x100A0017;
    
    public static final int V_TYPE_BOOT_FILES                         = 0x000B0000;
    public static final int V_TYPE_BOOT_FILES_FILE                    = 0x000B0001;
    /**
     * Each container here pairs with a file item whose number is its own minus 0x10: catalog 0x12
     * with file 0x2, performance data 0x13 with 0x3, protected files 0x14 with 0x4, IIS 0x15 with
     * 0x5.
     */
    public static final int V_TYPE_BOOT_FILES_CATALOG                 = 0x100B0012;
    public static final int V_TYPE_BOOT_FILES_CATALOG_FILE            = 0x000B0002;
    public static final int V_TYPE_BOOT_FILES_PERFORMANCE_DATA        = 0x100B0013;
    public static final int V_TYPE_BOOT_FILES_PERFORMANCE_DATA_FILE   = 0x000B0003;
    public static final int V_TYPE_BOOT_FILES_PROTECTED_FILES         = 0x100B0014;
    public static final int V_TYPE_BOOT_FILES_PROTECTED_FILE          = 0x000B0004;
    public static final int V_TYPE_BOOT_FILES_IIS                     = 0x100B0015;
    public static final int V_TYPE_BOOT_FILES_IIS_FILE                = 0x000B0005;
    
    public static final int V_TYPE_REGISTRY                           = 0x000C0000;
    public static final int V_TYPE_REGISTRY_FILE                      = 0x000C0001;
    
    public static final int V_TYPE_COM_PLUS_DATABASE                  = 0x000D0000;
    public static final int V_TYPE_COM_PLUS_DATABASE_FILE             = 0x000D0001;
    
    /**
     * The same container-and-file pairing holds here: database 0x11 with file 0x1, logs 0x12 with
     * 0x2, dynamic 0x13 with 0x3. No group code 0x000E0000 appears in this class.
     */
    public static final int V_TYPE_CERTIFICATE_SERVER                 = 0x000F0000;
    public static final int V_TYPE_CERTIFICATE_SERVER_DATABASE        = 0x100F0011;
    public static final int V_TYPE_CERTIFICATE_SERVER_DATABASE_FILE   = 0x000F0001;
    public static final int V_TYPE_CERTIFICATE_SERVER_LOGS            = 0x100F0012;
    public static final int V_TYPE_CERTIFICATE_SERVER_LOGS_FILE       = 0x000F0002;
    public static final int V_TYPE_CERTIFICATE_SERVER_DYNAMIC         = 0x100F0013;
    public static final int V_TYPE_CERTIFICATE_SERVER_DYNAMIC_FILE    = 0x000F0003;
    
    public static final int V_TYPE_SYSVOL                             = 0x00100000;
    public static final int V_TYPE_SYSVOL_FILE                        = 0x00100001;
    public static final int V_TYPE_SYSVOL_FOLDER                      = 0x10100002;
    public static final int V_TYPE_SYSVOL_FOLDER_PLUS                 = 0x10100003;
    
    /**
     * Several Oracle containers and leaves share an item number and differ only in the container
     * bit, for example V_TYPE_ORACLE_DATABASE 0x10110001 and V_TYPE_ORACLE_DATABASE_DATAFILE
     * 0x00110001, so compare whole codes; clearing the top bits makes them equal.
     */
    public static final int V_TYPE_ORACLE                             = 0x00110000;
    public static final int V_TYPE_ORACLE_DATABASE                    = 0x10110001;
    public static final int V_TYPE_ORACLE_DATABASE_TABLESPACE         = 0x10110002;
    public static final int V_TYPE_ORACLE_ARCHIVED_LOG_DATAFILE       = 0x00110003;
    public static final int V_TYPE_ORACLE_DATABASE_DATAFILE           = 0x00110001;
    public static final int V_TYPE_ORACLE_TABLESPACE_DATAFILE         = 0x00110002;
    public static final int V_TYPE_ORACLE_DATAFILES                   = 0x10110003;
    public static final int V_TYPE_ORACLE_TABLESPACES                 = 0x10110004;
    public static final int V_TYPE_ORACLE_ARCHIVED_LOGS               = 0x10110005;
    public static final int V_TYPE_ORACLE_USERS                       = 0x10110006;
    public static final int V_TYPE_ORACLE_DATABASE_USERS              = 0x10110007;
    public static final int V_TYPE_ORACLE_DATABASE_USER_OBJS          = 0x00110007;
    public static final int V_TYPE_ORACLE_DATABASE_OBJECT             = 0x10110014;
    public static final int V_TYPE_ORACLE_DATABASE_OBJECTS            = 0x10110015;
    
    public static final int V_TYPE_LOTUS_NOTES                        = 0x00120000;
    /**
     * The database item has no container bit, while the folder items after it do.
     */
    public static final int V_TYPE_LOTUS_NOTES_DATABASE               = 0x00120001;
    public static final int V_TYPE_LOTUS_NOTES_DATABASE_FILE          = 0x00120002;
    public static final int V_TYPE_LOTUS_NOTES_DATABASE_FOLDER        = 0x10120003;
    public static final int V_TYPE_LOTUS_NOTES_DATABASE_FOLDER_PLUS   = 0x10120004;
    
    // Misspelled names, kept alongside the corrected ones below with the same values
    public static final int V_TYPE_LOTUS_NOTES_TRANSACATION_LOGS      = 0x00120015;
    public static final int V_TYPE_LOTUS_NOTES_TRANSACATION_LOGS_FILE = 0x00120006;
    public static final int V_TYPE_LOTUS_NOTES_TRANSACATION_LOGS_FOLDER = 0x10120017;
    public static final int V_TYPE_LOTUS_NOTES_TRANSACATION_LOGS_FOLDER_PLUS = 0x10120018;
    
    /**
     * Because each of these equals its misspelled twin, a value compares equal to either name, and
     * a switch can hold a case label for only one name of each pair.
     */
    public static final int V_TYPE_LOTUS_NOTES_TRANSACTION_LOGS       = 0x00120015;
    public static final int V_TYPE_LOTUS_NOTES_TRANSACTION_LOGS_FILE  = 0x00120006;
    public static final int V_TYPE_LOTUS_NOTES_TRANSACTION_LOGS_FOLDER = 0x10120017;
    public static final int V_TYPE_LOTUS_NOTES_TRANSACTION_LOGS_FOLDER_PLUS = 0x10120018;
    
    /**
     * Item numbers here continue from the transaction log numbers above, 0x19 up to 0x23.
     */
    public static final int V_TYPE_LOTUS_NOTES_DRIVE                  = 0x10120019;
    public static final int V_TYPE_LOTUS_NOTES_LOGS                   = 0x10120020;
    public static final int V_TYPE_LOTUS_NOTES_FOLDER                 = 0x10120021;
    public static final int V_TYPE_LOTUS_NOTES_FOLDER_PLUS            = 0x10120022;
    public static final int V_TYPE_LOTUS_NOTES_FILE                   = 0x00120023;
    
    public static final int V_TYPE_EXCHANGE_DB                        = 0x00130000;
    public static final int V_TYPE_EXCHANGE_DB_DS                     = 0x10130011;
    public static final int V_TYPE_EXCHANGE_DB_IS                     = 0x10130014;
    
    public static final int V_TYPE_EXCHANGE_MBOX                      = 0x00140000;
    public static final int V_TYPE_EXCHANGE_MBOX_FOLDER               = 0x10140001;
    public static final int V_TYPE_EXCHANGE_MBOX_MSG                  = 0x00140002;
    public static final int V_TYPE_EXCHANGE_MBOX_MAILBOX              = 0x10140003;
    
    public static final int V_TYPE_CLUSTER_DATABASE                   = 0x00150000;
    public static final int V_TYPE_CLUSTER_DATABASE_FILE              = 0x00150001;
    /**
     * Folder and file differ only in the container bit, both with item number 0x1.
     */
    public static final int V_TYPE_CLUSTER_DATABASE_FOLDER            = 0x10150001;
    
    public static final int V_TYPE_EXCHANGE_2K                        = 0x00160000;
    public static final int V_TYPE_EXCHANGE_2K_SG                     = 0x10160001;
    /**
     * The leaf differs from V_TYPE_EXCHANGE_2K_SG only by the container bit, 0x00160001 against
     * 0x10160001.
     */
    public static final int V_TYPE_EXCHANGE_2K_SG_LEAF                = 0x00160001;
    public static final int V_TYPE_EXCHANGE_2K_DB                     = 0x00160002;
    public static final int V_TYPE_EXCHANGE_2K_LOGS                   = 0x00160003;
    public static final int V_TYPE_EXCHANGE_2K_ALL_LOGS               = 0x00160006;
    /**
     * These four codes use group 0x0017, not the 0x0016 of the items above; no group constant in
     * this class equals 0x00170000, so masking them with V_TYPE_MAIN gives a value that matches no
     * group here.
     */
    public static final int V_TYPE_SMDR                               = 0x10170005;
    public static final int V_TYPE_TSA                                = 0x10170007;
    public static final int V_TYPE_TS                                 = 0x10170008;
    public static final int V_TYPE_NAMESPACE                          = 0x10170009;
    
    /**
     * SRS and KMS follow the same item numbering as Exchange 2K: storage group container 0x1,
     * database 0x2, logs 0x3.
     */
    public static final int V_TYPE_EXCHANGE_SRS                       = 0x00180000;
    public static final int V_TYPE_EXCHANGE_SRS_SG                    = 0x10180001;
    public static final int V_TYPE_EXCHANGE_SRS_DB                    = 0x00180002;
    public static final int V_TYPE_EXCHANGE_SRS_LOGS                  = 0x00180003;
    
    public static final int V_TYPE_EXCHANGE_PUB                       = 0x00190000;
    /**
     * The public folder items mirror the mailbox numbering: folder 0x1, message 0x2 as a leaf,
     * mailbox 0x3.
     */
    public static final int V_TYPE_EXCHANGE_PUB_FOLDER                = 0x10190001;
    public static final int V_TYPE_EXCHANGE_PUB_MSG                   = 0x00190002;
    public static final int V_TYPE_EXCHANGE_PUB_MAILBOX               = 0x10190003;
    
    public static final int V_TYPE_EXCHANGE_KMS                       = 0x001A0000;
    public static final int V_TYPE_EXCHANGE_KMS_SG                    = 0x101A0001;
    public static final int V_TYPE_EXCHANGE_KMS_DB                    = 0x001A0002;
    public static final int V_TYPE_EXCHANGE_KMS_LOGS                  = 0x001A0003;
    
    public static final int V_TYPE_SHAREPOINT_SERVER                  = 0x001B0000;
    public static final int V_TYPE_SHAREPOINT_SERVER_DB               = 0x001B0001;
    public static final int V_TYPE_SHAREPOINT_SERVER_LOGS             = 0x001B0002;
    /**
     * Workspaces have their own group 0x001C, separate from the server group 0x001B just above.
     */
    public static final int V_TYPE_SHAREPOINT_WORKSPACES              = 0x001C0000;
    public static final int V_TYPE_SHAREPOINT_WORKSPACES_WS           = 0x101C0001;
    public static final int V_TYPE_SHAREPOINT_WORKSPACES_FOLDER       = 0x101C0002;
    public static final int V_TYPE_SHAREPOINT_WORKSPACES_LEAF         = 0x001C0003;
    
    public static final int V_TYPE_SHADOWCOPY                         = 0x001D0000;
    public static final int V_TYPE_SC_SYSTEM_STATE_FOLDER             = 0x101D0001;
    public static final int V_TYPE_SC_SYSTEM_SERVICE_FOLDER           = 0x101D0002;
    public static final int V_TYPE_SC_USER_DATA_FOLDER                = 0x101D0003;
    public static final int V_TYPE_SC_OTHER_DATA_FOLDER               = 0x101D0004;
    public static final int V_TYPE_SC_GENERIC_WRITER_FOLDER           = 0x101D0005;
    public static final int V_TYPE_SC_GENERIC_HIERARCHICAL_FOLDER     = 0x101D0006;
    public static final int V_TYPE_SC_COMPONENT                       = 0x001D0007;
    public static final int V_TYPE_SC_COMPONENT_SET_FOLDER            = 0x001D0008;
    public static final int V_TYPE_SC_SPECIAL_OBJ_FOLDER              = 0x001D0009;
    /**
     * Java hex literals ignore case, so 0x001D000a is the same value as 0x001D000A.
     */
    public static final int V_TYPE_SC_SPECIAL_OBJ_FILE                = 0x001D000a;
    
    /**
     * DB2 containers use item numbers 0x1 to 0x8 and leaves reuse 0x1 to 0x6, so only the
     * container bit separates, for example, an instance from a tablespace container.
     */
    public static final int V_TYPE_DB2                                = 0x001E0000;
    public static final int V_TYPE_DB2_INSTANCE                       = 0x101E0001;
    public static final int V_TYPE_DB2_INSTANCE_DATABASE              = 0x101E0002;
    public static final int V_TYPE_DB2_DATABASE_PARTITION             = 0x101E0003;
    public static final int V_TYPE_DB2_TABLESPACES                    = 0x101E0004;
    public static final int V_TYPE_DB2_ARCHIVED_LOGS                  = 0x101E0005;
    public static final int V_TYPE_DB2_PARTITION_TABLESPACE           = 0x101E0006;
    public static final int V_TYPE_DB2_INTERNALS                      = 0x101E0007;
    public static final int V_TYPE_DB2_TABLESPACE_CONTAINER           = 0x001E0001;
    public static final int V_TYPE_DB2_ARCHIVED_LOG_FILE              = 0x001E0002;
    public static final int V_TYPE_DB2_CONTAINER_FOLDER               = 0x001E0003;
    public static final int V_TYPE_DB2_CONTAINER_VOLUME               = 0x001E0004;
    public static final int V_TYPE_DB2_CONTAINER_FILE                 = 0x001E0005;
    public static final int V_TYPE_DB2_DATABASE_INTERNAL              = 0x001E0006;
    public static final int V_TYPE_DB2_ALL_TABLESPACES                = 0x101E0008;
    
    public static final int V_TYPE_SQL                                = 0x001F0000;
    public static final int V_TYPE_SQL_INSTANCE                       = 0x101F0001;
    public static final int V_TYPE_SQL_FG_CONTAINER                   = 0x101F0002;
    public static final int V_TYPE_SQL_TABLE_CONTAINER                = 0x101F0003;
    /**
     * The six backup leaves reuse item numbers 0x1 to 0x3 of the containers above and differ from
     * them only in the container bit.
     */
    public static final int V_TYPE_SQL_FULL_DB_BACKUP                 = 0x001F0001;
    public static final int V_TYPE_SQL_DIFF_DB_BACKUP                 = 0x001F0002;
    public static final int V_TYPE_SQL_TRANS_LOG_BACKUP               = 0x001F0003;
    public static final int V_TYPE_SQL_FULL_FG_BACKUP                 = 0x001F0004;
    public static final int V_TYPE_SQL_DIFF_FG_BACKUP                 = 0x001F0005;
    public static final int V_TYPE_SQL_TABLE_BACKUP                   = 0x001F0006;
    
    public static final int V_TYPE_EXCHANGE_SHADOWCOPY                = 0x00200000;
    /**
     * These items belong to group 0x0020, so masking an advanced 2K code gives
     * V_TYPE_EXCHANGE_SHADOWCOPY, not V_TYPE_EXCHANGE_2K.
     */
    public static final int V_TYPE_EXCHANGE_2K_ADVCL_CONTAINER        = 0x10200001;
    public static final int V_TYPE_EXCHANGE_2K_ADVCL_LEAF             = 0x00200002;
    public static final int V_TYPE_EXCHANGE_2K_ADVCL_NO_CATALOG       = 0x00200003;
    public static final int V_TYPE_EXCHANGE_SHADOWCOPY_MBOX           = 0x00200004;
    
    public static final int V_TYPE_SHAREPOINT_V2                      = 0x00210000;
    public static final int V_TYPE_SHAREPOINT_V2_CONFDB               = 0x10210001;
    public static final int V_TYPE_SHAREPOINT_V2_SSODB                = 0x10210002;
    public static final int V_TYPE_SHAREPOINT_V2_PORTAL               = 0x10210003;
    public static final int V_TYPE_SHAREPOINT_V2_SITEDB               = 0x10210004;
    public static final int V_TYPE_SHAREPOINT_V2_SERVDB               = 0x10210005;
    public static final int V_TYPE_SHAREPOINT_V2_PROFDB               = 0x10210006;
    public static final int V_TYPE_SHAREPOINT_V2_SEARCHDB             = 0x10210007;
    public static final int V_TYPE_SHAREPOINT_V2_WEBSTORE             = 0x10210008;
    public static final int V_TYPE_SHAREPOINT_V2_TEAMDB               = 0x10210009;
    /**
     * Item numbers jump from 0x09 to 0x10 and then to 0x20, and 0x29 is not used.
     */
    public static final int V_TYPE_SHAREPOINT_V2_DOCLIB_SITE          = 0x10210010;
    public static final int V_TYPE_SHAREPOINT_V2_TEAMSITE             = 0x10210020;
    public static final int V_TYPE_SHAREPOINT_V2_SQL_DBS              = 0x00210021;
    public static final int V_TYPE_SHAREPOINT_V2_DBS_FOLDER           = 0x10210022;
    public static final int V_TYPE_SHAREPOINT_V2_WORKSPACES           = 0x10210023;
    public static final int V_TYPE_SHAREPOINT_V2_WORKSPACES_FOLDER    = 0x10210024;
    public static final int V_TYPE_SHAREPOINT_V2_WORKSPACES_LEAF      = 0x00210025;
    public static final int V_TYPE_SHAREPOINT_V2_BRICKED              = 0x10210026;
    public static final int V_TYPE_SHAREPOINT_V2_BRICKED_FOLDER       = 0x10210027;
    public static final int V_TYPE_SHAREPOINT_V2_BRICKED_LEAF         = 0x00210028;
    /**
     * From here to the end of the group the items lack the container bit, even though most items
     * above in this group have it.
     */
    public static final int V_TYPE_SHAREPOINT_V2_WEBSERV              = 0x0021002A;
    public static final int V_TYPE_SHAREPOINT_V2_GLOBAL               = 0x0021002B;
    public static final int V_TYPE_SHAREPOINT_V2_INDEX                = 0x0021002C;
    public static final int V_TYPE_SHAREPOINT_V2_WEBAPP_PARENT        = 0x0021002D;
    public static final int V_TYPE_SHAREPOINT_V2_SERVICEAPP_PARENT    = 0x0021002E;
    
    /**
     * No items use this group code.
     */
    public static final int V_TYPE_OFFHOST                            = 0x00220000;
    
    public static final int V_TYPE_SHAREPOINT_V2_SHADOWCOPY           = 0x00230000;
    
    public static final int V_TYPE_SYSTEM_STATE_BEDS                  = 0x00240000;
    /**
     * These items reuse the shadow copy item numbers 0x1 and 0x5 to 0xA in group 0x0024; numbers
     * 0x2 to 0x4 are not defined here.
     */
    public static final int V_TYPE_SS_SYSTEM_STATE_FOLDER             = 0x10240001;
    public static final int V_TYPE_SS_GENERIC_WRITER_FOLDER           = 0x10240005;
    public static final int V_TYPE_SS_GENERIC_HIERARCHICAL_FOLDER     = 0x10240006;
    public static final int V_TYPE_SS_COMPONENT                       = 0x00240007;
    public static final int V_TYPE_SS_COMPONENT_SET_FOLDER            = 0x00240008;
    public static final int V_TYPE_SS_SPECIAL_OBJ_FOLDER              = 0x00240009;
    public static final int V_TYPE_SS_SPECIAL_OBJ_FILE                = 0x0024000A;
    
    /* Vault and FS object types */
    public static final int V_TYPE_ENTERPRISE_VAULT                   = 0x00260000;
    
    /* Vault object types */
    public static final int V_TYPE_ENTERPRISE_VAULT_BEDS              = 0x00250000;
    public static final int V_TYPE_ENTERPRISE_VAULT_SQL_SHADOWCOPY    = 0x00270000;
    public static final int V_TYPE_ENTERPRISE_VAULT_SQL               = 0x00250000;
    
    /* Other Vault obj types */
    public static final int V_TYPE_ENTERPRISE_VAULT_FS                = 0x00280000;
    /**
     * Vault items share group 0x0025, and bits 12 to 15 mark a sub-range: 0x1 in that position for
     * database items, 0x2 for index path and partition, 0 for the rest.
     */
    public static final int V_TYPE_ENTERPRISE_VAULT_DB_DIR            = 0x10251001;
    public static final int V_TYPE_ENTERPRISE_VAULT_DB_MONITOR        = 0x10251002;
    public static final int V_TYPE_ENTERPRISE_VAULT_SITE              = 0x10250003;
    public static final int V_TYPE_ENTERPRISE_VAULT_SERVER            = 0x10250004;
    public static final int V_TYPE_ENTERPRISE_VAULT_INDEXLOCS         = 0x10250005;
    public static final int V_TYPE_ENTERPRISE_VAULT_INDEXPATH         = 0x10252006;
    public static final int V_TYPE_ENTERPRISE_VAULT_VSTORE            = 0x10250007;
    public static final int V_TYPE_ENTERPRISE_VAULT_DB_VAULT          = 0x10251008;
    public static final int V_TYPE_ENTERPRISE_VAULT_ALL_PARTS         = 0x10250009;
    public static final int V_TYPE_ENTERPRISE_VAULT_OPEN_PART         = 0x1025000A;
    public static final int V_TYPE_ENTERPRISE_VAULT_CLOSED_PARTS      = 0x1025000B;
    public static final int V_TYPE_ENTERPRISE_VAULT_PARTITION         = 0x1025200C;
    public static final int V_TYPE_ENTERPRISE_VAULT_HIDDEN_INFO       = 0x0025000D;
    public static final int V_TYPE_ENTERPRISE_VAULT_DBS               = 0x0025000E;
    public static final int V_TYPE_ENTERPRISE_VAULT_FS_FILE           = 0x0025000F;
    public static final int V_TYPE_ENTERPRISE_VAULT_DB_AUDIT          = 0x10251010;
    public static final int V_TYPE_ENTERPRISE_VAULT_DB_FSAREPORTING   = 0x10251011;
    public static final int V_TYPE_ENTERPRISE_VAULT_VSGROUP           = 0x10250012;
    public static final int V_TYPE_ENTERPRISE_VAULT_ALL_FINGERPRINT   = 0x10250013;
    public static final int V_TYPE_ENTERPRISE_VAULT_DB_FINGERPRINT    = 0x10251014;
    public static final int V_TYPE_ENTERPRISE_VAULT_READY_PARTS       = 0x10250015;
    
    /* Masks for Vault obj types */
    public static final int V_TYPE_ENTERPRISE_VAULT_MAIN              = 0xFFFFF000;
    /**
     * V_TYPE_ENTERPRISE_VAULT_DB_DIR 0x10251001 & 0xFFFFF000 gives 0x10251000, this value, so one
     * comparison matches every vault database item.
     */
    public static final int V_TYPE_ENTERPRISE_VAULT_ALL_DB            = 0x10251000;
    /**
     * V_TYPE_ENTERPRISE_VAULT_INDEXPATH 0x10252006 & 0xFFFFF000 gives this value;
     * V_TYPE_ENTERPRISE_VAULT_SITE 0x10250003 gives 0x10250000, which matches neither sub-range.
     */
    public static final int V_TYPE_ENTERPRISE_VAULT_ALL_FS            = 0x10252000;
    
    public static final int V_TYPE_ADAM_BEDS                          = 0x00290000;
    /**
     * The instance has item number 0 and the container bit, so masking it with V_TYPE_MAIN gives
     * V_TYPE_ADAM_BEDS.
     */
    public static final int V_TYPE_ADAM_BEDS_INSTANCE                 = 0x10290000;
    public static final int V_TYPE_ADAM_BEDS_INSTANCE_DB              = 0x00290001;
    
    public static final int V_TYPE_EXCHANGE_DAG                       = 0x002A0000;
    public static final int V_TYPE_EXCHANGE_DAG_NODE                  = 0x102A0001;
    public static final int V_TYPE_EXCHANGE_DAG_SERVER                = 0x002A0002;
    public static final int V_TYPE_EXCHANGE_DAG_MIS                   = 0x102A0003;
    public static final int V_TYPE_EXCHANGE_DAG_DB                    = 0x002A0004;
    
    /**
     * Uses the DAG group 0x002A with all low 16 bits set and no container bit, so masking it with
     * V_TYPE_MAIN gives V_TYPE_EXCHANGE_DAG.
     */
    public static final int V_TYPE_EXCHANGE_DEVTEST                   = 0x002AFFFF;
    
    public static final int V_TYPE_EFI_BEDS                           = 0x002B0000;
    /**
     * The directory is a container and the file a leaf, both in group 0x002B.
     */
    public static final int V_TYPE_EFI_DIR                            = 0x102B0001;
    public static final int V_TYPE_EFI_FILE                           = 0x002B0002;
    
    /*
     * File stats defn
     */
    public static final int BPCD_FILE_NORMAL    = 0x01;
    /**
     * Each flag is a separate bit, so flags combine with OR and are tested with &:
     * BPCD_FILE_FOLDER | BPCD_FILE_SYSTEM is 0x42, and 0x42 & BPCD_FILE_FOLDER is non-zero. All
     * seven together make 0x7F, which fits in one byte.
     */
    public static final int BPCD_FILE_FOLDER    = 0x02;
    public static final int BPCD_FILE_LINK      = 0x04;
    public static final int BPCD_FILE_OFFLINE   = 0x08;
    public static final int BPCD_FILE_SLINK     = 0x10;
    public static final int BPCD_FILE_ADMIN     = 0x20;
    public static final int BPCD_FILE_SYSTEM    = 0x40;
    
}
