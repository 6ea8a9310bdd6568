package com.cyvira.cloud.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * No XmlType name is given, so JAXB derives the type name from the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DeduplicationDto {

	   /**
	    * The element text goes into value and DedupVer comes from an attribute; a class with
	    * XmlValue may only carry attributes besides it, not child elements.
	    */
	   @XmlValue
	    private String value;
	    @XmlAttribute(name = "DedupVer")
	    private String deDupVer;

	    /**
	     * Gets the value of the value property.
	     * 
	     * @return
	     *     possible object is
	     *     {@link String }
	     *     
	     */
	    public String getValue() {
	        return value;
	    }

	    /**
	     * Sets the value of the value property.
	     * 
	     * @param value
	     *     allowed object is
	     *     {@link String }
	     *     
	     */
	    public void setValue(String value) {
	        this.value = value;
	    }

	    /**
	     * Gets the value of the deDupVer property.
	     * 
	     * @return
	     *     possible object is
	     *     {@link String }
	     *     
	     */
	    public String getDeDupVer() {
	        return deDupVer;
	    }

	    /**
	     * Sets the value of the deDupVer property.
	     * 
	     * @param value
	     *     allowed object is
	     *     {@link String }
	     *     
	     */
	    public void setDeDupVer(String value) {
	        this.deDupVer = value;
	    }	
}
