/*
 * Defines string constants that serve as keys for catalog message texts, each a compile-time
 * constant that Java inlines into the classes using it. Most keys sit under catalog.error or
 * catalog.info, followed by an area such as images, recoveryPoint, feds or userLog. Operation
 * labels come in name and description pairs under catalog.images.data.operation or
 * catalog.userLog.data.operation, and a few labels start from other roots such as namespace or
 * manage. Changing a value changes which bundle entry is read, so the bundle and recompiled
 * callers must move together.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * This class contains the message keys used for Catalog messages
 */
public final class CatalogMessageKeys {
    /**
     * The private constructor on a final class blocks both instances and subclasses, so the keys
     * are used only statically.
     */
    private CatalogMessageKeys() {}

    /**
     * These first four keys are under catalog.error.filter, a different branch from
     * catalog.error.images.filter, which MALFORMED_FILTER and the keys after it use.
     */
    public static final String FILTER_INVALID = "catalog.error.filter.Invalid";
    public static final String FILTER_ASSET_ID_REQUIRED = "catalog.error.filter.AssetIdRequired";
    public static final String FILTER_WORKLOAD_TYPE_REQUIRED = "catalog.error.filter.WorkloadTypeRequired";
    public static final String FILTER_EXTEND_ATTRIBUTE_MISSING = "catalog.error.filter.MissingExtendedAttribute";
    /**
     * The input validation keys nest under catalog.error.images.invalidInput and end in lowercase
     * segments such as dbm, client, emptyRequestBody and badUpdateType.
     */
    public static final String INVALID_INPUT_DBM = "catalog.error.images.invalidInput.dbm";
    public static final String INVALID_INPUT_CLIENT = "catalog.error.images.invalidInput.client";
    public static final String EMPTY_BODY = "catalog.error.images.invalidInput.emptyRequestBody";
    public static final String BAD_UPDATE_TYPE = "catalog.error.images.invalidInput.badUpdateType";
    /**
     * This key puts InvalidInput after expirationDate, so it belongs with the other expirationDate
     * keys rather than the invalidInput branch above.
     */
    public static final String INVALID_INPUT_EXPDATE_MESSAGE = "catalog.error.images.expirationDate.InvalidInput";
    public static final String IMAGE_DESCRIPTION = "catalog.info.images.image.Description";
    public static final String VMWARE_IMAGE_DESCRIPTION = "catalog.info.images.vmwareImage.Description";
    /**
     * This key and the two after it share the ending imageContents.foundButNoContents and differ
     * only in the segment before it (images, rhvImage, nutanixImage), so each variant has its own
     * text.
     */
    public static final String FOUND_BUT_NO_CONTENTS = "catalog.error.images.imageContents.foundButNoContents";
    public static final String RHV_IMAGE_FOUND_BUT_NO_CONTENTS = "catalog.error.images.rhvImage.imageContents.foundButNoContents";
    public static final String NTNX_IMAGE_FOUND_BUT_NO_CONTENTS = "catalog.error.images.nutanixImage.imageContents.foundButNoContents";
    /**
     * Plain image keys repeat images, as in catalog.error.images.images.JsonParseError, while the
     * VMware variant puts vmwareImage in that slot; TOO_MANY_IMAGES and VMWARE_TOO_MANY_IMAGES
     * split the same way.
     */
    public static final String JSON_PARSE_ERROR = "catalog.error.images.images.JsonParseError";
    public static final String VMWARE_JSON_PARSE_ERROR = "catalog.error.images.vmwareImage.JsonParseError";
    public static final String TOO_MANY_IMAGES = "catalog.error.images.images.TooManyImages";
    public static final String VMWARE_TOO_MANY_IMAGES = "catalog.error.images.vmwareImage.TooManyImages";
    /**
     * The keys from NO_CONTENTS through REQUEST_ID_NOT_FOUND share
     * catalog.error.images.imageContents; they end in capitalised words such as NoContents, unlike
     * the lowercase foundButNoContents above.
     */
    public static final String NO_CONTENTS = "catalog.error.images.imageContents.NoContents";
    public static final String INVALID_IMAGE_DATE_RANGE = "catalog.error.images.imageContents.InvalidDateRange";
    public static final String INVALID_POLICY_TYPE = "catalog.error.images.imageContents.InvalidPolicyType";
    public static final String INVALID_IMAGE_COPY = "catalog.error.images.imageContents.InvalidImageCopy";
    public static final String DBM_PARSE_ERROR = "catalog.error.images.imageContents.DbmParseError";
    public static final String NO_CONTENTS_REQUEST = "catalog.error.images.imageContents.NoContentsRequest";
    public static final String TOO_MANY_RESPONSES = "catalog.error.images.imageContents.TooManyResponses";
    public static final String SPECIFIED_REQUEST_ID_NOT_FOUND = "catalog.error.images.imageContents.SpecifiedRequestIdNotFound";
    public static final String REQUEST_ID_NOT_FOUND = "catalog.error.images.imageContents.RequestIdNotFound";
    /**
     * The filter parsing keys share catalog.error.images.filter, so they differ from
     * FILTER_INVALID, whose key is catalog.error.filter.Invalid.
     */
    public static final String MALFORMED_FILTER = "catalog.error.images.filter.MalformedFilter";
    public static final String BAD_PROPERTY = "catalog.error.images.filter.BadProperty";
    public static final String RESOLVE_ERROR = "catalog.error.images.filter.ResolveError";
    public static final String INVALID_DATE = "catalog.error.images.filter.InvalidDate";
    /**
     * BACKUP_ID_MALFORMED and MISSING_BACKUP_ID_LIST use catalog.error.images.images, while most
     * keys around them use catalog.error.images.expirationDate or scheduleType.
     */
    public static final String BACKUP_ID_MALFORMED = "catalog.error.images.images.BackupIdMalformed";
    public static final String INVALID_SCHEDULE_TYPE = "catalog.error.images.scheduleType.InvalidScheduleType";
    public static final String INVALID_RECALCULATION_USAGE = "catalog.error.images.expirationDate.InvalidRecalculate";
    public static final String INVALID_SERVERTYPE_USAGE = "catalog.error.images.expirationDate.InvalidServerType";
    public static final String INVALID_OPERATION_TYPE = "catalog.error.images.expirationDate.InvalidOperationType";
    public static final String INVALID_UPDATE_TYPE = "catalog.error.images.expirationDate.InvalidUpdateType";
    /**
     * The constant is named INVALID_TRYEXPIREWORMCOPY, but its key ends in
     * TryExpireWormRequiresCopy, so look it up in the bundle by the key value.
     */
    public static final String INVALID_TRYEXPIREWORMCOPY = "catalog.error.images.expirationDate.TryExpireWormRequiresCopy";
    public static final String NOT_FOUND = "catalog.error.images.expirationDate.NotFound";
    public static final String MISSING_BACKUP_ID_LIST = "catalog.error.images.images.MissingBackupIdList";
    /**
     * This key has no area segment after images: it is catalog.error.images.EmptyProperty.
     */
    public static final String INVALID_PROPERTY_EMPTY = "catalog.error.images.EmptyProperty";
    public static final String DATE_IN_PAST = "catalog.error.images.expirationDate.DateInPast";
    public static final String ONLY_ONE_OPTION = "catalog.error.images.expirationDate.OnlyOneOption";
    /**
     * This is an info key among the error keys, under catalog.info.images.modifyPrimaryCopy.
     */
    public static final String MODIFY_PRIMARY_COPY_NO_MODIFICATIONS = "catalog.info.images.modifyPrimaryCopy.NoModifications";
    /**
     * Both total size keys skip the images segment and sit under catalog.error.totalSizeRequest,
     * with the second adding a type segment before Invalid.
     */
    public static final String TOTAL_SIZE_REQUEST_INVALID = "catalog.error.totalSizeRequest.Invalid";
    public static final String TOTAL_SIZE_REQUEST_TYPE_INVALID = "catalog.error.totalSizeRequest.type.Invalid";

    /*
     * Recovery points
     */
    public static final String RECOVERY_POINT_INVALID = "catalog.error.recoveryPoint.Invalid";
    /**
     * Together with RECOVERY_POINT_INVALID above, these keys live under
     * catalog.error.recoveryPoint; OFFSET_TOO_BIG and LAST_FULL_DETAILS_MISSING use the same
     * prefix even though their names lack RECOVERY_POINT.
     */
    public static final String RECOVERY_POINT_FILTER_INVALID = "catalog.error.recoveryPoint.filter.Invalid";
    public static final String RECOVERY_POINT_TIME_INVALID = "catalog.error.recoveryPoint.time.Invalid";
    public static final String RECOVERY_POINT_TIME_RANGE_INVALID = "catalog.error.recoveryPoint.timeRange.Invalid";
    public static final String OFFSET_TOO_BIG = "catalog.error.recoveryPoint.OffsetTooBig";
    public static final String LAST_FULL_DETAILS_MISSING = "catalog.error.recoveryPoint.LastFullDetailsMissing";

    /*
     * FEDS
     */
    public static final String SPECIFY_JOB_OR_BACKUP_ID = "catalog.error.feds.SpecifyJobOrBackupId";
    /**
     * Along with SPECIFY_JOB_OR_BACKUP_ID above, the feds keys share catalog.error.feds.
     */
    public static final String NO_JOBS_FOUND = "catalog.error.feds.NoJobsFound";
    public static final String UNABLE_TO_GET_HOSTNAME = "catalog.error.feds.UnableToGetHostname";
    public static final String INVALID_PARENT_JOB_ID = "catalog.error.feds.InvalidParentJobId";

    /* Licensing related */
    public static final String LICENSING_NAMESPACE_LABEL = "namespace.licensing.label";
    /**
     * Both licensing labels start at namespace.licensing rather than catalog, and the feds label
     * adds a feds segment before label.
     */
    public static final String FEDS_LICENSING_NAMESPACE_LABEL = "namespace.licensing.feds.label";

    /**
     * The operation keys come in pairs, catalog.images.data.operation.<operation>.name and
     * .description, for changeExpiration, manageCopies, viewContents, import and verify. The
     * verify pair below declares its description first, which does not affect the values.
     */
    public static final String OPERATION_IMAGES_CHANGE_EXPIRATION_NAME = "catalog.images.data.operation.changeExpiration.name";
    public static final String OPERATION_IMAGES_CHANGE_EXPIRATION_DESCRIPTION = "catalog.images.data.operation.changeExpiration.description";

    public static final String OPERATION_IMAGES_MANAGE_COPIES_NAME = "catalog.images.data.operation.manageCopies.name";
    public static final String OPERATION_IMAGES_MANAGE_COPIES_DESCRIPTION = "catalog.images.data.operation.manageCopies.description";

    public static final String OPERATION_IMAGES_VIEW_CONTENTS_NAME = "catalog.images.data.operation.viewContents.name";
    public static final String OPERATION_IMAGES_VIEW_CONTENTS_DESCRIPTION = "catalog.images.data.operation.viewContents.description";

    public static final String OPERATION_IMAGES_IMPORT_NAME = "catalog.images.data.operation.import.name";
    public static final String OPERATION_IMAGES_IMPORT_DESCRIPTION = "catalog.images.data.operation.import.description";

    /* Manage Catalog Images namespace label*/
    public static final String MANAGE_IMAGES_NAMESPACE_LABEL = "manage.images.namespace.label";

    /* Cloud Recovery Target */
    public static final String INVALID_SNAPSHOT_TYPE_FOR_CLOUD_GRT_OPERATIONS = "catalog.snapshotmgmt.cloudRecoveryTargets" +
                                                                                 ".invalidSnapTypeForGRT";
    /**
     * This key sits under catalog.error.userLog, and its last segment is spelled fileNotfound with
     * a lowercase f, which the bundle entry must match.
     */
    public static final String ERROR_FILE_NOT_FOUND = "catalog.error.userLog.fileNotfound";
    /**
     * Two literals joined with + are folded at compile time, so this value is
     * catalog.snapshotmgmt.cloudRecoveryTargets.snapshotNotExist and still a constant. The key
     * above likewise becomes catalog.snapshotmgmt.cloudRecoveryTargets.invalidSnapTypeForGRT. Both
     * sit under catalog.snapshotmgmt, not catalog.error.
     */
    public static final String ERROR_CLOUD_SNAPSHOT_NOT_EXIST_FOR_THE_IMAGE = "catalog.snapshotmgmt.cloudRecoveryTargets" +
                                                                                ".snapshotNotExist";

    public static final String OPERATION_IMAGES_VERIFY_CONTENTS_DESCRIPTION = "catalog.images.data.operation.verify.description";
    public static final String OPERATION_IMAGES_VERIFY_CONTENTS_NAME = "catalog.images.data.operation.verify.name";

    /**
     * These field validation keys use catalog.error.images.images. Their last segments, such as
     * BackupIDEmpty and ExpireDateNull, do not always repeat the NULL_OR_EMPTY wording of the
     * constant names.
     */
    public static final String BACKUP_ID_NULL_OR_EMPTY = "catalog.error.images.images.BackupIDEmpty";
    public static final String EXPIRE_DATE_NULL_OR_EMPTY = "catalog.error.images.images.ExpireDateNull";
    public static final String COPY_NUMBER_NOT_IN_RANGE = "catalog.error.images.images.CopyNumberNotInRange";
    public static final String RETENTION_LEVEL_NOT_IN_RANGE = "catalog.error.images.images.RetentionLevelNotInRange";
    public static final String SERVER_NAME_EMPTY_OR_NULL = "catalog.error.images.images.serverNameEmpty";
    public static final String SERVER_TYPE_EMPTY_OR_NULL = "catalog.error.images.images.serverTypeEmpty";

    /**
     * The user log keys span two roots: the namespace label is under namespace.catalog, and the
     * operations are under catalog.userLog.data.operation, with delete having both a name and a
     * description key.
     */
    public static final String USER_LOGS_NAMESPACE_LABEL = "namespace.catalog.user.logs.label";
    public static final String OPERATION_USER_LOGS_VIEW_CONTENTS_NAME = "catalog.userLog.data.operation.viewContents.name";
    public static final String OPERATION_USER_LOGS_DELETE_NAME = "catalog.userLog.data.operation.delete.name";
    public static final String OPERATION_USER_LOGS_DELETE_DESCRIPTION = "catalog.userLog.data.operation.delete.description";

}
