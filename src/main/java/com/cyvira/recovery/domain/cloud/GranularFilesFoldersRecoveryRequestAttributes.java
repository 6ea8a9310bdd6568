/*
 * Groups a recovery point, a granular files-and-folders recovery object and its options into the
 * attributes of a recovery request, omitting null parts from the JSON. It mirrors
 * AssetRecoveryRequestAttributes but uses a typed object and typed options instead of a JsonNode,
 * so the files list, destination and option flags bind directly to fields when Jackson reads or
 * writes it.
 */
package com.cyvira.recovery.domain.cloud;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.Objects;

/**
 * GranularFilesFoldersRecoveryRequestAttributes
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("attributes")
public class GranularFilesFoldersRecoveryRequestAttributes {
    /**
     * Defines recoveryPoint for AssetRecoveryRequest.
     */
    private AssetRecoveryPoint recoveryPoint;
    /**
     * Defines recoveryObject for AssetRecoveryRequest.
     */
    private GranularFilesFoldersRecoveryObject recoveryObject;
    /**
     * Defines recoveryOptions for AssetRecoveryRequest.
     */
    private GranularFilesFoldersRecoveryOptions recoveryOptions;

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
    public GranularFilesFoldersRecoveryObject getRecoveryObject() {
        // The object's size field is marked @JsonIgnore, so it never travels in this JSON and
        // stays 0 after deserialization unless setSize is called.
        return recoveryObject;
    }

    /**
     * @param recoveryObject the recoveryObject to set
     */
    public void setRecoveryObject(final GranularFilesFoldersRecoveryObject recoveryObject) {
        this.recoveryObject = recoveryObject;
    }

    /**
     * @return the recoveryOptions
     */
    public GranularFilesFoldersRecoveryOptions getRecoveryOptions() {
        return recoveryOptions;
    }

    /**
     * @param recoveryOptions the recoveryOptions to set
     */
    public void setRecoveryOptions(final GranularFilesFoldersRecoveryOptions recoveryOptions) {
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

        GranularFilesFoldersRecoveryRequestAttributes attributes = (GranularFilesFoldersRecoveryRequestAttributes) obj;

        // The recovery point compares by ids and parsed filter dates, but the granular object and
        // options classes do not override equals, so those two compare by reference and only
        // attributes that share the same instances are equal.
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
        // Hashes the three parts with the same 23 and 31 fold; the object and options contribute
        // their identity hash codes, which matches the reference comparison in equals.
        int hash = hashOffset;
        hash = hashConstant * hash + Objects.hashCode(getRecoveryPoint());
        hash = hashConstant * hash + Objects.hashCode(getRecoveryObject());
        hash = hashConstant * hash + Objects.hashCode(getRecoveryOptions());
        return hash;
    }
}
