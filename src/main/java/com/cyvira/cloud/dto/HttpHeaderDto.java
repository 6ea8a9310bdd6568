/*
 * Describes one HTTP header as seven string attributes on a single XML element, with no child
 * elements or text. JAXB fills the fields directly through field access, so the getters and
 * setters serve only Java callers. Every value stays an unparsed string, including the flag-like
 * Fixed and Redirected, and is null when its attribute is absent.
 */
package com.cyvira.cloud.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HttpHeader", 
	propOrder = { "description", 
               "fixed",
               "key",              
               "level",              
               "possibleValues",              
               "redirected",              
               "value"
               })
public class HttpHeaderDto {

    @XmlAttribute(name = "Key")
    private String key;
    @XmlAttribute(name = "Value")
    private String value;
    @XmlAttribute(name = "Level")
    private String level;
    @XmlAttribute(name = "Fixed")
    private String fixed;
    // PossibleValues is kept as one string. Any splitting into separate choices is left to whoever
    // reads it.
    @XmlAttribute(name = "PossibleValues")
    private String possibleValues;
    @XmlAttribute(name = "Redirected")
    private String redirected;
    @XmlAttribute(name = "Description")
    private String description;


    public String getKey() {
        return key;
    }

    // Every setter takes a parameter called value. Only in setValue does that name match the field
    // being set.
    public void setKey(String value) {
        this.key = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String value) {
        this.level = value;
    }

    public String getFixed() {
        return fixed;
    }

    public void setFixed(String value) {
        this.fixed = value;
    }

   

    public String getPossibleValues() {
        return possibleValues;
    }

    public void setPossibleValues(String value) {
        this.possibleValues = value;
    }

  
    public String getRedirected() {
        return redirected;
    }

    public void setRedirected(String value) {
        this.redirected = value;
    }

    
    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }
}
