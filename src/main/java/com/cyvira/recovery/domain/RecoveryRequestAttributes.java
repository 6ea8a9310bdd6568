package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Abstract class to represent the attributes object in the Recovery Request object.
 * The get-set methods for Recovery Request attributes object are contained within this class.
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("attributes")
public abstract class RecoveryRequestAttributes {
    /**
     * Kept as raw JsonNode so that attributes whose shape differs from the typical request still
     * deserialize.
     */
    protected JsonNode recoveryObject;
    /**
     * Untyped for the same reason as recoveryObject. A null value is omitted through NON_NULL.
     */
    protected JsonNode recoveryOptions;

    public JsonNode getRecoveryObject() {
        return recoveryObject;
    }

    public void setRecoveryObject(JsonNode recoveryObject) {
        this.recoveryObject = recoveryObject;
    }

    public JsonNode getRecoveryOptions() {
        return this.recoveryOptions;
    }

    public void setRecoveryOptions(JsonNode recoveryOptions) {
        this.recoveryOptions = recoveryOptions;
    }
}
