/*
 * Immutable pair of a category type and an operation type, both short values.
 */
package com.cyvira.auditing.util;

public class OperationCategory {

    private short operationType;
    private short categoryType;

    /**
     * Category comes first and operation type second. Both are short, so swapped arguments compile
     * and are silently stored in the wrong fields.
     */
    public OperationCategory(short category, short opType) {
        this.operationType = opType;
        this.categoryType = category;
    }

    public short getOperationType() {
        return this.operationType;
    }

    public short getCategoryType() {
        return this.categoryType;
    }
}
