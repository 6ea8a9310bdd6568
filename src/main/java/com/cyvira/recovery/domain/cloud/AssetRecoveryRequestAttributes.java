/*
 * Groups the three parts of a cloud asset recovery request: a recovery point, a recovery object
 * kept as an untyped JsonNode, and recovery options. Null parts are left out of the JSON, and the
 * "attributes" root name only takes effect when the mapper is set to wrap root values. Equality
 * and hashing delegate to each part, so they inherit those parts' rules.
 */
package com.cyvira.recovery.domain.cloud;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

/**
 * AssetRecoveryRequestAttributes
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("attributes")
public class AssetRecoveryRequestAttributes {
    /**
     * Defines recoveryPoint for AssetRecoveryRequest.
     */
    private AssetRecoveryPoint recoveryPoint;
    /**
     * Defines recoveryObject for AssetRecoveryRequest.
     */
    private JsonNode recoveryObject;
    /**
     * Defines recoveryOptions for AssetRecoveryRequest.
     */
    private AssetRecoveryOptions recoveryOptions;

    /**
     * @return the recoveryPoint
     */
    public AssetRecoveryPoint getRecoveryPoint() {
        return recoveryPoint;
    }

    /**
     * @param recoveryPoint the recoveryPoint to set
     */
    public void setRecoveryPoint(final AssetRecoveryPoint recoveryPoint) {
        this.recoveryPoint = recoveryPoint;
    }

    /**
     * @return the recoveryObject
     */
    public JsonNode getRecoveryObject() {
        // The object stays a raw JsonNode, so its shape is not checked here and any JSON tree is
        // accepted.
        return recoveryObject;
    }

    /**
     * @param recoveryObject the recoveryObject to set
     */
    public void setRecoveryObject(final JsonNode recoveryObject) {
        this.recoveryObject = recoveryObject;
    }

    /**
     * @return the recoveryOptions
     */
    public AssetRecoveryOptions getRecoveryOptions() {
        return recoveryOptions;
    }

    /**
     * @param recoveryOptions the recoveryOptions to set
     */
    public void setRecoveryOptions(final AssetRecoveryOptions recoveryOptions) {
        this.recoveryOptions = recoveryOptions;
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        }

        AssetRecoveryRequestAttributes attributes = (AssetRecoveryRequestAttributes) obj;

        // Point equality compares source id, backup id and only the start and end dates parsed
        // from the filter; options equality compares only recoveryType and copyNumber, so requests
        // differing only in, say, overwriteExisting are still equal. The JsonNode compares by tree
        // content.
        return
                (
                        Objects.equals(getRecoveryPoint(), attributes.getRecoveryPoint()) &&
                        Objects.equals(getRecoveryObject(), attributes.getRecoveryObject()) &&
                        Objects.equals(getRecoveryOptions(), attributes.getRecoveryOptions())
                );

    }

    @Override
    public int hashCode() {
        int hashConstant = 31,
                hashOffset = 23;
        // Uses the same 23 and 31 fold over the three parts as equals checks, so equal attributes
        // hash alike as long as each part's hashCode matches its own equals.
        int hash = hashOffset;
        hash = hashConstant * hash + Objects.hashCode(getRecoveryPoint());
        hash = hashConstant * hash + Objects.hashCode(getRecoveryObject());
        hash = hashConstant * hash + Objects.hashCode(getRecoveryOptions());
        return hash;
    }

}
