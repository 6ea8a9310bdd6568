package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/*
 *
 {
       "certificate":"""String(Buffer of client certificate)""",//cert
       "caCertificate":"""string(CA Buffer)""",//cacert
       "privateKey": """string(Buffer of private key content).""", // clientkey
       "passphrase" : """string(passphrase)""",   // passphrase
       "crlCheckLevel": """string(crl check level)"""
 }
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "certificate",
    "caCertificate",
    "privateKey",
    "passphrase",
    "crlCheckLevel"
})
public class CertInfo {
    /**
     * The client certifcate buffer
     */
    @JsonProperty("certificate")
    @JsonPropertyDescription("The client certifcate buffer")
    private String cert;

    /**
     * The CA certificate buffer
     */
    @JsonProperty("caCertificate")
    @JsonPropertyDescription("The CA certificate buffer")
    private String cacert;
    /**
     * The private key buffer
     */
    @JsonProperty("privateKey")
    @JsonPropertyDescription("The private key buffer")
    private String key;
    /**
     * The passPhrase for encrypted private key
     */
    @JsonProperty("passphrase")
    @JsonPropertyDescription("The passPhrase for encrypted private key")
    private String passPhrase;
    // Unlike the other fields, this one has no Javadoc; it holds the CRL check level passed to the
    // connection, stored as a plain string with no validation here.
    @JsonProperty("crlCheckLevel")
    @JsonPropertyDescription("The crlCheckLevel level")
    private String crlCheckLevel;
    /**
     * Creates an empty cert info
     */
    public CertInfo() {
    }
    /**
     * Creates cert info.
     *
     * @param certificate the client certifcate
     * @param caCertificate the CA certificate
     * @param privateKey the client certificate key or private key
     * @param passphrase the private key passphrase
     * @param crlCheckLevel crlCheckLevel to be used
     */
    public CertInfo(
        String certificate,
        String caCertificate,
        String privateKey,
        String passphrase,
        String crlCheckLevel) {
        // The constructor arguments use the JSON names while the fields use shorter names; Jackson
        // maps them through the @JsonProperty annotations, so renaming a field does not change the
        // wire format.
        cert = certificate;
        cacert = caCertificate;
        key = privateKey;
        this.passPhrase = passphrase;
        this.crlCheckLevel = crlCheckLevel;
    }
    /**
     * The client certifcate buffer
     */
    @JsonProperty("certificate")
    public String getCert() {
        return cert;
    }
    /**
     * The client certifcate buffer
     */
    @JsonProperty("certificate")
    public void setCert(final String certificate) {
        cert = certificate;
    }
    /**
     * The CA certificate buffer
     */
    @JsonProperty("caCertificate")
    public String getCacert() {
        return cacert;
    }
    /**
     * The CA certificate buffer
     */
    @JsonProperty("caCertificate")
    public void setCacert(final String caCertificate) {
        cacert = caCertificate;
    }
    /**
     * The private key buffer
     */
    @JsonProperty("privateKey")
    public String getKey() {
        return key;
    }
    /**
     * The private key buffer
     */
    @JsonProperty("privateKey")
    public void setKey(final String privateKey) {
        key = privateKey;
    }
    /**
     * The passPhrase for encrypted private key
     */
    @JsonProperty("passphrase")
    public String getPassPhrase() {
        return passPhrase;
    }

    /**
     * The passPhrase for encrypted private key
     */
    @JsonProperty("passphrase")
    public void setPassPhrase(final String passphrase) {
        this.passPhrase = passphrase;
    }

    /**.
     * @return crl check level
     */
    @JsonProperty("crlCheckLevel")
    public String getCrlCheckLevel() {
        return crlCheckLevel;
    }
    /**.
     * @param crlCheckLevel crl check level to set
     */
    @JsonProperty("crlCheckLevel")
    public void setCrlCheckLevel(final String crlCheckLevel) {
        this.crlCheckLevel = crlCheckLevel;
    }

    // Hashes the same five fields that equals compares, so two CertInfo objects that are equal
    // always give the same hash code.
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(cert)
            .append(key)
            .append(passPhrase)
            .append(cacert)
            .append(crlCheckLevel)
            .toHashCode();
    }

    // Field-by-field equality that includes the private key and passphrase; two objects that
    // differ only in passphrase are not equal.
    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        // A null argument fails this instanceof test, so equals(null) returns false instead of
        // throwing.
        if (!(other instanceof CertInfo)) {
            return false;
        }
        final CertInfo rhs = ((CertInfo) other);
        return new EqualsBuilder()
            .append(cert, rhs.cert)
            .append(key, rhs.key)
            .append(passPhrase, rhs.passPhrase)
            .append(cacert, rhs.cacert)
            .append(crlCheckLevel, rhs.crlCheckLevel)
            .isEquals();
    }


    // Fluent builder whose setters can be called in any order; any value not set stays null and,
    // because of NON_NULL, is left out of the serialized JSON.
    public static class Builder {
        private String certificate;
        private String caCertificate;
        private String privateKey;
        private String passphrase;
        private String crlCheckLevel;
        public static Builder newInstance()  {
            return new Builder();
        }

        /**
         * The private constructor forces callers to go through newInstance().
         */
        private Builder() {

        }

        public Builder certificate(final String certificate) {
            this.certificate = certificate;
            return this;
        }

        public Builder caCertificate(final String caCertificate) {
            this.caCertificate = caCertificate;
            return this;
        }

        public Builder privateKey(final String privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        public Builder passphrase(final String passphrase) {
            this.passphrase = passphrase;
            return this;
        }

        public Builder crlCheckLevel(final String crlCheckLevel) {
            this.crlCheckLevel = crlCheckLevel;
            return this;
        }

        public CertInfo build() {
            return new CertInfo(this);
        }

    }

    // Only build() reaches this constructor, and it copies the builder's current values; changing
    // the builder afterwards does not affect instances already built.
    private CertInfo(final Builder builder) {
        cert = builder.certificate;
        cacert = builder.caCertificate;
        key = builder.privateKey;
        passPhrase = builder.passphrase;
        crlCheckLevel = builder.crlCheckLevel;
    }
}
