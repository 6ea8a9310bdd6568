package com.cyvira.catalog.service.images.dto;

/**
 * Resource types used to create and populate the api resources
 */
public class ImageResourceType {

    /** resource type string for Image */
    public static final String IMAGE_TYPE = "image";
    /** resource type string for ImageFileContents */
    public static final String IMAGE_FILE_CONTENTS_TYPE = "imageFileContents";
    /** resource type string for VmwareImage */
    public static final String VMWARE_IMAGE_TYPE = "vmwareImage";

    /** resource type string for expiring images by id path */
    public static final String EXPIRE_BY_BACKUP_ID_TYPE = "byBackupId";
    /** resource type string for expiring images by recalculating the expiration date path */
    public static final String EXPIRE_BY_RECALCULATING_TYPE = "byRecalculating";
    /** resource type string for expiring images by the server name path */
    public static final String EXPIRE_BY_SERVER_NAME_TYPE = "byServerName";
    /** resource type string for expiring images by the server type path */
    public static final String EXPIRE_BY_SERVER_TYPE_TYPE = "byServerType";
    /** resource type string for updating the primary copy */
    public static final String UPDATE_PRIMARY_COPY_TYPE = "updatePrimaryCopy";
    /** resource type string for the imageDuplication storage units */
    public static final String IMG_DUP_STORAGE_UNITS = "imageDuplicationStorageUnits";

}
