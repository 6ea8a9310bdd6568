package com.cyvira.accesscontrol.checkaccess.cache.disk;

import java.util.function.Consumer;

/**
 * Implementation of the Segment Tree data structure to be used for
 * Segment part of the @AccessCache.
 */
public class SegmentTreeNodeMap extends BlockAllocatedMap<Integer, FollowData, SegmentFollowTreeNode> {

    /**
     * @inheritDoc
     */
    public SegmentTreeNodeMap(BlockAllocator<SegmentFollowTreeNode> treeNodes, RootAccessor rootAccessor, Consumer<Integer> notifyInvalidNode) {
        // Nodes are stamped as SEGMENT_FOLLOW, and the accessor is built per allocator through the
        // constructor reference.
        super(treeNodes, rootAccessor, SegmentTreeNodeAccessor::new, TreeNodeType.SEGMENT_FOLLOW, notifyInvalidNode);
    }
}
