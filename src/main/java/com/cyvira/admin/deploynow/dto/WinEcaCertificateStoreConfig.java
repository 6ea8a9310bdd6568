/*
 * Windows external CA config that points at a certificate store instead of files; Jackson builds
 * it when winEcaConfigType is CERT_STORE. The CRL getters and setters inherited from
 * CommonEcaConfig take precedence over the matching WinEcaConfig defaults. The file path methods
 * keep the interface's empty-string or no-op defaults.
 */
package com.cyvira.admin.deploynow.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

import java.util.Objects;

import javax.validation.constraints.NotEmpty;

public class WinEcaCertificateStoreConfig extends CommonEcaConfig implements WinEcaConfig {
    @JsonProperty("winEcaCertStore")
    @JsonPropertyDescription("Specifies the Windows folder path and file of the Windows certificate store.")
    @NotEmpty(message = "must not be null or empty")
    private String winEcaCertStore;

    /**
     * Returns CERT_STORE from the constant whatever the JSON carried, so the reported type matches
     * the subtype name Jackson used to choose this class.
     */
    @Override
    public String getWinEcaConfigType() {
        return Constants.SECURITY_WIN_CERT_CONFIG_TYPE_CERT_STORE;
    }

    @Override
    public String getWinEcaCertStore() {
        return winEcaCertStore;
    }

    @Override
    public void setWinEcaCertStore(String winEcaCertStore) {
        this.winEcaCertStore = winEcaCertStore;
    }

    @Override
    public String toString() {
        return "WinEcaCertificateStoreConfig{" +
                ", winEcaCertStore='" + winEcaCertStore + '}';
    }

    /**
     * Compares the store and the inherited CRL fields, although toString shows only the store.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (! (obj instanceof WinEcaCertificateStoreConfig)) {
            return false;
        }
        WinEcaCertificateStoreConfig other = (WinEcaCertificateStoreConfig) obj;
        return Objects.equals(this.winEcaCertStore, other.winEcaCertStore) &&
                Objects.equals(this.ecaCrlCheckLevel, other.ecaCrlCheckLevel) &&
                Objects.equals(this.ecaCrlPath, other.ecaCrlPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.winEcaCertStore, this.ecaCrlCheckLevel, this.ecaCrlPath);
    }
}
