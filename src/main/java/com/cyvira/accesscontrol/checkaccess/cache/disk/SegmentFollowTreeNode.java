/*
 * Reads and writes one fixed 32-byte tree node record inside the memory of a BlockAllocator. The
 * record holds a color byte, a type byte, left and right child offsets, an int key and a three-int
 * FollowData value. The static accessors take the allocator and a node's start offset, so callers
 * can walk nodes by offset without creating node objects. The instance accessors forward to them
 * using this node's inherited allocator and base offset.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang.CharUtils;

/**
 * Concrete implementation of Tree Node.
 */
public class SegmentFollowTreeNode extends BlockAllocator.Element<SegmentFollowTreeNode> {
    /**
     * Offset that define the field start location.
     */
    private static class Offsets {
        /**
         * Each field position is a byte offset from a node's start offset, and this class never
         * reads or writes bytes 0-3 or 6-7. Color and type each take a single byte holding an enum
         * ordinal.
         */
        public static final int COLOR = 4; //requires a byte
        public static final int TYPE = 5; //requires a byte
        public static final int LEFT = 8;
        public static final int RIGHT = 12;
        public static final int KEY = 16;
        public static final int VALUE = 20;
        /**
         * The value spans three consecutive ints: 20 for the managed object offset, 24 for the
         * follow node offset and 28 for the AD count offset.
         */
        public static final int VALUE_MANAGED_OBJECT = VALUE;
        public static final int VALUE_FOLLOW_NODE = VALUE + Integer.BYTES;
        public static final int VALUE_AD_COUNTS = VALUE + 2 * Integer.BYTES;
    }

    public SegmentFollowTreeNode(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset) {
        super(allocator, startOffset);
    }

    public int getLeft() {
        return getLeft(allocator, baseOffset);
    }

    /**
     * Children are stored as int offsets within the same allocator, not as object references.
     * Without -ea the assert is skipped and no offset check is made here.
     */
    public static int getLeft(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset) {
        assert allocator.validateOffset(startOffset);
        return allocator.getInt(startOffset + Offsets.LEFT);
    }

    public static void setLeft(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset, int left) {
        assert allocator.validateOffset(startOffset);
        allocator.putInt(startOffset + Offsets.LEFT, left);
    }

    public int getRight() {
        return getRight(allocator, baseOffset);
    }

    public static int getRight(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset) {
        assert allocator.validateOffset(startOffset);
        return allocator.getInt(startOffset + Offsets.RIGHT);
    }

    public static void setRight(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset, int right) {
        assert allocator.validateOffset(startOffset);
        allocator.putInt(startOffset + Offsets.RIGHT, right);
    }

    public static TreeNodeColor getColor(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset) {
        assert allocator.validateOffset(startOffset);
        // The stored byte is used as an index into TreeNodeColor.values(), so it must match an
        // ordinal written by setColor; any other value throws ArrayIndexOutOfBoundsException.
        // Reordering the enum constants would change the meaning of nodes already stored.
        return TreeNodeColor.values()[allocator.getByte(startOffset + Offsets.COLOR)];
    }

    public static void setColor(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset, TreeNodeColor color) {
        assert allocator.validateOffset(startOffset);
        allocator.putByte(startOffset + SegmentFollowTreeNode.Offsets.COLOR, (byte)color.ordinal());
    }

    public static TreeNodeType getType(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset) {
        assert allocator.validateOffset(startOffset);
        // Uses the same ordinal scheme as the color: the byte indexes TreeNodeType.values(), so
        // inserting or reordering TreeNodeType constants remaps stored types.
        return TreeNodeType.values()[allocator.getByte(startOffset + Offsets.TYPE)];
    }

    public static void setType(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset, TreeNodeType type) {
        assert allocator.validateOffset(startOffset);
        allocator.putByte(startOffset + SegmentFollowTreeNode.Offsets.TYPE, (byte)type.ordinal());
    }

    //------------------------------------------------------------------------------
    // Key accessors
    //------------------------------------------------------------------------------
    public int getKey() {
        return getKey(allocator, baseOffset);
    }

    public static int getKey(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset) {
        assert allocator.validateOffset(startOffset);

        return allocator.getInt(startOffset + SegmentFollowTreeNode.Offsets.KEY);
    }

    public static void setKey(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset, int key) {
        assert allocator.validateOffset(startOffset);

        allocator.putInt(startOffset + SegmentFollowTreeNode.Offsets.KEY, key);
    }

    //------------------------------------------------------------------------------
    // FollowData value accessors
    //------------------------------------------------------------------------------
    public FollowData getValue() {
        return getValue(allocator, baseOffset);
    }

    public static FollowData getValue(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset) {
        assert allocator.validateOffset(startOffset);
        // A new FollowData is built from the three stored ints on each call.
        return new FollowData(
            allocator.getInt(startOffset + SegmentFollowTreeNode.Offsets.VALUE_MANAGED_OBJECT),
            allocator.getInt(startOffset + SegmentFollowTreeNode.Offsets.VALUE_FOLLOW_NODE),
            allocator.getInt(startOffset + Offsets.VALUE_AD_COUNTS));
    }

    public void setValue(FollowData value) {
        setValue(allocator, baseOffset, value);
    }

    public static void setValue(BlockAllocator<SegmentFollowTreeNode> allocator, int startOffset, FollowData value) {
        assert allocator.validateOffset(startOffset);
        allocator.putInt(startOffset + SegmentFollowTreeNode.Offsets.VALUE_MANAGED_OBJECT, value.getManagedObjectOffset());
        allocator.putInt(startOffset + SegmentFollowTreeNode.Offsets.VALUE_FOLLOW_NODE, value.getFollowNodeOffset());
        allocator.putInt(startOffset + SegmentFollowTreeNode.Offsets.VALUE_AD_COUNTS, value.getAdCountOffset());
    }

    public static int size() {
        // Node size in bytes: the value starts at 20 and holds three 4-byte ints, so 20 + 12 = 32.
        return Offsets.VALUE + 3 * Integer.BYTES;
    }

    private static String formatKey(int key) {
        // Splits the key into its four bytes, most significant first. A printable ASCII byte is
        // shown as that character and any other byte as a backslash and two hex digits, so
        // 0x41420A43 gives AB\0aC.
        return IntStream.of(key >>> 24, (key >>> 16) & 0xff, (key >>> 8) & 0xff, key & 0xff)
            .mapToObj(b -> (CharUtils.isAsciiPrintable((char)b)
                ? CharUtils.toString((char)b) : String.format("\\%02x", b)))
            .collect(Collectors.joining());

    }

    @Override
    public String toString() {
        // Reads each field from the allocator at baseOffset, so the text shows the bytes stored at
        // the time of the call; the type byte is not included.
        return String.format ("{C:%s, L:%d, R:%d, K:%s, V:%s}",
                getColor(allocator, baseOffset),
                getLeft(allocator, baseOffset),
                getRight(allocator, baseOffset),
                formatKey(getKey(allocator, baseOffset)), getValue(allocator, baseOffset));
    }
}
