package com.cyvira.nbenums.domain.enums;

public enum StorageMediaTypeEnum {

    DISK(0,"DISK"),
    UNITREE(1,"UNITREE"),
    /**
     * RMEDIA and NDMP share the name TAPE, so getName cannot tell them apart or be reversed to a
     * single constant.
     */
    RMEDIA(2,"TAPE"),
    NDMP(3,"TAPE"),
    UNUSED(4,""),
    CKPT(5,"CKPT"),
    DISKSTAGE(6,"DISKSTAGE"),
    UNKNOWN(-1,"UNKNOWN");

    private int type;
    private String name;

    private StorageMediaTypeEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public static StorageMediaTypeEnum getFromId(int type)
    {
        for(StorageMediaTypeEnum storageMediaTypeEnum : StorageMediaTypeEnum.values())
        {
            if(storageMediaTypeEnum.getType()==type)
            {
                return storageMediaTypeEnum;
            }
        }

        return UNKNOWN;
    }
}
