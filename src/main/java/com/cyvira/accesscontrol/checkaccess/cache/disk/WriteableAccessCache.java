package com.cyvira.accesscontrol.checkaccess.cache.disk;

import com.cyvira.accesscontrol.checkaccess.cache.CachedOperation;
import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Extension of @ReadableAccessCache that also allows caller to make updates to the cache
 * Implementations must be thread safe
 */
public interface WriteableAccessCache extends ReadableAccessCache {

    /**
     * Deletes the @ManagedObject found with the given namespace.
     * Also delete any parent nodes that have no remaining children.
     *
     * @param namespace
     */
    void deleteManagedObject(Namespace namespace);

    /**
     * Creates a new @ManagedObject with the given namespace.
     * The namespace must be valid and start with a valid root.
     * If the namespace already exists, the existing @ManagedObject is returned.
     *
     * @param namespace the namespace for the new @ManagedObject
     *
     * @return offset of the new/existing @ManagedObject
     */
    int newManagedObject(Namespace namespace);

    /**
     * Update number of access definition directly defined on @namespace for the given operation and role.
     * Call adds the given increment to the current value
     * Parent nodes are created if they don't exist as needed and the child count updated accordingly.
     * If this brings the count to zero and there are no operation counts left for this namespace, then
     * the node may be removed from the cache.
     *
     * @param namespace the namespace to be updated
     * @param operation the operation to be updated
     * @param role the role connected to the AccessDefinition
     * @param increment the increment to apply to the current AD count.
     *        Can be positive or negative
     */
    void updateAccessDefinitionSelfCount(Namespace namespace, CachedOperation operation, int role, int increment);

    /**
     * Update number of access definitions on or beneath @namespace for the given operation and role.
     * Call adds the given increment to the current value
     * Unlike updateAccessDefinitionSelfCount, this call will never create new nodes
     *
     * @param namespace the namespace to be updated
     * @param operation the operation to be updated
     * @param role the role connected to the AccessDefinition
     * @param increment the increment to apply to the current AD count.
     *        Can be positive or negative
     */
    void updateAccessDefinitionChildrenCount(Namespace namespace, CachedOperation operation, int role, int increment);

    /**
     * Clear the number of access definitions directly defined on @namespace for the given operation and role.
     * If this brings the count to zero and there are no operation counts left for this namespace, then
     * the node may be removed from the cache.
     *
     * @param namespace the namespace to be updated
     * @param operation the operation for which the AD size will be cleared
     * @param role the role connected to the AccessDefinition
     */
    void clearAccessDefinitionSelfCount(Namespace namespace, CachedOperation operation, int role);

    /**
     * Clear the number of access definitions directly defined on @namespace for the given role.
     * If this brings the count to zero and there are no operation counts left for this namespace, then
     * the node may be removed from the cache.
     *
     * @param namespace the namespace to be updated
     * @param role the role connected to the AccessDefinition
     */
    void clearAccessDefinitionSelfCount(Namespace namespace, int role);

    /**
     * Clear the number of access definitions directly defined on @namespace for any operation in the SegmentTree.
     * For each operation, if this brings the count to zero and there are no operation counts left for this namespace, then
     * the node may be removed from the cache.
     *
     * @param namespace the namespace to be updated
     */
    void clearAccessDefinitionSelfCount(Namespace namespace);

    /**
     *
     * @param role clear the ROLE_COUNT tree for the given role.
     */
    void clearRoleAccessDefinitionCounts(int role);

    /**
     * Checks there aren't any nested writes, and that we actually want to write.
     */
    void beginWriting();

    /**
     * If we have a lock in writing mode we'll release the lock but it will be equivalent to a close call
     */
    void markInvalid();

    /**
     * Signal that the write has been performed and completed successfully
     */
    void commit();
}
