/*
 * Holds the connection settings for a KMIP key server (port, server name, credential id), written
 * to JSON in that order. validateKMIPAttributes collects problems into an error map and returns it
 * without throwing, leaving the caller to treat an empty map as success.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.security.kms.utils.LocalizableMessageErrorMap;

@JsonPropertyOrder({"port", "kmsServerName", "credId"})
public class KMIPAttributes {
    
    // A primitive int, so a port missing from the input stays 0 and fails validation.
    @JsonProperty("port")
    private int port;
    
    @JsonProperty("kmsServerName")
    private String kmsServerName;    
    
    @JsonProperty("credId")
    private String credId;

    public KMIPAttributes(){    	
    }
    
    public KMIPAttributes(int port, String kmsServerName, String credId){
        this.port = port;
        this.kmsServerName = kmsServerName;
        this.credId = credId;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getCredId() {
        return credId;
    }

    public void setCredId(String credId) {
        this.credId = credId;
    }

    public String getKmsServerName() {
        return kmsServerName;
    }

    public void setKmsServerName(String kmsServerName) {
        this.kmsServerName = kmsServerName;
    }

    public static LocalizableMessageErrorMap validateKMIPAttributes(KMIPAttributes kmipAttribs){
        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
        
        // Accepts 1 through 65535; for example port 0, credId "" and a null server name yield
        // three map entries.
        if (kmipAttribs.getPort() < 1 || kmipAttribs.getPort() > 65535){
            mapErrors.put("port", new LocalizableMessage("security.error.kms.KMIPPortInvalid"));
        }
        if (kmipAttribs.getCredId() == null || kmipAttribs.getCredId().isEmpty()){
            mapErrors.put("credId", new LocalizableMessage("security.error.kms.KMIPCredInvalid"));
        }
        // Only null is rejected here, so an empty server name passes.
        if (kmipAttribs.getKmsServerName() == null){
            mapErrors.put("kmsServerName", new LocalizableMessage("security.error.kms.KMIPKMSServerNameInvalid"));
        }
        
        return mapErrors;
    }

    @Override
    public String toString() {
        // Shows the server name under the label networkNames.
        return "KMIPAttributes [port=" + port + ", credId=" + credId + ", networkNames=" + kmsServerName + "";
    }
}
