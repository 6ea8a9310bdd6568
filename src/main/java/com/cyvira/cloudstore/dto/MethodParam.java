package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class MethodParam {

    /**
     * With field access, JAXB reads and writes these private fields directly as XML attributes, so
     * renaming a field does not change the XML, but changing the name in an annotation does.
     */
    @XmlAttribute(name = "Name")
    private String name;
    @XmlAttribute(name = "DisplayName")
    private String displayName;
    @XmlAttribute(name = "Mandatory")
    private String mandatory;
    @XmlAttribute(name = "DataType")
    private String dataType;
    /**
     * A primitive long, so a missing MaxLength attribute unmarshals as 0, not null; 0 cannot be
     * told apart from an explicit zero.
     */
    @XmlAttribute(name = "MaxLength")
    private long maxLength;
    @XmlAttribute(name = "Value")
    private String value;
    /**
     * Order is kept as text, so any sorting by it compares strings unless the caller parses it,
     * and "10" sorts before "2".
     */
    @XmlAttribute(name = "Order")
    private String order;
    @XmlAttribute(name = "PossibleValues")
    private String possibleValues;

    public MethodParam() {
    }

    /**
     * Copies every field; passing null leaves all fields at their defaults (null strings,
     * maxLength 0). All fields are strings or a long, so nothing is shared with the source object
     * in a way that can be changed through it.
     */
    public MethodParam(MethodParam other) {
        if (other != null) {
            this.name = other.name;
            this.displayName = other.displayName;
            this.mandatory = other.mandatory;
            this.dataType = other.dataType;
            this.maxLength = other.maxLength;
            this.value = other.value;
            this.order = other.order;
            this.possibleValues = other.possibleValues;
        }
    }

    public String getPossibleValues() {
        return possibleValues;
    }

    public void setPossibleValues(String possibleValues) {
        this.possibleValues = possibleValues;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {value}
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {value}
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the displayName property.
     *
     * @return possible object is {value}
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the value of the displayName property.
     *
     * @param value allowed object is {value}
     */
    public void setDisplayName(String value) {
        this.displayName = value;
    }

    /**
     * Gets the value of the mandatory property.
     *
     * @return possible object is {value}
     */
    public String getMandatory() {
        return mandatory;
    }

    /**
     * Sets the value of the mandatory property.
     *
     * @param value allowed object is {value}
     */
    public void setMandatory(String value) {
        this.mandatory = value;
    }

    /**
     * Gets the value of the dataType property.
     *
     * @return possible object is {value}
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * Sets the value of the dataType property.
     *
     * @param value allowed object is {value}
     */
    public void setDataType(String value) {
        this.dataType = value;
    }

    /**
     * Gets the value of the maxLength property.
     *
     * @return possible object is {value}
     */
    public long getMaxLength() {
        return maxLength;
    }

    /**
     * Sets the value of the maxLength property.
     *
     * @param value allowed object is {value}
     */
    public void setMaxLength(long value) {
        this.maxLength = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {value}
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is {value}
     */
    public void setValue(String value) {
        this.value = value;
    }

}
