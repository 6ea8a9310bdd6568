/*
 * Adapts the static IntIntTreeNode field helpers to the generic TreeNodeAccessor interface, so
 * tree code can work on int-key, int-value nodes addressed by offset in a BlockAllocator. Each
 * method forwards to the matching static helper using the inherited allocator field. Keys and
 * values are boxed as Integer.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

public class IntIntTreeNodeAccessor extends TreeNodeAccessor<Integer, Integer, IntIntTreeNode> {

    public IntIntTreeNodeAccessor(BlockAllocator<IntIntTreeNode> allocator) {
        super(allocator);
    }

    @Override
    public TreeNodeColor getColor(int offset) {
        // The color is stored as an enum ordinal byte and is mapped back through
        // TreeNodeColor.values().
        return IntIntTreeNode.getColor(allocator, offset);
    }

    @Override
    public TreeNodeType getType(int offset) {
        return IntIntTreeNode.getType(allocator, offset);
    }

    @Override
    public int getLeft(int offset) {
        return IntIntTreeNode.getLeft(allocator, offset);
    }

    @Override
    public int getRight(int offset) {
        return IntIntTreeNode.getRight(allocator, offset);
    }

    @Override
    public Integer getKey(int offset) {
        return IntIntTreeNode.getKey(allocator, offset);
    }

    @Override
    public Integer getValue(int offset) {
        return IntIntTreeNode.getValue(allocator, offset);
    }

    /**
     * Unboxes the value, so a null argument throws NullPointerException; only 0 counts as zero.
     */
    @Override
    public boolean isZeroValue(Integer value) {
        return value == 0;
    }

    @Override
    public void setColor(int offset, TreeNodeColor color) {
        IntIntTreeNode.setColor(allocator, offset, color);
    }

    @Override
    public void setType(int offset, TreeNodeType type) {
        IntIntTreeNode.setType(allocator, offset, type);
    }

    @Override
    public void setLeft(int offset, int left) {
        IntIntTreeNode.setLeft(allocator, offset, left);
    }

    @Override
    public void setRight(int offset, int right) {
        IntIntTreeNode.setRight(allocator, offset, right);
    }

    @Override
    public void setKey(int offset, Integer key) {
        // Unboxes the key, so passing null throws NullPointerException.
        IntIntTreeNode.setKey(allocator, offset, key);
    }

    @Override
    public void setValue(int offset, Integer value) {
        IntIntTreeNode.setValue(allocator, offset, value);
    }

    @Override
    public Integer minKey() {
        // The smallest int, so no stored key can be below it.
        return Integer.MIN_VALUE;
    }

    @Override
    public Integer maxKey() {
        // The largest int, so no stored key can be above it.
        return Integer.MAX_VALUE;
    }
}
