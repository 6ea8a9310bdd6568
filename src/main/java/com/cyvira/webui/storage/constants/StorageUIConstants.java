package com.cyvira.webui.storage.constants;

/**
 * String keys and values used by the storage UI for filters, storage unit attributes and disk pool
 * types.
 */
public final class StorageUIConstants {

  private StorageUIConstants() { }

  /**
   * This is constant for Storage UI APIs URI.
   */
  public static final String STORAGEUI_URI         = "/wui/storage";

  public static final String STORAGE_UNIT_API_RESOURCE_TYPE = "storageunits";

  public static final String PARAM_STORAGE_TYPE             = "storageType";

  /**
   * The wire value for "any available storage unit"; ANY_AVAILABLE_STORAGE_UNIT_NAME is its
   * display form and ANY_AVAILABLE_MESSAGE_KEY its localized label.
   */
  public static final String ANY_AVAILABLE_STORAGE_UNIT_VALUE = "*NULL*";

  public static final String ANY_AVAILABLE_STORAGE_UNIT_NAME  = "*Any_available*";

  /**
   * RIGHT_EXPRESSION, VALUE, LEFT, ATTRIBUTE, OPERATOR and EQ_OPERATOR are field names and an
   * operator used when building filter expressions.
   */
  public static final String RIGHT_EXPRESSION                 = "right";

  public static final String VALUE                            = "value";

  public static final String ANY                              = "Any";

  public static final String LEFT                             = "left";

  public static final String ATTRIBUTE                        = "attribute";

  public static final String DATA_CLASSIFICATION              = "dataClassification";
  
  public static final String OPERATOR                         = "operator";
  
  public static final String EQ_OPERATOR                      = "eq";

  public static final String OFF_HOST_BACKUP                  = "isOffHostBackup";

  public static final String RETAIN_SNAPSHOT                  = "isRetainSnapshot";
  
  public static final String BACKUP_DUPLICATION_MODE  = "backupDuplicationMode";
  
  public static final String MEDIA_TYPE_NDMP                  = "NDMP";

  /**
   * Disk pool capability names, matched as exact strings.
   */
  public static final String DISK_POOL_CAPABILITY_CAPMGT_RETENTION      = "DSM_DG_FLAG_CAPMGT_RETENTION";
  
  public static final String DISK_POOL_CAPABILITY_SNAPSHOT              = "DSM_DG_FLAG_SNAPSHOT";
  
  public static final String DISK_POOL_CAPABILITY_STSDYNAMIC            = "DSM_DG_FLAG_STSDYNAMIC";
  
  public static final String TAPE                                       = "Tape";
  
  public static final String STORAGE_UNIT_IS_DISK                       = "storageUnitIsDisk";
  
  public static final String ARE_ALL_STUS_IN_GROUP_ARE_OF_DISKTYPE      = "areAllStusInGroupOfTypeDisk";
  
  public static final String SLP_WITH_SNAPSHOT                          = "isSLPWithSnapShot";
  
  public static final String IS_FIXED_RETENTION_FOR_SNAPSHOT_SLP        = "isFixedRetentionSetForSnapshotSLP";
  
  public static final String IS_AFTER_EXPIRY_RETENTION_FOR_SNAPSHOT_SLP = "isEACRetentionSetForSnapshotSLP";
  
  /**
   * The flag constants below are single-bit masks to be tested against this field with a bitwise
   * AND; for example, flags 0x19 has stage data, opaque files and local snapshot set.
   */
  public static final String FLAGS                                      = "flags";
  
  public static final String IS_BLOCK_SHARING_ENABLED                   = "isBlockSharingEnabled";
  
  public static final String STORAGE_LIFE_CYCLE_ENABLED                 = "isStorageLifeCycleEnabled";
  
  public static final String MDISKS_SUBTYPE_BASIC                       = "BASIC";
  
  public static final String MDISKS_SUBTYPE_SNAPVAULT                   = "SNAPVAULT";
  
  public static final String STORAGE_SERVER_TYPE_BASIC_DISK             = "BASICDISK";
  
  public static final String STORAGE_SERVER_TYPE_NEARSTORE              = "NEARSTORE";
  
  public static final String STORAGE_SERVER_TYPE_SNAPVAULT              = "SNAPVAULT";
  
  public static final String STORAGE_TYPE_DISK                          = "Disk";
  
  /**
   * Specifies whether the disk pool is enabled for staging data.
   */
  public static final int    STAGE_DATA_FLAG                            =0x00000001;
  
  /**
   * Specifies whether the disk pool is enabled for reading the clear-text (unencrypted) data 
   * that is written by CyviRa and other applications.
   */
  public static final int    CLEAR_FILES_FLAG                           =0x00000002;
  
  /**
   * Specifies whether the disk pool is enabled for reading the opaque format files 
   * (CyviRa flex scale encrypted, or very large backup files).
   */
  public static final int    OPAQUE_FILES_FLAG                          =0x00000008;
  
  /**
   * Represents "snapshot-enabled" (supports local snapshot copy and duplication of 
   * snapshot images) property of disk pool's capability.
   */
  public static final int    SNAPSHOT_LOCAL_FLAG                        =0x00000010;
  
  /**
   * Represents "snapshot-with-offhost-enabled" (supports local snapshot 
   * copy and off-host duplication of snapshot images) property 
   * of disk pool's capability.
   */
  public static final int    SNAPSHOT_REMOTE_FLAG                       =0x00000020;
  
  /**
   * Message bundle key for the label shown for the any-available storage unit.
   */
  public static final String ANY_AVAILABLE_MESSAGE_KEY = "storage.data.storageunit.AnyAvailable";

}
