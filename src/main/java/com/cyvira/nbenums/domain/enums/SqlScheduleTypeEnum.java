package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum SqlScheduleTypeEnum {

    FULL_BACKUP(0),
    DIFFERENTIAL_INCREMENTAL_BACKUP(1),
    APPLICATION_BACKUP(2),
    UNUSED(3),
    /**
     * Id 4 has no constant, so fromId(4) throws instead of returning a fallback.
     */
    TRANSACTION_LOG_BACKUP(5),
    /**
     * UNRECOGNIZED_VALUE is an ordinary constant: fromId(-99) returns it, and no lookup falls back
     * to it.
     */
    UNRECOGNIZED_VALUE(-99);

    private static final ILogger LOGGER = LoggerFactory.getLogger(SqlScheduleTypeEnum.class);
    int id;


    SqlScheduleTypeEnum(int id){
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName(){
        return this.name();
    }

    public static SqlScheduleTypeEnum fromId(int id) {
        for (SqlScheduleTypeEnum ost : SqlScheduleTypeEnum.values()) {
            if (ost.getId() == id) {
                return ost;
            }
        }
        throw new EnumConstantNotPresentException(SqlScheduleTypeEnum.class, Integer.toString(id));
    }

    /**
     * Case-sensitive, so "FULL_BACKUP" resolves but "full_backup" throws; a null name skips the
     * loop and throws with a null constant name.
     */
    public static SqlScheduleTypeEnum fromName(String name) {

        if(name != null){
            for (SqlScheduleTypeEnum ost : SqlScheduleTypeEnum.values()) {
                if (ost.getName().equals(name)) {
                    return ost;
                }
            }
        }
        throw new EnumConstantNotPresentException(SqlScheduleTypeEnum.class, name);
    }
}
