/*
 * Binds one XML NamedResource element, with its Limit and Name attributes, to a bean through JAXB
 * field access. Child NamedResource elements bind to an array of this same type, so a tree of any
 * depth can be read. Both array accessors treat an empty array the same as null.
 */
package com.cyvira.config.resourcelimit.dto.xml;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.apache.commons.lang3.ArrayUtils;

@XmlAccessorType(XmlAccessType.FIELD)
public class NamedResource {

    @XmlAttribute(name = "Limit")
    private String limit;

    @XmlAttribute(name = "Name")
    private String name;

    @XmlElement(name = "NamedResource")
    private NamedResource[] namedResources;

    public NamedResource() {}

    public NamedResource[] getNamedResources() {
        // Returns null for a null or empty array, otherwise a new array holding the same element
        // references, so resizing the result never changes this object.
        return ArrayUtils.isEmpty(namedResources) ? null : Arrays.copyOf(namedResources, namedResources.length);
    }

    public void setNamedResources(final NamedResource[] namedResources) {
        this.namedResources = ArrayUtils.isEmpty(namedResources) ? null : Arrays.copyOf(namedResources, namedResources.length);
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(final String limit) {
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
