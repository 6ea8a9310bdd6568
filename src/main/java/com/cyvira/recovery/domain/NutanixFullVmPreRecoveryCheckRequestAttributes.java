/*
 * Describes a Nutanix VM pre-recovery check request: a recovery point alongside the inherited
 * recovery object and options. Jackson serializes these under the listed property order and leaves
 * out null ones. Equality and hashing read all three values through their getters and dereference
 * each one, so every value must be set before an instance is compared or placed in a hashed
 * collection.
 */
package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 *
 * Domain class representing the Pre Recovery Check command for Nutanix VM.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("attributes")
@JsonPropertyOrder({ "recoveryPoint", "recoveryObject", "recoveryOptions" })
public class NutanixFullVmPreRecoveryCheckRequestAttributes extends RecoveryRequestAttributes {

    @JsonProperty("recoveryPoint")
    private RecoveryPoint recoveryPoint;

    public RecoveryPoint getRecoveryPoint() {
        return recoveryPoint;
    }

    public void setRecoveryPoint(RecoveryPoint recoveryPoint) {
        this.recoveryPoint = recoveryPoint;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requiring the exact same runtime class means this type never equals a
        // FullVmRecoveryRequestAttributes, even when all three values match.
        if (obj == null || (!obj.getClass().equals(this.getClass())))
            return false;

        NutanixFullVmPreRecoveryCheckRequestAttributes preRecoveryCheckRequestAttributes = (NutanixFullVmPreRecoveryCheckRequestAttributes) obj;
        return (this.getRecoveryPoint().equals(preRecoveryCheckRequestAttributes.getRecoveryPoint())
                && this.getRecoveryObject().equals(preRecoveryCheckRequestAttributes.getRecoveryObject())
                && this.getRecoveryOptions().equals(preRecoveryCheckRequestAttributes.getRecoveryOptions()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 23;
        // With hash codes 1, 2 and 3, the result is ((23*31 + 1)*31 + 2)*31 + 3 = 686219. Larger
        // values wrap around in int arithmetic.
        result = prime * result + this.getRecoveryPoint().hashCode();
        result = prime * result + this.getRecoveryObject().hashCode();
        result = prime * result + this.getRecoveryOptions().hashCode();
        return result;
    }
}
