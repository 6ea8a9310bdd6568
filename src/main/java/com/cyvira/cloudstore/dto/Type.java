/*
 * Binds a Type element to and from XML through its fields, with attributes for value, default
 * method and version and a list of Method child elements; the version goes through the
 * CloudSupportVersioning interface. The copy constructor gives a new Method list whose entries are
 * new objects made by Method's own copy constructor.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One authentication type of a provider or alias (Type element): its value, default method and
 * the methods it offers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Type implements CloudSupportVersioning {

    @XmlElement(name = "Method")
    private List<Method> method;

    @XmlAttribute(name = "Value")
    private String value;

    @XmlAttribute(name = "DefaultMethod")
    private String defaultMethod;

    @XmlAttribute(name = "Version")
    private String version;

    public Type() {
    }

    // Each Method is copied through its own copy constructor.
    public Type(Type other) {
        if (other != null) {
            // A null list stays null in the copy rather than becoming empty, so the two cases stay
            // distinct.
            if (other.method != null) {
                this.method = new ArrayList<Method>();
                for (Method temp : other.method) {
                    this.method.add(new Method(temp));
                }
            }
            this.value = other.value;
            this.defaultMethod = other.defaultMethod;
            this.version = other.version;
        }
    }

    /**
     * Returns the held list itself, so changes made by the caller show up in this object.
     */
    public List<Method> getMethod() {
        return method;
    }

    public void setMethod(List<Method> method) {
        this.method = method;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultMethod() {
        return defaultMethod;
    }

    public void setDefaultMethod(String defaultMethod) {
        this.defaultMethod = defaultMethod;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }
}
