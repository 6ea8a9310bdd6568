/*
 * Holds one region as a single Name XML attribute; an element without that attribute leaves the
 * name null.
 */
package com.cyvira.cloud.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class SwiftRegionDto {

    @XmlAttribute(name = "Name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
