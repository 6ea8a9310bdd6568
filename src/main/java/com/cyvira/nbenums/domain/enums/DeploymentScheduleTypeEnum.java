/*
 * Maps deployment schedule ids 5 to 8, plus -99, and constant names to constants. Both lookups
 * scan values() and throw EnumConstantNotPresentException instead of returning null, so fromId(0)
 * throws.
 */
package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum DeploymentScheduleTypeEnum {

    UNUSED(5), PRE_CHECK(6), STAGE_PACKAGE(7), INSTALL_PACKAGE(8), UNRECOGNIZED_VALUE(-99);
    private static final ILogger LOGGER = LoggerFactory.getLogger(DeploymentScheduleTypeEnum.class);

    int id;

    DeploymentScheduleTypeEnum(int i) {
        this.id = i;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return (this.name());
    }

    /**
     * A stored or passed -99 resolves to UNRECOGNIZED_VALUE like any listed id; any id not in the
     * list, such as 4, throws with the id as text.
     */
    public static DeploymentScheduleTypeEnum fromId(int id) {
        for (DeploymentScheduleTypeEnum dst : DeploymentScheduleTypeEnum.values()) {
            if (dst.getId() == id) {
                return dst;
            }
        }
        throw new EnumConstantNotPresentException(DeploymentScheduleTypeEnum.class,Integer.toString(id));
    }

    /**
     * Matches the constant name exactly and case-sensitively; a null name skips the loop and
     * throws with a null constant name.
     */
    public static DeploymentScheduleTypeEnum fromName(String name) {
        if ( name != null )
        {
            for (DeploymentScheduleTypeEnum dst : DeploymentScheduleTypeEnum.values()) {
                if (dst.getName().equals(name)) {
                    return dst;
                }
            }
        }
        throw new EnumConstantNotPresentException(DeploymentScheduleTypeEnum.class,name);
    }
}
