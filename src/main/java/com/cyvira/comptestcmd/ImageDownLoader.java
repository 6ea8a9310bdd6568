package com.cyvira.comptestcmd;

import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Download the Backup image hosted in pre-defined location and unzip the
 * image file(s) to destination location
 *
 */
public class ImageDownLoader {
	/**
	 * Flag 1 controls whether the created directory and every extracted entry are handed to the
	 * service user, and only on Unix.
	 */
	FeatureToggle featureToggle = new DefaultFeatureToggle();

	private static final ILogger LOGGER = LoggerFactory.getLogger(ImageDownLoader.class);
	
	private static final String SERVICE_USER_KEY = "SERVICE_USER";
	/**
	 * Empty means not yet resolved; it is filled once from imageType and then reused for both
	 * download and extraction.
	 */
	private String compressedImageFilePath;
	private String imageType;

	public static final int BUFFER_SIZE = 4096;
	
	public static final String VM_BIOS_UUID_IDENTIFIER_COMPRESSED_FILE = "VMware-BIOS-UUID-identifier-backup-image.zip";
	public static final String NON_VMWARE_COMPRESSED_FILE = "localhost_1481596287.zip";
	public static final String INCR_IMAGE_COMPRESSED_FILE = "VMwareFullIncrBkImgs.zip";
	public static final String UNIX_FILESYSTEM_FILE = "StandardUnixTiny.zip";
	public static final String MSSQL_STANDALONE_FILE = "mssqlStandaloneFullDiffLogs.zip";
	public static final String MSSQL_STANDALONE_FULL_IMAGE_FILE = "mssqlStandaloneFull.zip";
	public static final String MSSQL_AG_FILE = "mssqlAgFullDiffLogs.zip";
	public static final String MSSQL_GROUP_SNAPSHOT_FILE = "mssqlGroupSnapshotImageTypeV2.zip";
	public static final String MSSQL_SNAPSHOT_HEADERS_FILE = "mssqlStandaloneSnapshotHeadersV2.zip";
	public static final String MSSQL_VMWARE_HEADERS_FILE = "mssqlVMwareIncTrxImagesV2.1.zip";
	public static final String MSSQL_FCI_HEADERS_FILE = "mssqlFciFullHeaders.zip";
	// Non-Vmware Backup Hypervisor
	public static final String RHV_IMAGES_COMPRESSED_FILE = "EmptyDiskRhvTestVM.zip";
	public static final String NTNX_IMAGE_COMPRESSED_FILE = "small-test-vm-nutanix1.zip";
	public static final String IMAGE_CONTENTS_TEST_IMAGES_COMPRESSED_FILE = "imageContentsCompTestImages.zip";


	public ImageDownLoader(String backupImageType) {
		compressedImageFilePath = "";
		imageType = backupImageType;
	}

	/**
	 * Downloads the image file from nbartifactory and unzips the image files in
	 * the specified location and also changes the owner to service user
	 * @param	url, location to download the image file
	 * @param	imageDownLoadDir, to extract the image file contents
	 * @throws	IOException, if fails to download or extract or change the owner of the image
	 */
	public void getImage(URL url, String imageDownLoadDir) throws IOException {
		// mkdir creates only the last path element, so a missing parent leaves the directory
		// absent and later file writes fail.
		File imageDir = new File(String.valueOf(imageDownLoadDir));
		if (!imageDir.exists()) {
			imageDir.mkdir();
			// feature 1: set the service user as owner of the backup images
			if (SystemUtils.IS_OS_UNIX && featureToggle.isFeatureEnabled(1)) {
				setServiceUserAsOwner(imageDownLoadDir);
			}
		}

		try {
			downloadImage(url, imageDownLoadDir);
			// A non-200 reply skips the helper, so the path may still be empty here and must be
			// resolved before extraction.
			if (compressedImageFilePath.isEmpty()) {
				compressedImageFilePath = getCompressedImgFilePath(imageDownLoadDir);
			}
			// After a non-200 reply no archive was written, so this opens a missing or stale file
			// and fails with an IOException.
			unzipImageFiles(compressedImageFilePath, imageDownLoadDir);
		} catch(IOException exception) {
			LOGGER.error("Failed to download the image and extract locall", exception);
			throw new IOException(exception);
		}
	}

	/**
	 * Downloads the image file from nbartifactory and extracts the image file name
	 * @param	url, location to download the image file
	 * @param	imageDownloadDir, to extract the image file contents
	 * @throws	IOException, if fails to download the image file
	 */
	private void downloadImage(URL url, String imageDownloadDir) throws IOException {
		HttpURLConnection httpConn = null;
		int responseCode = 0;
		try {
			httpConn = (HttpURLConnection)url.openConnection();
			responseCode = httpConn.getResponseCode();

			// Any other status, redirects included, is only logged and not thrown, so the caller
			// still goes on to extract.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				imageDownloadHelper(httpConn, imageDownloadDir);
			} else {
				LOGGER.error("Failed to download image file. Server replied HTTP code: " + responseCode);
			}
		} catch (IOException exception) {
			LOGGER.error("Failed to connect to nbartifactory to download image", exception);
			throw new IOException(exception);
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}

	/**
	 * Helper method to download the image file from nbartifactory and extracts the image file name
	 * @param	httpConn,  connection object in order to connect to nbartifactory
	 * @param	imageDownloadDir, to extract the image file contents
	 * @throws	IOException, if fails to download the image file
	 */
	private void imageDownloadHelper(HttpURLConnection httpConn, String imageDownloadDir) throws IOException {
		if (compressedImageFilePath.isEmpty()) {
			compressedImageFilePath = getCompressedImgFilePath(imageDownloadDir);
		}

		// The archive is overwritten, not appended, so a repeat call replaces the earlier
		// download.
		try(InputStream inputStream = httpConn.getInputStream();
			FileOutputStream fileOutputStream = new FileOutputStream(compressedImageFilePath)){
			int bytesRead = -1;
			byte[] buffer = new byte[BUFFER_SIZE];
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, bytesRead);
			}

			LOGGER.info("Successfully downloaded the image file from nbartifactory");
		} catch (IOException exception) {
			LOGGER.error("Failed to download image from nbartifactory", exception);
			throw new IOException(exception);
		}
	}

	/**
	 * Decides and returns the image file name that needs to be downloaded
	 * based on the image type
	 * @return  compressed image file path
	 */
	private String getCompressedImgFilePath(String imageDownLoadDir) {
		// An unknown image type returns an empty string, and the FileOutputStream on that path
		// then fails.
		String compressedImgFilePath = "";
		if (imageType.equals(Constants.FULL_VM_INCR_IMAGE_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + INCR_IMAGE_COMPRESSED_FILE;
		} else if (imageType.equals(Constants.NON_VMWARE_IMAGE_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + NON_VMWARE_COMPRESSED_FILE;
		} else if (imageType.equals(Constants.VM_BIOS_UUID_IDENTIFIER_IMAGE_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + VM_BIOS_UUID_IDENTIFIER_COMPRESSED_FILE;
		} else if (imageType.equals(Constants.UNIX_FILESYSTEM_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + UNIX_FILESYSTEM_FILE;
		} else if (imageType.equals(Constants.MSSQL_STANDALONE_IMAGE_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + MSSQL_STANDALONE_FILE;
		} else if (imageType.equals(Constants.MSSQL_STANDALONE_FULL_IMAGE_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + MSSQL_STANDALONE_FULL_IMAGE_FILE;
		} else if (imageType.equals(Constants.MSSQL_AG_IMAGE_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + MSSQL_AG_FILE;
		} else if (imageType.equals(Constants.MSSQL_GROUP_SNAPSHOT_IMAGE_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + MSSQL_GROUP_SNAPSHOT_FILE;
		} else if (imageType.equals(Constants.MSSQL_SNAPSHOT_IMAGE_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + MSSQL_SNAPSHOT_HEADERS_FILE;
		} else if (imageType.equals(Constants.MSSQL_VMWARE_IMAGE_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + MSSQL_VMWARE_HEADERS_FILE;
		} else if (imageType.equals(Constants.MSSQL_FCI_IMAGE_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + MSSQL_FCI_HEADERS_FILE;		
		} else if (imageType.equals(Constants.FULL_RHV_IMAGE_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + RHV_IMAGES_COMPRESSED_FILE;
		} else if (imageType.equals(Constants.FULL_NTNX_IMAGE_TYPE)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + NTNX_IMAGE_COMPRESSED_FILE;
		} else if (imageType.equals(Constants.IMAGE_CONTENTS_TEST_IMAGES)) {
			compressedImgFilePath = imageDownLoadDir +
					File.separator + IMAGE_CONTENTS_TEST_IMAGES_COMPRESSED_FILE;
		}
		return compressedImgFilePath;
	}

	/**
	 * Extracts the zip file to a destination location
	 * @param	compressedImgFile, name of the zip file
	 * @param	destinationDirectory, location to extract the files
	 * @throws	IOException, if fails to extract the image files
	 */
	private void unzipImageFiles(String compressedImgFile, String destinationDirectory)
			throws IOException {
		LOGGER.info("Extracting the image files from the compressed file: " + compressedImgFile);
		
		try(ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(compressedImgFile))){
			// Resolved once so every entry is compared against the same canonical root.
			String destinationCanonicalPath = new File(destinationDirectory).getCanonicalPath();
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			while (zipEntry != null) {
				String filePath = destinationDirectory + File.separator + zipEntry.getName();
				// Canonical comparison rejects entries such as "../x" or symlinked paths that
				// resolve outside the destination, and aborts the whole extraction.
				if (!isInsideDirectory(destinationCanonicalPath, filePath)) {
					throw new IOException("Zip entry is outside of the destination directory: " + zipEntry.getName());
				}
				// Parent directories are created for file entries, so an archive whose file
				// entries come before their directory entries still extracts.
				if (!zipEntry.isDirectory()) {
					new File(filePath).getParentFile().mkdirs();
					extractFile(zipInputStream, filePath);
				} else {
					File dir = new File(filePath);
					dir.mkdir();
				}
				// feature 1: set the service user as owner of the backup images
				if (SystemUtils.IS_OS_UNIX && featureToggle.isFeatureEnabled(1)) {
					setServiceUserAsOwner(filePath);
				}
				zipInputStream.closeEntry();
				zipEntry = zipInputStream.getNextEntry();
			}
			
			LOGGER.info("Successfully extracted the image files from the compressed file");
		} catch (IOException exception) {
			LOGGER.error("Failed to extract the image files", exception);
			throw new IOException(exception);
		}
	}

	/**
	 * Checks whether the given file path resolves to a location inside the directory
	 * @param	directoryCanonicalPath, canonical path of the directory
	 * @param	filePath, path of the file to check
	 * @return	true if the file path is the directory itself or lies within it
	 * @throws	IOException, if the canonical path cannot be resolved
	 */
	private static boolean isInsideDirectory(String directoryCanonicalPath, String filePath) throws IOException {
		String fileCanonicalPath = new File(filePath).getCanonicalPath();
		// The trailing separator stops "/a/bc" from matching the root "/a/b"; a root already
		// ending in a separator, such as "/", is left as it is.
		String directoryPrefix = directoryCanonicalPath.endsWith(File.separator)
				? directoryCanonicalPath : directoryCanonicalPath + File.separator;
		return fileCanonicalPath.equals(directoryCanonicalPath) || fileCanonicalPath.startsWith(directoryPrefix);
	}

	/**
	 * Extract the image file name based on the filePath
	 * @param	zipInputStream, used to read input bytes
	 * @param	filePath, name and destination of the image file that need to be extracted
	 * @throws	IOException, if fails to extract the image file
	 */
	private void extractFile(ZipInputStream zipInputStream, String filePath)
			throws IOException {
		// Reads only up to the end of the current entry, because ZipInputStream returns -1 at each
		// entry boundary.
		try (BufferedOutputStream bufferedOutputStream = new 
				BufferedOutputStream(new FileOutputStream(filePath))) {
			byte[] bytesIn = new byte[BUFFER_SIZE];
			int read = 0;
			while ((read = zipInputStream.read(bytesIn)) != -1) {
				bufferedOutputStream.write(bytesIn, 0, read);
			}
		} catch (IOException exception) {
			LOGGER.error("Failed to extract image files", exception);
			throw new IOException(exception);
		}
	}

	/**
	 * Deletes the image download directory at the specified path
	 * @param	filePath, the image download directory that needs to be deleted
	 * @throws	IOException, if fails to delete the image files
	 */
	public void imageCleanup(String filePath) throws IOException {
		try {
			FileUtils.deleteDirectory(new File(filePath));
		} catch (IOException exception) {
			LOGGER.error("Failed to delete the image download directory", exception);
			throw new IOException(exception);
		}
	}

	/**
	 * Sets the server service user as the owner of the file specified in the location
	 * @param	file, file which owner needs to be changed
	 * @throws	IOException, if fails to get the service user or change the owner
	 */
	private static void setServiceUserAsOwner(String file) throws IOException {
		// Each call looks up the configuration again, so extraction repeats it once per zip entry.
		CyviRa cyvira = CyviRa.init();
		
		String serviceUser = null;
		try {
			serviceUser = cyvira.getConfigSetting(SERVICE_USER_KEY);
		} catch (Exception exception) {
			LOGGER.error("Failed to get SERVICE_USER", exception);
			throw new IOException(exception);
		}
		
		// No configured service user means ownership is left unchanged, which is not treated as an
		// error.
		if (serviceUser == null) {
			return;
		}
		
		Path path = Paths.get(file);
		FileSystem fileSystem = path.getFileSystem();
		UserPrincipalLookupService lookupService = fileSystem.getUserPrincipalLookupService();
		UserPrincipal userPrincipal = lookupService.lookupPrincipalByName(serviceUser);
		Files.setOwner(path, userPrincipal);
	}
}
