/*
 * Turns a flat array of storage-server configuration items into MSDPAttributes in one pass,
 * matching each item by the suffix of its name and storing its value as text, a flag, a number, a
 * list or a byte count. Pool size items go into a StoragePoolDetails that is created up front and
 * attached after the loop, even when no pool item appears. A null array yields null, and a later
 * item with a matching suffix overwrites an earlier one.
 */
package com.cyvira.storage.storageserver.mapper;

import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.storageserver.dto.MSDPAttributes;
import com.cyvira.storage.storageserver.dto.StoragePoolDetails;
import com.cyvira.storage.util.SharedUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.springframework.stereotype.Component;

@Component
public class StsPropertiesToMsdpDtoMapper implements Mapper<StorageServerConfigItem, MSDPAttributes>{
	private static final ILogger LOGGER = LoggerFactory.getLogger(StsPropertiesToMsdpDtoMapper.class);

	/**
	 * split treats this as a regular expression, but a single space has no special meaning there.
	 */
	private static final String EXTENDED_CAP_DELIMITER = " ";

	public MSDPAttributes map(
			StorageServerConfigItem[] stsConfigItem) {
		if (stsConfigItem == null) {
			return null;
		}

		MSDPAttributes msdpAttributes = new MSDPAttributes();
		StoragePoolDetails storagePoolDetails = new StoragePoolDetails();

		for (int index = 0; index < stsConfigItem.length; index++) {
			if (stsConfigItem[index].name.endsWith("storagepath")) {
				msdpAttributes.setStoragePath(stsConfigItem[index].value);
			}
			if (stsConfigItem[index].name.endsWith("spalogpath")) {
				msdpAttributes.setSpaLogPath(stsConfigItem[index].value);
			}
			if (stsConfigItem[index].name.endsWith("dbpath")) {
				msdpAttributes.setDeduplicationDBPath(stsConfigItem[index].value);
			}
			if (stsConfigItem[index].name.endsWith("required_interface")) {
				msdpAttributes.setSpecificNetworkInterface(stsConfigItem[index].value);
			}
			if (stsConfigItem[index].name.endsWith("encryption")) {
				msdpAttributes.setEncryptionEnabled(SharedUtils.numericStringToBoolean(stsConfigItem[index].value));
			}
			if (stsConfigItem[index].name.endsWith("kmsenabled")) {
				msdpAttributes.setKmsEnabled(SharedUtils.numericStringToBoolean(stsConfigItem[index].value));
			}
			// kmsservertype, verboselevel and spalogretention are parsed without a catch, so a
			// non-numeric value throws NumberFormatException out of map.
			if (stsConfigItem[index].name.endsWith("kmsservertype")) {
				msdpAttributes.setKmsServerType(Integer.parseInt(stsConfigItem[index].value));
			}
			if (stsConfigItem[index].name.endsWith("keygroupname")) {
				msdpAttributes.setKmsKeyGroupName(stsConfigItem[index].value);
			}
			if (stsConfigItem[index].name.endsWith("kmsservername")) {
				msdpAttributes.setKmsServerName(stsConfigItem[index].value);
			}
			if (stsConfigItem[index].name.endsWith("verboselevel")) {
				msdpAttributes.setVerboseLevel(Integer.valueOf(stsConfigItem[index].value));
			}
			if (stsConfigItem[index].name.endsWith("spalogretention")) {
				msdpAttributes.setSpaLogRetention(Integer.valueOf(stsConfigItem[index].value));
			}
			// StringTokenizer splits on whitespace by default, and the helper drops the word none,
			// so a value of just none gives an empty list rather than null.
			if (stsConfigItem[index].name.endsWith("replication_target(s)")) {
				msdpAttributes
						.setReplicationTarget(getReplicationTargets(new StringTokenizer(stsConfigItem[index].value)));
			}
			if (stsConfigItem[index].name.endsWith("fipsenabled")) {
				msdpAttributes.setFipsEnabled(SharedUtils.numericStringToBoolean(stsConfigItem[index].value));
			}
			if (stsConfigItem[index].name.endsWith("Catalog files Count")) {
				// An unparsable count is logged at info level and skipped, leaving the field unset
				// instead of failing the whole mapping; the deduplication ratio below is handled
				// the same way.
				try {
					msdpAttributes.setCatalogFilesCount(Integer.valueOf(stsConfigItem[index].value));
				} catch (NumberFormatException e) {
					LOGGER.info("CATALOG_FILES_COUNT property not supported for back level for value: "
							+ stsConfigItem[index].value);
				}
			}
			if (stsConfigItem[index].name.endsWith("Catalog Logical Size")) {
				// SharedUtils reads a number and a unit string from the same value and converts
				// them to bytes as a double; the long cast drops any fraction, e.g. 1536.7 bytes
				// becomes 1536. The four pool sizes below use the same conversion.
				double size = SharedUtils.getNumberFromData(stsConfigItem[index].value);
				String unit = SharedUtils.getStringFromData(stsConfigItem[index].value);
				double sizeInBytes = SharedUtils.convertSizeToBytes(size, SharedUtils.convertStringIntoUnit(unit));
				msdpAttributes.setCatalogLogicalSizeBytes((long) sizeInBytes);
			}
			if (stsConfigItem[index].name.endsWith("Deduplication Ratio")) {
				try {
					msdpAttributes.setDeduplicationRatioPercentage(Float.valueOf(stsConfigItem[index].value));
				} catch (NumberFormatException e) {
					LOGGER.info("DEDUPLICATION_RATIO property not supported for invalid value: "
							+ stsConfigItem[index].value);
				}
			}
			if (stsConfigItem[index].name.endsWith("Storage Pool Raw Size")) {
				double size = SharedUtils.getNumberFromData(stsConfigItem[index].value);
				String unit = SharedUtils.getStringFromData(stsConfigItem[index].value);
				double sizeInBytes = SharedUtils.convertSizeToBytes(size, SharedUtils.convertStringIntoUnit(unit));
				storagePoolDetails.setRawSizeBytes((long) sizeInBytes);
			}
			if (stsConfigItem[index].name.endsWith("Storage Pool Available Space")) {
				double size = SharedUtils.getNumberFromData(stsConfigItem[index].value);
				String unit = SharedUtils.getStringFromData(stsConfigItem[index].value);
				double sizeInBytes = SharedUtils.convertSizeToBytes(size, SharedUtils.convertStringIntoUnit(unit));
				storagePoolDetails.setAvailableSpaceBytes((long) sizeInBytes);
			}
			if (stsConfigItem[index].name.endsWith("Storage Pool Reserved Space")) {
				double size = SharedUtils.getNumberFromData(stsConfigItem[index].value);
				String unit = SharedUtils.getStringFromData(stsConfigItem[index].value);
				double sizeInBytes = SharedUtils.convertSizeToBytes(size, SharedUtils.convertStringIntoUnit(unit));
				storagePoolDetails.setReservedSpaceBytes((long) sizeInBytes);
			}
			if (stsConfigItem[index].name.endsWith("Storage Pool Size")) {
				double size = SharedUtils.getNumberFromData(stsConfigItem[index].value);
				String unit = SharedUtils.getStringFromData(stsConfigItem[index].value);
				double sizeInBytes = SharedUtils.convertSizeToBytes(size, SharedUtils.convertStringIntoUnit(unit));
				storagePoolDetails.setSizeBytes((long) sizeInBytes);
			}
			if (stsConfigItem[index].name.endsWith("Storage Pool Used Space")) {
				double size = SharedUtils.getNumberFromData(stsConfigItem[index].value);
				String unit = SharedUtils.getStringFromData(stsConfigItem[index].value);
				double sizeInBytes = SharedUtils.convertSizeToBytes(size, SharedUtils.convertStringIntoUnit(unit));
				storagePoolDetails.setUsedSpaceBytes((long) sizeInBytes);
			}
			if (stsConfigItem[index].name.endsWith("extendedcapabilities")) {
				String extendedCaps = stsConfigItem[index].value;
				// A null or empty value leaves the capabilities unset; otherwise each single space
				// separates entries, so two adjacent spaces give an empty entry, and Arrays.asList
				// returns a fixed-size list backed by the array.
				if (extendedCaps != null && !extendedCaps.isEmpty()) {
					String[] caps = extendedCaps.split(EXTENDED_CAP_DELIMITER);
					msdpAttributes.setExtendedCapabilities(Arrays.asList(caps));
				}
			}
			if (stsConfigItem[index].name.endsWith("imagesharingincloud")) {
				msdpAttributes.setImageSharingInCloud(SharedUtils.numericStringToBoolean(stsConfigItem[index].value));
			}
		}

		msdpAttributes.setStoragePoolDetails(storagePoolDetails);

		return msdpAttributes;
	}

	/**
	 * Collects whitespace-separated target names into a new list, skipping any token equal to none
	 * in any case, e.g. hostA NONE hostB gives [hostA, hostB].
	 */
	private List<String> getReplicationTargets(StringTokenizer tokenizedData) {
		List<String> replicationTarget = new ArrayList<String>();
		while (tokenizedData.hasMoreTokens()) {
			String targetName = tokenizedData.nextToken();
			if (!targetName.equalsIgnoreCase("none")) {
				replicationTarget.add(targetName);
			}
		}
		return replicationTarget;
	}

}
