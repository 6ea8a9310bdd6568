package com.cyvira.sloengine.policymanagement.cloud;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.policymanagement.DefaultPolicyClientBuilder;

/**
 * Unlike CloudClientBuilder, the client host name here is the asset's own provider generated ID
 * rather than a fixed name.
 */
public class CloudPolicyClientBuilder extends DefaultPolicyClientBuilder {

	private static final ILogger LOGGER      = LoggerFactory.getLogger(CloudPolicyClientBuilder.class);
	private static final String  CLOUD_ASSET = "CLOUD";

	/**
	 * This method will populate Cloud Specific Policy Client Attributes, using Asset
	 * 
	 * @param asset the cloud asset
	 * @return PolicyBackupClient
	 */
	@Override
	public PolicyBackupClient populatePolicyClient(BaseAsset asset) {
		PolicyBackupClient backupClient = new PolicyBackupClient();
		// The provider generated ID is required as the client host name
		if (asset.getProviderGeneratedId() == null) {
			String message = "Cloud Asset, providerGeneratedId is null";
			LOGGER.error(message);
			throw new SloInternalServerErrorException(9716);
		}
		backupClient.setHostName(asset.getProviderGeneratedId());
		backupClient.setHardware(CLOUD_ASSET);
		backupClient.setOs(CLOUD_ASSET);
		return backupClient;
	}
}
