package com.cyvira.accesscontrol.checkaccess.cache.disk;

/**
 * The {@code AccessDefinitionCountTreeNode} class is a facade around a tree node stored in a
 * {@code BlockAllocator<AccessDefinitionCountTreeNode>}, keyed by an {@code Integer} and holding an
 * {@code AccessDefinitionCount}.<br/>
 * It doesn't directly store values. Instead it translates accessor/mutator calls into absolute offset calls
 * into its {@code BlockAllocator<AccessDefinitionCountTreeNode>}.
 * <br/>
 * <br/>
 * The node has a fixed size of 28 bytes with this layout:
 * <table>
 *     <tr><td>Offset</td><td>Size</td><td>Field</td><td>Description</td></tr>
 *     <tr><td>0x0</td><td>4</td><td></td><td>Reserved for the allocator element</td></tr>
 *     <tr><td>0x4</td><td>1</td><td>Color</td><td>The color of the node</td></tr>
 *     <tr><td>0x5</td><td>1</td><td>Type</td><td>The TreeNodeType of the node</td></tr>
 *     <tr><td>0x8</td><td>4</td><td>Left</td><td>The offset of the left child</td></tr>
 *     <tr><td>0xc</td><td>4</td><td>Right</td><td>The offset of the right child</td></tr>
 *     <tr><td>0x10</td><td>4</td><td>Key</td><td>The key of the node</td></tr>
 *     <tr><td>0x14</td><td>4</td><td>V.Self</td><td>The number of explicitly defined access definitions</td></tr>
 *     <tr><td>0x18</td><td>4</td><td>V.Children</td><td>The number of child-source access definitions</td></tr>
 * </table>
 *
 */
public class AccessDefinitionCountTreeNode extends BlockAllocator.Element<AccessDefinitionCountTreeNode> {

    /**
     * These values must match the 28-byte layout in the class comment. Bytes 6 and 7 are unused
     * padding, and bytes 0 to 3 belong to the allocator element.
     */
    private static class Offsets {
        // Offsets in bytes from the node's base offset
        public static final int COLOR = 4;
        public static final int TYPE = 5;
        public static final int LEFT = 8;
        public static final int RIGHT = 12;
        public static final int KEY = 16;
        public static final int VALUE = 20;
        /**
         * VALUE and VALUE_SELF_COUNT share offset 20 because the value's first field starts the
         * value block.
         */
        public static final int VALUE_SELF_COUNT = 20;
        public static final int VALUE_CHILDREN_COUNT = 24;
    }

    public AccessDefinitionCountTreeNode(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset) {
        super(allocator, baseOffset);
    }

    public int getLeft() {
        return getLeft(allocator, baseOffset);
    }

    /**
     * The static forms take an explicit allocator and offset, so callers can read a node without
     * creating a facade object. The assert checks the offset only when assertions are enabled.
     */
    public static int getLeft(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset) {
        assert (allocator.validateOffset(baseOffset));
        return allocator.getInt(baseOffset + Offsets.LEFT);
    }

    public static void setLeft(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset, int value) {
        assert (allocator.validateOffset(baseOffset));
        allocator.putInt(baseOffset + Offsets.LEFT, value);
    }

    public static int getRight(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset) {
        assert (allocator.validateOffset(baseOffset));
        return allocator.getInt(baseOffset + Offsets.RIGHT);
    }

    public static void setRight(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset, int value) {
        assert (allocator.validateOffset(baseOffset));
        allocator.putInt(baseOffset + Offsets.RIGHT, value);
    }

    public static TreeNodeColor getColor(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset) {
        assert (allocator.validateOffset(baseOffset));
        // The color is stored as an enum ordinal byte. Reordering or inserting TreeNodeColor
        // constants changes the meaning of nodes already written.
        return TreeNodeColor.values()[allocator.getByte(baseOffset + Offsets.COLOR)];
    }

    public static void setColor(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset, TreeNodeColor value) {
        assert (allocator.validateOffset(baseOffset));
        allocator.putByte(baseOffset + Offsets.COLOR, (byte) value.ordinal());
    }

    public static TreeNodeType getType(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset) {
        assert (allocator.validateOffset(baseOffset));
        // TreeNodeType has the same ordinal dependency as color: changing the enum order would
        // corrupt stored nodes.
        return TreeNodeType.values()[allocator.getByte(baseOffset + Offsets.TYPE)];
    }

    public static void setType(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset, TreeNodeType value) {
        assert (allocator.validateOffset(baseOffset));
        allocator.putByte(baseOffset + Offsets.TYPE, (byte) value.ordinal());
    }

    public int getKey() {
        return getKey(allocator, baseOffset);
    }

    public static int getKey(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset) {
        assert (allocator.validateOffset(baseOffset));
        return allocator.getInt(baseOffset + Offsets.KEY);
    }

    public static void setKey(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset, int value) {
        assert (allocator.validateOffset(baseOffset));
        allocator.putInt(baseOffset + Offsets.KEY, value);
    }

    public AccessDefinitionCount getValue() {
        return getValue(allocator, baseOffset);
    }

    public static AccessDefinitionCount getValue(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset) {
        assert (allocator.validateOffset(baseOffset));
        // Builds a new AccessDefinitionCount each call, so changing the returned object does not
        // write back; setValue is needed for that.
        return new AccessDefinitionCount(
                allocator.getInt(baseOffset + Offsets.VALUE_SELF_COUNT),
                allocator.getInt(baseOffset + Offsets.VALUE_CHILDREN_COUNT));
    }

    public static void setValue(BlockAllocator<AccessDefinitionCountTreeNode> allocator, int baseOffset, AccessDefinitionCount value) {
        assert (allocator.validateOffset(baseOffset));
        allocator.putInt(baseOffset + Offsets.VALUE_SELF_COUNT, value.getSelf());
        allocator.putInt(baseOffset + Offsets.VALUE_CHILDREN_COUNT, value.getChildren());
    }

    /**
     * The last field is at offset 24 and is 4 bytes wide, so the size is 24 + 4 = 28. Any field
     * added after it must update this method.
     */
    public static int size() {
        return Offsets.VALUE_CHILDREN_COUNT + Integer.BYTES;
    }

    @Override
    public String toString() {
        return String.format("{C:%s, L:%d, R:%d, K:%s, V:%s}",
                getColor(allocator, baseOffset),
                getLeft(allocator, baseOffset),
                getRight(allocator, baseOffset),
                getKey(allocator, baseOffset),
                getValue(allocator, baseOffset));
    }
}
