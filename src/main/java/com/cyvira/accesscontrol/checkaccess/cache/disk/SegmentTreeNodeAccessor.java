/*
 * Adapts the generic TreeNodeAccessor to the segment follow node layout, with Integer keys and
 * FollowData values. Each node operation forwards to the matching static method of
 * SegmentFollowTreeNode, passing the inherited allocator and the node offset.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

/**
 * Overrides the access methods from generic node with implementation for @SegmentFollowTreeNode
 *
 */
public class SegmentTreeNodeAccessor extends TreeNodeAccessor<Integer, FollowData, SegmentFollowTreeNode> {
    public SegmentTreeNodeAccessor(BlockAllocator<SegmentFollowTreeNode> allocator) {
        super(allocator);
    }

    @Override
    public TreeNodeColor getColor(int nodeOffset) {
        return SegmentFollowTreeNode.getColor(allocator, nodeOffset);
    }

    @Override
    public TreeNodeType getType(int nodeOffset) {
        return SegmentFollowTreeNode.getType(allocator, nodeOffset);
    }

    @Override
    public int getLeft(int nodeOffset) {
        return SegmentFollowTreeNode.getLeft(allocator, nodeOffset);
    }

    @Override
    public int getRight(int nodeOffset) {
        return SegmentFollowTreeNode.getRight(allocator, nodeOffset);
    }

    @Override
    public Integer getKey(int nodeOffset) {
        // The stored int key is boxed to Integer on return.
        return SegmentFollowTreeNode.getKey(allocator, nodeOffset);
    }

    @Override
    public FollowData getValue(int nodeOffset) {
        return SegmentFollowTreeNode.getValue(allocator, nodeOffset);
    }

    @Override
    public boolean isZeroValue(FollowData value) {
        // A value counts as zero when FollowData reports itself empty.
        return value.isEmpty();
    }

    @Override
    public void setColor(int nodeOffset, TreeNodeColor color) {
        SegmentFollowTreeNode.setColor(allocator, nodeOffset, color);
    }

    @Override
    public void setType(int nodeOffset, TreeNodeType type) {
        SegmentFollowTreeNode.setType(allocator, nodeOffset, type);
    }

    @Override
    public void setLeft(int nodeOffset, int left) {
        SegmentFollowTreeNode.setLeft(allocator, nodeOffset, left);
    }

    @Override
    public void setRight(int nodeOffset, int right) {
        SegmentFollowTreeNode.setRight(allocator, nodeOffset, right);
    }

    @Override
    public void setKey(int nodeOffset, Integer key) {
        // The Integer key is unboxed, so a null key throws NullPointerException.
        SegmentFollowTreeNode.setKey(allocator, nodeOffset, key);
    }

    @Override
    public void setValue(int nodeOffset, FollowData value) {
        SegmentFollowTreeNode.setValue(allocator, nodeOffset, value);
    }

    @Override
    public Integer minKey() {
        // The key range is the full int range, Integer.MIN_VALUE to Integer.MAX_VALUE, so no int
        // value lies outside it.
        return Integer.MIN_VALUE;
    }

    @Override
    public Integer maxKey() {
        return Integer.MAX_VALUE;
    }
}
