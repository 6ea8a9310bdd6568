/*
 * Binds a size value held as element text, together with a Fixed attribute that defaults to the
 * text "false".
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType(propOrder =

{"isFixed","value"})
public class DefaultSize {

	public DefaultSize(){}

	// Field initializers run first, so a null source keeps Fixed at "false". A non-null source
	// copies both strings as they are, including nulls.
	public DefaultSize(DefaultSize defaultSize) {
		if (defaultSize != null) {
			this.value = defaultSize.value;
			this.isFixed = defaultSize.isFixed;
		}
	}
	@XmlValue
	private String value;
	@XmlAttribute(name="Fixed")
	private String isFixed = "false";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIsFixed() {
		return isFixed;
	}

	public void setIsFixed(String isFixed) {
		this.isFixed = isFixed;
	}

}
