/*
 * Maps numeric error codes from SPWS to message-key strings for end clients. The one-argument
 * overload delegates to the two-argument one and supplies a generic fallback key. The two-argument
 * method is a single switch over fixed code groups: 1–31 and 37, 1001–1007, 2001–2005, and 4001,
 * 4002 and 4005–4007. Any other code returns the caller's default key. Both methods are static and
 * keep no state, so they can be called from anywhere without an instance.
 */
package com.cyvira.spws.common;

/**
 * Provides a mapping of SPWS error codes with its corresponding message keys.
 * The returned message key shall be presented to end-clients.
 *
 */
public class SpwsErrorCodeMapper {
    /**
     * Fetch the message key corresponding to the error code.
     * @param errorCode
     * @param  defaultMessageKey    Message key used when there is no mapping for the error code.
     * @return a message key corresponding to the error code.
     */
    public static String getMessageKey(final int errorCode, final String defaultMessageKey) {
    	// Every branch, default included, assigns this variable before the single return. If a
    	// caller passes null as the default, an unmapped code returns null.
    	String messageKey;
        // Gaps in the numbering have no case and fall to default. For example, 0, 32 to 36, 2006,
        // 4003 and 4004 all return defaultMessageKey. So does 4033, which
        // SecurityHelper.verifyJwtSignature raises.
        switch (errorCode) {
        case 1:
            messageKey = "recovery.error.spws.1.IoError";
            break;
        case 2:
            messageKey = "recovery.error.spws.2.MountError";
            break;
        case 3:
            messageKey = "recovery.error.spws.3.InvalidArgument";
            break;
        case 4:
            messageKey = "recovery.error.spws.4.PermissionsError";
            break;
        case 5:
            messageKey = "recovery.error.spws.5.UnmountError";
            break;
        case 6:
            messageKey = "recovery.error.spws.6.MissingRecoveryDir";
            break;
        case 7:
            messageKey = "recovery.error.spws.7.DeleteSnapshotError";
            break;
        case 8:
            messageKey = "recovery.error.spws.8.ShareAlreadyExists";
            break;
        case 9:
            messageKey = "recovery.error.spws.9.StorageNotConfigured";
            break;
        case 10:
            messageKey = "recovery.error.spws.10.DiskFullError";
            break;
        case 11:
            messageKey = "recovery.error.spws.11.ImportOstimageError";
            break;
        case 12:
            messageKey = "recovery.error.spws.12.GetCatalogError";
            break;
        case 13:
            messageKey = "recovery.error.spws.13.DirectoryNotExist";
            break;
        case 14:
            messageKey = "recovery.error.spws.14.FileNotExist";
            break;
        case 15:
            messageKey = "recovery.error.spws.15.PathContainsLink";
            break;
        // Case 17 is listed before 16, but switch labels are matched by value, not by position, so
        // this order changes nothing. Each label must stay unique or the class will not compile.
        case 17:
            messageKey = "recovery.error.spws.17.NotADirectory";
            break;
        case 16:
            messageKey = "recovery.error.spws.16.NotAFile";
            break;
        case 18:
            messageKey = "recovery.error.spws.18.ConfigFileNotFound";
            break;
        case 19:
            messageKey = "recovery.error.spws.19.AuthenticationError";
            break;
        case 20:
            messageKey = "recovery.error.spws.20.ListLivemountsError";
            break;
        case 21:
            messageKey = "recovery.error.spws.21.ListLivemountError";
            break;
        case 22:
            messageKey = "recovery.error.spws.22.ExportLivemountError";
            break;
        case 23:
            messageKey = "recovery.error.spws.23.MountLivemountError";
            break;
        case 24:
            messageKey = "recovery.error.spws.24.CreateLivemountError";
            break;
        case 25:
            messageKey = "recovery.error.spws.25.DeleteLivemountError";
            break;
        case 26:
            messageKey = "recovery.error.spws.26.ExecCommandError";
            break;
        case 27:
            messageKey = "recovery.error.spws.27.ExecSpwsBackendError";
            break;
        case 28:
            messageKey = "recovery.error.spws.28.ProvisionError";
            break;
        case 29:
            messageKey = "recovery.error.spws.29.ReloadMetaError";
            break;
        case 30:
            messageKey = "recovery.error.spws.30.GetBackupListError";
            break;
        case 31:
            messageKey = "recovery.error.spws.31.InvalidMountIdError";
            break;
        // This is the only code listed above 31 in the first group. A response code of 35 falls
        // through to the default key.
        case 37:
            messageKey = "recovery.error.spws.37.MSSQLIAError";
            break;

        //MSDP-X error
        case 1001:
            // Traced example: errorCode 1004 matches the case below and returns
            // "recovery.error.spws.1004.BrowseLivemountError" without consulting the default.
            messageKey = "recovery.error.spws.1001.FileDownloadTooLarge";
            break;
        case 1002:
            messageKey = "recovery.error.spws.1002.FileRecoveryFail";
            break;
        case 1003:
            messageKey = "recovery.error.spws.1003.DownloadLivemountError";
            break;
        case 1004:
            messageKey = "recovery.error.spws.1004.BrowseLivemountError";
            break;
        case 1005:
            messageKey = "recovery.error.spws.1005.UpdateActivityError";
            break;
        case 1006:
            messageKey = "recovery.error.spws.1006.ExposeVmdkError";
            break;
        case 1007:
            messageKey = "recovery.error.spws.1007.MappingFileError";
            break;
        //end MSDP-X error

        // VMware error
        case 2001:
            messageKey = "recovery.error.spws.2001.CreateVmError";
            break;
        case 2002:
            messageKey = "recovery.error.spws.2002.DetachDatastoreError";
            break;
        case 2003:
            messageKey = "recovery.error.spws.2003.DiskTypeNotSupported";
            break;
        case 2004:
            messageKey = "recovery.error.spws.2004.ConnectVmServerError";
            break;
        case 2005:
            messageKey = "recovery.error.spws.2005.DeleteVmError";
            break;
        // end VMware error

        // Universal share error
        case 4001:
            messageKey = "recovery.error.spws.4001.CreateUshareStorageError";
            break;
        case 4002:
            messageKey = "recovery.error.spws.4002.DeleteUshareStorageError";
            break;
        // Codes 4003 and 4004 are skipped here, so they resolve to the default key like any other
        // unmapped value.
        case 4005:
            messageKey = "recovery.error.spws.4005.InvalidUshareNameError";
            break;
        case 4006:
            messageKey = "recovery.error.spws.4006.ListUshareStorageError";
            break;
        case 4007:
            messageKey = "recovery.error.spws.4007.UpdateUshareStorageError";
            break;
        // end Universal share error
        default:
            //generic error message key.
            messageKey = defaultMessageKey;
            // The default returns exactly what the caller supplied, so the generic message is
            // chosen by the caller and not by this mapper.
            break;
        }
        return messageKey;
    }

    /**
     * Fetch the message key corresponding to the error code.
     * @param errorCode
     * @return a message key corresponding to the error code.
     */
    public static String getMessageKey(final int errorCode) {
        // Calls the two-argument version with "wui.error.ErrorDetails" as the default. For
        // example, getMessageKey(999) returns "wui.error.ErrorDetails", and getMessageKey(3)
        // returns the InvalidArgument key.
        return getMessageKey(errorCode, "wui.error.ErrorDetails");
    }
}
