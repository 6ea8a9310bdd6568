package com.cyvira.accesscontrol.checkaccess.cache.disk;

/**
 * Unchecked exception raised when the block allocator fails, e.g. when the
 * backing file cannot be re-mapped.
 */
public class BlockAllocatorException extends RuntimeException {
  /**
   * A runtime exception, so I/O failures can pass through callers that declare no checked
   * exceptions.
   */
  private static final long serialVersionUID = 1L;

  public BlockAllocatorException(String message) {
    super(message);
  }

  public BlockAllocatorException(String message, Throwable cause) {
    super(message, cause);
  }

}
