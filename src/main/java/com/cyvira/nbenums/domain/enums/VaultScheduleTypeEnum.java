package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum VaultScheduleTypeEnum {

    AUTOMATIC_VAULT(0),
    UNUSED(1),
    /**
     * UNRECOGNIZED_VALUE is returned only for id -99 or its own name; no lookup falls back to it.
     */
    UNRECOGNIZED_VALUE(-99);

    private static final ILogger LOGGER = LoggerFactory.getLogger(VaultScheduleTypeEnum.class);
    int id;


    VaultScheduleTypeEnum(int id){
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName(){
        return this.name();
    }

    public static VaultScheduleTypeEnum fromId(int id) {

        for (VaultScheduleTypeEnum ast : VaultScheduleTypeEnum.values()) {
            if (ast.getId() == id) {
                return ast;
            }
        }
        throw new EnumConstantNotPresentException(VaultScheduleTypeEnum.class, Integer.toString(id));
    }

    /**
     * Case-sensitive: "AUTOMATIC_VAULT" resolves, "automatic_vault" throws, and null skips the
     * loop to throw with a null name.
     */
    public static VaultScheduleTypeEnum fromName(String name) {

        if(name != null){
            for (VaultScheduleTypeEnum ast : VaultScheduleTypeEnum.values()) {
                if (ast.getName().equals(name)) {
                    return ast;
                }
            }
        }
        throw new EnumConstantNotPresentException(VaultScheduleTypeEnum.class, name);
    }

}
