/*
 * Fills the backup client of a Kubernetes policy with fixed values, the local master server as
 * host and Kubernetes as both OS and hardware, the same for every asset.
 */
package com.cyvira.sloengine.policymanagement.kubernetes;

import com.cyvira.common.util.Utilities;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;
import com.cyvira.sloengine.policymanagement.PolicyClientBuilder;

public class K8sClientBuilder implements PolicyClientBuilder {

	private static final String HOST_OS_HARDWARE = "Kubernetes";
	/*
	 * The local master server is used as the backup client host.
	 */	
	private static final String MASTER_SERVER = Utilities.getLocalServerFqdn();

	@Override
	public PolicyBackupClient populatePolicyClient(BaseAsset asset) {
		PolicyBackupClient backupClient = new PolicyBackupClient();
		backupClient.setHostName(MASTER_SERVER);
		backupClient.setOs(HOST_OS_HARDWARE);
		backupClient.setHardware(HOST_OS_HARDWARE);
		return backupClient;
	}
}
