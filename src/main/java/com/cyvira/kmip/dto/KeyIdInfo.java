package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**.
 * The information about the key id that is to be converted to kad
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "keyId",
    "kadLength"
})

public class KeyIdInfo {

    /**.
     * Key Id of key whose kad need to be fetched
     *
     */
    @JsonProperty("keyId")
    @JsonPropertyDescription("Key Id whose key to be fetched")
    private String keyId;
    /**.
     * The length to which key-id will be truncated
     */
    @JsonProperty("kadLength")
    @JsonPropertyDescription("The length to which kad will be truncated")
    private int kadLength;
    /**.
     * Empty for serialization
     */
    public KeyIdInfo() {
    }
    /**.
     * @param keyId KeyId to be converted to KAD
     * @param kadLength length to which key-id will be truncated
     */
    public KeyIdInfo(final String keyId, final int kadLength) {
        // kadLength is the length to which the key id is truncated for the KAD; no range check is
        // done here.
        this.keyId = keyId;
        this.kadLength = kadLength;
    }

    /**.
     * @return keyId to be converted to KAD
     */
    @JsonProperty("keyId")
    public String getKeyId() {
        return keyId;
    }
    /**
     * @param keyId  the keyId to set
     */
    @JsonProperty("keyId")
    public void setKeyId(final String keyId) {
        this.keyId = keyId;
    }
    /**
     * @param keyId  the keyId to set
     */
    public KeyIdInfo withKeyId(final String keyId) {
        // The with-methods mutate this object and return it for chaining, which changes hashCode
        // for instances stored in hashed collections.
        this.keyId = keyId;
        return this;
    }
    /**
     * @return the length to which keyId need to truncated for KAD
     */
    @JsonProperty("kadLength")
    public int getKadLength() {
        return kadLength;
    }
    /**
     * @param kadLength  the kadLength to set
     */
    @JsonProperty("kadLength")
    public void setKadLength(final int kadLength) {
        this.kadLength = kadLength;
    }
    /**.
     * @param kadLength the length to which keyId will be truncated for KAD
     * @return KeyIdInfo
     */
    public KeyIdInfo withKadLength(final int kadLength) {
        this.kadLength = kadLength;
        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).
            append("keyId", keyId).
            append("kadLength", kadLength).
            toString();
    }

    // Uses the same two fields as equals, so equal objects always give the same hash code.
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.kadLength)
                .append(this.keyId)
                .toHashCode();
    }

    // A null argument or another type returns false.
    @Override
    public boolean equals( final Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof KeyIdInfo)) {
            return false;
        }
        final KeyIdInfo rhs = ((KeyIdInfo) other);
        return new EqualsBuilder()
                .append(this.kadLength, rhs.kadLength)
                .append(this.keyId, rhs.keyId)
                .isEquals();
    }

    // A kadLength left unset is 0 and is still written to the JSON, while a keyId left unset is
    // null and is left out.
    public static class Builder {
        private String keyId;
        private int kadLength;

        public Builder keyId(String keyId) {
            this.keyId = keyId;
            return this;
        }

        public Builder kadLength(int kadLength) {
            this.kadLength = kadLength;
            return this;
        }

        public static Builder newInstance() {
            return new Builder();
        }

        private Builder() {

        }

        public KeyIdInfo build() {
            return new KeyIdInfo(this);
        }

    }

    // Copies the builder's values at the time build() is called.
    private KeyIdInfo(final Builder builder) {
        this.keyId = builder.keyId;
        this.kadLength = builder.kadLength;
    }
}
