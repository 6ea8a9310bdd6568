/*
 * JAXB type for a StatusMsg element: four string attributes and an ordered list of child elements.
 * While unmarshalling, MsgString and P children become MsgString and DomParagraph objects, and
 * other elements also land in that list through the any-element mapping. toString writes the
 * element back as XML text, adding the non-blank attributes and then each child through the
 * child's own toString.
 */
package com.cyvira.discovery.vmware.helper.xml.elements;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.apache.commons.lang.StringUtils;

/**
 * StatusMsg element class. It is used to map properties from Xml to StatusMsg.
 * <StatusMsg NBUStatus="" Severity="" VXULoid="" VXULtid="">
 *      <MsgString>Interval discovery started.</MsgString>
 *      <P pos=""></P>
 * </StatusMsg>
 */
@XmlRootElement(name = XmlConstants.STATUS_MSG)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({MsgString.class, DomParagraph.class})

public class StatusMsg {
    // These attribute names match the XmlConstants values that toString writes back, so a rename
    // must change both places.
    @XmlAttribute(name = "NBUStatus")
    private String nbuStatus;

    @XmlAttribute(name = "Severity")
    private String severity;

    @XmlAttribute(name = "VXULoid")
    private String vxuloid;

    @XmlAttribute(name = "VXULtid")
    private String vxultid;

    // The list keeps document order, so toString replays the children in the order they were read.
    @XmlAnyElement
    @XmlElementRefs({
        @XmlElementRef(name = XmlConstants.MSG_STRING, type = MsgString.class),
        @XmlElementRef(name = XmlConstants.DOM_P, type = DomParagraph.class)
    })
    private List<Object> innerText;

    public List<Object> getInnerText() {
        return innerText;
    }

    public String getNbuStatus() {
        return nbuStatus;
    }

    public String getSeverity() {
        return severity;
    }

    public String getVxuloid() {
        return vxuloid;
    }

    public String getVxultid() {
        return vxultid;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("<" + XmlConstants.STATUS_MSG);

        // Each attribute is written only when non-blank; null, empty or whitespace-only values are
        // dropped, so the rendered tag can differ from the parsed one.
        if (!StringUtils.isBlank(nbuStatus)) {
            result.append(" " + XmlConstants.NBUSTATUS + "=" + "\"" + nbuStatus + "\"");
        }

        if (!StringUtils.isBlank(severity)) {
            result.append(" " + XmlConstants.SEVERITY + "=" + "\"" + severity + "\"");
        }

        if (!StringUtils.isBlank(vxuloid)) {
            result.append(" " + XmlConstants.VXULOID + "=" + "\"" + vxuloid + "\"");
        }

        if (!StringUtils.isBlank(vxultid)) {
            result.append(" " + XmlConstants.VXULTID + "=" + "\"" + vxultid + "\"");
        }
        result.append(">");

        // A null or empty child list gives an empty element, for example <StatusMsg></StatusMsg>
        // when every attribute is also blank.
        if (innerText != null && !innerText.isEmpty()) {
            for (Object inner: innerText) {
                // Children are joined with no separator, for example
                // <MsgString>a</MsgString><P>b</P>.
                result.append(inner.toString());
            }
        }

        result.append("</" + XmlConstants.STATUS_MSG + ">");
        return result.toString();
    }
}
