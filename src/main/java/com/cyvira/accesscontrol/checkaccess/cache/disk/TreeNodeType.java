package com.cyvira.accesscontrol.checkaccess.cache.disk;

/**
 * Specifies the type of node as well as the tree to which the node
 * belongs.
 */
public enum TreeNodeType {
    /**
     * Persisted by ordinal; any new type has to be added at the end.
     */
    TEST,
    ROLE_OPERATIONS,
    OPERATION_SUBSET,
    OPERATION_ROLE,
    ROLE_COUNT,
    SEGMENT_FOLLOW;
}
