/*
 * Maps job command types to their integer codes and names, with lookups by code and by name that
 * scan values() and throw EnumConstantNotPresentException on a miss. The nested Converter stores
 * the code in an integer column. On reads it logs a warning and returns UNKNOWN_TYPE for an
 * unrecognized code; on writes it rejects UNKNOWN_TYPE. Each constant's name equals its
 * identifier, and that name is the JSON form.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum BpjobdCommandType {
    /**
     * Codes are sparse: 12, 17, 18, 20, 38, 46 and 47 stand alone, followed by 53, 54, 71 and the
     * run 74 through 93. So fromId(13) throws, and a stored 13 reads as UNKNOWN_TYPE.
     */
    JOBMONDISCONNECT(12, "JOBMONDISCONNECT"),
    JOBRESTART(17, "JOBRESTART"),
    JOBDELETE(18, "JOBDELETE"),
    JOBKILL(20, "JOBKILL"),
    JOBMONDISCONNECT_ACK(38, "JOBMONDISCONNECT_ACK"),
    JOBSUSPEND(46, "JOBSUSPEND"),
    JOBRESUME(47, "JOBRESUME"),
    JOBINFOPROVIDE_EX(53, "JOBINFOPROVIDE_EX"),
    JOBMONCONNECT_EX(54, "JOBMONCONNECT_EX"),
    JOBTIME_76(71, "JOBTIME_76"),
    JOBGETTRYLOGS(74, "JOBGETTRYLOGS"),
    JOBGETFILELIST(75, "JOBGETFILELIST"),
    JOBRESTART_EX(76, "JOBRESTART_EX"),
    JOBDELETE_EX(77, "JOBDELETE_EX"),
    JOBKILL_EX(78, "JOBKILL_EX"),
    JOBSUSPEND_EX(79, "JOBSUSPEND_EX"),
    JOBRESUME_EX(80, "JOBRESUME_EX"),
    JOBGETTRYLOGS_EX(81, "JOBGETTRYLOGS_EX"),
    JOBGETFILELIST_EX(82, "JOBGETFILELIST_EX"),
    JOBUPDATE_EX(83, "JOBUPDATE_EX"),
    JOBRUNUPDATE_EX(84, "JOBRUNUPDATE_EX"),
    JOBTRYFILE_EX(85, "JOBTRYFILE_EX"),
    JOBFFILE_EX(86, "JOBFFILE_EX"),
    JOBENDOFJOB_EX(87, "JOBENDOFJOB_EX"),
    JOBNEWTRY_EX(88, "JOBNEWTRY_EX"),
    JOBENDTRY_EX(89, "JOBENDTRY_EX"),
    JOBGETJOBID_EX(90, "JOBGETJOBID_EX"),
    JOBENDDATA_EX(91, "JOBENDDATA_EX"),
    JOBSTARTTRACK_EX(92, "JOBSTARTTRACK_EX"),
    JOBSTOPTRACK_EX(93, "JOBSTOPTRACK_EX"),
    /**
     * Its name is "UNKNOWN_TYPE", not "UNRECOGNIZED_VALUE" as in AlertSubCategoryEnum. So
     * fromName("UNKNOWN_TYPE") returns it, and fromName("UNRECOGNIZED_VALUE") throws.
     */
    UNKNOWN_TYPE(-99, "UNKNOWN_TYPE");


    private static final ILogger LOGGER = LoggerFactory.getLogger(BpjobdCommandType.class);

    BpjobdCommandType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    int id;
    String name;


    public int getId() {
        return id;
    }

    @JsonValue
    public String getName() {
        return name;
    }

    /**
     * Scans in declaration order; every code is unique, so at most one constant matches.
     */
    public static BpjobdCommandType fromId(int id) {
        for (BpjobdCommandType js : BpjobdCommandType.values()) {
            if (js.getId() == id) {
                return js;
            }
        }
        throw new EnumConstantNotPresentException(BpjobdCommandType.class, Integer.toString(id));
    }

    /**
     * Case-sensitive exact match; a null name throws the same exception as an unknown one.
     */
    public static BpjobdCommandType fromName(String name) {
        if (name != null) {
            for (BpjobdCommandType js : BpjobdCommandType.values()) {
                if (js.getName().equals(name)) {
                    return js;
                }
            }
        }
        throw new EnumConstantNotPresentException(BpjobdCommandType.class, name);
    }

    /**
     * Formats as name then code, so JOBKILL prints as "JOBKILL (20)".
     */
    @Override
    public String toString() {
        return name + " (" + id + ")";
    }

    public static class Converter implements AttributeConverter<BpjobdCommandType, Integer> {

        @Override
        public Integer convertToDatabaseColumn(BpjobdCommandType attribute) {
            // Writing UNKNOWN_TYPE throws rather than storing -99, so an entity read with an
            // unrecognized code cannot be saved back unchanged through this converter.
            if (attribute.equals(UNKNOWN_TYPE)) {
                throw new EnumConstantNotPresentException(BpjobdCommandType.class, attribute.getName());
            }
            return attribute.id;
        }

        @Override
        public BpjobdCommandType convertToEntityAttribute(Integer dbData) {
            try {
                // An unrecognized code such as 13 is logged and becomes UNKNOWN_TYPE. A stored -99
                // matches UNKNOWN_TYPE in fromId without a warning.
                return BpjobdCommandType.fromId(dbData);
            } catch (EnumConstantNotPresentException ecnpe) {
                BpjobdCommandType.LOGGER.warn("Enum Not found", ecnpe);
                return UNKNOWN_TYPE;
            }
        }
    }
}
