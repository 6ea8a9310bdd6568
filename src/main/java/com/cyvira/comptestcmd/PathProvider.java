/*
 * Resolves locations the test run needs: a download URL for a named backup image, a fresh per-run
 * download directory, the filesystem root, and a numeric OS code. Every method is static and keeps
 * no state. The OS-dependent methods all branch on Apache Commons Lang's
 * SystemUtils.IS_OS_WINDOWS, so Windows gets C: paths and every other OS gets Unix-style paths.
 */
package com.cyvira.comptestcmd;

import java.util.UUID;

import org.apache.commons.lang3.SystemUtils;

public class PathProvider {
	/**
	 * Matching ignores case, so "fullincrvm" yields the base location plus
	 * VMwareFullIncrBkImgs.zip. A null argument throws NullPointerException at the first
	 * comparison.
	 */
	public static String getArtifactoryLink(String backupImageType) {
		// Every image file name is appended directly to this base, so it must keep its trailing
		// slash.
		String artifactoryURL = "https://artifacts.example/artifactory/nbwebservices/com/cyvira/RestoreAPI/1.0/";
		String imageLink = null;
		if(backupImageType.equalsIgnoreCase("FullIncrVM"))
			imageLink = artifactoryURL+"VMwareFullIncrBkImgs.zip";
		else if(backupImageType.equalsIgnoreCase("NonVMWareBackup"))
			imageLink = artifactoryURL+"localhost_1481596287.zip";
		else if(backupImageType.equalsIgnoreCase("VMBIOSUUIDBackup"))
			imageLink = artifactoryURL+"VMware-BIOS-UUID-identifier-backup-image.zip";
		else if(backupImageType.equalsIgnoreCase("UnixFilesystem"))
			imageLink = artifactoryURL+"StandardUnixTiny.zip";
		else if(backupImageType.equalsIgnoreCase("MSSQL_FULL_DIFF_LOG"))
			imageLink = artifactoryURL+"mssqlStandaloneFullDiffLogs.zip";
		else if(backupImageType.equalsIgnoreCase("MSSQL_AG_FULL_DIFF_LOG"))
			imageLink = artifactoryURL+"mssqlAgFullIncTrxHeadersV3.zip";
		else if(backupImageType.equalsIgnoreCase("rhvFullVmBackup"))
			imageLink = artifactoryURL+"EmptyDiskRhvTestVM.zip";
		else if(backupImageType.equalsIgnoreCase("MSSQL_FULL"))
			imageLink = artifactoryURL+"mssqlStandaloneFull.zip";
		else if(backupImageType.equalsIgnoreCase("mssqlGroupSnapshotImageTypeV2"))
			imageLink = artifactoryURL+"mssqlGroupSnapshotImageHeadersV2.1.zip";
		else if(backupImageType.equalsIgnoreCase("mssqlStandaloneSnapshotHeadersV2"))
			imageLink = artifactoryURL+"mssqlStandaloneSnapshotHeadersV2.zip";
		else if (backupImageType.equalsIgnoreCase("mssqlVMwareIncTrxImagesV2"))
			imageLink = artifactoryURL + "mssqlVMwareIncTrxImagesV2.1.zip";
		else if (backupImageType.equalsIgnoreCase("mssqlFciFullHeaders"))
			imageLink = artifactoryURL + "mssqlFciFullHeaders.zip";
        else if (backupImageType.equalsIgnoreCase("ntnxFullVmBackup"))
            imageLink = artifactoryURL + "small-test-vm-nutanix1.zip";
        else if (backupImageType.equalsIgnoreCase("imageContentsCompTestImages"))
            imageLink = artifactoryURL + "imageContentsCompTestImages.zip";

		// Stays null when no branch matched, so callers must handle an unknown type.
		return imageLink;
	}

	public static String getImageDownloadDir() {
		// A random UUID gives each call its own directory name; it is appended with no separator,
		// as in /usr/backupImage followed by the 36-character UUID. Only the name is built here;
		// nothing is created on disk.
		String uuid = UUID.randomUUID().toString();
		String imageDownloadDir;
		  if (SystemUtils.IS_OS_WINDOWS) 
			imageDownloadDir = "C:\\backupImage"+uuid;
		  else
			imageDownloadDir = "/usr/backupImage"+uuid;
		
		return imageDownloadDir;
	}
	
	public static String baseGetImageDownloadDir() {
		String imageDownloadDir;
		  if (SystemUtils.IS_OS_WINDOWS) 
			imageDownloadDir = "C:";
		  else
			imageDownloadDir = "/";
		
		return imageDownloadDir;
	}
	
	/**
	 * Returns 1 on Windows and 2 on any other OS, macOS included.
	 */
	public static int getOsType() {
		if (SystemUtils.IS_OS_WINDOWS)
		 return 1;
		else 
		 return 2;
	}
}
