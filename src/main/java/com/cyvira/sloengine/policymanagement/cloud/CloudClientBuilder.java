/*
 * Supplies the backup client for cloud policies: each call returns a new PolicyBackupClient with
 * host name MEDIA_SERVER and with OS and hardware both set to Cloud, whatever asset is passed.
 */
package com.cyvira.sloengine.policymanagement.cloud;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;
import com.cyvira.sloengine.policymanagement.PolicyClientBuilder;

public class CloudClientBuilder implements PolicyClientBuilder {

	// Constants for the cloud client: host name is MEDIA_SERVER,
	// OS and hardware are Cloud
	private static final String HOST_OS_HARDWARE = "Cloud";
	private static final String HOST_NAME        = "MEDIA_SERVER";

	@Override
	public PolicyBackupClient populatePolicyClient(BaseAsset asset) {
		PolicyBackupClient backupClient = new PolicyBackupClient();
		backupClient.setHostName(HOST_NAME);
		backupClient.setOs(HOST_OS_HARDWARE);
		backupClient.setHardware(HOST_OS_HARDWARE);
		return backupClient;
	}
}
