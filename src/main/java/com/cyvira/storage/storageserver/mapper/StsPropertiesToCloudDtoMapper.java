/*
 * Turns a flat array of storage-server configuration items into a CloudAttributes object in one
 * pass, matching each item by its name (substring, suffix or exact case-insensitive match) and
 * writing its value either onto the result or into a detail object. The KMS, encryption, SSL,
 * long-term retention and offline transfer details are created only when a matching name first
 * appears and stay null otherwise, while a non-null array always gets curl details. The details
 * are attached once the loop ends, and a later item with a matching name overwrites an earlier
 * one.
 */
package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;

import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.CurlDetails;
import com.cyvira.storage.storageserver.dto.EncryptionDetails;
import com.cyvira.storage.storageserver.dto.KMSAttributes;
import com.cyvira.storage.storageserver.dto.LongTermRetentionDetails;
import com.cyvira.storage.storageserver.dto.OfflineTransferDetails;
import com.cyvira.storage.storageserver.dto.SslDetails;
import com.cyvira.storage.storageserver.dto.Transition;
import com.cyvira.storage.storageserver.dto.UploadClass;
import com.cyvira.storage.storageserver.dto.UseSSLMode;
import com.cyvira.storage.util.SharedUtils;

import org.springframework.stereotype.Component;

@Component
public class StsPropertiesToCloudDtoMapper implements Mapper<StorageServerConfigItem, CloudAttributes>{
	public CloudAttributes map(
			StorageServerConfigItem[] stsConfigItem) {
		// A null array yields null; an empty array yields attributes with only empty curl details
		// attached.
		if (stsConfigItem == null) {
			return null;
		}
		
		CloudAttributes cloudAttributes = new CloudAttributes();

		SslDetails sslDetails = null;
		CurlDetails curlDetails = new CurlDetails();
		KMSAttributes kmsAttributes = null;
		EncryptionDetails encryptionDetails = null;
		LongTermRetentionDetails longTermRetentionDetails = null;
		OfflineTransferDetails offlineTransferDetails = null;

		// Carries the last USE_SSL value across iterations for a later USE_SSL_RW item; it starts
		// false, so a USE_SSL_RW item seen before any USE_SSL item changes nothing.
		boolean sslVal = false;
		for (int index = 0; index < stsConfigItem.length; index++) {
			// Detail objects are created before the setters below, so the item whose name triggers
			// creation is itself applied, and the null checks keep one instance per array. Names
			// containing KMS go to the KMS attributes only; other names containing CRYPT go to the
			// encryption details.
			if (stsConfigItem[index].name.contains("KMS") && kmsAttributes == null) {
				kmsAttributes = new KMSAttributes();
			}
			if (!stsConfigItem[index].name.contains("KMS") && stsConfigItem[index].name.contains("CRYPT") && encryptionDetails == null) {
				encryptionDetails = new EncryptionDetails();
			}
			if (
				(
					stsConfigItem[index].name.contains("SSL") || 
					stsConfigItem[index].name.contains("CRL")
				) && sslDetails == null) {
					sslDetails = new SslDetails();
			}
			if (
				(
					stsConfigItem[index].name.contains("RETRIEVAL_RETENTION_PERIOD") ||
					stsConfigItem[index].name.contains("TRANSITION_TO_GLACIER_AFTER") ||
					stsConfigItem[index].name.contains("TRANSITION_TO_STANDARD_IA_AFTER") ||
					stsConfigItem[index].name.contains("UPLOAD_CLASS")
				) && longTermRetentionDetails == null) {
				longTermRetentionDetails = new LongTermRetentionDetails();
			}

			// Only a false USE_SSL sets mode NONE here; a true value leaves the choice to
			// USE_SSL_RW, where true gives DATA and false gives AUTH.
			if (stsConfigItem[index].name.endsWith("USE_SSL")) {
				if (sslDetails != null) {
					sslVal = SharedUtils.numericStringToBoolean(stsConfigItem[index].value);
					if (!sslVal) {
						sslDetails.setUseSSLMode(UseSSLMode.NONE);
					}
				}
			}

			if (stsConfigItem[index].name.endsWith("USE_SSL_RW")) {
				if (sslDetails != null) {
					boolean bRet =
						SharedUtils.numericStringToBoolean(stsConfigItem[index].value);
					if (sslVal) {
						UseSSLMode mode = bRet ? UseSSLMode.DATA : UseSSLMode.AUTH;
						sslDetails.setUseSSLMode(mode);
					}
				}
			}

			if (stsConfigItem[index].name.endsWith("USE_CRL")) {
				if (sslDetails != null) {
					boolean bRet =
						SharedUtils.numericStringToBoolean(stsConfigItem[index].value);
					sslDetails.setCheckCertificateRevocation(bRet);
				}
			}

			// Numeric values are parsed without a catch, so a non-numeric size, timeout, day count
			// or version throws NumberFormatException out of map and no result is returned. The
			// parsed object size goes through SharedUtils.convertBytesToUnits before it is stored.
			if (stsConfigItem[index].name.endsWith("OBJECT_SIZE")) {
				cloudAttributes.setObjectSizeMegabytes(SharedUtils.convertBytesToUnits(Long.parseLong(stsConfigItem[index].value), 2));
			}

			if (stsConfigItem[index].name.endsWith("READ_BUFFER_SIZE")) {
				cloudAttributes.setReadBufferSizeBytes(Long.parseLong(stsConfigItem[index].value));
			}

			if (stsConfigItem[index].name.endsWith("WRITE_BUFFER_SIZE")) {
				cloudAttributes.setWriteBufferSizeBytes(Long.parseLong(stsConfigItem[index].value));
			}

			if (stsConfigItem[index].name.endsWith("LOG_CURL")) {
				boolean bRet =
						SharedUtils.numericStringToBoolean(stsConfigItem[index].value);
				curlDetails.setCurlLoggingEnabled(bRet);
			}

			if (stsConfigItem[index].name.endsWith("CURL_CONNECT_TIMEOUT")) {
				curlDetails.setCurlConnectionTimeOutSeconds(Integer.parseInt(stsConfigItem[index].value));;
			}

			if (stsConfigItem[index].name.endsWith("CURL_TIMEOUT")) {
				curlDetails.setCurlTimeOutSeconds(Integer.parseInt(stsConfigItem[index].value));;
			}

			// Either offline-transfer name creates the details first, so the two setters below
			// never see null.
			if ((offlineTransferDetails == null) && (stsConfigItem[index].name.endsWith("OFFLINE_TRANSFER_MODE") || stsConfigItem[index].name.endsWith("TRANSFER_DRIVE_PATH"))) {
				offlineTransferDetails = new OfflineTransferDetails();
			}

			// The value is compared, ignoring case, to the enum constants' text; anything other
			// than PROVIDER_API or FILESYSTEM falls back to NONE.
			if (stsConfigItem[index].name.endsWith("OFFLINE_TRANSFER_MODE")) {
				OfflineTransferDetails.OfflineTransferMode offlineTransferMode = OfflineTransferDetails.OfflineTransferMode.NONE;

				if (stsConfigItem[index].value.equalsIgnoreCase(OfflineTransferDetails.OfflineTransferMode.PROVIDER_API.toString())) {
					offlineTransferMode = OfflineTransferDetails.OfflineTransferMode.PROVIDER_API;
				} else if (stsConfigItem[index].value.equalsIgnoreCase(OfflineTransferDetails.OfflineTransferMode.FILESYSTEM.toString())) {
					offlineTransferMode = OfflineTransferDetails.OfflineTransferMode.FILESYSTEM;
				}

				offlineTransferDetails.setOfflineTransferMode(offlineTransferMode);;
			}

			if (stsConfigItem[index].name.endsWith("TRANSFER_DRIVE_PATH")) {
				String transferDrivePath = null;

				// The word NONE in any case stores a null path instead of the text.
				if (!"NONE".equalsIgnoreCase(stsConfigItem[index].value)) {
					transferDrivePath = stsConfigItem[index].value;
				}

				offlineTransferDetails.setTransferDrivePath(transferDrivePath);;
			}

			if (stsConfigItem[index].name.endsWith("STORAGE_CLASS")) {
				cloudAttributes.setStorageClass(stsConfigItem[index].value);
			}

			if (stsConfigItem[index].name.endsWith("STORAGE_TIER")) {
				cloudAttributes.setStorageTier(stsConfigItem[index].value);
			}

			// Any value other than STANDARD_IA, ignoring case, stores STANDARD.
			if (stsConfigItem[index].name.endsWith("UPLOAD_CLASS")) {
				if (longTermRetentionDetails != null) {
					UploadClass uploadClass = UploadClass.STANDARD;

					if (stsConfigItem[index].value.equalsIgnoreCase(UploadClass.STANDARD_IA.toString())) {
						uploadClass = UploadClass.STANDARD_IA;
					}

					longTermRetentionDetails.setUploadClass(uploadClass);
				}
			}

			if (stsConfigItem[index].name.endsWith("TRANSITION_TO_STANDARD_IA_AFTER")) {
				if (longTermRetentionDetails != null) {
					Transition transitionToStandardIA = new Transition();

					// NONE stores a Transition with null days and transitionRequired left at its
					// default; any other value must be an integer, e.g. 30 marks the transition
					// required after 30 days.
					if ("NONE".equalsIgnoreCase(stsConfigItem[index].value)) {
						transitionToStandardIA.setAfterDays(null);
					} else {
						transitionToStandardIA.setTransitionRequired(true);
						transitionToStandardIA.setAfterDays(Integer.parseInt(stsConfigItem[index].value));
					}

					longTermRetentionDetails.setTransitionToStandardIA(transitionToStandardIA);
				}
			}

			if (stsConfigItem[index].name.endsWith("TRANSITION_TO_GLACIER_AFTER")) {
				if (longTermRetentionDetails != null) {
					Transition transitionToGlacier = new Transition();

					// Same NONE-or-days rule as the standard-IA transition.
					if ("NONE".equalsIgnoreCase(stsConfigItem[index].value)) {
						transitionToGlacier.setAfterDays(null);
					} else {
						transitionToGlacier.setTransitionRequired(true);
						transitionToGlacier.setAfterDays(Integer.parseInt(stsConfigItem[index].value));
					}

					longTermRetentionDetails.setTransitionToGlacier(transitionToGlacier);
				}
			}
			if (stsConfigItem[index].name.endsWith("RETRIEVAL_RETENTION_PERIOD")) {
				if (longTermRetentionDetails != null) {
					// Get value from the stsConfigItem
					longTermRetentionDetails.setRetrievalRetentionDays(Integer.parseInt(stsConfigItem[index].value));
				}
			}

			// KMS details
			if (stsConfigItem[index].name.equalsIgnoreCase("CRYPT:KMS_SERVER")) {
				// These exact names are applied only when the detail object exists, which the
				// case-sensitive substring checks at the top of the loop decide.
				if (kmsAttributes != null) {
					kmsAttributes.setKmsServerName(stsConfigItem[index].value);
				}
			}

			if (stsConfigItem[index].name.equalsIgnoreCase("CRYPT:KMS_VERSION")) {
				if (kmsAttributes != null) {
					kmsAttributes.setVersion(Integer.parseInt(stsConfigItem[index].value));
				}
			}

			if (stsConfigItem[index].name.equalsIgnoreCase("CRYPT:VERSION")) {
				if (encryptionDetails != null) {
					encryptionDetails.setVersion(Integer.parseInt(stsConfigItem[index].value));
				}
			}

			if (stsConfigItem[index].name.equalsIgnoreCase("CRYPT:LOG_VERBOSE")) {
				if (encryptionDetails != null) {
					boolean bRet =
						SharedUtils.numericStringToBoolean(stsConfigItem[index].value);
					encryptionDetails.setVerboseEnabled(bRet);
				}
			}
			// Enabled only for the value AES256 in any case; every other value stores false.
			if (stsConfigItem[index].name.equalsIgnoreCase("HTTP:x-amz-server-side-encryption")) {
				boolean bVal = false;
				if (stsConfigItem[index].value.equalsIgnoreCase("AES256")) {
					bVal = true;
				}
				cloudAttributes.setServerSideEncryptionEnabled(bVal);
				
			}
		}

		cloudAttributes.setSslDetails(sslDetails);
		cloudAttributes.setCurlDetails(curlDetails);
		cloudAttributes.setKmsAttributes(kmsAttributes);
		cloudAttributes.setEncryptionDetails(encryptionDetails);
		cloudAttributes.setLongTermRetentionDetails(longTermRetentionDetails);
		cloudAttributes.setOfflineTransferDetails(offlineTransferDetails);

		return cloudAttributes;
	}
}
