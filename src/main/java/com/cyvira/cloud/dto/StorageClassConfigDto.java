/*
 * Holds one storage class setting as XML attributes only, every value a raw String with nothing
 * parsed. Three fields are named differently from their attributes. The XML names come only from
 * the annotations, so renaming a field changes the getter names but not the XML.
 */
package com.cyvira.cloud.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class StorageClassConfigDto {

    @XmlAttribute(name = "Key")
    private String key;

    @XmlAttribute(name = "DisplayName")
    private String displayName;

    @XmlAttribute(name = "Value")
    private String value;

    @XmlAttribute(name = "Fixed")
    private String fixed;

    @XmlAttribute(name = "Description")
    private String description;

    /**
     * Range is kept as one string; this class does not split or check it.
     */
    @XmlAttribute(name = "Range")
    private String range;

    /**
     * The Java property is possiblevalues with a lower-case v, so its accessors are
     * getPossiblevalues and setPossiblevalues, while the attribute is PossibleValues.
     */
    @XmlAttribute(name = "PossibleValues")
    private String possiblevalues;

    /**
     * The attribute is TransitionClassValue, though the field and accessors say transitionClass.
     */
    @XmlAttribute(name = "TransitionClassValue")
    private String transitionClass;

    /**
     * Read from MinRetentionInPrevTier and kept as text, so any number or unit in it is left to
     * callers.
     */
    @XmlAttribute(name = "MinRetentionInPrevTier")
    private String minRetInPrevTier;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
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

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getPossiblevalues() {
        return possiblevalues;
    }

    public void setPossiblevalues(String possiblevalues) {
        this.possiblevalues = possiblevalues;
    }

    public String getTransitionClass() {
        return transitionClass;
    }

    public void setTransitionClass(String transitionClass) {
        this.transitionClass = transitionClass;
    }

    public String getMinRetInPrevTier() {
        return minRetInPrevTier;
    }

    public void setMinRetInPrevTier(String minRetInPrevTier) {
        this.minRetInPrevTier = minRetInPrevTier;
    }
}
