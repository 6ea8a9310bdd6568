/*
 * Maps one configurable setting of a storage class as an attribute-only XML element. The setting
 * has a key, a display name, a value, a fixed flag, a description, a range, possible values, a
 * transition class value and a minimum retention in the previous tier, all held as strings. Key,
 * display name and value default to empty strings and the fixed flag to "false". The other
 * attributes stay null when absent from the XML. The copy constructor copies every field, so a
 * copy can be edited without touching the source.
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class StorageClassConfig {

    @XmlAttribute(name = "Key")
    private String key = "";
    @XmlAttribute(name = "DisplayName")
    private String displayName = "";
    @XmlAttribute(name = "Value")
    private String value = "";
    /**
     * Held as text rather than boolean. Reading callers compare the string, and an absent
     * attribute keeps "false".
     */
    @XmlAttribute(name = "Fixed")
    private String fixed = "false";
    @XmlAttribute(name = "Description")
    private String description;
    @XmlAttribute(name = "Range")
    private String range;
    @XmlAttribute(name = "PossibleValues")
    private String possiblevalues;
    @XmlAttribute(name = "TransitionClassValue")
    private String transitionClass;
    @XmlAttribute(name = "MinRetentionInPrevTier")
    private String minRetInPrevTier;
	
	public StorageClassConfig(){
		
	}
	
	/**
	 * The argument must not be null. All nine fields are immutable strings, so copying references
	 * gives an independent object.
	 */
	public StorageClassConfig(final StorageClassConfig storageClassConfig){
		this.key = storageClassConfig.key;
		this.displayName = storageClassConfig.displayName;
		this.fixed = storageClassConfig.fixed;
		this.description = storageClassConfig.description;
		this.range = storageClassConfig.range;
		this.value = storageClassConfig.value;
		this.possiblevalues = storageClassConfig.possiblevalues;
		this.transitionClass = storageClassConfig.transitionClass;
		this.minRetInPrevTier = storageClassConfig.minRetInPrevTier;
	}

	public String getKey() {
		return key;
	}
	
	public void setKey(String value) {
		this.key = value;
	}
	
	/**
	 * Writes the same field as setTransitionClassValue. The XML attribute name is
	 * "TransitionClassValue".
	 */
	public void setTransitionClass(String transitionClass) {
		this.transitionClass = transitionClass;
	}

	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String value) {
		this.displayName = value;
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
        this.value = value;
    }

    public String getFixed() {
		return fixed;
	}
	
	public void setFixed(String value) {
		this.fixed = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}
	
	public String getRange() {
	    return range;
	}
	
	public String getPossiblevalues() {
        return possiblevalues;
    }
	
	public String getTransitionClass() {
        return transitionClass;
    }
	
	public String getMinRetInPrevTier() {
        return minRetInPrevTier;
    }
	
	public void setRange(String value) {
	    this.range = value;
	}

    public void setPossiblevalues(String value) {
        this.possiblevalues = value;
    }
    
    /**
     * Same effect as setTransitionClass. Both setters assign transitionClass.
     */
    public void setTransitionClassValue(String value) {
        this.transitionClass = value;
    }
    
    public void setMinRetInPrevTier(String value) {
        this.minRetInPrevTier = value;
    }
}
