/*
 * Persists the operation cache to one JSON file and reads it back, mapping each namespace's string
 * form to its absolute bit. Reads and writes pair an in-process read/write lock with a lock file
 * that each instance opens once. Readers share access, while a writer excludes readers and other
 * writers. The key written by write is parsed back with Namespace.fromString in loadCache, so the
 * two formats must round-trip. A missing or unreadable file is treated as an empty cache, and
 * every access cache is invalidated instead of the load failing.
 */
package com.cyvira.accesscontrol.checkaccess.cache.loader;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrol.checkaccess.cache.CachedOperation;
import com.cyvira.accesscontrol.checkaccess.cache.OperationCache;
import com.cyvira.accesscontrol.checkaccess.cache.disk.ShareableFileLock;
import com.cyvira.accesscontrol.kernel.service.AccessCacheService;
import com.cyvira.accesscontrol.util.Retry;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.common.findbugs.SuppressFBWarnings;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/** Implementation which writes and loads the cache to and from disk. */
@Component
@Qualifier("diskOperationCacheLoader")
public class DiskOperationCacheWriterLoader implements OperationCacheWriter, OperationCacheLoader {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DiskOperationCacheWriterLoader.class);

    @Autowired
    private AccessCacheService accessCacheService;

    /**
     * Field initializers run before the constructor body, so the channel is already open when the
     * locks are built. The last IOException left after the retries is rethrown unchecked, which
     * fails bean construction.
     */
    private final FileChannel lockFile = Retry.retryIoReturning(this::getLockFile,
            3,
            Retry.doSleep(500L),
            "opening cache lock file",
            e -> {
                throw new UncheckedIOException(e);
            }
    );
    private final ShareableFileLock readLock;
    private final ShareableFileLock writeLock;

    public DiskOperationCacheWriterLoader(){
        // Both locks share the lock file; the in-process lock guards threads, the file lock guards processes.
        ReadWriteLock mainLock = new ReentrantReadWriteLock();
        readLock = new ShareableFileLock(lockFile, mainLock.readLock(), true);
        writeLock = new ShareableFileLock(lockFile, mainLock.writeLock(), false);
    }

    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
                        justification = "Sonar warns this 'reads a file whose location might be specified by user input'." +
                                        " Precisely.")
    protected FileChannel getLockFile() throws IOException{
        Path lockFilePath = Paths.get(PathConfig.NB_OPERATION_CACHE_LOCK);
        return FileChannel.open(lockFilePath, StandardOpenOption.CREATE, StandardOpenOption.READ,
                StandardOpenOption.WRITE);
    }


    protected OutputStream destination() throws IOException{
        return new FileOutputStream(PathConfig.NB_OPERATION_CACHE);
    }

    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
                        justification = "Sonar warns this 'reads a file whose location might be specified by user input'." +
                                        " Precisely.")
    protected InputStream source() throws FileNotFoundException{
        return new FileInputStream(PathConfig.NB_OPERATION_CACHE);
    }

    @Override
    public void write(Map<Namespace, CachedOperation> cache) throws IOException {
        // Collectors.toMap throws IllegalStateException if two namespaces share a toString value.
        // For example, a namespace whose cached operation has absolute bit 5 becomes a JSON entry
        // with value 5.
        Map<String, Integer> diskMap = cache.entrySet().stream()
                .collect(Collectors.toMap(e -> e.getKey().toString(), e -> e.getValue().getAbsoluteBit()));

        ObjectMapper mapper = new ObjectMapper();
        // The destination is opened only after the write lock is held, because opening a
        // FileOutputStream truncates the file and a reader could otherwise see it empty.
        writeLock.lock();
            try{
                mapper.writeValue(destination(), diskMap);
            } finally {
                writeLock.unlock();
            }
    }

    @Override
    public void loadCache(OperationCache cache) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        TypeReference<HashMap<String, Integer>> typeRef = new TypeReference<>() {};

        HashMap<String, Integer> map;
        readLock.lock();
        try {
            map = mapper.readValue(source(), typeRef);
        } catch(FileNotFoundException e){
            // This clause must come before the IOException clause, its superclass, or Java rejects
            // it as unreachable.
            LOGGER.warn("Cache file not found. Treating as empty.");
            accessCacheService.invalidateAllCaches();
            // Neither failure path adds anything to the cache, and the early return still runs the
            // finally block, so the read lock is always released.
            return;
        } catch(IOException e){
            LOGGER.error("Error loading operation cache from disk. Treating as empty.", e);
            accessCacheService.invalidateAllCaches();
            return;
        } finally {
            readLock.unlock();
        }

        // Entries are added after the read lock is released, so updating the cache never holds the
        // file lock.
        map.entrySet().stream().forEach(e -> cache.addOperation(Namespace.fromString(e.getKey()), e.getValue()));
    }


}
