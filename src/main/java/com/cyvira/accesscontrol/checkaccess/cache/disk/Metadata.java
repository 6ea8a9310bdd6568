/*
 * Lays out a 16-byte metadata record in a BlockAllocator block: a writing-in-progress flag byte at
 * offset 4, a generation int at 8 and a segment root int at 12. Static methods read and write
 * these fields given an allocator and offset, without building an instance. The instance offers
 * only getters, which delegate to those static methods.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

public class Metadata extends BlockAllocator.Element<Metadata>
{
    static class Offsets
    {
        public static final int CACHE_WRITING = 4;
        public static final int GENERATION = 8;
        public static final int SEGMENT_ROOT = 12;
    }

    public Metadata(BlockAllocator<Metadata> allocator, int offset)
    {
        super(allocator, offset);
    }

    public static boolean getWritingInProgress(BlockAllocator<Metadata> allocator, int offset)
    {
        // Any nonzero byte counts as true; the setter writes only 1 or 0.
        return allocator.getByte(offset + Offsets.CACHE_WRITING) != 0;
    }

    public boolean getWritingInProgress()
    {
        return getWritingInProgress(this.allocator, this.baseOffset);
    }

    public static void setWritingInProgress(BlockAllocator<Metadata> allocator, int offset, boolean value)
    {
        allocator.putByte(offset + Offsets.CACHE_WRITING, (byte) (value ? 1 : 0));
    }

    public static int getGeneration(BlockAllocator<Metadata> allocator, int offset)
    {
        return allocator.getInt(offset + Offsets.GENERATION);
    }

    public int getGeneration()
    {
        return getGeneration(this.allocator, this.baseOffset);
    }

    public static void setGeneration(BlockAllocator<Metadata> allocator, int offset, int generation)
    {
        allocator.putInt(offset + Offsets.GENERATION, generation);
    }

    public static int getSegmentRoot(BlockAllocator<Metadata> allocator, int offset)
    {
        return allocator.getInt(offset + Offsets.SEGMENT_ROOT);
    }

    public int getSegmentRoot()
    {
        return getSegmentRoot(this.allocator, this.baseOffset);
    }

    public static void setSegmentRoot(BlockAllocator<Metadata> allocator, int offset, int segmentRoot)
    {
        allocator.putInt(offset + Offsets.SEGMENT_ROOT, segmentRoot);
    }

    public static int size()
    {
        // 16 bytes, because the last int field starts at 12.
        return Offsets.SEGMENT_ROOT + 4;
    }

    @Override
    public String toString()
    {
        // The letters stand for the writing flag, the generation and the segment root.
        return String.format("{W=%s, G=%d, SEG=%d}", getWritingInProgress(), getGeneration(), getSegmentRoot());
    }
}
