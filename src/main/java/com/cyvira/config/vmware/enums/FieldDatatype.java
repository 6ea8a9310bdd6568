/*
 * Maps each of four data types to a numeric id (0 to 3) and a name equal to its constant name;
 * fromId and fromFieldName reverse those mappings by scanning values() in order.
 */
package com.cyvira.config.vmware.enums;

public enum FieldDatatype {
    NUMERIC(0, "NUMERIC"),
    STRING(1, "STRING"),
    LIST(2, "LIST"),
    KEYWORD_VALUE(3, "KEYWORD_VALUE");

    int id;
    String fieldName;

    FieldDatatype(int id, String fieldName) {
        this.id = id;
        this.fieldName = fieldName;
    }

    public int getId() {
        return id;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * An id outside 0 to 3, such as 7, matches no constant and throws
     * EnumConstantNotPresentException naming "7".
     */
    public static FieldDatatype fromId(int id) {
        for (FieldDatatype pt : FieldDatatype.values()) {
            if (pt.getId() == id) {
                return pt;
            }
        }

        throw new EnumConstantNotPresentException(FieldDatatype.class, Integer.toString(id));
    }
    
    /**
     * Matching is exact and case-sensitive, so "string" or null matches nothing and throws
     * EnumConstantNotPresentException.
     */
    public static FieldDatatype fromFieldName(String fieldName) {
        for (FieldDatatype pt : FieldDatatype.values()) {
            if (pt.getFieldName().equals(fieldName)) {
                return pt;
            }
        }

        throw new EnumConstantNotPresentException(FieldDatatype.class, fieldName);
    }
}
