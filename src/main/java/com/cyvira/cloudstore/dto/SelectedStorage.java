/*
 * Holds a selected storage value and a fixed flag as XML attributes of a SelectedStorage root
 * element; value defaults to "" and fixed defaults to "false".
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SelectedStorage")
public class SelectedStorage
{
    @XmlAttribute(name = "Value")
    private String value = "";

    @XmlAttribute(name = "Fixed")
    private String fixed = "false";

    public SelectedStorage()
    {
    }

    /**
     * Stores both arguments as given, so passing null replaces the defaults.
     */
    public SelectedStorage(String value, String fixed)
    {
        this.value = value;
        this.fixed = fixed;
    }

    public SelectedStorage(SelectedStorage other)
    {
        // A null source keeps the defaults "" and "false".
        if (other != null)
        {
            this.value = other.value;
            this.fixed = other.fixed;
        }
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getFixed()
    {
        return fixed;
    }

    public void setFixed(String fixed)
    {
        this.fixed = fixed;
    }
}
