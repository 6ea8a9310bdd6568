/*
 * Maps the URLStyleDefault root element, whose text content is a chosen access style and whose
 * "PossibleValues" attribute lists allowed styles separated by commas. Both getters resolve these
 * through the CloudStoreConstants.ENDPOINT_ACCESS_STYLE lookup. getValue returns the stored key or
 * a fallback key, while getPossibleValuesStr returns the looked-up entries.
 */
package com.cyvira.cloudstore.dto;

import com.cyvira.cloudstore.util.CloudStoreConstants;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "URLStyleDefault")
public class URLStyleDefault {
	// Bound to the element's text content rather than an attribute.
	@XmlValue
	private String value;
	@XmlAttribute(name = "PossibleValues")
	private String possibleValues;

	public URLStyleDefault() {
	    
	}
	
	public URLStyleDefault(URLStyleDefault other) {
	    if (other != null) {
	        this.value = other.value;
	        this.possibleValues = other.possibleValues;
	    }
	}
	
	// Null or empty text gives "". A value found in ENDPOINT_ACCESS_STYLE is returned unchanged.
	// Otherwise the first comma-separated entry of possibleValues is returned unmapped: for text
	// "x" not in the lookup and possibleValues "a,b", the result is "a". That branch requires
	// possibleValues to be non-null.
	public String getValue() {
		if (null != value && !value.isEmpty()) {
			String defaultAccessStyle = CloudStoreConstants.ENDPOINT_ACCESS_STYLE.get(value);
			if (null != defaultAccessStyle)
			    return value;
			String[] accessStyles = possibleValues.split(",");
			return accessStyles[0];		
		} else return "";
	}

	public void setValue(String value) {
		this.value = value;
	}

    public String getPossibleValues() {
        return possibleValues;
    }
    
    // Each comma-separated entry of possibleValues is looked up, and only hits are kept, in order.
    // With possibleValues "a,b,c" where only "a" and "c" are known, the list holds their two
    // looked-up entries. Null possibleValues gives an empty list.
    public List<String> getPossibleValuesStr() {
        List<String> possibleValuesStr = new ArrayList<>();
        if (null != possibleValues) {
            for (String index: possibleValues.split(",")) {
            	String accessStyle = CloudStoreConstants.ENDPOINT_ACCESS_STYLE.get(index);
            	if (null != accessStyle)
    		 	    possibleValuesStr.add(accessStyle);
            }
        }
        return possibleValuesStr;
    }
    
    public void setPossibleValues(String value) {
        this.possibleValues = value;
    }
   
}
