package com.cyvira.nbenums.domain.enums;

public enum  StorageTypeEnum {

    CINDER("cinder"),
    FCP("fcp"),
    GLANCE("glance"),
    GLUSTERFS("glusterfs"),
    ISCSI("iscsi"),
    LOCALFS("localfs"),
    MANAGED_BLOCK_STORAGE("managed_block_storage"),
    NFS("nfs"),
    POSIXFS("posixfs");

    private String type;

    private StorageTypeEnum(String type) {
        this.type = type;
    }

    public static StorageTypeEnum fromId(String id) {
        for (StorageTypeEnum st : StorageTypeEnum.values()) {
            if (st.type.equalsIgnoreCase(id)) {
                return st;
            }
        }
        // Reached for any unmatched id and for null, since equalsIgnoreCase returns false for a
        // null argument.
        throw new EnumConstantNotPresentException(StorageTypeEnum.class, id);
    }
}
