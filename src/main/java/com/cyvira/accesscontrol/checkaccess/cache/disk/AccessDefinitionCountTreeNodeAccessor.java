/*
 * Adapts the static offset-based accessors of AccessDefinitionCountTreeNode to the generic
 * TreeNodeAccessor interface, with Integer keys and AccessDefinitionCount values. Every getter and
 * setter takes a node's base offset and reads or writes fixed byte positions in the shared
 * allocator, so it needs a valid node offset from that allocator. Values are read into new
 * AccessDefinitionCount objects, so changing a returned object doesn't change the stored node;
 * setValue must be called to write it back.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

public class AccessDefinitionCountTreeNodeAccessor extends TreeNodeAccessor<Integer, AccessDefinitionCount, AccessDefinitionCountTreeNode> {
    public AccessDefinitionCountTreeNodeAccessor(BlockAllocator<AccessDefinitionCountTreeNode> allocator) {
        super(allocator);
    }

    @Override
    public TreeNodeColor getColor(int offset) {
        return AccessDefinitionCountTreeNode.getColor(allocator, offset);
    }

    @Override
    public TreeNodeType getType(int offset) {
        return AccessDefinitionCountTreeNode.getType(allocator, offset);
    }

    @Override
    public int getLeft(int offset) {
        return AccessDefinitionCountTreeNode.getLeft(allocator, offset);
    }

    @Override
    public int getRight(int offset) {
        return AccessDefinitionCountTreeNode.getRight(allocator, offset);
    }

    @Override
    public Integer getKey(int offset) {
        return AccessDefinitionCountTreeNode.getKey(allocator, offset);
    }

    @Override
    public AccessDefinitionCount getValue(int offset) {
        return AccessDefinitionCountTreeNode.getValue(allocator, offset);
    }

    /**
     * A value counts as zero only when both the self and children counts are 0.
     */
    @Override
    public boolean isZeroValue(AccessDefinitionCount value) {
        return value.isEmpty();
    }

    @Override
    public void setColor(int offset, TreeNodeColor value) {
        AccessDefinitionCountTreeNode.setColor(allocator, offset, value);
    }

    @Override
    public void setType(int offset, TreeNodeType value) {
        AccessDefinitionCountTreeNode.setType(allocator, offset, value);
    }

    @Override
    public void setLeft(int offset, int value) {
        AccessDefinitionCountTreeNode.setLeft(allocator, offset, value);
    }

    @Override
    public void setRight(int offset, int value) {
        AccessDefinitionCountTreeNode.setRight(allocator, offset, value);
    }

    /**
     * Unboxes the Integer key into the node's 4-byte key slot, so a null key throws
     * NullPointerException.
     */
    @Override
    public void setKey(int offset, Integer value) {
        AccessDefinitionCountTreeNode.setKey(allocator, offset, value);
    }

    @Override
    public void setValue(int offset, AccessDefinitionCount value) {
        AccessDefinitionCountTreeNode.setValue(allocator, offset, value);
    }

    /**
     * The key range is the whole int range, Integer.MIN_VALUE through Integer.MAX_VALUE.
     */
    @Override
    public Integer minKey() {
        return Integer.MIN_VALUE;
    }

    @Override
    public Integer maxKey() {
        return Integer.MAX_VALUE;
    }
}
