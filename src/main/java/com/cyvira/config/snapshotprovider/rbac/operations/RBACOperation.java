package com.cyvira.config.snapshotprovider.rbac.operations;

/**
 * Interface that is implemented by various RBAC operation.
 */
public interface RBACOperation {
    /**
     * Performs the operation check
     *
     * @param source    Source object (Either String / Number ( or List of Strings / Numbers) from the config tree) based on request
     * @param pattern   Pattern entity to check the source against
     * @return true if the operation holds between the source and pattern, else false
     */
    boolean applyRBAC(Object source, Object pattern);
}
