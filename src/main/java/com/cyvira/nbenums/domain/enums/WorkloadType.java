/*
 * Defines workload kinds, each with a numeric id and a display name, plus lookups from an int, a
 * constant name or a display name. The display name is the external form: Jackson writes it and
 * reads it back through the case-insensitive display-name lookup, and the JPA converter stores and
 * restores it the same way.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import javax.persistence.AttributeConverter;

public enum WorkloadType implements NBFilterEnum {

    CLOUD(0, "Cloud"),
    VMWARE(1, "VMware"),
    SQL_SERVER(2, "MS_SQL_Server"),
    ORACLE(3, "Oracle"),
    RHV(4, "RHV"),
    AHV(5, "AHV"),
    UNIVERSAL_SHARE(6, "Universal-Share"),
    KUBERNETES(7, "Kubernetes"),
    OPENSTACK(9,"OpenStack");
    private final int workloadTypeId;
    private final String displayName;

    private WorkloadType(final int workloadType, final String workloadTypeString) {
        workloadTypeId = workloadType;
        displayName = workloadTypeString;
    }

    public int getWorkloadTypeId() {
        return workloadTypeId;
    }

    @JsonValue
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Scans every constant for a matching id; an id with no constant, such as 8, throws
     * IllegalArgumentException.
     */
    public static WorkloadType valueFor(final int workloadTypeId) {
        for (final WorkloadType type : values()) {
            if (workloadTypeId == type.getWorkloadTypeId()) {
                return type;
            }
        }

        throw new IllegalArgumentException("Unsupported workload type");
    }

    /**
     * Matches the constant name ignoring case, so "sql_server" returns SQL_SERVER; a null name
     * throws NullPointerException.
     */
    public static WorkloadType fromName(String enumName) {
        for (WorkloadType type : values()) {
            if (enumName.equalsIgnoreCase(type.name())) {
                return type;
            }
        }

        throw new IllegalArgumentException("Unsupported workload type");
    }

    @JsonCreator
    public static WorkloadType valueFor(final String displayName) {
        for (final WorkloadType type : values()) {
            if (displayName.equalsIgnoreCase(type.getDisplayName())) {
                return type;
            }
        }

        throw new IllegalArgumentException("Unsupported workload type");
    }

    public static class Converter implements AttributeConverter<WorkloadType, String> {

        @Override
        public String convertToDatabaseColumn(final WorkloadType attribute) {
            return attribute.displayName;
        }

        @Override
        public WorkloadType convertToEntityAttribute(final String dbData) {
            return WorkloadType.valueFor(dbData);
        }

    }

    @Override
    public String getFilterValue() {
        return this.displayName;
    }


}
