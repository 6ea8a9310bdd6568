/*
 * Lists the schema kinds. Each carries a name that serves both as its JSON form through @JsonValue
 * and as its filter value.
 */
package com.cyvira.assetservice.api.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.nbenums.domain.enums.NBFilterEnum;

public enum SchemaType implements NBFilterEnum {
    ASSET("ASSET"),
    NAMED_QUERY_REQUEST("NAMED_QUERY_REQUEST"),
    NAMED_QUERY_RESPONSE("NAMED_QUERY_RESPONSE");

    String schemaTypeName;
    SchemaType(String schemaTypeName) {
        this.schemaTypeName = schemaTypeName;
    }

    public String getFilterValue() {
        return getSchemaTypeName();
    }

    @JsonValue
    public String getSchemaTypeName() {
        return this.schemaTypeName;
    }

    /**
     * Matches names exactly and case-sensitively; an unknown or null name throws
     * EnumConstantNotPresentException instead of returning null.
     */
    public static SchemaType fromSchemaTypeName(String schemaTypeName) {
        for (SchemaType entry : SchemaType.values()) {
            if (entry.schemaTypeName.equals(schemaTypeName)) {
                return entry;
            }
        }
        throw new EnumConstantNotPresentException(SchemaType.class, schemaTypeName);
    }

}
