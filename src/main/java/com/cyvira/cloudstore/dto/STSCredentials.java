/*
 * Binds temporary credentials through field access to the child elements AccessKeyId,
 * SecretAccessKey and SessionToken, the same element names STSCredentialsDto uses.
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Temporary credentials issued by a security token service for a cloud alias.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class STSCredentials {

    @XmlElement(name = "AccessKeyId")
    private String accessKeyId;
    @XmlElement(name = "SecretAccessKey")
    private String secretAccessKey;
    /**
     * A null token, as when the element is absent, is left out when the object is written.
     */
    @XmlElement(name = "SessionToken")
    private String sessionToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public void setSecretAccessKey(String secretAccessKey) {
        this.secretAccessKey = secretAccessKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
