package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import javax.xml.bind.annotation.XmlValue;

/**
 * One storage class name of a provider's StorageClass element; the element text is the name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class StorageClassName {


    @XmlValue
    private String value;

    /**
     * JAXB needs this no-argument constructor to create instances while unmarshalling.
     */
    public StorageClassName() {
    }

    /**
     * Copying null gives a name whose value is null.
     */
    public StorageClassName(StorageClassName other) {
        if (other != null) {

            this.value = other.value;
        }
    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
