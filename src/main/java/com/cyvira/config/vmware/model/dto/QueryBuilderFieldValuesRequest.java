/*
 * Request for the values of one query-builder field: the scheme, field name, field data type and
 * discovery host. The scheme and type setters take strings and convert them on the way in, the
 * scheme through SchemeType.fromValue and the type through FieldDatatype.fromFieldName. An unknown
 * scheme string therefore throws IllegalArgumentException from setSchemeName and from the
 * four-argument constructor. With no setId, the id keeps its fixed value.
 */
package com.cyvira.config.vmware.model.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.config.vmware.enums.FieldDatatype;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Type("getQueryBuilderFieldValuesRequest")
public class QueryBuilderFieldValuesRequest extends CyviRaResource {
    @Id
    private String id = "getQueryBuilderFieldValuesRequest";

    /**
     * Held as an enum although the constructor and setter take a string.
     */
    private SchemeType schemeName;
    private String fieldName;
    private FieldDatatype fieldType;
    private String discoveryHostName;

    /**
     * The discoveryServerName argument is stored as discoveryHostName. Construction stops with
     * IllegalArgumentException unless schemeName is exactly "VMWARE" or "HYPERV".
     */
    public QueryBuilderFieldValuesRequest(final String schemeName, final String fieldName, final String fieldType,
            final String discoveryServerName) {
        this.setSchemeName(schemeName);
        this.setFieldName(fieldName);
        this.setFieldType(fieldType);
        this.setDiscoveryHostName(discoveryServerName);
    }

    public QueryBuilderFieldValuesRequest() {
    }

    public String getId() {
        return id;
    }

    public SchemeType getSchemeName() {
        return schemeName;
    }

    /**
     * Looks the string up by the enum's value, not by its lowercase nbslValue: "VMWARE" gives
     * VMWARE, while "vmware" throws.
     */
    public void setSchemeName(final String schemeName) {
        this.schemeName = SchemeType.fromValue(schemeName);
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDiscoveryHostName() {
        return discoveryHostName;
    }

    public void setDiscoveryHostName(final String discoveryHostName) {
        this.discoveryHostName = discoveryHostName;
    }

    public FieldDatatype getFieldType() {
        return fieldType;
    }

    /**
     * What is stored depends entirely on FieldDatatype.fromFieldName.
     */
    public void setFieldType(final String fieldType) {
        this.fieldType = FieldDatatype.fromFieldName(fieldType);
    }

    /**
     * Writes the host under the label discoveryServerName, not discoveryHostName.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("QueryBuilderFieldValuesRequest [").append("schemeName=").append(schemeName)
                .append(", ").append("fieldName=").append(fieldName).append(", ").append("fieldType=").append(fieldType)
                .append(", ").append("discoveryServerName=").append(discoveryHostName).append("]");
        return s.toString();
    }

    /**
     * Each constant holds two strings: an upper-case value that fromValue matches against, and a
     * lower-case nbslValue returned by getNbslValue.
     */
    public static enum SchemeType {
        VMWARE("VMWARE", "vmware"), HYPERV("HYPERV", "hyperv");

        private final String value;
        private final String nbslValue;
        private static final Map<String, SchemeType> CONSTANTS;

        static {
            // Keyed by value only, so nbslValue strings are not accepted by fromValue.
            Map<String, SchemeType> schemeTypeMap = new HashMap<>(2);

            for (SchemeType c : values()) {
                schemeTypeMap.put(c.value, c);
            }

            CONSTANTS = Collections.unmodifiableMap(schemeTypeMap);
        }

        SchemeType(final String value, final String nbslValue) {
            this.value = value;
            this.nbslValue = nbslValue;
        }

        /**
         * For example, VMWARE gives "vmware" and HYPERV gives "hyperv".
         */
        public String getNbslValue() {
            return this.nbslValue;
        }

        /**
         * Null or any string other than "VMWARE" or "HYPERV" finds no entry and throws
         * IllegalArgumentException carrying that string as its message.
         */
        public static SchemeType fromValue(final String value) {
            SchemeType constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }
    }
}
