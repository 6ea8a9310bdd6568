package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.storageserver.dto.UseSSLMode;

import java.util.List;

/**
 * Empty lists and null strings are left out of the JSON, but the boolean is always written.
 */
@JsonPropertyOrder({"supportedSslModes", "defaultSSLMode", "defaultCheckCertificateRevocation"})
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class SSLDetailsDto extends CyviRaResource {

    private List<String> supportedSslModes;
    private String defaultSSLMode;
    // This is a primitive, so an unset value reads as false rather than being omitted.
    private boolean defaultCheckCertificateRevocation;


    public List<String> getSupportedSslModes() {
        return this.supportedSslModes;
    }

    public void setSupportedSslModes(List<String> supportedSslModes) {
        this.supportedSslModes = supportedSslModes;
    }

    public String getDefaultSSLMode() {
        // The stored value is a numeric code held as text, turned into a mode name on every read;
        // a null value reads as null, and a non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (this.defaultSSLMode == null) {
            return null;
        }
        return UseSSLMode.getSSLMode(Integer.parseInt(this.defaultSSLMode));
    }

    public void setDefaultSSLMode(String defaultSSLMode) {
        this.defaultSSLMode = defaultSSLMode;
    }

    public boolean getDefaultCheckCertificateRevocation() {
        return this.defaultCheckCertificateRevocation;
    }

    public void setDefaultCheckCertificateRevocation(boolean defaultCheckCertificateRevocation) {
        this.defaultCheckCertificateRevocation = defaultCheckCertificateRevocation;
    }

}
