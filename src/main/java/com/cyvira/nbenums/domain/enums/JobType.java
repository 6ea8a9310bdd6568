/*
 * Defines job types as id and text-name pairs, with Jackson writing the name, and provides lookups
 * that throw EnumConstantNotPresentException when nothing matches. It also exposes a fixed subset
 * of types as a set. JobTypeConverter is auto-applied. It stores the id, writes a null attribute
 * as -99, and reads unknown values back as UNKNOWN_TYPE after logging. NullableJobTypeConverter
 * builds on that read and returns null in place of UNKNOWN_TYPE.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum JobType {

    BACKUP (0, "BACKUP"),
    ARCHIVE (1, "ARCHIVE"),
    RESTORE (2, "RESTORE"),
    VERIFY (3, "VERIFY"),
    DUPLICATE (4, "DUPLICATE"),
    IMPORT (5, "IMPORT"),
    DBBACKUP (6, "DBBACKUP"),
    VAULT (7, "VAULT"),
    LABEL (8, "LABEL"),
    ERASE (9, "ERASE"),
    TPREQ (10, "TPREQ"),
    TPCLEAN (11, "TPCLEAN"),
    TPFORMAT (12, "TPFORMAT"),
    VMPHYSINV (13, "VMPHYSINV"),
    DQTS (14, "DQTS"),
    DBRECOVER (15, "DBRECOVER"),
    MCONTENTS (16, "MCONTENTS"),
    IMAGEDELETE (17, "IMAGEDELETE"),
    LIVEUPDATE (18, "LIVEUPDATE"),
    GENERIC (19, "GENERIC"),
    REPLICATE (20, "REPLICATE"),
    REPLICA_IMPORT (21, "REPLICA_IMPORT"),
    SNAPDUPE (22, "SNAPDUPE"),
    SNAPREPLICATE (23, "SNAPREPLICATE"),
    SNAPIMPORT (24, "SNAPIMPORT"),
    APP_STATE_CAPTURE (25, "APP_STATE_CAPTURE"),
    INDEXING (26, "INDEXING"),
    INDEXCLEANUP (27, "INDEXCLEANUP"),
    SNAPSHOT (28, "SNAPSHOT"),
    SNAPINDEX (29, "SNAPINDEX"),
    ACTIVATE_IR (30, "ACTIVATE_IR"),
    DEACTIVATE_IR (31, "DEACTIVATE_IR"),
    REACTIVATE_IR (32, "REACTIVATE_IR"),
    STOP_IR (33, "STOP_IR"),
    INSTANT_RECOVERY (34, "INSTANT_RECOVERY"),
    /**
     * The id 35 and the name RMAN_CATALOG are both distinct from JobSubType.RMAN_CATALOG, whose id
     * is 7.
     */
    RMAN_CATALOG (35, "RMAN_CATALOG"),
    LOCKVM (36, "LOCKVM"),
    DEPLOYMENT (37, "DEPLOYMENT"),
    INSTANT_ACCESS (38, "INSTANT_ACCESS"),
    CLOUD_SNAPSHOT_REPLICATE (39, "CLOUD_SNAPSHOT_REPLICATE"),
    PREPARING_FOR_BACKUP (40, "PREPARING_FOR_BACKUP"),
    INSTANT_SYNC (41, "INSTANT_SYNC"),
    UNKNOWN_TYPE (-99, "UNRECOGNIZED_VALUE");

    private static final ILogger LOGGER = LoggerFactory.getLogger(JobType.class);
    int id;
    String name;

    JobType(int id, String name) {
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
     * A linear scan; for example, fromId(28) returns SNAPSHOT, fromId(-99) returns UNKNOWN_TYPE,
     * and fromId(42) throws.
     */
    public static JobType fromId(int id){
        for(JobType jt: values()){
            if(jt.getId() == id)
                return jt;
        }
        throw new EnumConstantNotPresentException(JobType.class, Integer.toString(id));
    }

    /**
     * Matches the text name exactly and case-sensitively; here every text name equals its constant
     * name, so fromName("TPCLEAN") returns TPCLEAN.
     */
    public static JobType fromName(String name){
        if(name!=null) {
            for (JobType jt : values()) {
                if (jt.getName().equals(name))
                    return jt;
            }
        }
        throw new EnumConstantNotPresentException(JobType.class, name);
    }

    /**
     * Builds a new HashSet of the ten listed types on every call, so a caller that changes its
     * copy does not affect other callers.
     */
    public static Set<JobType> rbacSupportedJobTypes(){
        List<JobType> response = Arrays.asList(BACKUP, RESTORE, APP_STATE_CAPTURE, SNAPSHOT,ACTIVATE_IR,DEACTIVATE_IR,REACTIVATE_IR,STOP_IR,INSTANT_RECOVERY,INSTANT_ACCESS);
        return new HashSet<>(response);
    }

    @Override
    public String toString() {
        return name+" ("+id+")";
    }

    @Converter(autoApply = true)
    public static class JobTypeConverter implements AttributeConverter<JobType, Integer> {

        @Override
        public Integer convertToDatabaseColumn(JobType attribute) {
            // A null attribute is written as -99, which JobTypeConverter later reads as
            // UNKNOWN_TYPE and NullableJobTypeConverter reads as null.
            if (Objects.isNull(attribute))
                attribute = UNKNOWN_TYPE;

            return attribute.id;
        }

        @Override
        public JobType convertToEntityAttribute(Integer dbData) {
            // A null dbData yields UNKNOWN_TYPE, as does an unmatched id.
            if (dbData == null)
                return UNKNOWN_TYPE;
            try {
                // Taking the null branch above first keeps fromId from unboxing a null Integer.
                return fromId(dbData);
            } catch (EnumConstantNotPresentException e) {
                LOGGER.warn("Enum Not found", e);
                return UNKNOWN_TYPE;
            }
        }
    }

    @Converter
    public static class NullableJobTypeConverter extends JobTypeConverter {

        @Override
        public JobType convertToEntityAttribute(Integer dbData) {
            JobType jobType = super.convertToEntityAttribute(dbData);
            // For example, a stored 42 fails in fromId, is logged and turned into UNKNOWN_TYPE by
            // the parent, and is then returned as null here.
            return JobType.UNKNOWN_TYPE.equals(jobType) ? null : jobType;
        }
    }

}
