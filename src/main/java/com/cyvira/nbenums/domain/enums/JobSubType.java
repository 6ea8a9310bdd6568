/*
 * Defines job subtypes as id and text-name pairs, with Jackson serializing the name, and provides
 * lookups by id or name that throw EnumConstantNotPresentException on a miss. JobSubTypeConverter
 * is auto-applied. It stores the id, writes null as -99, and reads null or unknown ids as
 * UNKNOWN_TYPE. NullableJobSubTypeConverter calls that read logic and then replaces UNKNOWN_TYPE
 * with null for attributes that opt into it.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum JobSubType {
    IMMEDIATE (0, "IMMEDIATE"),
    SCHEDULED (1, "SCHEDULED"),
    USERBACKUP(2, "USERBACKUP"),
    ERASETYPE_QUICK (3, "ERASETYPE_QUICK"),
    ERASETYPE_LONG (4, "ERASETYPE_LONG"),
    DBBACKUP_STAGING (5, "DBBACKUP_STAGING"),
    DBBACKUP_COLD (6, "DBBACKUP_COLD"),
    RMAN_CATALOG (7, "RMAN_CATALOG"),
    IA_CREATE_VM (8, "IA_CREATE_VM"),
    IA_DELETE_VM (9, "IA_DELETE_VM"),
    IA_CREATE_MOUNT (10, "IA_CREATE_MOUNT"),
    IA_DELETE_MOUNT (11, "IA_DELETE_MOUNT"),
    IA_FILE_RESTORE (12, "IA_FILE_RESTORE"),
    IA_GET_DOWNLOAD_URL (13, "IA_GET_DOWNLOAD_URL"),
    AGENTLESS_RESTORE (14, "AGENTLESS_RESTORE"),
    FULL_VM_RESTORE (15, "FULL_VM_RESTORE"),
    CLOUD_VM_CONVERT (16, "CLOUD_VM_CONVERT"),
    IA_ATTACH_DATABASE (17, "IA_ATTACH_DATABASE"),
    IA_DETACH_DATABASE (18, "IA_DETACH_DATABASE"),
    IA_VM_ROLLBACK (19, "IA_VM_ROLLBACK"),
    /**
     * Its id of -99 lies outside the 0 to 19 range of the real subtypes, and it is what a null
     * attribute is written as.
     */
    UNKNOWN_TYPE (-99,"UNRECOGNIZED_VALUE");

    private static final ILogger LOGGER = LoggerFactory.getLogger(JobSubType.class);
    int id;
    String name;

    JobSubType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @JsonValue
    public String getName() {
        return name;
    }

    /**
     * A linear scan over values(); for example, fromId(12) returns IA_FILE_RESTORE, while
     * fromId(20) throws.
     */
    public static JobSubType fromId(int id){
        for(JobSubType jst: values()){
            if(jst.getId() == id)
                return jst;
        }
        throw new EnumConstantNotPresentException(JobSubType.class, Integer.toString(id));
    }

    /**
     * Matching is exact and case-sensitive on the text name; a null name skips the loop and
     * throws.
     */
    public static JobSubType fromName(String name){
        if(name!=null) {
            for (JobSubType jst : values()) {
                if (jst.getName().equals(name))
                    return jst;
            }
        }
        throw new EnumConstantNotPresentException(JobSubType.class, name);
    }

    @Override
    public String toString() {
        return name+" ("+id+")";
    }

    @Converter(autoApply = true)
    public static class JobSubTypeConverter implements AttributeConverter<JobSubType, Integer> {

        @Override
        public Integer convertToDatabaseColumn(JobSubType attribute) {
            // A null attribute is written as -99, which the read path turns back into UNKNOWN_TYPE
            // rather than null.
            if (Objects.isNull(attribute))
                attribute = UNKNOWN_TYPE;

            return attribute.id;
        }

        @Override
        public JobSubType convertToEntityAttribute(Integer dbData) {
            // Returning early keeps the null away from fromId, whose int parameter would fail to
            // unbox it.
            if (dbData == null)
                return UNKNOWN_TYPE;
            try {
                // An unknown id is logged and mapped to UNKNOWN_TYPE.
                return fromId(dbData);
            } catch (EnumConstantNotPresentException e) {
                LOGGER.warn("Enum Not found", e);
                return UNKNOWN_TYPE;
            }
        }
    }

    @Converter
    public static class NullableJobSubTypeConverter extends JobSubTypeConverter {

        @Override
        public JobSubType convertToEntityAttribute(Integer dbData) {
            JobSubType jobSubType = super.convertToEntityAttribute(dbData);
            // For example, a stored 20 is read as UNKNOWN_TYPE by the parent and then returned as
            // null here, and the same happens for -99 and null.
            return JobSubType.UNKNOWN_TYPE.equals(jobSubType) ? null : jobSubType;
        }
    }

}
