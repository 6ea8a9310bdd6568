/*
 * Describes one Oracle recovery request: the object to restore, the recovery point, general
 * recovery options, options for an alternate destination, and an optional timeout. Jackson maps it
 * with nulls omitted and the timeout read and written as timeout. Equality covers every field
 * except the timeout.
 */
package com.cyvira.recovery.dto.oracle;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.sun.istack.NotNull;

import java.util.Objects;

/**
 * The attributes root name is used only when the ObjectMapper has root wrapping or unwrapping
 * enabled; otherwise the properties sit at the top level.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("attributes")
@JsonPropertyOrder({
        "recoveryObject",
        "recoveryPoint",
        "recoveryOptions"
})
public class OracleRecovery {

    @JsonProperty("recoveryObject")
    @NotNull
    private OracleRecoveryObject recoveryObject;
    @JsonProperty("recoveryPoint")
    @NotNull
    private String recoveryPoint;
    @JsonProperty("recoveryOptions")
    private OracleRecoveryOptions recoveryOptions;
    @JsonProperty("alternateRecoveryOptions")
    private OracleAlternateRecoveryOptions alternateRecoveryOptions;
    // Named timeoutSeconds in Java but timeout in JSON; when it is null, no timeout key is
    // written.
    @JsonProperty("timeout")
    private Integer timeoutSeconds;

    public OracleRecoveryObject getRecoveryObject() {
        return recoveryObject;
    }

    public void setRecoveryObject(OracleRecoveryObject recoveryObject) {
        this.recoveryObject = recoveryObject;
    }

    public String getRecoveryPoint() {
        return recoveryPoint;
    }

    public void setRecoveryPoint(String recoveryPoint) {
        this.recoveryPoint = recoveryPoint;
    }

    public OracleRecoveryOptions getRecoveryOptions() {
        return recoveryOptions;
    }

    public void setRecoveryOptions(OracleRecoveryOptions recoveryOptions) {
        this.recoveryOptions = recoveryOptions;
    }

    public OracleAlternateRecoveryOptions getAlternateRecoveryOptions() {
        return alternateRecoveryOptions;
    }

    public void setAlternateRecoveryOptions(OracleAlternateRecoveryOptions alternateRecoveryOptions) {
        this.alternateRecoveryOptions = alternateRecoveryOptions;
    }

    public Integer getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(Integer timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OracleRecovery that = (OracleRecovery) o;
        // timeoutSeconds is left out of both equals and hashCode, so two requests that differ only
        // in timeout are equal.
        return recoveryObject.equals(that.getRecoveryObject()) &&
                recoveryPoint.equals(that.getRecoveryPoint()) &&
                Objects.equals(recoveryOptions, that.getRecoveryOptions()) &&
                Objects.equals(alternateRecoveryOptions, that.getAlternateRecoveryOptions());
    }

    @Override
    public int hashCode() {
        return Objects.hash(recoveryObject, recoveryPoint, recoveryOptions, alternateRecoveryOptions);
    }
}
