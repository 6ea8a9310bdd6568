package com.cyvira.nbenums.domain.enums;

/**
 * Status of an RHV storage domain, as the RHV manager reports it.
 */
public enum StorageDomainStatusEnum {

    ACTIVATING("activating"),
    ACTIVE("active"),
    DETACHING("detaching"),
    INACTIVE("inactive"),
    LOCKED("locked"),
    MAINTENANCE("maintenance"),
    MIXED("mixed"),
    PREPARING_FOR_MAINTENANCE("preparing_for_maintenance"),
    UNATTACHED("unattached"),
    UNKNOWN("unknown");

    private String status;

    private StorageDomainStatusEnum(String status) {
        this.status = status;
    }

    /**
     * Case-insensitive match on the lowercase status string; an unmatched (or null) id throws,
     * as StorageTypeEnum.fromId does.
     */
    public static StorageDomainStatusEnum fromId(String id) {
        for (StorageDomainStatusEnum sds : StorageDomainStatusEnum.values()) {
            // The status string is the receiver, so a null id compares false instead of throwing
            // NullPointerException and ends at the throw. "Active" matches ACTIVE;
            // "preparing-for-maintenance" matches nothing.
            if (sds.status.equalsIgnoreCase(id)) {
                return sds;
            }
        }
        throw new EnumConstantNotPresentException(StorageDomainStatusEnum.class, id);
    }
}
