/*
 * Maps catalog schedule types to integer ids, and resolves an id or a constant identifier back to
 * a constant, throwing EnumConstantNotPresentException on a miss.
 */
package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum CatalogScheduleTypeEnum {
    FULL_BACKUP(0),
    DIFFERENTIAL_INCREMENTAL_BACKUP(1),
    VAULT_CATALOG_BACKUP(2),
    UNUSED(3),
    CUMULATIVE_INCREMENTAL_BACKUP(4),
    UNRECOGNIZED_VALUE(-99);

    private static final ILogger LOGGER = LoggerFactory.getLogger(CatalogScheduleTypeEnum.class);

    int id;

    CatalogScheduleTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the constant identifier itself, so fromName("FULL_BACKUP") matches FULL_BACKUP, and
     * the match is case-sensitive.
     */
    public String getName() {
        return this.name();
    }


    /**
     * Ids 0 to 4 are contiguous and -99 maps to UNRECOGNIZED_VALUE. For example, fromId(4) gives
     * CUMULATIVE_INCREMENTAL_BACKUP and fromId(5) throws.
     */
    public static CatalogScheduleTypeEnum fromId(int id) {
        for (CatalogScheduleTypeEnum cst : CatalogScheduleTypeEnum.values()) {
            if (cst.getId() == id) {
                return cst;
            }
        }
        throw new EnumConstantNotPresentException(CatalogScheduleTypeEnum.class, Integer.toString(id));
    }

    public static CatalogScheduleTypeEnum fromName(String name
    ) {
        if (name != null) {
            for (CatalogScheduleTypeEnum cst : CatalogScheduleTypeEnum.values()) {
                if (cst.getName().equals(name)) {
                    return cst;
                }
            }
        }
        throw new EnumConstantNotPresentException(CatalogScheduleTypeEnum.class, name);
    }
}
