/*
 * JAXB root type for an AssetDiscovery reply whose body mixes character data with StatusMsg child
 * elements. Unmarshalling fills one ordered list, and the two convenience getters read that list
 * by position, expecting the text first and the StatusMsg second.
 */
package com.cyvira.discovery.vmware.helper.xml.elements;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * AssetDiscovery element class.
 * Holds mixed content: text followed by a StatusMsg element.
 */
@XmlRootElement(name = XmlConstants.ASSET_DISCOVERY)
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso(StatusMsg.class)
public class AssetDiscovery {

    private List<Object> mixedContent = new ArrayList<>();

    /**
     * With XmlAccessType.NONE only this annotated getter is bound, so JAXB stores text nodes as
     * String entries and StatusMsg elements as StatusMsg objects, in document order.
     */
    @XmlMixed
    @XmlElementRef(name = XmlConstants.STATUS_MSG, type = StatusMsg.class)
    public List<Object> getMixedContent() {
        return mixedContent;
    }

    public void setMixedContent(List<Object> mixedContent) {
        this.mixedContent = mixedContent;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list and ClassCastException if entry 0 is not a
     * String.
     */
    public String getContent() {
        return (String) mixedContent.get(0);
    }

    /**
     * Needs at least two entries with a StatusMsg at index 1; a reply holding only text fails
     * here.
     */
    public StatusMsg getStatusMsg() {
        return (StatusMsg) mixedContent.get(1);
    }

}
