package com.cyvira.nbenums.domain.enums;

public enum StorageMediaDiskSubTypeEnum {

    DEFAULT(0),
    BASIC_DISK(1),
    NEARSTORE(2),
    SNAPVAULT(3),
    PUREDISK(5),
    STSDYNAMIC(6),
    UNKNOWN(-1);

    private int subType;

    private StorageMediaDiskSubTypeEnum(int subType) {
        this.subType = subType;
    }

    public int getSubType() {
        return subType;
    }

    /**
     * Never throws or returns null: code 4, which has no constant, yields UNKNOWN, as does -1.
     */
    public static StorageMediaDiskSubTypeEnum getFromId(int subType)
    {
        for(StorageMediaDiskSubTypeEnum storageMediaDiskSubTypeEnum : StorageMediaDiskSubTypeEnum.values())
                {
                    if(storageMediaDiskSubTypeEnum.getSubType()==subType)
                    {
                        return storageMediaDiskSubTypeEnum;
                    }
                }

                return UNKNOWN;
    }
}
