/*
 * Defines job states with numeric ids and text names, plus two JPA converters that store the id in
 * an integer column. JobStateConverter is auto-applied to JobState attributes. It writes a null
 * attribute as -99 and reads a null or unmatched id as UNKNOWN_TYPE, logging the unmatched case.
 * NullableJobStateConverter applies only where an attribute names it; it reuses that read path and
 * then turns UNKNOWN_TYPE into null.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum JobState {
    QUEUED (0, "QUEUED"),
    ACTIVE (1, "ACTIVE"),
    REQUEUED (2, "REQUEUED"),
    DONE (3, "DONE"),
    SUSPENDED (4, "SUSPENDED"),
    INCOMPLETE (5, "INCOMPLETE"),
    UNKNOWN_TYPE (-99,"UNRECOGNIZED_VALUE");

    private static final ILogger LOGGER = LoggerFactory.getLogger(JobState.class);
    int id;
    String name;

    JobState(int id, String name) {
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
     * Ids 0 to 5 and -99 match; any other id, for example 7, throws.
     */
    public static JobState fromId(int id){
        for(JobState js: values()){
            if(js.getId() == id)
                return js;
        }
        throw new EnumConstantNotPresentException(JobState.class, Integer.toString(id));
    }

    public static JobState fromName(String name){
        if(name!=null) {
            for (JobState js : values()) {
                if (js.getName().equals(name))
                    return js;
            }
        }
        throw new EnumConstantNotPresentException(JobState.class, name);
    }

    @Override
    public String toString() {
        return name+" ("+id+")";
    }

    @Converter(autoApply = true)
    public static class JobStateConverter implements AttributeConverter<JobState, Integer> {

        @Override
        public Integer convertToDatabaseColumn(JobState attribute) {
            // A null attribute is written as -99, so this converter never writes a null column.
            if (Objects.isNull(attribute))
                attribute = UNKNOWN_TYPE;

            return attribute.id;
        }

        @Override
        public JobState convertToEntityAttribute(Integer dbData) {
            // This check runs first because passing null to fromId's int parameter would throw
            // NullPointerException on unboxing.
            if (dbData == null)
                return UNKNOWN_TYPE;
            try {
                return fromId(dbData);
            } catch (EnumConstantNotPresentException e) {
                LOGGER.warn("Enum Not found", e);
                return UNKNOWN_TYPE;
            }
        }
    }

    @Converter
    public static class NullableJobStateConverter extends JobStateConverter {

        @Override
        public JobState convertToEntityAttribute(Integer dbData) {
            JobState jobState = super.convertToEntityAttribute(dbData);
            // A null column, an unmatched id such as 7, and a stored -99 all come back as null
            // here.
            return JobState.UNKNOWN_TYPE.equals(jobState) ? null : jobState;
        }
    }

}
