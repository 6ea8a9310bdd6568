package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import javax.xml.bind.annotation.XmlValue;

/**
 * A label shown for a provider's user, password or tenant field; the element text is the label.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Label {

    @XmlValue
    private String value;

    /**
     * Declaring the copy constructor removes the implicit one, so JAXB needs this one.
     */
    public Label() {
    }

    public Label(Label other) {
        // A null source gives a label with a null value.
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
