/*
 * Pairs the recovery point, which locates the backup by client, policy type and date range, with
 * the restore options. The builder fills both and converts the whole object into the request's
 * JSON attributes.
 */
package com.cyvira.recovery.domain.physical;

public class PhysicalRecoveryRequestAttributes {
    protected PhysicalRecoveryOptions recoveryOptions;
    protected PhysicalRecoveryPoint recoveryPoint;

    public PhysicalRecoveryOptions getRecoveryOptions() {
        return recoveryOptions;
    }

    public void setRecoveryOptions(PhysicalRecoveryOptions recoveryOptions) {
        this.recoveryOptions = recoveryOptions;
    }

    public PhysicalRecoveryPoint getRecoveryPoint() {
        return recoveryPoint;
    }

    public void setRecoveryPoint(PhysicalRecoveryPoint recoveryPoint) {
        this.recoveryPoint = recoveryPoint;
    }
}
