package com.cyvira.assetservice.api.dto.namedqueries;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * Reason code of a work item's status, e.g. "FORBIDDEN" or a provider error code. Written to JSON
 * as the plain code text.
 */
public class WorkItemStatusCode {

    private final String code;

    /**
     * Any code text is accepted unchecked; null is kept and then equals only another null code.
     */
    @JsonCreator
    public WorkItemStatusCode(final String code) {
        this.code = code;
    }

    @JsonValue
    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equals(code, ((WorkItemStatusCode) obj).code);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }

    @Override
    public String toString() {
        // Returns the bare code, which may be null.
        return code;
    }
}
