/*
 * Binds four string fields as XML attributes through JAXB; the attribute names are capitalized,
 * such as URL and AuthVersion, and differ from the field names.
 */
package com.cyvira.cloud.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * FIELD access binds the annotated fields directly, so the getters and setters play no part in the
 * XML mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AuthUrlDto {

    @XmlAttribute(name = "Identifier")
    private String identifier;

    @XmlAttribute(name = "URL")
    private String url;

    @XmlAttribute(name = "AuthVersion")
    private String authVersion;

    @XmlAttribute(name = "Name")
    private String name;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthVersion() {
        return authVersion;
    }

    public void setAuthVersion(String authVersion) {
        this.authVersion = authVersion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
