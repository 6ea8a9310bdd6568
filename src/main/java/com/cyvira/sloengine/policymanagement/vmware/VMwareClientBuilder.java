/*
 * Produces the policy client entry for a VMware asset without reading the asset. Each call returns
 * a new client with host name MEDIA_SERVER and with both OS and hardware set to "VMware".
 */
package com.cyvira.sloengine.policymanagement.vmware;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;
import com.cyvira.sloengine.policymanagement.PolicyClientBuilder;

/**
 * VMwareClientBuilder
 *
 * Builds the client info of the policy
 *
 */
public class VMwareClientBuilder implements PolicyClientBuilder {

    /**
     * One constant feeds both the OS and the hardware fields.
     */
    private static final String HOST_OS_HARDWARE = "VMware";
    private static final String HOST_NAME = "MEDIA_SERVER";

    @Override
    public PolicyBackupClient populatePolicyClient ( BaseAsset asset ) {
        PolicyBackupClient backupClient = new PolicyBackupClient();

        backupClient.setHostName(HOST_NAME);

        backupClient.setOs(HOST_OS_HARDWARE);
        backupClient.setHardware(HOST_OS_HARDWARE);

        return backupClient;
    }
}
