/*
 * Maps the text of a MsgString element and rebuilds it as <MsgString>text</MsgString> in toString,
 * which StatusMsg uses when rendering its children.
 */
package com.cyvira.discovery.vmware.helper.xml.elements;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * MsgString element class to map properties from Xml
 */
@XmlRootElement(name = XmlConstants.MSG_STRING)
@XmlAccessorType(XmlAccessType.FIELD)

public class MsgString {

    @XmlValue
    private String innerText;

    public String getInnerText() {
        return innerText;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("<" + XmlConstants.MSG_STRING + ">");

        // Text goes in unescaped, and a null value prints as null.
        result.append(innerText);

        result.append("</" + XmlConstants.MSG_STRING + ">");
        return result.toString();
    }

}
