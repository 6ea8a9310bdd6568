/*
 * Lists capability constants that carry no fields or methods and are compared only by identity.
 */
package com.cyvira.spws.enums;

public enum Capability {
   IA_VMWARE_VM,
   IA_VMWARE_FILE_RESTORE, IA_VMWARE_FILE_DOWNLOAD, IA_VMWARE_FOLDER_RESTORE, IA_VMWARE_FOLDER_DOWNLOAD, IA_UNIVERSAL_SHARE, IA_UNIVERSAL_SHARE_SMB, IA_VMWARE_STORAGE_VMOTION, IA_MSSQL_DATABASE, IA_MSSQL_MOUNT, UNIVERSAL_SHARE_STORAGE, IA_INSTANT_SYNC
}
