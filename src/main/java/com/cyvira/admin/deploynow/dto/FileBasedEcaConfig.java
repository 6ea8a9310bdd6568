/*
 * Describes an external CA set up from files: a certificate, a private key store, a trust store
 * and an optional passphrase file, on top of the CRL settings inherited from CommonEcaConfig.
 * DeploymentSecurity uses it as the Unix config. Bean Validation requires the three path fields to
 * be non-empty, while the passphrase file and the CRL path may be left out. equals, hashCode and
 * toString read the inherited protected fields directly, so the CRL settings take part too.
 */
package com.cyvira.admin.deploynow.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

import java.util.Objects;

import javax.validation.constraints.NotEmpty;

public class FileBasedEcaConfig extends CommonEcaConfig {
    @JsonProperty("ecaCertPath")
    @JsonPropertyDescription("Specifies the path or file to the certificate file of the external CA-signed certificate.")
    @NotEmpty(message = "must not be null or empty")
    private String ecaCertPath;

    /**
     * No constraint, so this stays null when the property is omitted.
     */
    @JsonProperty("ecaKeyPassphrasefile")
    @JsonPropertyDescription("Specifies the path or file containing the passphrase that protects private key files.")
    private String ecaKeyPassphrasefile;

    @JsonProperty("ecaPrivateKeyPath")
    @JsonPropertyDescription("Specifies the path or file of the keystore associated with the external CA-signed certificate.")
    @NotEmpty(message = "must not be null or empty")
    private String ecaPrivateKeyPath;

    @JsonProperty("ecaTrustStorePath")
    @JsonPropertyDescription("Specifies the path or file for the trust store external CA certificate.")
    @NotEmpty(message = "must not be null or empty")
    private String ecaTrustStorePath;

    public String getEcaCertPath() {
        return ecaCertPath;
    }

    public void setEcaCertPath(String ecaCertPath) {
        this.ecaCertPath = ecaCertPath;
    }

    public String getEcaKeyPassphrasefile() {
        return ecaKeyPassphrasefile;
    }

    public void setEcaKeyPassphrasefile(String ecaKeyPassphrasefile) {
        this.ecaKeyPassphrasefile = ecaKeyPassphrasefile;
    }

    public String getEcaPrivateKeyPath() {
        return ecaPrivateKeyPath;
    }

    public void setEcaPrivateKeyPath(String ecaPrivateKeyPath) {
        this.ecaPrivateKeyPath = ecaPrivateKeyPath;
    }

    public String getEcaTrustStorePath() {
        return ecaTrustStorePath;
    }

    public void setEcaTrustStorePath(String ecaTrustStorePath) {
        this.ecaTrustStorePath = ecaTrustStorePath;
    }

    /**
     * Lists the inherited CRL fields in alphabetic order among this class's own path fields.
     */
    @Override
    public String toString() {
        return "FileBasedEcaConfig{" +
                ", ecaCertPath='" + ecaCertPath + '\'' +
                ", ecaCrlCheckLevel='" + ecaCrlCheckLevel + '\'' +
                ", ecaCrlPath='" + ecaCrlPath + '\'' +
                ", ecaKeyPassphrasefile='" + ecaKeyPassphrasefile + '\'' +
                ", ecaPrivateKeyPath='" + ecaPrivateKeyPath + '\'' +
                ", ecaTrustStorePath='" + ecaTrustStorePath + '}';
    }

    /**
     * Compares all six fields, four of its own and two inherited, so configs that differ only in
     * CRL check level are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (! (obj instanceof FileBasedEcaConfig)) {
            return false;
        }
        FileBasedEcaConfig other = (FileBasedEcaConfig) obj;
        return Objects.equals(this.ecaCertPath, other.ecaCertPath) &&
                Objects.equals(this.ecaKeyPassphrasefile, other.ecaKeyPassphrasefile) &&
                Objects.equals(this.ecaPrivateKeyPath, other.ecaPrivateKeyPath) &&
                Objects.equals(this.ecaTrustStorePath, other.ecaTrustStorePath) &&
                Objects.equals(this.ecaCrlCheckLevel, other.ecaCrlCheckLevel) &&
                Objects.equals(this.ecaCrlPath, other.ecaCrlPath);
    }

    /**
     * Hashes exactly the fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                this.ecaCertPath,
                this.ecaKeyPassphrasefile,
                this.ecaPrivateKeyPath,
                this.ecaTrustStorePath,
                this.ecaCrlCheckLevel,
                this.ecaCrlPath);
    }
}
