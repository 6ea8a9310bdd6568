/*
 * Holds which AWS identity role type applies; null means none was set, and EC2_ROLE is the only
 * value the enum defines.
 */
package com.cyvira.storage.storageserver.dto;

public class AWSIdentityIAMRoleDetails {
    private AwsIdentityRoleType awsIdentityRoleType;

    public AwsIdentityRoleType getAwsIdentityRoleType() {
        return awsIdentityRoleType;
    }

    public void setAwsIdentityRoleType(AwsIdentityRoleType awsIdentityRoleType) {
        this.awsIdentityRoleType = awsIdentityRoleType;
    }
}
