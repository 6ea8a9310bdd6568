/*
 * Holds a selected storage setting as two XML attributes, Value and Fixed, each kept as raw text;
 * a missing attribute leaves null and is not written back.
 */
package com.cyvira.cloud.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class SelectedStorageDto {

    @XmlAttribute(name = "Value")
    private String value;

    @XmlAttribute(name = "Fixed")
    private String fixed;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFixed() {
        return fixed;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }
}
