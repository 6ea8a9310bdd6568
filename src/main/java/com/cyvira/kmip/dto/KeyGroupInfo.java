/*
 * Carries a key group name and an integer kadLength that the field descriptions call the
 * truncation length of a key id. Instances come from the constructors, from Jackson using the
 * no-arg constructor and setters, from the fluent with-methods, or from the nested Builder. Every
 * route ends with the same two fields, which equals and hashCode compare together. On output a
 * null nbKeyGroup is omitted, while kadLength, a primitive, always appears.
 */
package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 *
 * {
 *     "nbKeyGroup" : """.string(key_groupname)"""
 *     "kadLength" : int(n)
 * }
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "nbKeyGroup",
    "kadLength"
})
public class KeyGroupInfo {
    /**
     * Key group name for which key is to be fetched
     */
    @JsonProperty("nbKeyGroup")
    @JsonPropertyDescription("Key group name whose latest active key to be fetched")
    private String nbKeyGroup;
    /**
    * The length to which key-id will be truncated
    */
    @JsonProperty("kadLength")
    @JsonPropertyDescription("The length to which key-id will be truncated")
    private int kadLength;
    // Jackson uses this, as the class declares no creator; a kadLength absent from the input stays
    // 0 and a missing nbKeyGroup stays null.
    public KeyGroupInfo() {
    }
    /**.
     * @param nbKeyGroup name of key group
     * @param kadLength length to which key will be truncated
     */
    public KeyGroupInfo(String nbKeyGroup, int kadLength) {
        this.nbKeyGroup = nbKeyGroup;
        this.kadLength = kadLength;
    }
    @JsonProperty("nbKeyGroup")
    public String getNbKeyGroup() {
        return nbKeyGroup;
    }
    @JsonProperty("nbKeyGroup")
    public void setNbKeyGroup(String nbKeyGroup) {
        this.nbKeyGroup = nbKeyGroup;
    }
    /**.
     * @param nbKeyGroup name of key group
     * @return KeyGroupInfo
     */
    public KeyGroupInfo withNbKeyGroup(String nbKeyGroup) {
        // Changes this instance and returns it rather than a copy, so chained calls such as
        // withNbKeyGroup("g1").withKadLength(16) all act on one object.
        this.nbKeyGroup = nbKeyGroup;
        return this;
    }
    /**.
     * @return kadLength
     */
    @JsonProperty("kadLength")
    public int getKadLength() {
        return kadLength;
    }
    /**.
     * @param kadLength kadLength to set
     */
    @JsonProperty("kadLength")
    public void setKadLength(int kadLength) {
        this.kadLength = kadLength;
    }
    public KeyGroupInfo withKadLength(int kadLength) {
        this.kadLength = kadLength;
        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).
            append("nbKeyGroup", nbKeyGroup).
            append("kadLength", kadLength).
            toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so two instances equal by value, such
        // as ("g1", 16) and ("g1", 16), give the same hash.
        return new HashCodeBuilder()
                .append(this.kadLength)
                .append(this.nbKeyGroup)
                .toHashCode();
    }

    @Override
    public boolean equals( final Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof KeyGroupInfo)) {
            return false;
        }
        final KeyGroupInfo rhs = ((KeyGroupInfo) other);
        return new EqualsBuilder()
                .append(this.kadLength, rhs.kadLength)
                .append(this.nbKeyGroup, rhs.nbKeyGroup)
                .isEquals();
    }

    // Its constructor is private, so newInstance is the way to get one; a field never set reaches
    // build as null or 0.
    public static class Builder {
        private String nbKeyGroup;
        private int kadLength;
        public Builder nbKeyGroup(String nbKeyGroup){
            this.nbKeyGroup = nbKeyGroup;
            return this;
        }
        public Builder kadLength(int kadLength){
            this.kadLength = kadLength;
            return this;
        }

        public static Builder newInstance() {
            return new Builder();
        }
        private Builder() {

        }
        public KeyGroupInfo build() {
            return new KeyGroupInfo(this);
        }

    }
    // Copies the builder's values at build time, so later builder calls do not change an instance
    // already built.
    private KeyGroupInfo(final Builder builder) {
        this.nbKeyGroup = builder.nbKeyGroup;
        this.kadLength = builder.kadLength;
    }
}
