/*
 * Names the operation a job is performing, keyed by an integer id that the nested Converter stores
 * in a database column and by a display name that Jackson writes as JSON. Many display names
 * differ from the constant names, so VLT_INIT serializes as "VAULT_INITIALIZING" and
 * fromName("VLT_INIT") throws. fromId and fromName scan values() in order and throw
 * EnumConstantNotPresentException when nothing matches. Only the Converter's read side turns that
 * failure into UNKNOWN_TYPE.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

/**
 * Informs the current job operation.
 **/
public enum JobOperation {

    /**
     * Ids run from 0 to 33 with no gaps, plus -99 for UNKNOWN_TYPE, so fromId(34) throws.
     */
    MOUNTING(0,"MOUNTING"),
    POSITIONING(1,"POSITIONING"),
    CONNECTING(2,"CONNECTING"),
    WRITING(3,"WRITING"),
    VLT_INIT(4,"VAULT_INITIALIZING"),
    VLT_DUPIMG(5,"VAULT_DUPLICATING"),
    VLT_DUPCMP(6,"VAULT_DUPLICATION_COMPLETE"),
    VLT_BK_NBCAT(7,"VAULT_BACKUP_CATALOG"),
    VLT_EJRPT(8,"VAULT_EJECT_AND_REPORT"),
    VLT_COMPLETE(9,"VAULT_COMPLETE"),
    READING(10,"READING"),
    DUPLICATE(11,"DUPLICATE"),
    IMPORT(12,"IMPORT"),
    VERIFY(13,"VERIFY"),
    RESTORE(14,"RESTORE"),
    BACKUPDB(15,"CATALOG_BACKUP"),
    VAULT(16,"VAULT"),
    LABEL(17,"LABEL"),
    ERASE(18,"ERASE"),
    SYNTH_DBQUERY(19,"SYNTH_QUERY_CATALOG"),
    SYNTH_PROCESS_EXTENTS(20,"SYNTH_PROCESS_EXTENTS"),
    SYNTH_PLAN(21,"SYNTH_PLAN"),
    CREATE_SNAPSHOT(22,"CREATE_SNAPSHOT"),
    DELETE_SNAPSHOT(23,"DELETE_SNAPSHOT"),
    /**
     * RECOVERDB carries the name "RECOVERDB", distinct from id 26.
     * fromName("SYNTH_REQUEST_RESOURCES") therefore returns SYNTH_REQUEST_RESOURCES, and the
     * two serialize to different JSON.
     */
    RECOVERDB(24,"RECOVERDB"),
    MCONTENTS(25,"MEDIA_CONTENTS"),
    SYNTH_REQUEST_RESOURCES(26,"SYNTH_REQUEST_RESOURCES"),
    PARENT_JOB(27,"PARENT_JOB"),
    INDEXING(28,"INDEXING"),
    REPLICATE(29,"REPLICATE"),
    RUNNING(30,"RUNNING"),
    ASSEMBLING_FILE_LIST(31,"ASSEMBLING_FILE_LIST"),
    ALLOCATING_MEDIA(32,"ALLOCATING_MEDIA"),
    CHILD_JOB(33,"CHILD_JOB"),

    /**
     * Its display name is "UNRECOGNIZED_VALUE", so fromName("UNKNOWN_TYPE") throws.
     */
    UNKNOWN_TYPE(-99,"UNRECOGNIZED_VALUE"),
    ;

    private static final ILogger LOGGER = LoggerFactory.getLogger(JobOperation.class);

    int id;
    String name;
    JobOperation(int id, String name){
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

    public static JobOperation fromId(int id){
        for (JobOperation val : values()){
            if (val.getId() == id){
                return val;
            }
        }

        throw new EnumConstantNotPresentException(JobOperation.class, Integer.toString(id));
    }

    public static JobOperation fromName(String name){

        // A null name skips the scan and ends in the throw below.
        if(name != null) {
            for (JobOperation val : values()) {
                if (val.getName().equals(name)) {
                    return val;
                }
            }
        }

        throw new EnumConstantNotPresentException(JobOperation.class, name);
    }

    @Override
    public String toString() {
        // Gives text such as "VAULT_COMPLETE (9)", built from the display name, not the constant
        // name.
        return  name +" ("+ id+")";
    }

    public static class Converter implements AttributeConverter<JobOperation, Integer> {
        @Override
        public Integer convertToDatabaseColumn(JobOperation attribute) {
            // Refusing UNKNOWN_TYPE means a row loaded as UNKNOWN_TYPE from an unmapped id cannot
            // be saved back unchanged; it throws here.
            if (attribute.equals(UNKNOWN_TYPE)) {
                throw new EnumConstantNotPresentException(JobOperation.class, attribute.getName());
            }
            return attribute.id;
        }

        @Override
        public JobOperation convertToEntityAttribute(Integer dbData) {
            JobOperation obj;
            try {
                obj = JobOperation.fromId(dbData);
            } catch (EnumConstantNotPresentException ex) {
                // An id such as 40 is logged and read as UNKNOWN_TYPE, so loading does not fail on
                // an unmapped id.
                LOGGER.warn("Enum Not found", ex);
                obj = UNKNOWN_TYPE;
            }
            return obj;
        }
    }
}
