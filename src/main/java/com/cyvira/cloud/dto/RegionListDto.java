/*
 * Binds a RegionList element. Repeated Region children become the region list, and
 * DefaultRegionName and AuthIdentifier are read as attributes. JAXB writes the fields directly,
 * and the Dozer @Mapping on getRegion names the list property for object mapping.
 */
package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names only region because the other two fields are attributes, which propOrder need
 * not list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "region"
})
public class RegionListDto {

    @XmlElement(name = "Region")
    private List<RegionDto> region;
    // This is a plain string. Nothing here checks that it matches the name of any entry in region.
    @XmlAttribute(name = "DefaultRegionName")
    private String defaultRegionName;
    @XmlAttribute(name = "AuthIdentifier")
    private String authIdentifier;
    @Mapping("region")
	public List<RegionDto> getRegion() {
		return region;
	}

	public void setRegion(List<RegionDto> region) {
		this.region = region;
	}
	 public String getDefaultRegionName() {
			return defaultRegionName;
		}

		public void setDefaultRegionName(String defaultRegionName) {
			this.defaultRegionName = defaultRegionName;
		}

		/**
     * Gets the value of the authIdentifier property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthIdentifier() {
        return authIdentifier;
    }

    /**
     * Sets the value of the authIdentifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthIdentifier(String value) {
        this.authIdentifier = value;
    }

}
