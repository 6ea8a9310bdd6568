/*
 * Describes an authentication method for XML binding and for object mapping. Name, DisplayName,
 * Description and Version sit on the element as attributes. The child elements follow propOrder:
 * first the MethodParam entries, then the URLParams block, then the MethodGroup entries, each
 * group holding its own MethodParam list. The @Mapping annotations on the list getters name the
 * destination field that Dozer maps each list to.
 */
package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Authentication method of an auth type, the DTO form of the cloud store Method element. Its
 * parameters and parameter groups are nested classes, as the callers import them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "methodParams", "urlParams", "methodGroups" })
public class MethodDto {

    // Repeated MethodParam elements sit directly under the method with no wrapper; a null list
    // writes none.
    @XmlElement(name = "MethodParam")
    private List<MethodParamDto> methodParams;
    // Unlike urlParams these have no wrapper, so each group is a direct MethodGroup child, written
    // after the URLParams block as propOrder sets.
    @XmlElement(name = "MethodGroup")
    private List<MethodGroupDto> methodGroups;
    // Written inside a URLParams wrapper; a null list leaves the wrapper out.
    @XmlElement(name = "URLParam")
    @XmlElementWrapper(name = "URLParams")
    private List<UrlParamDto> urlParams;
    // A null attribute field is left out of the written element; an attribute absent from the XML
    // leaves the field null.
    @XmlAttribute(name = "Name")
    private String name;
    @XmlAttribute(name = "DisplayName")
    private String displayName;
    @XmlAttribute(name = "Description")
    private String description;
    @XmlAttribute(name = "Version")
    private String version;

    // Dozer's @Mapping on the getter names the destination field "methodParams", so this list is
    // mapped to the field of that name on the other class.
    @Mapping("methodParams")
    public List<MethodParamDto> getMethodParams() {
        return methodParams;
    }

    public void setMethodParams(List<MethodParamDto> methodParams) {
        this.methodParams = methodParams;
    }

    // Maps to the destination field "methodGroups" in the same way.
    @Mapping("methodGroups")
    public List<MethodGroupDto> getMethodGroups() {
        return methodGroups;
    }

    public void setMethodGroups(List<MethodGroupDto> methodGroups) {
        this.methodGroups = methodGroups;
    }

    // Maps to the destination field "urlParams"; the XML wrapper plays no part in this mapping.
    @Mapping("urlParams")
    public List<UrlParamDto> getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(List<UrlParamDto> urlParams) {
        this.urlParams = urlParams;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Named group of method parameters (MethodGroup element).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "methodParams" })
    public static class MethodGroupDto {

        // Each parameter of the group is its own MethodParam element inside the MethodGroup
        // element.
        @XmlElement(name = "MethodParam")
        private List<MethodParamDto> methodParams;
        @XmlAttribute(name = "Name")
        private String name;

        // Uses the same Dozer field-name mapping as the outer method's parameter list.
        @Mapping("methodParams")
        public List<MethodParamDto> getMethodParams() {
            return methodParams;
        }

        public void setMethodParams(List<MethodParamDto> methodParams) {
            this.methodParams = methodParams;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One parameter of a method (MethodParam element); every property is an attribute.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class MethodParamDto {

        @XmlAttribute(name = "Name")
        private String name;
        @XmlAttribute(name = "DisplayName")
        private String displayName;
        /**
         * Kept as the raw attribute text; no boolean parsing is done here, so callers compare the
         * string themselves.
         */
        @XmlAttribute(name = "Mandatory")
        private String mandatory;
        @XmlAttribute(name = "DataType")
        private String dataType;
        /**
         * This is a primitive long, so an absent MaxLength attribute leaves 0 after reading, and
         * JAXB always writes the attribute, as 0 when never set. UrlParamDto instead uses a
         * nullable Long.
         */
        @XmlAttribute(name = "MaxLength")
        private long maxLength;
        @XmlAttribute(name = "Value")
        private String value;
        /**
         * Order is kept as text, not parsed to a number.
         */
        @XmlAttribute(name = "Order")
        private String order;
        /**
         * PossibleValues is one attribute string; any list inside it is not split here.
         */
        @XmlAttribute(name = "PossibleValues")
        private String possibleValues;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getMandatory() {
            return mandatory;
        }

        public void setMandatory(String mandatory) {
            this.mandatory = mandatory;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public long getMaxLength() {
            return maxLength;
        }

        public void setMaxLength(long maxLength) {
            this.maxLength = maxLength;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getPossibleValues() {
            return possibleValues;
        }

        public void setPossibleValues(String possibleValues) {
            this.possibleValues = possibleValues;
        }
    }
}
