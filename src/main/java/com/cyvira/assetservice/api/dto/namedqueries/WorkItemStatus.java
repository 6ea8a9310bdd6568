package com.cyvira.assetservice.api.dto.namedqueries;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * Status of a work item or operation: "IN_PROGRESS", "SUCCESS", "PARTIAL_SUCCESS" or "FAILED".
 * Written to JSON as the plain status text.
 */
public class WorkItemStatus {

    private final String status;

    /**
     * Any string is accepted, not only the four listed, and null is kept as given.
     */
    @JsonCreator
    public WorkItemStatus(final String status) {
        this.status = status;
    }

    /**
     * Serialized as the bare status text, which the creator reads back, so the value round-trips
     * through JSON.
     */
    @JsonValue
    public String getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equals(status, ((WorkItemStatus) obj).status);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(status);
    }

    @Override
    public String toString() {
        return status;
    }
}
