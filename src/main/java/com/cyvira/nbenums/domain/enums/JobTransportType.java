/*
 * Defines two job transport kinds and a sentinel, each with an id, using the constant name as both
 * the JSON value and the lookup key. fromId and fromName throw EnumConstantNotPresentException on
 * a miss. JobTransportTypeConverter is auto-applied. It stores the id and reads null or unknown
 * ids as UNKNOWN_TYPE. NullableJobTransportTypeConverter also turns that result into null.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum JobTransportType {
    LAN(0),
    FIBRE_TRANSPORT(1),
    UNKNOWN_TYPE(-99);

    private static final ILogger LOGGER = LoggerFactory.getLogger(JobTransportType.class);
    int id;

    JobTransportType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns name(), so JSON holds values such as "FIBRE_TRANSPORT", and UNKNOWN_TYPE serializes
     * as "UNKNOWN_TYPE".
     */
    @JsonValue
    public String getName() {
        return this.name();
    }

    public static JobTransportType fromId(int id){
        for(JobTransportType jtt: values()){
            if(jtt.getId() == id)
                return jtt;
        }
        throw new EnumConstantNotPresentException(JobTransportType.class, Integer.toString(id));
    }

    /**
     * Because getName returns the constant name, fromName("LAN") returns LAN, while "lan" or null
     * throws.
     */
    public static JobTransportType fromName(String name){
        if(name!=null) {
            for (JobTransportType jtt : values()) {
                if (jtt.getName().equals(name))
                    return jtt;
            }
        }
        throw new EnumConstantNotPresentException(JobTransportType.class, name);
    }

    @Override
    public String toString() {
        return this.name() +" ("+id+")";
    }

    @Converter(autoApply = true)
    public static class JobTransportTypeConverter implements AttributeConverter<JobTransportType, Integer> {

        @Override
        public Integer convertToDatabaseColumn(JobTransportType attribute) {
            // A null attribute is written as -99.
            if (Objects.isNull(attribute))
                attribute = UNKNOWN_TYPE;

            return attribute.id;
        }

        @Override
        public JobTransportType convertToEntityAttribute(Integer dbData) {
            // A null dbData yields UNKNOWN_TYPE, as does an unmatched id.
            if (Objects.isNull(dbData))
                return UNKNOWN_TYPE;
            try {
                return fromId(dbData);
            } catch (EnumConstantNotPresentException e) {
                // A stored id such as 2 reaches this branch, is logged, and becomes UNKNOWN_TYPE.
                LOGGER.warn("Enum Not found", e);
                return UNKNOWN_TYPE;
            }
        }
    }

    @Converter
    public static class NullableJobTransportTypeConverter extends JobTransportTypeConverter {

        @Override
        public JobTransportType convertToEntityAttribute(Integer dbData) {
            JobTransportType jobTransportType = super.convertToEntityAttribute(dbData);
            // Maps every UNKNOWN_TYPE result to null; for example, a stored 2, -99 or null all
            // return null here.
            return JobTransportType.UNKNOWN_TYPE.equals(jobTransportType) ? null : jobTransportType;
        }
    }

}
