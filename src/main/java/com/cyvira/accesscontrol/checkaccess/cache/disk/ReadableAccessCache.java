package com.cyvira.accesscontrol.checkaccess.cache.disk;

import com.cyvira.accesscontrol.checkaccess.cache.CachedOperation;
import com.cyvira.accesscontrolclient.domain.Namespace;

import java.io.IOException;
import java.util.stream.Stream;

/**
 * Provides read-only access cache content.
 */
public interface ReadableAccessCache extends AutoCloseable {
    /**
     * Retrieves the data object for a namespace from the cache.
     * @param ns the object's namespace
     * @return an instance of ManagedObject or null if the object could not be found
     */
    ManagedObject lookup(Namespace ns);

    /**
     * Retrieves the node for a full or partial namespace from the cache.
     * @param ns the object's namespace
     * @return an instance of MapNode or null if the object could not be found
     */
    MapNode lookupNode(Namespace ns);

    /**
     * Retrieves the ManagedObject with the supplied offset
     * @param moOffset the data object offset
     * @return deserialized ManagedObject instance
     */
    ManagedObject getManagedObject(final int moOffset);

    /**
     * Retrieves the ManagedObjects in cache
     * @return Stream of ManagedObject
     */
    Stream<ManagedObject> getObjects();

    /**
     * Retrieves the SegmentFollowTreeNodes in cache
     * @return Stream of SegmentFollowTreeNode
     */
    Stream<SegmentFollowTreeNode> getSegments();

    /**
     * Retrieves a domain model object from the cache.
     * @return an AccessCache object instance
     */
    AccessCache getCache();

    /**
     * Checks if a cache is being written to
     * @return true if it is being written to, false if not
     */
    boolean isWritingInProgress();

    /**
     * Returns the generation of the cache.
     */
    int getGeneration();

    /**
     * Looks up the access definition count for a namespace and operation. totalCount is passed in
     * by the caller, and its effect depends on the implementation.
     */
    AccessDefinitionCount getAccessDefinitionCount(final Namespace namespace, final CachedOperation operation, final int totalCount);
    /**
     * Narrows AutoCloseable.close so that callers only need to handle IOException.
     */
    void close() throws IOException;
}
