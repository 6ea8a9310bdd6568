/*
 * Lists Informix schedule types keyed by integer id. fromId and fromName scan values() in order
 * and throw EnumConstantNotPresentException when nothing matches.
 */
package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum InformixScheduleTypeEnum {

    AUTOMATIC_FULL_BACKUP(0),
    AUTOMATIC_INCREMENTAL_BACKUP(1),
    APPLICATION_BACKUP(2),
    /**
     * -99 is an ordinary id here, so fromId(-99) returns this constant rather than throwing.
     */
    UNRECOGNIZED_VALUE(-99),

    ;

    private static final ILogger LOGGER = LoggerFactory.getLogger(
        InformixScheduleTypeEnum.class);

    int id;

    InformixScheduleTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the constant's Java name, so fromName needs exact upper-case text:
     * "APPLICATION_BACKUP" works, but "application_backup" throws.
     */
    public String getName() {
        return this.name();
    }

    public static InformixScheduleTypeEnum fromId(int id) {
        for (InformixScheduleTypeEnum val : values()) {
            if (val.getId() == id) {
                return val;
            }
        }

        throw new EnumConstantNotPresentException(InformixScheduleTypeEnum.class, Integer.toString(id));
    }

    public static InformixScheduleTypeEnum fromName(String name) {

        // A null name skips the scan and throws.
        if (name != null) {
            for (InformixScheduleTypeEnum val : values()) {
                if (val.getName().equals(name)) {
                    return val;
                }
            }
        }

        throw new EnumConstantNotPresentException(InformixScheduleTypeEnum.class, name);
    }

}
