/*
 * Maps each Namespace to two int offsets, one for a managed object and one for an
 * access-definition count, stored in a tree of SegmentFollowTreeNode elements held by a
 * BlockAllocator. A namespace is split into int segments, and each tree level is a
 * SegmentTreeNodeMap keyed by one segment. Its FollowData holds the two offsets plus the offset of
 * the next level's root, and zero in any of them means absent. The containsKey, get, put and
 * remove helpers walk the segments level by level and record the offset of the node for the final
 * segment in an LRU bidirectional cache, so a later call for the same key can skip the walk. The
 * two Map views and the read-only hierarchy from browseDescendants all share this tree and cache.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.NamespaceDecoder;
import com.cyvira.common.util.LazyInitializer;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.Validate;

/**
 * The {@link NamespaceObjectMap} class provides map views of a tree keyed by the segments of
 * {@link com.cyvira.accesscontrolclient.domain.Namespace} keys, with {@link ManagedObject}
 * and {@link AccessDefinitionCount} offsets as values. Each node of the tree contains a {@linkplain FollowData} object and
 * the hierarchy of these tree nodes represents the namespace of Access Control objects.
 */
@SuppressWarnings("WeakerAccess")
public class NamespaceObjectMap {
    /**
     * Capacity of the namespace-to-node-offset cache; once it is full, least recently used
     * namespaces are evicted and must be found again by a full walk.
     */
    private static final int SEGMENT_OFFSET_CACHE_SIZE_LIMIT = 1000;

    /**
     * Level for a namespace's first segment; its root offset is read and written through the
     * RootAccessor given to the constructor.
     */
    private final SegmentTreeNodeMap headMap;
    private final BlockAllocator<SegmentFollowTreeNode> treeNodes;
    /**
     * Namespace to offset of the tree node holding that namespace's last segment. Every level map
     * receives this cache's removeValue as a callback, so cached entries can also be dropped by
     * node offset.
     */
    private final LRUBidiMap<Namespace, Integer> segmentOffsetByNamespace = new LRUBidiMap<>(SEGMENT_OFFSET_CACHE_SIZE_LIMIT);

    /**
     * Creates a new instance of {@link NamespaceObjectMap}.
     *
     * @param treeNodes     The {@link BlockAllocator} holding the tree nodes.
     * @param rootAccessor  The {@link RootAccessor} to access root node of the tree.
     */
    public NamespaceObjectMap(
            final BlockAllocator<SegmentFollowTreeNode> treeNodes,
            final RootAccessor rootAccessor) {
        // Only treeNodes is checked; rootAccessor is passed on to headMap unchecked.
        Validate.notNull(treeNodes, "Map requires a BlockAllocator.");

        this.treeNodes = treeNodes;
        headMap = new SegmentTreeNodeMap(treeNodes, rootAccessor, segmentOffsetByNamespace::removeValue);
    }

    /**
     * Each call builds a new view object, but every view reads and writes the same tree and cache.
     */
    public Map<Namespace, Integer> managedObjects() {
        return new ManagedObjectMap();
    }

    public Map<Namespace, Integer> accessDefinitionCounts() {
        return new AccessDefinitionCountMap();
    }

    /**
     * On a cache hit, the predicate is tested directly on the cached node's FollowData, with no
     * walk from the head.
     */
    private boolean containsKey(final Namespace ns, final Predicate<FollowData> predicate) {
        final Integer segmentNodeOffset = segmentOffsetByNamespace.get(ns);
        if (segmentNodeOffset != null) {
            final SegmentFollowTreeNode fdNode = treeNodes.getElement(segmentNodeOffset);
            return predicate.test(fdNode.getValue());
        }
        return containsKey(ns, ns.getSegments(), headMap, predicate);
    }

    /**
     * Consumes one segment per level and recurses with segments.slice(), whose position is again
     * 0, so the assertions hold at every depth. For segments [a, b, c], a is found in headMap, its
     * follow offset roots the map for b, and c is the last segment, whose node offset is then
     * cached.
     */
    private boolean containsKey(final Namespace ns, final IntBuffer segments, final SegmentTreeNodeMap map, final Predicate<FollowData> predicate) {
        assert segments.limit() > 0;
        assert segments.position() == 0;

        // Get segment value.
        final int segment = segments.get();
        final boolean isLast = !segments.hasRemaining();

        // Locate follow data.
        FollowData fd = map.get(segment);
        if (fd == null) {
            // Update the namespace segment offset cache
            segmentOffsetByNamespace.remove(ns);
            return false;
        } else if (isLast) {
            // Update the namespace segment offset cache
            segmentOffsetByNamespace.put(ns, map.lastNodeFound());
            return predicate.test(fd);
        }

        // Ensure a valid follow node find offset.
        int nextNode = fd.getFollowNodeOffset();
        // A zero follow offset means no deeper level exists, so a namespace longer than this path
        // cannot be present.
        if (nextNode == 0) {
            // Remove the namespace segment offset cache
            segmentOffsetByNamespace.remove(ns);
            return false;
        }

        // Recurse.
        final SegmentTreeNodeMap nextMap = new SegmentTreeNodeMap(treeNodes, RootAccessor.readOnly(fd.getFollowNodeOffset()), segmentOffsetByNamespace::removeValue);
        return containsKey(ns, segments.slice(), nextMap, predicate);
    }

    /**
     * Same cache-then-walk path as containsKey, but returns whatever produceResult builds from the
     * FollowData, or null if the key is missing.
     */
    private <T> T get(final Namespace ns, final Function<FollowData, T> produceResult) {
        final Integer segmentNodeOffset = segmentOffsetByNamespace.get(ns);
        if (segmentNodeOffset != null) {
            final SegmentFollowTreeNode fdNode = treeNodes.getElement(segmentNodeOffset);
            return produceResult.apply(fdNode.getValue());
        }
        return get(ns, ns.getSegments(), headMap, produceResult);
    }

    private <T> T get(final Namespace ns, final IntBuffer segments, final SegmentTreeNodeMap map, final Function<FollowData, T> produceResult) {
        assert segments.limit() > 0;
        assert segments.position() == 0;

        // Get segment value.
        final int segment = segments.get();
        final boolean isLast = !segments.hasRemaining();

        // Locate follow data.
        final FollowData fd = map.get(segment);
        if (fd == null) {
            segmentOffsetByNamespace.remove(ns);
            return null;
        } else if (isLast) {
            segmentOffsetByNamespace.put(ns, map.lastNodeFound());
            return produceResult.apply(fd);
        }

        // Ensure a valid follow node find offset.
        final int nextNode = fd.getFollowNodeOffset();
        // Unlike containsKey, this path returns null without removing a cached offset for the
        // namespace.
        if (nextNode == 0) {
            return null;
        }

        // Recurse.
        final SegmentTreeNodeMap nextMap = new SegmentTreeNodeMap(treeNodes, RootAccessor.readOnly(nextNode), segmentOffsetByNamespace::removeValue);
        return get(ns, segments.slice(), nextMap, produceResult);
    }

    /**
     * On a cache hit, update is applied and the node is written back. If the FollowData ends up
     * empty, nothing is written back here and the full walk below applies update again through the
     * level maps.
     */
    private <T> T put(final Namespace ns, T value, final Function<FollowData, T> update) {
        Integer segmentNodeOffset = segmentOffsetByNamespace.get(ns);
        if (segmentNodeOffset != null) {
            final SegmentFollowTreeNode fdNode = treeNodes.getElement(segmentNodeOffset);
            final FollowData fd = fdNode.getValue();
            T result = update.apply(fd);
            if (fd.isEmpty()) {
                // This was removed by an update so re-traverse.
            } else {
                fdNode.setValue(fd);
                return result;
            }
        }

        return put(ns, ns.getSegments(), value, headMap, update);
    }

    /**
     * Walks the segments and creates any missing levels. It returns update's result, meaning the
     * previous offset, or null when the final node is new.
     */
    private <T> T put(final Namespace ns, final IntBuffer segments, final T value, final SegmentTreeNodeMap map, final Function<FollowData, T> update) {
        assert segments.limit() > 0;
        assert segments.position() == 0;

        // Get segment value.
        final int segment = segments.get();
        final boolean isLast = !segments.hasRemaining();

        // Locate follow data.
        FollowData fd = map.get(segment);
        if (fd == null) {
            // Setup follow data.
            fd = new FollowData();
            // A fresh FollowData has zero offsets, so update reports no previous value, which the
            // assertion checks.
            if (isLast) {
                T result = update.apply(fd);
                map.put(segment, fd);
                assert result == null;
                segmentOffsetByNamespace.put(ns, map.lastNodeFound());
            } else {
                // Recurse.
                final SegmentTreeNodeMap nextMap = new SegmentTreeNodeMap(treeNodes,
                        new RootAccessor(fd::getFollowNodeOffset, fd::setFollowNodeOffset),
                        segmentOffsetByNamespace::removeValue);
                // The child level's RootAccessor writes its new root offset into fd, so fd gains a
                // follow offset during this recursion.
                T result = put(ns, segments.slice(), value, nextMap, update);
                assert result == null;
                assert !fd.isEmpty();
                // fd is stored only after the recursion, so the stored value carries the follow
                // offset the child level set through its accessor.
                map.put(segment, fd);
            }
            return null;
        } else if (isLast) {
            T result = update.apply(fd);
            // Stores the changed FollowData and caches the node offset of the final segment for
            // later calls.
            map.put(segment, fd);
            segmentOffsetByNamespace.put(ns, map.lastNodeFound());
            return result;
        }

        // Recurse.
        final SegmentTreeNodeMap nextMap = new SegmentTreeNodeMap(treeNodes,
                new RootAccessor(fd::getFollowNodeOffset, fd::setFollowNodeOffset),
                segmentOffsetByNamespace::removeValue);
        // Recursion can reassign the child level's root through fd's setter.
        T result = put(ns, segments.slice(), value, nextMap, update);
        // Writes fd back after the recursion so a changed follow offset is stored in this level.
        map.put(segment, fd);
        return result;
    }

    /**
     * Uses the same cache-hit handling as put; a FollowData left empty after clear is not written
     * back here and goes through the full walk instead.
     */
    private <T> T remove(final Namespace ns, final Function<FollowData, T> clear) {
        final Integer segmentNodeOffset = segmentOffsetByNamespace.get(ns);
        if (segmentNodeOffset != null) {
            final SegmentFollowTreeNode fdNode = treeNodes.getElement(segmentNodeOffset);
            final FollowData fd = fdNode.getValue();
            final T result = clear.apply(fd);
            if (fd.isEmpty()) {
                // This was removed by an update so re-traverse.
            } else {
                fdNode.setValue(fd);
                return result;
            }
        }

        return remove(ns, ns.getSegments(), headMap, clear);
    }

    /**
     * Clears the final segment's offset and writes the FollowData back. Nodes on the path are
     * kept, and intermediate FollowData is stored again after recursion, as in put.
     */
    private <T> T remove(final Namespace ns, final IntBuffer segments, final SegmentTreeNodeMap map, final Function<FollowData, T> clear) {
        assert segments.limit() > 0;
        assert segments.position() == 0;

        // Get segment value.
        final int segment = segments.get();
        final boolean isLast = !segments.hasRemaining();

        // Locate follow data.
        FollowData fd = map.get(segment);
        if (fd == null) {
            segmentOffsetByNamespace.remove(ns);
            return null;
        } else if (isLast) {
            // The node offset is cached before clear runs, so the cache entry stays even when the
            // key had no value of this kind.
            segmentOffsetByNamespace.put(ns, map.lastNodeFound());
            T result = clear.apply(fd);
            // A null result means the offset was already zero, so nothing changed and no
            // write-back is needed.
            if (result == null) {
                return null;
            }
            map.put(segment, fd);
            return result;
        }

        // Recurse.
        final SegmentTreeNodeMap nextMap = new SegmentTreeNodeMap(treeNodes,
                new RootAccessor(fd::getFollowNodeOffset, fd::setFollowNodeOffset),
                segmentOffsetByNamespace::removeValue);
        T result = remove(ns, segments.slice(), nextMap, clear);
        // The child level may have reassigned its root through fd's setter, so fd is stored again.
        map.put(segment, fd);
        return result;
    }

    /**
     * Counts every FollowData in the tree that passes the predicate by recursing into each
     * non-zero follow level. The cache is not used, so the cost grows with the whole tree.
     */
    private int size(final SegmentTreeNodeMap map, Predicate<FollowData> predicate) {
        int result = 0;
        for (FollowData fd : map.values()) {
            if (predicate.test(fd)) {
                ++result;
            }

            // Ensure a valid follow node find offset.
            final int nextNode = fd.getFollowNodeOffset();
            if (nextNode != 0) {
                final SegmentTreeNodeMap nextMap = new SegmentTreeNodeMap(treeNodes,
                        RootAccessor.readOnly(nextNode),
                        segmentOffsetByNamespace::removeValue);
                result += size(nextMap, predicate);
            }
        }
        return result;
    }

    /**
     * Base for the two Map views, supplying the Map methods they do not implement. Every method
     * here throws except isEmpty.
     */
    public class UnimplementedMap<Value> {
        public void clear() {
            throw new NotImplementedException("not needed yet");
        }

        public boolean containsValue(final Object value) {
            throw new NotImplementedException("not needed yet");
        }

        public Set<Map.Entry<Namespace, Value>> entrySet() {
            throw new NotImplementedException("not needed yet");
        }

        /**
         * Checks only whether the top level has any entries, not which offsets are set. For
         * example, a tree holding only access-definition counts makes managedObjects().isEmpty()
         * false while its size() is 0.
         */
        public boolean isEmpty() {
            return headMap.isEmpty();
        }

        public Set<Namespace> keySet() {
            throw new NotImplementedException("not needed yet");
        }

        public void putAll(final Map<? extends Namespace, ? extends Value> m) {
            throw new NotImplementedException("not needed yet");
        }

        public Collection<Value> values() {
            throw new NotImplementedException("not needed yet");
        }
    }

    /**
     * Map view over managed-object offsets. Zero means absent, so after put(key, 0) the key reads
     * as missing and later get returns null.
     */
    private class ManagedObjectMap extends UnimplementedMap<Integer> implements Map<Namespace, Integer> {
        private ManagedObjectMap() {
            super();
        }

        @Override
        public boolean containsKey(final Object key) {
            // The key is cast, so a key that is not a Namespace throws ClassCastException.
            return NamespaceObjectMap.this.containsKey((Namespace) key, fd -> fd.getManagedObjectOffset() != 0);
        }

        @Override
        public Integer get(final Object key) {
            return NamespaceObjectMap.this.get((Namespace) key, fd -> {
                int result = fd.getManagedObjectOffset();
                return result == 0 ? null : result;
            });
        }

        @Override
        public Integer put(final Namespace key, final Integer value) {
            // Returns the previous offset, or null if it was zero.
            return NamespaceObjectMap.this.put(key, value, fd -> {
                int result = fd.getManagedObjectOffset();
                fd.setManagedObjectOffset(value);
                return result == 0 ? null : result;
            });
        }

        @Override
        public Integer remove(final Object key) {
            return NamespaceObjectMap.this.remove((Namespace) key, fd -> {
                final int result = fd.getManagedObjectOffset();
                fd.setManagedObjectOffset(0);
                return result == 0 ? null : result;
            });
        }

        @Override
        public int size() {
            return NamespaceObjectMap.this.size(headMap, fd -> fd.getManagedObjectOffset() != 0);
        }
    }

    /**
     * Map view over access-definition count offsets, following the same rules as the
     * managed-object view, with zero meaning absent.
     */
    private class AccessDefinitionCountMap extends UnimplementedMap<Integer> implements Map<Namespace, Integer> {
        private AccessDefinitionCountMap() {
            super();
        }

        @Override
        public boolean containsKey(final Object key) {
            return NamespaceObjectMap.this.containsKey((Namespace) key, fd -> fd.getAdCountOffset() != 0);
        }

        @Override
        public Integer get(final Object key) {
            return NamespaceObjectMap.this.get((Namespace) key,fd -> {
                final int adOffset = fd.getAdCountOffset();
                return adOffset == 0 ? null : adOffset;
            });
        }

        @Override
        public Integer put(final Namespace key, final Integer value) {
            return NamespaceObjectMap.this.put(key, value, fd -> {
                int result = fd.getAdCountOffset();
                fd.setAdCountOffset(value);
                return result == 0 ? null : result;
            });
        }

        @Override
        public Integer remove(final Object key) {
            return NamespaceObjectMap.this.remove((Namespace) key, fd -> {
                final int result = fd.getAdCountOffset();
                fd.setAdCountOffset(0);
                return result == 0 ? null : result;
            });
        }

        @Override
        public int size() {
            return NamespaceObjectMap.this.size(headMap, fd -> fd.getAdCountOffset() != 0);
        }
    }

    /**
     * Read-only map from child component names to MapNode for the subtree under the node at
     * baseSegmentOffset. Its entries are built once, on first use, through getEntrySet and then
     * reused, so tree changes made after that are not reflected.
     */
    private class NamespaceChildrenMap implements Map<String, MapNode> {
        final private Function<Integer, ManagedObject> makeObject;
        final private LazyInitializer<Set<Map.Entry<String, MapNode>>> getEntrySet;

        public NamespaceChildrenMap(final int baseSegmentOffset, final Function<Integer, ManagedObject> makeObject) {
            this.makeObject = makeObject;
            this.getEntrySet = new LazyInitializer<Set<Map.Entry<String, MapNode>>>() {
                @Override
                public Set<Map.Entry<String, MapNode>> initialize() {
                    // Reads the base node when the set is first built, not when this map is
                    // created.
                    final SegmentFollowTreeNode fdNode = treeNodes.getElement(baseSegmentOffset);
                    final FollowData fd = fdNode.getValue();
                    final int followOffset = fd.getFollowNodeOffset();
                    if (followOffset == 0) {
                        return Collections.emptySet();
                    }

                    final Set<Map.Entry<String, MapNode>> result = new HashSet<>();
                    // Starts with no prefix bytes at the first level below the base node.
                    traverse(result, ArrayUtils.EMPTY_BYTE_ARRAY, followOffset);

                    return result;
                }
            };
        }

        /**
         * The generic return type lets every mutator write return readOnly(); the method always
         * throws.
         */
        private <T> T readOnly() {
            throw new UnsupportedOperationException("Namespace hierarchy is read-only.");
        }

        /**
         * Within one level, nodes form a binary tree through their left and right offsets, and
         * both subtrees are visited before the node itself. Each key packs 4 bytes of namespace
         * text. A key holding the separator byte ends a component, while a key without one extends
         * the prefix and continues one level deeper. For example, key bytes "repo" followed on the
         * next level by "rt", the separator and one more byte yield the component "report".
         */
        private void traverse(final Set<Map.Entry<String, MapNode>> result, final byte[] prefix, final int offset) {
            final SegmentFollowTreeNode fdNode = treeNodes.getElement(offset);

            // first recursively walk the left and right subtrees
            final int left = fdNode.getLeft();
            final int right = fdNode.getRight();
            if (left != 0) {
                traverse(result, prefix, left);
            }
            if (right != 0) {
                traverse(result, prefix, right);
            }

            // then handle the current node
            final ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
            buffer.putInt(fdNode.getKey());
            final byte[] segmentBytes = buffer.array();
            // Only the first separator counts; any bytes after it in the segment are ignored.
            final int separatorIndex = ArrayUtils.indexOf(segmentBytes, Namespace.SEPARATOR_BYTE);
            if (separatorIndex != ArrayUtils.INDEX_NOT_FOUND) {
                // the segment holds a separator, so it ends a namespace component:
                // add the component built so far to the result without recursing
                final byte[] fullComponentBytes = (separatorIndex == 0) ?
                        prefix :
                        ArrayUtils.addAll(prefix, ArrayUtils.subarray(segmentBytes, 0, separatorIndex));
                final String fullComponent = NamespaceDecoder.decode(new String(fullComponentBytes, StandardCharsets.UTF_8));
                // The entry keeps this node's offset, so its HierarchyNode reads the FollowData of
                // the segment that ends the component.
                result.add(new Entry(fullComponent, offset));
            } else {
                // first build the prefix
                final FollowData fd = fdNode.getValue();
                final int followOffset = fd.getFollowNodeOffset();
                final byte[] newPrefix = ArrayUtils.addAll(prefix, segmentBytes);
                if (followOffset != 0) {
                    // then recurse on that child
                    traverse(result, newPrefix, followOffset);
                }
            }
        }

        @Override
        public Set<Map.Entry<String, MapNode>> entrySet() {
            // Lazily make the set.
            return this.getEntrySet.get();
        }

        @Override
        public Set<MapNode> values() {
            return entrySet().stream().map(Map.Entry::getValue).collect(Collectors.toSet());
        }

        @Override
        public Set<String> keySet() {
            return entrySet().stream().map(Map.Entry::getKey).collect(Collectors.toSet());
        }

        @Override
        public void clear() {
            readOnly();
        }

        @Override
        public void putAll(Map<? extends String, ? extends MapNode> input) {
            readOnly();
        }

        @Override
        public MapNode remove(Object key) {
            return readOnly();
        }

        @Override
        public MapNode put(String key, MapNode value) {
            return readOnly();
        }

        /**
         * Linear scan over the cached entries; a key that is not a String never matches.
         */
        @Override
        public MapNode get(Object key) {
            return entrySet().stream()
                    .filter(entry -> entry.getKey().equals(key))
                    .findAny()
                    .map(Map.Entry::getValue)
                    .orElse(null);
        }

        @Override
        public boolean containsValue(Object value) {
            return entrySet().stream().anyMatch(entry -> entry.getValue().equals(value));
        }

        @Override
        public boolean containsKey(Object key) {
            return entrySet().stream().anyMatch(entry -> entry.getKey().equals(key));
        }

        @Override
        public boolean isEmpty() {
            return entrySet().isEmpty();
        }

        @Override
        public int size() {
            return entrySet().size();
        }

        private class Entry implements Map.Entry<String, MapNode> {
            final private String namespaceComponent;
            final private int segmentOffset;

            public Entry(final String namespaceComponent, final int segmentOffset) {
                this.namespaceComponent = namespaceComponent;
                this.segmentOffset = segmentOffset;
            }

            @Override
            public MapNode setValue(MapNode value) {
                return readOnly();
            }

            /**
             * Builds a new HierarchyNode on each call.
             */
            @Override
            public MapNode getValue() {
                return new HierarchyNode(segmentOffset, makeObject);
            }

            @Override
            public String getKey() {
                return namespaceComponent;
            }

            @Override
            public String toString() {
                return String.format("<%s: %s>", getKey(), getValue());
            }
        }
    }

    /**
     * Handle on a single tree node offset. Its managed object and children are read from the tree
     * on each call rather than stored.
     */
    private class HierarchyNode implements MapNode {
        final private int segmentOffset;
        final private Function<Integer, ManagedObject> makeObject;

        public HierarchyNode(final int segmentOffset, final Function<Integer, ManagedObject> makeObject) {
            this.segmentOffset = segmentOffset;
            this.makeObject = makeObject;
        }

        @Override
        public ManagedObject getObject() {
            final int moOffset = treeNodes.getElement(segmentOffset).getValue().getManagedObjectOffset();
            // makeObject turns a non-zero managed-object offset into a ManagedObject; a zero
            // offset yields null.
            return moOffset == 0 ? null : makeObject.apply(moOffset);
        }

        @Override
        public Map<String, MapNode> getChildMap() {
            return new NamespaceChildrenMap(segmentOffset, makeObject);
        }

        @Override
        public String toString() {
            return String.format("obj: %s, children: %s", getObject(), Arrays.toString(getChildMap().keySet().toArray()));
        }
    }

    /**
     * Returns the hierarchy node for ns, or null if ns is absent.
     */
    public MapNode browseDescendants(final Namespace ns, final Function<Integer, ManagedObject> makeObject) {
        // return null if this namespace doesn't exist in the cache
        if (!containsKey(ns, x -> true)) {
            return null;
        }
        // containsKey either hit the cache or cached the final node's offset when it found the
        // last segment, so the entry is present here.
        assert segmentOffsetByNamespace.get(ns) != null;

        final int segmentOffset = segmentOffsetByNamespace.get(ns);
        return new HierarchyNode(segmentOffset, makeObject);
    }
}
