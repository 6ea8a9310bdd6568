/*
 * Holds the exact strings that name each backup image type. ImageDownLoader compares its
 * constructor argument to these with a case-sensitive equals to choose which zip file to download
 * and extract.
 */
package com.cyvira.comptestcmd;

public class Constants {
	// Backup Image Type
	public static final String FULL_VM_IMAGE_TYPE = "BasicRestoreVM";
	public static final String FULL_VM_INCR_IMAGE_TYPE = "FullIncrVM";
	public static final String NON_VMWARE_IMAGE_TYPE = "NonVMWareBackup";
	public static final String VM_BIOS_UUID_IDENTIFIER_IMAGE_TYPE = "VMBIOSUUIDBackup";
	public static final String UNIX_FILESYSTEM_TYPE = "UnixFilesystem";
	/**
	 * This value, with ".zip" added, is the archive name ImageDownLoader uses, and the same holds
	 * for the two V2 snapshot types below.
	 */
	public static final String IMAGE_CONTENTS_TEST_IMAGES = "imageContentsCompTestImages";

	// MSSQL Image Type
	public static final String MSSQL_STANDALONE_FULL_IMAGE_TYPE = "MSSQL_FULL";
	public static final String MSSQL_STANDALONE_IMAGE_TYPE = "MSSQL_FULL_DIFF_LOG";
	public static final String MSSQL_AG_IMAGE_TYPE = "MSSQL_AG_FULL_DIFF_LOG";
	public static final String MSSQL_GROUP_SNAPSHOT_IMAGE_TYPE = "mssqlGroupSnapshotImageTypeV2";
	public static final String MSSQL_SNAPSHOT_IMAGE_TYPE = "mssqlStandaloneSnapshotHeadersV2";
	/**
	 * Unlike the V2 types above, this one maps to "mssqlVMwareIncTrxImagesV2.1.zip", so the file
	 * name cannot be built by adding ".zip" to the value.
	 */
	public static final String MSSQL_VMWARE_IMAGE_TYPE = "mssqlVMwareIncTrxImagesV2";
	public static final String MSSQL_FCI_IMAGE_TYPE = "mssqlFciFullHeaders";
	
	// Non Vmware
	public static final String FULL_RHV_IMAGE_TYPE = "rhvFullVmBackup";
	public static final String FULL_NTNX_IMAGE_TYPE = "ntnxFullVmBackup";
}
