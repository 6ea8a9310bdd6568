package com.cyvira.security.common;

/**
 * This class defines the various Operation Initiated Type.
 * INITIATED_BY_TIME : 0
 * INITIATED_BY_MIGRATION : 1
 */
public enum RenewOpsInitiatedType {
    /**
     * The numeric id is what getId returns; keep existing values stable if other code stores or
     * compares them.
     */
    INITIATED_BY_TIME(0x0),
    
    INITIATED_BY_MIGRATION(0x1);

    private final int initiatedType;

    private RenewOpsInitiatedType(final int initiatedType){
        this.initiatedType = initiatedType;
    }

    public int getId() {
        return this.initiatedType;
    }
    
    
    
}
