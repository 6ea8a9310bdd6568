/*
 * Defines the reasons a job can stay queued, each pairing a numeric id with a text name, and
 * Jackson writes that text name as the JSON value. The lookups by id and by name scan values() in
 * order and throw EnumConstantNotPresentException on a miss. The nested Converter stores the id in
 * an integer column. On read it catches that exception and returns UNKNOWN_TYPE, so an id that has
 * no constant still loads.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum JobQueueReason {
    /**
     * For some entries the text name differs from the constant name; for example,
     * MAX_STU_JOB_COUNTS is named MAX_STORAGE_UNIT_JOBS. JSON and fromName use the second
     * argument, not name().
     */
    MEDIA_IN_USE(1, "MEDIA_IN_USE"),
    DRIVES_IN_USE(2,"DRIVES_IN_USE"),
    MEDIA_SERVER_OFFLINE(3,"MEDIA_SERVER_OFFLINE"),
    ROBOT_DOWN(4,"ROBOT_DOWN"),
    MAX_STU_JOB_COUNTS(5,"MAX_STORAGE_UNIT_JOBS"),
    MEDIA_REQ_DELAY(6,"MEDIA_REQUEST_DELAY"),
    LOCAL_DRIVES_DOWN(7,"LOCAL_DRIVES_DOWN"),
    MEDIA_IN_DRIVE_IN_USE(8,"MEDIA_IN_DRIVE_IN_USE"),
    PHYSICAL_DRIVE_UNAVAILABLE(9,"PHYSICAL_DRIVE_UNAVAILABLE"),
    CLEANING_MEDIA_UNAVAILABLE(10,"CLEANING_MEDIA_UNAVAILABLE"),
    DRIVE_SCAN_HOST_OFFLINE(11,"DRIVE_SCAN_HOST_OFFLINE"),
    DISK_MEDIA_SERVER_OFFLINE(12,"DISK_MEDIA_SERVER_OFFLINE"),
    NO_MASTER_MEDIA_CONNECTIVITY(13,"NO_MASTER_MEDIA_CONNECTIVITY"),
    MEDIA_SERVER_NON_ACTIVE_NODE(14,"MEDIA_SERVER_NON_ACTIVE_MODE"),
    STU_JOB_COUNTS_THROTTLED(15,"STORAGEUNIT_JOB_COUNTS_THROTTLED"),
    JOB_HISTORY_DRIVES_IN_USE(16,"JOB_HISTORY_DRIVES_IN_USE"),
    DISK_VOLUME_UNAVAILABLE(17,"DISK_VOLUME_UNAVAILABLE"),
    MAX_CONCURRENT_VOLUME_READERS(18,"MAX_CONCURRENT_VOLUME_READERS"),
    DISK_GROUP_UNAVAILABLE(19,"DISK_GROUP_UNAVAILABLE"),
    FAT_PIPE_IN_USE(20,"FAT_PIPE_IN_USE"),
    DISK_VOLUME_UNMOUNTING(21,"DISK_VOLUME_UNMOUNTING"),
    DISK_VOLUME_IN_USE(22,"DISK_VOLUME_IN_USE"),
    MAX_PARTIAL_MEDIA(23,"MAX_PARTIAL_MEDIA"),
    LOGICAL_RESOURCE(24,"LOGICAL_RESOURCE"),
    DRIVES_IN_STU_IN_USE(25,"DRIVES_IN_STORAGE_UNIT_IN_USE"),
    STOP_DRIVE_SCAN(26,"STOP_DRIVE_SCAN"),
    DISK_VOLUME_MOUNTING(27,"DISK_VOLUME_MOUNTING"),
    MOUNT_FILE_EXISTS(28,"MOUNT_FILE_EXISTS"),
    PENDING_ACTION(29,"PENDING_ACTION"),
    DISK_VOLUME_STREAM_LIMIT(30,"DISK_VOLUME_STREAM_LIMIT"),
    /**
     * UNKNOWN_TYPE is the sentinel with id -99. The converter returns it on read but refuses to
     * write it.
     */
    UNKNOWN_TYPE(-99,"UNRECOGNIZED_VALUE");


    private static final ILogger LOGGER = LoggerFactory.getLogger(JobQueueReason.class);

    int id;
    String name;

    JobQueueReason(int id, String name) {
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
     * Each id is distinct, so at most one constant matches; for example, fromId(5) returns
     * MAX_STU_JOB_COUNTS, while fromId(31) throws.
     */
    public static JobQueueReason fromId(int id){
        for(JobQueueReason jqr: values()){
            if(jqr.getId() == id)
                return jqr;
        }
        throw new EnumConstantNotPresentException(JobQueueReason.class, Integer.toString(id));
    }

    /**
     * Compares the text name case-sensitively, so fromName("MAX_STU_JOB_COUNTS") throws but
     * fromName("MAX_STORAGE_UNIT_JOBS") returns that constant. A null name skips the scan and
     * throws.
     */
    public static JobQueueReason fromName(String name){
        if(name!=null) {
            for (JobQueueReason jqr : values()) {
                if (jqr.getName().equals(name))
                    return jqr;
            }
        }
        throw new EnumConstantNotPresentException(JobQueueReason.class, name);
    }

    @Override
    public String toString() {
        // Produces display text such as "ROBOT_DOWN (4)", which is separate from the JSON form
        // that getName supplies.
        return name+" ("+id+")";
    }

    public static class Converter implements AttributeConverter<JobQueueReason, Integer> {

        @Override
        public Integer convertToDatabaseColumn(JobQueueReason attribute) {
            // Rejecting the sentinel here means -99 is never written to the column by this
            // converter.
            if (attribute.equals(UNKNOWN_TYPE))
                throw new EnumConstantNotPresentException(JobQueueReason.class, attribute.getName());

            return attribute.id;
        }

        @Override
        public JobQueueReason convertToEntityAttribute(Integer dbData) {
            try {
                // A stored id with no constant, such as 31, is logged at warn level and read back
                // as UNKNOWN_TYPE.
                return JobQueueReason.fromId(dbData);
            } catch (EnumConstantNotPresentException e) {
                LOGGER.warn("Enum Not found", e);
                return UNKNOWN_TYPE;
            }
        }
    }


}
