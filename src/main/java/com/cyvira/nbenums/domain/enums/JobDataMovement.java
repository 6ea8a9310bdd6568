/*
 * Names how a job moves data and stores it as an integer id through JobDataMovementConverter,
 * which JPA applies automatically to every JobDataMovement attribute. The converter never fails: a
 * null attribute is written as UNKNOWN_TYPE's id, and a null or unmapped column value reads as
 * UNKNOWN_TYPE. NullableJobDataMovementConverter is applied only where it is named; it reuses that
 * read path and turns UNKNOWN_TYPE into null.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum JobDataMovement {

    STANDARD(0,"STANDARD"),
    INSTANTRECOVERYDISK(1,"INSTANTRECOVERYDISK"),
    INSTANTRECOVERYDISKANDTAPE(2,"INSTANTRECOVERYDISKANDTAPE"),
    SYNTHETIC(3,"SYNTHETIC"),
    DISKSTAGING(4,"DISKSTAGING"),
    SNAPSHOT(5,"SNAPSHOT"),
    /**
     * Its name string is "UNRECOGNIZED_VALUE", so fromName("UNKNOWN_TYPE") throws while
     * fromName("UNRECOGNIZED_VALUE") returns this constant.
     */
    UNKNOWN_TYPE(-99,"UNRECOGNIZED_VALUE"),
    ;

    private static final ILogger LOGGER = LoggerFactory.getLogger(JobDataMovement.class);

    int id;
    String name;

    JobDataMovement(int id, String name){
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

    public static JobDataMovement fromId(int id) {
        for (JobDataMovement val : values()) {
            if (val.getId() == id) {
                return val;
            }
        }

        throw new EnumConstantNotPresentException(JobDataMovement.class, Integer.toString(id));
    }

    public static JobDataMovement fromName(String name) {
        if (name != null) {
            for (JobDataMovement val : values()) {
                if (val.getName().equals(name)) {
                    return val;
                }
            }
        }

        throw new EnumConstantNotPresentException(JobDataMovement.class, name);
    }

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }

    @Converter(autoApply = true)
    public static class JobDataMovementConverter implements AttributeConverter<JobDataMovement, Integer> {

        @Override
        public Integer convertToDatabaseColumn(JobDataMovement attribute) {
            if (Objects.isNull(attribute)) {
                // A null attribute is stored as -99. Through the auto-applied converter it reads
                // back as UNKNOWN_TYPE, not as null.
                attribute = UNKNOWN_TYPE;
            }
            return attribute.id;
        }

        @Override
        public JobDataMovement convertToEntityAttribute(Integer dbData) {
            JobDataMovement obj;
            // Checked before fromId because unboxing a null Integer would throw
            // NullPointerException, which the catch below does not handle.
            if (dbData == null)
                return UNKNOWN_TYPE;
            try {
                obj = JobDataMovement.fromId(dbData);
            } catch (EnumConstantNotPresentException ex) {
                LOGGER.warn("Enum Not found", ex);
                obj = UNKNOWN_TYPE;
            }
            return obj;
        }
    }

    /** Maps unrecognized values to null instead of UNKNOWN_TYPE. */
    @Converter
    public static class NullableJobDataMovementConverter extends JobDataMovementConverter {

        @Override
        public JobDataMovement convertToEntityAttribute(Integer dbData) {
            JobDataMovement jobDataMovement = super.convertToEntityAttribute(dbData);
            // Null, -99 and unmapped ids such as 9 all come back as null here, since each first
            // becomes UNKNOWN_TYPE.
            return (UNKNOWN_TYPE.equals(jobDataMovement)) ? null : jobDataMovement;
        }
    }
}
