package com.cyvira.security.sso.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * External SAML certificate configuration request body class.
 *
 */
@Type(SamlCertConfigResourceType.EXTERNAL_SAML_CERT_TYPE)
public class ExternalSamlCertRequestDto extends CyviRaResource {
    /**
     * JSON:API resource id. This DTO exposes no accessor for it.
     */
    @Id
    private String id;
    /**
     * Defaults to a non-forced upload when the request omits the flag.
     */
    private boolean force = false;
    @NotNull
    @NotEmpty
    private String certChainFilePath;
    @NotNull
    @NotEmpty
    private String privateKeyFilePath;
    /**
     * Optional, with no validation constraint, unlike the two file paths above.
     */
    private String keystorePasskeyPath;

    /**
     * Return the force value of the certificate upload.
     * @return boolean value indicating is the cert configuration is forced upload or not.
     */
    public boolean isForce() {
        return force;
    }

    /**
     * Sets the force upload of the certificate.
     * @param force
     */
    public void setForce(boolean force) {
        this.force = force;
    }

    /**
     * Get the certChain file path.
     * @return Certificate file path.
     */
    public String getCertChainFilePath() {
        return certChainFilePath;
    }

    /**
     * Sets the certChain file path.
     * @param certChainFilePath Certificate chain file path.
     */
    public void setCertChainFilePath(String certChainFilePath) {
        this.certChainFilePath = certChainFilePath;
    }

    /**
     * Get the private key file path.
     * @return private key file path.
     */
    public String getPrivateKeyFilePath() {
        return privateKeyFilePath;
    }

    /**
     * Sets the private key file path.
     * @param privateKeyFilePath Private key file path.
     */
    public void setPrivateKeyFilePath(String privateKeyFilePath) {
        this.privateKeyFilePath = privateKeyFilePath;
    }

    /**
     * Get the keystorePasskey file path.
     * @return Keystore passkey file path.
     */
    public String getKeystorePasskeyPath() {
        return keystorePasskeyPath;
    }

    /**
     * Sets the keystorePasskey file path.
     * @param keystorePasskeyPath Keystore passkey file path.
     */
    public void setKeystorePasskeyPath(String keystorePasskeyPath) {
        this.keystorePasskeyPath = keystorePasskeyPath;
    }

    @Override
    public String toString() {
        // Prints the file paths and force flag only. The id is not included.
        return "ExternalSamlCertRequestDto [force=" + force + ", certChainFilePath=" + certChainFilePath
                + ", privateKeyFilePath=" + privateKeyFilePath + ", keystorePasskeyPath=" + keystorePasskeyPath
                + "]";
    }
}
