package com.cyvira.accesscontrol.checkaccess.cache.disk;

import com.cyvira.accesscontrol.util.Retry;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.Validate;

/**
 * Allocates and manages blocks of fixed size (as kept in a {@link ByteBuffer})
 * within a backing file.
 */
public class BlockAllocator<E extends BlockAllocator.Element<E>> {

  private static final ILogger LOGGER = LoggerFactory.getLogger(BlockAllocator.class);

  public static final int NULL_OFFSET = 0;

  /**
   * The element at offset 0 is the bookkeeper. It holds the free-list head and the used limit, so
   * offset 0 can also serve as the null offset.
   */
  static final int BOOKKEEPER = NULL_OFFSET;

  private final AccessCache cache;

  private final BiFunction<BlockAllocator<E>, Integer, E> makeInstance;

  private final int elementSize;

  private final FileChannel backingFile;

  private ByteBuffer buffer;

  public static class Element<F extends Element<F>> {
    protected static class Offsets {
      public static final int DELETED = BOOKKEEPER;
      /**
       * The deleted flag and the free-list link share a word. Offsets are multiples of an even
       * element size, so bit 0 is free to mark an element as deleted.
       */
      public static final int LAST_DELETED = DELETED;
      public static final int LIMIT = DELETED + Integer.BYTES;
    }
    protected final BlockAllocator<F> allocator;
    protected final int baseOffset;
    public Element(BlockAllocator<F> allocator, int offset) {
      this.allocator = allocator;
      this.baseOffset = offset;
    }
    public static boolean getDeleted(BlockAllocator allocator, int offset) {
      return allocator.getInt(offset + Offsets.DELETED) != 0;
    }
    public static void setLastDeleted(BlockAllocator allocator, int offset, int lastDeleted) {
      // Bit 0 is set even when the link is 0, so a deleted element always reads as deleted.
      allocator.putInt(offset + Offsets.LAST_DELETED, lastDeleted | 0x01);
    }
    public static int getLastDeleted(BlockAllocator allocator, int offset) {
      // Bit 0 is masked off to recover the offset. The bookkeeper's own bit 0 is set once anything
      // is freed, but it is never read as a flag.
      return allocator.getInt(offset + Offsets.LAST_DELETED) & 0xfffffffe;
    }
    public static void setLimit(BlockAllocator allocator, int offset, int limit) {
      allocator.putInt(offset + Offsets.LIMIT, limit);
    }
    public static int getLimit(BlockAllocator allocator, int offset) {
      return allocator.getInt(offset + Offsets.LIMIT);
    }
    public static int size() {
      return Offsets.LIMIT - Offsets.DELETED;
    }
    public static int bookkeeperSize() {
      // The bookkeeper needs both the link word and the limit word, 8 bytes in all.
      return Offsets.LIMIT + Integer.BYTES - Offsets.DELETED;
    }
  }

  /**
   * Constructs an initialized allocator.
   *
   * @param backingPath the file to manage
   * @param makeInstance element constructor accepting an allocator and an offset
   */
  public BlockAllocator(AccessCache cache, Path backingPath, BiFunction<BlockAllocator<E>, Integer, E> makeInstance, int elementSize) throws IOException {
    Validate.notNull(cache, "Cache reference is required.");
    Validate.notNull(backingPath, "Allocator path is required.");
    Validate.notNull(makeInstance, "Instance producer is required.");
    Validate.isTrue(elementSize >= Element.bookkeeperSize(), "Element size must exceed minimum housekeeping size.");
    this.cache = cache;
    this.makeInstance = makeInstance;
    this.elementSize = elementSize;
    this.backingFile = FileChannel.open(backingPath, StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE);
    // The mapping covers the whole file, but the limit (set below) marks how much of it is in use.
    this.buffer = this.backingFile.map(FileChannel.MapMode.READ_WRITE, 0, backingPath.toFile().length());
    this.buffer.order(ByteOrder.nativeOrder());
    if (this.buffer.capacity() == 0) {
      // A new file gets the bookkeeper as its first element, at offset 0.
      int bookkeeperOffset = new_();
      assert bookkeeperOffset == BOOKKEEPER;
    } else {
      int limit = Element.getLimit(this, BOOKKEEPER);
      assert limit <= buffer.capacity();
      // The in-use size is restored from the stored limit, since the file can be larger than the
      // used part after a doubling remap.
      buffer.limit(limit);
    }
  }

  public AccessCache getCache() {
    return cache;
  }

  /**
   * Return the number of elements that are marked as valid.
   *
   * @return the number of valid elements
   */
  public int count() {
    Validate.validState(buffer.limit() % elementSize == 0);
    int numDeleted = 0;
    for (int x = Element.getLastDeleted(this, BOOKKEEPER); x != NULL_OFFSET; x = Element.getLastDeleted(this, x)) {
      numDeleted++;
    }
    // Subtract 1 for the bookkeeper and then the freed elements. For example, a limit of 96 with
    // 16-byte elements and 2 freed elements gives 6 - 1 - 2 = 3.
    return buffer.limit() / elementSize - 1 - numDeleted;
  }

  public IntStream validOffsets() {
    // Index 0 is skipped because it is the bookkeeper.
    return IntStream.range(1, buffer.limit() / elementSize)
            .map(x -> x * elementSize)
            .filter(x -> !Element.getDeleted(this, x));
  }

  public ByteBuffer getBuffer() {
    return buffer;
  }

  public int getElementSize() {
    return elementSize;
  }

  /**
   * Extend the buffer limit by {@code elementSize} bytes, remapping the file
   * if the current mapping is too small.
   */
  private void extend() {
    int currentSize = buffer.limit();
    int newLimit = currentSize + elementSize;
    try {
      buffer.limit(newLimit);
    } catch (IllegalArgumentException ignored) {
      LOGGER.debug(String.format("unable to set limit; capacity is %d", buffer.capacity()));
      // the mapping is too small; remap the file at twice its current size
      buffer = Retry.retryIoReturning(
              () -> backingFile.map(FileChannel.MapMode.READ_WRITE, 0, Math.max(elementSize, 2 * currentSize)), 3, Retry.doSleep(500L), "remapping the backing file",
              ex -> {
                throw new BlockAllocatorException("Unable to re-map the backing file.", ex);
              });
      buffer.order(ByteOrder.nativeOrder());
      buffer.limit(newLimit);
      LOGGER.debug(String.format("buffer limit: %d; capacity: %d", buffer.limit(), buffer.capacity()));
    }
    // The new limit is persisted so that reopening the file restores it.
    Element.setLimit(this, BOOKKEEPER, newLimit);
  }

  private int takeLastDeleted() {
    // Before the bookkeeper exists there is no free list to read.
    if (buffer.limit() < Element.size()) {
      return NULL_OFFSET;
    }
    int result = Element.getLastDeleted(this, BOOKKEEPER);
    if (result != NULL_OFFSET) {
      int newLastDeleted = Element.getLastDeleted(this, result);
      Element.setLastDeleted(this, BOOKKEEPER, newLastDeleted);
    }
    return result;
  }

  /**
   * Takes a deleted element, if one exists, and zeroes its prior contents;
   * otherwise the buffer is extended by one element.
   *
   * @return an offset that is now correctly sized for the type this allocator
   * is managing
   */
  public synchronized int new_() {
    int result = takeLastDeleted();
    if (result != NULL_OFFSET) {
      // A reused element is zeroed, which also clears its deleted bit; this is needed before
      // validateOffset.
      for (int offset = result; offset < result + elementSize; offset++) {
        putByte(offset, (byte)0x00);
      }
      assert validateOffset(result);
      return result;
    }
    int baseByteOffset = buffer.limit();
    extend();
    return baseByteOffset;
  }

  /**
   * Releases an allocated element to the list of deleted elements, to be
   * reused by {@link BlockAllocator#new_()}. The file is never shrunk.
   *
   * @param offset the offset to return to the list of deleted elements
   */
  public synchronized void delete(int offset) {
    assert validateOffset(offset);
    int lastDeleted = Element.getLastDeleted(this, BOOKKEEPER);
    // The freed element's first word becomes the next link with bit 0 set, which marks it deleted.
    Element.setLastDeleted(this, offset, lastDeleted);
    Element.setLastDeleted(this, BOOKKEEPER, offset);
  }

  boolean validateOffset(int offset) {
    // The offset must be inside the used limit, on an element boundary, and not freed.
    Validate.isTrue(offset < buffer.limit(), "Offset (%d) exceeds limit (%d).", offset, buffer.limit());
    int remainder = offset % elementSize;
    Validate.isTrue(remainder == 0, "Offset (%d) isn't on a whole-object boundary. Off by %d.", offset, remainder);
    Validate.isTrue(!Element.getDeleted(this, offset), "Offset (%d) is deleted.", offset);
    return true;
  }

  /**
   * Returns the element associated with a particular offset.
   *
   * @param offset the request
   * @return an element reflecting the contents of specified offset
   */
  public E getElement(int offset) {
    assert validateOffset(offset);
    return makeInstance.apply(this, offset);
  }

  public byte getByte(int offset) {
    return buffer.get(offset);
  }

  public short getShort(int offset) {
    return buffer.getShort(offset);
  }

  public int getInt(int offset) {
    return buffer.getInt(offset);
  }

  public long getLong(int offset) {
    return buffer.getLong(offset);
  }

  public void putByte(int offset, byte value) {
    buffer.put(offset, value);
  }

  public void putShort(int offset, short value) {
    buffer.putShort(offset, value);
  }

  public void putInt(int offset, int value) {
    buffer.putInt(offset, value);
  }

  public void putLong(int offset, long value) {
    buffer.putLong(offset, value);
  }

  @Override
  public String toString() {
    // Freed elements are skipped.
    return validOffsets().mapToObj(x -> String.format("%d=%s", x, getElement(x))).collect(Collectors.joining("\n ", "[", "]"));
  }
}
