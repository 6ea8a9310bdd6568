package com.cyvira.accesscontrol.checkaccess.cache.disk;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.Lock;

/**
 * When acquiring a lock on a file, even though the locks
 * returned are thread-safe, does not allow any more than
 * one lock holder at any one time.  We keep a lock count
 * so that the file is only locked when there is either shared
 * access (lock count > 1) or exclusive access (lock count == 1)
 * and must be unlocked before there can be any other access.
 *
 * All locking must use the read external lock, and obtain the
 * mono-instance lock if adjusting the lock count (that is, if
 * acquiring a lock when the count is 0 or releasing the the
 * lock when the count is 0).
 */
public class ShareableFileLock {

    private final FileChannel file;
    private int lockCount;
    private Lock internalLock;
    private final boolean shared;
    private FileLock fileLock;

    /**
     * Construct the shareable file lock.
     * @param file the file to lock.
     * @param internalLock the mono-instance lock to use whilst maintaining the lock count.
     * @param shared the state of the full file lock.
     */
    public ShareableFileLock(FileChannel file, Lock internalLock, boolean shared) {
        super();
        this.file = file;
        lockCount = 0;
        this.internalLock = internalLock;
        this.shared = shared;
    }

    public void lock() throws IOException {
        internalLock.lock();
        // The internal lock is taken first and stays held after lock returns; unlock releases it.
        // Lock and unlock calls must be paired one to one.
        synchronized(this) {
            lockCount++;
            if (lockCount == 1) {
                assert fileLock == null;
                try {
                    // The OS lock is taken only on the first acquisition and covers the whole
                    // file, shared or exclusive depending on the constructor flag.
                    fileLock = file.lock(0, Long.MAX_VALUE, shared);
                } catch (IOException ex) {
                    // If locking fails, the count and internal lock are rolled back so a failed
                    // lock leaves no hold behind.
                    lockCount--;
                    internalLock.unlock();
                    throw ex;
                }
            }
        }
    }

    public synchronized void unlock() throws IOException {
        lockCount--;
        try {
            if (lockCount == 0) {
                // The file lock closes only when the last holder leaves; the internal lock is
                // released even if the close throws.
                fileLock.close();
                fileLock = null;
            }
        } finally {
            internalLock.unlock();
        }
    }
}
