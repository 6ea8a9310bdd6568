/*
 * Maps schedule type ids and constant names to constants in both directions. fromId and fromName
 * each scan values() in declaration order. Each throws EnumConstantNotPresentException when
 * nothing matches, so a caller never gets null back.
 */
package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum DataScheduleTypeEnum {

    AUTOMATIC_BACKUP(0), UNUSED(1), APPLICATION_BACKUP(2), UNRECOGNIZED_VALUE(-99);
    private static final ILogger LOGGER = LoggerFactory.getLogger(DataScheduleTypeEnum.class);

    int id;

    DataScheduleTypeEnum(int i) {
        this.id = i;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name();
    }

    /**
     * fromId(-99) returns UNRECOGNIZED_VALUE like any other listed id, so that constant is not a
     * fallback for unknown ids; fromId(3) throws with "3" as the constant name.
     */
    public static DataScheduleTypeEnum fromId(int id) {
        for (DataScheduleTypeEnum st : DataScheduleTypeEnum.values()) {
            if (st.getId() == id) {
                return st;
            }
        }
        throw new EnumConstantNotPresentException(DataScheduleTypeEnum.class,Integer.toString(id));
    }

    /**
     * Compares against the constant name exactly and case-sensitively, so "AUTOMATIC_BACKUP"
     * resolves but "automatic_backup" throws; a null name skips the loop and throws with a null
     * constant name.
     */
    public static DataScheduleTypeEnum fromName(String name) {
        if ( name != null )
        {
            for (DataScheduleTypeEnum st : DataScheduleTypeEnum.values()) {
                if (st.getName().equals(name)) {
                    return st;
                }
            }
        }
        throw new EnumConstantNotPresentException(DataScheduleTypeEnum.class,name);
    }
}
