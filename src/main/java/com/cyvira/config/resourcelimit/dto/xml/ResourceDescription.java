/*
 * JAXB root for a ResourceDescription document whose top-level NamedResource elements bind into an
 * array. Each of those can hold further nested NamedResource children.
 */
package com.cyvira.config.resourcelimit.dto.xml;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.ArrayUtils;

@XmlRootElement(name = "ResourceDescription")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceDescription {

    @XmlElement(name = "NamedResource")
    private NamedResource[] namedResources;

    public ResourceDescription() {}

    public NamedResource[] getNamedResources() {
        return ArrayUtils.isEmpty(namedResources) ? null : Arrays.copyOf(namedResources, namedResources.length);
    }

    public void setNamedResources(final NamedResource[] namedResources) {
        // Stores null for an empty or null input, so getNamedResources never returns an empty
        // array. The copied array shares its elements with the argument.
        this.namedResources = ArrayUtils.isEmpty(namedResources) ? null : Arrays.copyOf(namedResources, namedResources.length);
    }
}
