/*
 * Maps a P element with an optional pos attribute and a text body, and rebuilds it as XML text in
 * toString, which StatusMsg.toString calls for each paragraph child.
 */
package com.cyvira.discovery.vmware.helper.xml.elements;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

import org.apache.commons.lang.StringUtils;

/**
 * DomParagraph element class to map properties from Xml
 */
@XmlRootElement(name = XmlConstants.DOM_P)
@XmlAccessorType(XmlAccessType.FIELD)
public class DomParagraph {

    @XmlAttribute(name = "pos")
    private String pos;

    @XmlValue
    private String innerText;

    public String getPos() {
        return pos;
    }

    public String getInnerText() {
        return innerText;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("<" + XmlConstants.DOM_P);

        // A null, empty or whitespace-only pos is left out, so <P pos=""> is rendered as <P>; the
        // value is appended as-is, with no escaping.
        if (!StringUtils.isBlank(pos)) {
            result.append(" " + "pos" + "=" + "\"" + pos + "\"");
        }
        result.append(">");

        // A null innerText is written as the word null, giving <P>null</P>.
        result.append(innerText);

        result.append("</" + XmlConstants.DOM_P + ">");
        return result.toString();
    }
}
