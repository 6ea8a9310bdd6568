package com.cyvira.storage.diskpool.util;

import Symantec.NetBackup.DL.DiskService.DiskGroupInfo;
import Symantec.NetBackup.DL.DiskService.DiskVolume;

import com.cyvira.common.config.ConfigUtility;
import com.cyvira.paths.PathConfig;
import com.cyvira.storage.util.PropertyValueHelper;

import java.util.Properties;

/**
 * Static helpers that inspect disk groups and volumes for image sharing and the cloud read-only
 * setting.
 */
public class DiskPoolImageShareUtil {
	private static final String IMS_SPWS_PORT_KEY = "msdpxserver.port";
	private static final int IMS_SPWS_PORT_VALUE = 10086;
	private static final String STYPE_PUREDISK = "PureDisk";
	private static final String PUREDISK_VOLUME_NAME = "PureDiskVolume";
	
	/**
	 * Check if a DiskGroup is a possible ImageSharing DiskPool
	 * 	s.t. servertype is PureDisk
	 * 		&& only 1 DiskVolume
	 * 		&& volumeName is NOT PureDiskVolume
	 * 		&& only 1 host && servertype is PureDisk
	 * 		&& spws port is 10086 in the web configuration file
	 * @param info
	 * 	the diskGroup to check
	 * @return
	 * 	true, if this diskGroup is possibly an ImageSharing DiskPool
	 * 	false, otherwise
	 */
	public static boolean isPossibleImageSharingDiskPool(DiskGroupInfo info) {
		// The && chain stops at the first false check, so volumes[0] and hosts[0] are only read
		// after their lengths are confirmed to be 1, and the config file is only loaded last.
		return STYPE_PUREDISK.equals(info.servertype) &&
				1 == info.volumes.length &&
				!PUREDISK_VOLUME_NAME.equals(info.volumes[0].name) &&
				1 == info.hosts.length &&
				STYPE_PUREDISK.equals(info.hosts[0].servertype) &&
				isImagesharingSpwsPort();
	}
	/**
	 * @param dv - diskVolume to get the read only flag value 
	 * @return - boolean 
	 */
	public static boolean getDiskVolumeReadOnly(DiskVolume dv) {
		// A volume without a CloudLSU property gives null here, which is reported as not
		// read-only.
		String cloudLsuDetails = PropertyValueHelper.getPropertyValue(dv.properties,
				DSMProperties.CLOUD_LSU_CONFIG);
		return getCloudLsuReadOnly(cloudLsuDetails);
	}

	/**
	 * True only when the configured port parses as an integer equal to 10086. A missing key or
	 * non-numeric text gives false.
	 */
	private static boolean isImagesharingSpwsPort() {
		Properties prop = ConfigUtility.load(PathConfig.WEB_CONFIG_FILE_NAME);
		String propVal = prop.getProperty(IMS_SPWS_PORT_KEY);
		if (null == propVal)
			return false;
		try {
			int port = Integer.parseInt(propVal);
			if (IMS_SPWS_PORT_VALUE == port) {
				return true;
			}
		} catch (Exception e) {
			// intentionally empty
		}
		return false;
	}

	/**
	 * Scans the comma-separated pairs and returns the value of the first "readonly" entry.
	 * Boolean.parseBoolean treats anything but "true" (any case) as false.
	 */
	private static boolean getCloudLsuReadOnly(String cloudLsuDetails) {
		if (cloudLsuDetails == null) {
			return false;
		}
		if (cloudLsuDetails.isEmpty()) {
			return false;
		}
		String[] lsuDetails = cloudLsuDetails.split(DSMProperties.STSI_PROP_DV_CONFIG_VALUE_DELIMITER);
		for (int splitIndex = 0; splitIndex < lsuDetails.length; splitIndex++) {
			// A pair with no ":" yields one element, and its key still must equal "readonly"
			// before index 1 is read.
			String[] configProp = lsuDetails[splitIndex].split(DSMProperties.STSI_PROP_DV_CONFIG_DELIMITER);
			if (configProp[0].equals(DSMProperties.CLOUD_LSU_READONLY)) {
				String isReadOnly = configProp[1];
				return Boolean.parseBoolean(isReadOnly);
			}
		}
		return false;
	}
}
