package com.cyvira.accesscontrol.checkaccess.cache.disk;

/**
 * A 24-byte red-black tree node with int key and int value, stored in a block allocator. Layout:
 * byte 4 color, byte 5 type, bytes 8-11 left, 12-15 right, 16-19 key, 20-23 value; bytes 0-3 and
 * 6-7 are not used here.
 */
public class IntIntTreeNode extends BlockAllocator.Element<IntIntTreeNode> {

    private static class Offsets {
        /**
         * The offsets are relative to the node's base offset, and all must stay inside size();
         * changing any of them changes the stored format.
         */
        public static final int COLOR = 4;
        public static final int TYPE = 5;
        public static final int LEFT = 8;
        public static final int RIGHT = 12;
        public static final int KEY = 16;
        public static final int VALUE = 20;
    }

    public IntIntTreeNode(BlockAllocator<IntIntTreeNode> allocator, int baseOffset) {
        super(allocator, baseOffset);
    }

    /**
     * Gets the left node offset of the given node.
     * @param allocator The allocator containing the node data at the specified offset.
     * @param offset The offset of the node.
     * @return The offset of the left node of the given node.
     */
    public static int getLeft(BlockAllocator<IntIntTreeNode> allocator, int offset) {
        assert allocator.validateOffset(offset);
        return allocator.getInt(offset + IntIntTreeNode.Offsets.LEFT);
    }

    /**
     * Sets the left-node offset of the given node.
     * @param allocator The allocator containing the node data at the specified offset.
     * @param offset The offset of the node to set.
     * @param left The offset of the left-node to set.
     */
    public static void setLeft(BlockAllocator<IntIntTreeNode> allocator, int offset, int left) {
        assert allocator.validateOffset(offset);
        allocator.putInt(offset + IntIntTreeNode.Offsets.LEFT, left);
    }

    /**
     * Gets the right node offset of the given node.
     * @param allocator The allocator containing the node data at the specified offset.
     * @param offset The offset of the node.
     * @return The offset of the right node of the given node.
     */
    public static int getRight(BlockAllocator<IntIntTreeNode> allocator, int offset) {
        assert allocator.validateOffset(offset);
        return allocator.getInt(offset + IntIntTreeNode.Offsets.RIGHT);
    }

    /**
     * Sets the right-node offset of the given node.
     * @param allocator The allocator containing the node data at the specified offset.
     * @param offset The offset of the node to set.
     * @param right The offset of the right-node to set.
     */
    public static void setRight(BlockAllocator<IntIntTreeNode> allocator, int offset, int right) {
        assert allocator.validateOffset(offset);
        allocator.putInt(offset + IntIntTreeNode.Offsets.RIGHT, right);
    }

    /**
     * Gets the color of the given node.
     * @param allocator The allocator containing the node data at the specified offset.
     * @param offset The offset of the node.
     * @return The color of the given node.
     */
    public static TreeNodeColor getColor(BlockAllocator<IntIntTreeNode> allocator, int offset) {
        assert allocator.validateOffset(offset);
        // The byte is an ordinal into TreeNodeColor.values(), so reordering or inserting enum
        // constants changes how existing data is read.
        return TreeNodeColor.values()[allocator.getByte(offset + IntIntTreeNode.Offsets.COLOR)];
    }

    /**
     * Sets the color of the given node.
     * @param allocator The allocator containing the node data at the specified offset.
     * @param offset The offset of the node.
     * @param color The color to set the node to.
     */
    public static void setColor(BlockAllocator<IntIntTreeNode> allocator, int offset, TreeNodeColor color) {
        assert allocator.validateOffset(offset);
        // The cast to byte limits the color enum to the positive byte range of ordinals.
        allocator.putByte(offset + IntIntTreeNode.Offsets.COLOR, (byte) color.ordinal());
    }

    /**
     * Gets the type of the given node.
     * @param allocator The allocator containing the node data at the specified offset.
     * @param offset The offset of the node.
     * @return The type of the given node.
     */
    public static TreeNodeType getType(BlockAllocator<IntIntTreeNode> allocator, int offset) {
        // Unlike the other accessors this one does not assert the offset first.
        return TreeNodeType.values()[allocator.getByte(offset + IntIntTreeNode.Offsets.TYPE)];
    }

    /**
     * Sets the type of the given node.
     * @param allocator The allocator containing the node data at the specified offset.
     * @param offset The offset of the node.
     * @param type The type to set the node to.
     */
    public static void setType(BlockAllocator<IntIntTreeNode> allocator,
            int offset, TreeNodeType type) {
        assert allocator.validateOffset(offset);
        // Stored as an ordinal, so TreeNodeType constants must keep their order for existing data
        // to read back the same.
        allocator.putByte(offset + IntIntTreeNode.Offsets.TYPE, (byte) type.ordinal());
    }

    /**
     * Gets the key associated with the given node.
     * @param allocator The allocator containing the node data at the specified offset.
     * @param offset The offset of the node.
     * @return The key associated with the given node.
     */
    public static int getKey(BlockAllocator<IntIntTreeNode> allocator, int offset) {
        assert allocator.validateOffset(offset);
        return allocator.getInt(offset + IntIntTreeNode.Offsets.KEY);
    }

    /**
     * Sets the key associated with the given node.
     * @param allocator The allocator containing the node data at the specified offset.
     * @param offset The offset of the node.
     * @param key The key associated with the given node.
     */
    public static void setKey(BlockAllocator<IntIntTreeNode> allocator, int offset, int key) {
        assert allocator.validateOffset(offset);
        allocator.putInt(offset + IntIntTreeNode.Offsets.KEY, key);
    }

    /**
     * Gets the value associated with the given node.
     * @param allocator The allocator containing the node data at the specified offset.
     * @param offset The offset of the node.
     * @return The value associated with the given node.
     */
    public static int getValue(BlockAllocator<IntIntTreeNode> allocator, int offset) {
        assert allocator.validateOffset(offset);
        return allocator.getInt(offset + IntIntTreeNode.Offsets.VALUE);
    }

    /**
     * Sets the value associated with the given node.
     * @param allocator The allocator containing the node data at the specified offset.
     * @param offset The offset of the node.
     * @param value The value associated with the given node.
     */
    public static void setValue(BlockAllocator<IntIntTreeNode> allocator, int offset, int value) {
        assert allocator.validateOffset(offset);
        allocator.putInt(offset + IntIntTreeNode.Offsets.VALUE, value);
    }

    /**
     * Gets the size of IntIntTreeNode elements.
     * @return The size, in bytes, of each element stored in the block allocator.
     */
    public static int size() {
        // Must cover the last field: VALUE at 20 plus 4 bytes gives 24.
        return 24;
    }

    @Override
    public String toString() {
        return String.format("{C:%s, T:%s, L:%d, R:%d, K:%d, V:%d}",
            getColor(allocator, baseOffset),
            getType(allocator, baseOffset),
            getLeft(allocator, baseOffset),
            getRight(allocator, baseOffset),
            getKey(allocator, baseOffset),
            getValue(allocator, baseOffset));
    }
}
