package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * Success element of a cloud store response: a code attribute and the message as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Success {

    /**
     * Null when the element has no Code attribute.
     */
    @XmlAttribute(name = "Code")
    private String code;

    @XmlValue
    private String value;

    /**
     * JAXB needs this no-argument constructor to create instances while unmarshalling.
     */
    public Success() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
