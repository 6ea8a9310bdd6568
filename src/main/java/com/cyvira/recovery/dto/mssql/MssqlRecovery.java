/*
 * Bundles a recovery object, a recovery point, recovery options and alternate recovery options
 * into one request body. Jackson writes the four keys in the listed order and omits nulls, and the
 * attributes root name is used only when root wrapping is enabled on the mapper. The two @NotNull
 * rules take effect only when Bean Validation is run. equals and hashCode cover all four fields,
 * so they depend on the equals of each nested type.
 */
package com.cyvira.recovery.dto.mssql;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

import javax.validation.constraints.NotNull;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("attributes")
@JsonPropertyOrder({"recoveryObject", "recoveryPoint", "recoveryOptions", "alternateRecoveryOptions"})
public class MssqlRecovery {

    @NotNull
    @JsonProperty("recoveryObject")
    private MssqlRecoveryObject recoveryObject;
    
    // Declared as Object, so Jackson reads whatever JSON shape arrives into untyped values such as
    // maps, lists, strings or numbers. Equality then relies on those values' own equals.
    @NotNull
    @JsonProperty("recoveryPoint")
    private Object recoveryPoint;
    
    @JsonProperty("recoveryOptions")
    private MssqlRecoveryOptions recoveryOptions;
    
    @JsonProperty("alternateRecoveryOptions")
    private MssqlAlternateRecoveryOptions alternateRecoveryOptions;

    public MssqlRecoveryObject getRecoveryObject() {
        return recoveryObject;
    }

    public void setRecoveryObject(MssqlRecoveryObject recoveryObject) {
        this.recoveryObject = recoveryObject;
    }

    public Object getRecoveryPoint() {
        return recoveryPoint;
    }

    public void setRecoveryPoint(Object recoveryPoint) {
        this.recoveryPoint = recoveryPoint;
    }

    public MssqlRecoveryOptions getRecoveryOptions() {
        return recoveryOptions;
    }

    public void setRecoveryOptions(MssqlRecoveryOptions recoveryOptions) {
        this.recoveryOptions = recoveryOptions;
    }

    public MssqlAlternateRecoveryOptions getAlternateRecoveryOptions() {
        return alternateRecoveryOptions;
    }

    public void setAlternateRecoveryOptions(MssqlAlternateRecoveryOptions alternateRecoveryOptions) {
        this.alternateRecoveryOptions = alternateRecoveryOptions;
    }

    // Starts from 1 and folds a null field in as 0, so with all four fields null the result is
    // 31*31*31*31 = 923521.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((recoveryObject == null) ? 0 : recoveryObject.hashCode());
        result = prime * result + ((recoveryPoint == null) ? 0 : recoveryPoint.hashCode());
        result = prime * result + ((recoveryOptions == null) ? 0 : recoveryOptions.hashCode());
        result = prime * result + ((alternateRecoveryOptions == null) ? 0 : alternateRecoveryOptions.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares runtime classes, so a subclass instance never equals a MssqlRecovery.
        if (getClass() != obj.getClass())
            return false;
        MssqlRecovery other = (MssqlRecovery) obj;
        // Reads the other object's private fields directly, and a field that is null on both sides
        // counts as equal.
        if (recoveryObject == null) {
            if (other.recoveryObject != null)
                return false;
        } else if (!recoveryObject.equals(other.recoveryObject))
            return false;
        if (recoveryPoint == null) {
            if (other.recoveryPoint != null)
                return false;
        } else if (!recoveryPoint.equals(other.recoveryPoint))
            return false;
        if (recoveryOptions == null) {
            if (other.recoveryOptions != null)
                return false;
        } else if (!recoveryOptions.equals(other.recoveryOptions))
            return false;
        if (alternateRecoveryOptions == null) {
            if (other.alternateRecoveryOptions != null)
                return false;
        } else if (!alternateRecoveryOptions.equals(other.alternateRecoveryOptions))
            return false;
        return true;
    }
    
}
