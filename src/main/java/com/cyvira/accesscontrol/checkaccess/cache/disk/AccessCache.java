package com.cyvira.accesscontrol.checkaccess.cache.disk;

import com.cyvira.accesscontrol.checkaccess.cache.CachedOperation;
import com.cyvira.accesscontrol.domain.CacheMetadata;
import com.cyvira.accesscontrol.kernel.dao.CacheMetadataDao;
import com.cyvira.accesscontrol.util.Timing;
import com.cyvira.accesscontrol.util.ValueHolder;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.Validate;

/**
 * <p>
 * Cached model of the Access Control permissions and {@link ManagedObject}s,
 * stored on disk.
 * <p>
 * The cache is implemented using the structures defined in this package.
 * The objects are organized into a trie structure that maps an {@link Namespace}
 * to their {@link ManagedObject}s with the help of the {@link NamespaceObjectMap} class,
 * which also indexes access definition counts by operation and role.
 * <p>
 * To detect changes from what is on disk, look at the value returned by
 * {@link ReadableAccessCache#getGeneration()}.
 * <p>
 * When writing, the following procedure should be used when writing
 * an updated version of the cache:
 * <ol>
 * <li>Obtain a {@link AccessCache.Writer} by locking the cache with
 * {@link AccessCache#lockForWriting()}.
 * <li>Mark the write as in progress and increment the generation
 * by calling {@link AccessCache.Writer#beginWriting()}.
 * <li>Record access definition and ACL updates.
 * <li>When the write is complete, commit the changes
 * by calling {@link AccessCache.Writer#commit()} and
 * finally releasing the lock. If the calling service finds an issue
 * when writing, invalidate the cache by calling
 * {@link AccessCache.Writer#markInvalid()} instead.
 * </ol>
 * If a write is still marked as in progress when the cache is locked,
 * the cache is deleted as invalid.
 */
public class AccessCache {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessCache.class);

    /** The file that contains the cache {@link Metadata} items */
    public static final Path METADATA_FILE_NAME = Paths.get("metadata");
    /** The file that contains the cache {@link ManagedObject}s */
    public static final Path OBJECT_FILE_NAME = Paths.get("objects");
    /** The file that contains the cache {@link IntIntTreeNode}s */
    public static final Path NODE_FILE_NAME = Paths.get("nodes");
    /** The file that contains the cache {@link AccessDefinitionCountTreeNode}s */
    public static final Path AD_COUNT_FILE_NAME = Paths.get("counts");
    /** The file that contains the cache {@link SegmentFollowTreeNode}s */
    public static final Path SEGMENT_FILE_NAME = Paths.get("segments");
    /** The manifest file in the cache directory, used by {@link AccessCacheManifest} */
    public static final Path MANIFEST_NAME = Paths.get("manifest.json");

    /** The current file format version */
    public static final int CURRENT_FORMAT_VERSION = 4;

    /** The {@link Namespace} used by this cache */
    private final Namespace namespace;
    /** The folder containing this cache */
    private final Path folder;
    /** The currently allocated group of {@link BlockAllocator}s (to access the various objects in this cache) */
    private final AllocatorGroup allocators;
    /** Mapping of {@link Namespace} IDs to {@link ManagedObject}s and indices */
    private final NamespaceObjectMap namespaceIndex;
    /** The manifest file within {@link #folder} */
    private final FileChannel manifestFile;

    private final ShareableFileLock readLock;
    private final ShareableFileLock writeLock;
    private final CacheMetadataDao cacheMetadataDao;

    public AccessCache(Path folder, CacheMetadataDao cacheMetadataDao) throws IOException {
        // The manifest supplies the namespace, folder and format version; the stream opened here
        // is handed to the manifest loader and not closed in this constructor.
        this(AccessCacheManifest.load(new FileInputStream(folder.resolve(MANIFEST_NAME).toFile()), folder), cacheMetadataDao);
    }

    public AccessCache(AccessCacheManifest manifest, CacheMetadataDao cacheMetadataDao) throws IOException {
        this(manifest.getNamespace(), manifest.getFolder(), manifest.getFormatVersion(), cacheMetadataDao);    
    }

    /**
     * The metadata file starts with a header the size of one Metadata record, so the first
     * allocated record always lands at this offset.
     */
    static final int METADATA_RECORD_OFFSET = Metadata.size();
    /**
     * The root segment node sits just after the segment file's header, which is one
     * SegmentFollowTreeNode in size.
     */
    static final int ROOT_SEGMENT_OFFSET = SegmentFollowTreeNode.size();

    private AccessCache(Namespace namespace, Path folder, Integer formatVersion, CacheMetadataDao cacheMetadataDao) throws IOException {
        Validate.isTrue(folder.toFile().isDirectory(), "Cache needs a directory");
        // Only the current format version is accepted; a null or older version fails here before
        // any file is opened.
        Validate.validState(formatVersion != null && formatVersion == CURRENT_FORMAT_VERSION,
                "Cache version (%s) is incompatible with expected version (%d)", formatVersion, CURRENT_FORMAT_VERSION);

        long start = System.nanoTime();
        this.namespace = namespace;
        this.folder = folder;
        this.manifestFile = FileChannel.open(folder.resolve(MANIFEST_NAME),
                        StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE);
        this.cacheMetadataDao = cacheMetadataDao;
        Path metadataFile = folder.resolve(METADATA_FILE_NAME);
        Path objectFile = folder.resolve(OBJECT_FILE_NAME);
        Path nodeFile = folder.resolve(NODE_FILE_NAME);
        Path adCountFile = folder.resolve(AD_COUNT_FILE_NAME);
        Path segmentFile = folder.resolve(SEGMENT_FILE_NAME);

        // This runs before the allocators map the files, so a cache left mid-write is rejected
        // with an IOException before it can be read.
        checkWriteInProgress(metadataFile.toFile());

        this.allocators = new AllocatorGroup(
            new BlockAllocator<>(this, metadataFile, Metadata::new, Metadata.size()),
            new BlockAllocator<>(this, objectFile, ManagedObject::new, ManagedObject.size()),
            new BlockAllocator<>(this, nodeFile, IntIntTreeNode::new, IntIntTreeNode.size()),
            new BlockAllocator<>(this, adCountFile, AccessDefinitionCountTreeNode::new, AccessDefinitionCountTreeNode.size()),
            new BlockAllocator<>(this, segmentFile, SegmentFollowTreeNode::new, SegmentFollowTreeNode.size())
        );
        
        // A metadata buffer no longer than its header holds no record yet, so the file counts as
        // new and one record must be allocated.
        boolean newMetadataFile = allocators.getMetadata().getBuffer().limit() <= Metadata.size();
        
        // Get or create a metadata record
        // The size of this record is the size of the metadata file header
        int metadataRecordOffset = newMetadataFile ? allocators.getMetadata().new_() : METADATA_RECORD_OFFSET;
        // Ensure that it's the one we expect
        assert metadataRecordOffset == METADATA_RECORD_OFFSET : "metadata record isn't at the expected location";

        // The segment trie keeps its root offset in the metadata record, so a change of root is
        // written back to disk through this accessor.
        this.namespaceIndex = new NamespaceObjectMap(allocators.getSegmentNodes(),
                new RootAccessor(
                        () -> Metadata.getSegmentRoot(allocators.getMetadata(), METADATA_RECORD_OFFSET),
                        val -> Metadata.setSegmentRoot(allocators.getMetadata(), METADATA_RECORD_OFFSET, val)
                ));

        // Readers and writers share one in-process lock and the manifest file lock, so threads in
        // this process and other processes are both excluded.
        ReadWriteLock mainLock = new ReentrantReadWriteLock();
        this.readLock = new ShareableFileLock(this.manifestFile, mainLock.readLock(), true);
        this.writeLock = new ShareableFileLock(this.manifestFile, mainLock.writeLock(), false);

        // Locking once runs the in-progress check in init(), which deletes the cache and throws if
        // an earlier write never committed.
        try ( ReadableAccessCache reader = lockForReading())
        {
            // Locking once discards the cache if a previous write was interrupted
        }
        
        Timing.logDuration(start, "constructing AccessCache", LOGGER);
    }

    int managedObjectCount(){
        return allocators.getManagedObjects().count();
    }
    
    AllocatorGroup getAllocators() {
        return allocators;
    }

    /**
     * @return The Namespace associated with this cache
     */
    public Namespace getNamespace() {
        return namespace;
    }

    /**
     * Two namespaces are related when either is an ancestor of the other, in either direction.
     */
    public boolean isRelated(Namespace namespace2) {
        return namespace.isAncestorOf(namespace2) ||
                namespace2.isAncestorOf(namespace);
    }

    /**
     * Return the cache directory name, without any hierarchy information.
     * 
     * @return cache name relative to parent
     */
    public String getName() {
        // Only the last path element is returned; this name is also the key used to load the
        // stored cache metadata.
        return folder.getName(folder.getNameCount() - 1).toString();
    }
    
    /**
     * Delete the files in this cache
     */
    public void delete() {
        LOGGER.debug(String.format("Deleting cache [%s] from disk.", getNamespace()));
        deleteCacheDir(folder);
    }

    /**
     * Deletes an AccessCache with given directory info.
     * If the deletion fails, a warning is logged.
     * @param dir the cache directory
     */
    public static void deleteCacheDir(Path dir) {
        LOGGER.debug(String.format("Deleting cache directory %s.", dir));
        try {
            // Failure is only logged, so the caller cannot tell whether the directory is gone.
            FileUtils.deleteDirectory(dir.toFile());
        }
        catch(IOException ex) {
            LOGGER.warn(String.format("Failed to delete cache directory %s.", dir), ex);
        }
    }
    
    /**
     * Map of locked readers per thread.
     */
    private final Map<Thread, Reader> readersByThread = new HashMap<>();

    /**
     * Obtain a read lock on the cache.
     * <p>
     * If a writer or reader has been locked by this thread, return the same lock.
     * <p>
     * The returned lock must be closed.
     * Valid use is like the following:
     * <pre>
     * try ( ReadableAccessCache r = cache.lockForReading()) {
     *     //Read some stuff
     * }
     * </pre>
     * 
     * @return an object representing the lock for reading
     * @throws IOException
     */
    public ReadableAccessCache lockForReading() throws IOException {
        long start = System.nanoTime();
        ReadableAccessCache result = null;
        // The writers map is checked first, because a thread holding the write lock must not wait
        // on the read lock.
        synchronized(writersByThread) {
            // Check for an existing writer
            Writer writer = writersByThread.get(Thread.currentThread());
            if(writer != null) {
                // A writer locks the whole cache, so it can also serve this thread's reads.
                result = writer.init();
            }
        }
        if(result == null) {
            synchronized(readersByThread) {
                // Each thread reuses one Reader, so nested read locks on the same thread only
                // raise its count.
                result = readersByThread.computeIfAbsent(Thread.currentThread(), thread -> new Reader(thread)).init();
            };
        }
        Timing.logDuration(start, "lockForReading", LOGGER);
        return result;
    }
    
    /**
     * Map of locked writers per thread.
     */
    private final Map<Thread, Writer> writersByThread = new HashMap<>();

    /**
     * Issues a write lock on the cache, returning an object that
     * can be used to issue updates.
     * 
     * @return an object representing the lock
     * @throws IOException
     */
   public WriteableAccessCache lockForWriting() throws IOException {
        long start = System.nanoTime();
        WriteableAccessCache result;
        synchronized(writersByThread) {
            // Nested write locks on the same thread return the same Writer and raise its lock
            // count. Holding a read lock here and then asking for a write lock creates a second,
            // separate lock for this thread.
            result = writersByThread.computeIfAbsent(Thread.currentThread(), thread -> new Writer(thread)).init();
        }
        Timing.logDuration(start, "lockForWriting", LOGGER);
        return result;
    }
    
    /**
     * The check reads the file directly, because it runs before any allocator has mapped it.
     */
    public void checkWriteInProgress(File metadataFile) throws IOException {
        if(metadataFile.exists()) {
            RandomAccessFile raf = new RandomAccessFile(metadataFile, "r");
            try {
                // int size is 4 bytes
                int intSize = 4;
                // The write-in-progress flag is read from this offset in the metadata file
                raf.seek(Metadata.size() + intSize);
                Byte wip = raf.readByte();
                // Any non-zero byte is taken as a write left in progress, not only the value 1.
                if(!wip.equals(new Byte((byte)0x0))) {
                    LOGGER.info("Write in progress byte for cache is 1");
                    throw new IOException("Cache write in progress field is 1 upon cache start, corrupt");
                }
            }
            finally {
                raf.close();
            }
        }
    }

    /**
     * Common implementation for readers and writers.
     */
    private class ReaderWriter implements ReadableAccessCache {
        private final long originalThreadId;
        private final boolean shared;
        private final ShareableFileLock lock;
        /**
         * Counts nested init() calls on the owning thread; the underlying lock is taken at 1 and
         * released at 0.
         */
        private int lockCount = 0;

        /**
         * Create a new Reader.
         * 
         * @param originalThread the thread used in the constructor.
         *                       Only this thread can access the cache through this lock.
         */
        public ReaderWriter(Thread originalThread, boolean shared) {
            this.originalThreadId = originalThread.getId();
            this.shared = shared;
            // Shared instances use the read lock and exclusive ones use the write lock, both bound
            // to the same manifest file.
            this.lock = shared ? readLock : writeLock;
        }
        
        /**
         * Check that we're using the same thread as in the constructor.
         */
        protected void checkSameThread() {
            // Thread IDs are compared rather than Thread objects, so only the creating thread may
            // use this instance.
            Validate.isTrue(originalThreadId == Thread.currentThread().getId(), 
                    "ReaderWriter must not be accessed via multiple threads.");
        }

        public ReaderWriter init() throws IOException {
            long start = System.nanoTime();
            checkSameThread();
            LOGGER.debug(String.format("Locking cache [%s] for %s.", getNamespace(), shared ? "reading" : "writing"));
            lockCount++;
            if(lockCount == 1) {
                lock.lock();
                LOGGER.debug(String.format("Locked cache [%s].", getNamespace()));
                // The flag is checked only on the first acquisition, after the lock is held, so no
                // writer can be changing it during the check.
                if (isWritingInProgress()) {
                    // The lock is released before the cache is deleted, and the exception then
                    // stops the caller from using a cache that no longer exists.
                    close();
                    //Delete the cache, in case an exception is caught in the calling method, 
                    //we do not want to come back here again.
                    delete();
                    throw new IllegalStateException(String.format("A previous write on cache [%s] was interrupted. Assuming invalid.", getNamespace()));
                }
            }
            else {
                LOGGER.debug(String.format("Locked cache [%s] (already locked).", getNamespace()));
            }
            Timing.logDuration(start, "init ReaderWriter", LOGGER);
            return this;
        }
        
        @Override
        public AccessCache getCache() {
            return AccessCache.this;
        }

        @Override
        public MapNode lookupNode(Namespace objectId) {
            return namespaceIndex.browseDescendants(objectId, this::getManagedObject);
        }
        
        @Override
        public void close() throws IOException {
            checkSameThread();
            lockCount--;
            if(lockCount == 0) {
                if (isWritingInProgress()) {
                    AccessCache.LOGGER.warn(String.format("Unlocking cache [%s] while writing in progress.", getNamespace()));
                }
                else {
                    AccessCache.LOGGER.debug(String.format("Unlocking cache [%s].", getNamespace()));
                }
                lock.unlock();
                // Removal runs only when the count reaches zero and only if this instance is still
                // the one mapped, so the next lock on this thread creates a fresh object.
                if(shared) {
                    synchronized(readersByThread) {
                        readersByThread.remove(Thread.currentThread(), this);
                    }
                }
                else {
                    synchronized(writersByThread) {
                        writersByThread.remove(Thread.currentThread(), this);
                    }
                }
            }
            else {
                AccessCache.LOGGER.debug(String.format("Retaining lock on cache [%s] (%d).", getNamespace(), lockCount));
            }
        }

        @Override
        public boolean isWritingInProgress() {
            return Metadata.getWritingInProgress(allocators.getMetadata(), METADATA_RECORD_OFFSET);
        }

        @Override
        public int getGeneration() {
            return Metadata.getGeneration(allocators.getMetadata(), METADATA_RECORD_OFFSET);
        }
        

        @Override
        public ManagedObject lookup(Namespace objectId) {
            long start = System.nanoTime();
            checkSameThread();
            //Translate through the hash table
            Integer offset = namespaceIndex.managedObjects().get(objectId);
            ManagedObject result = offset == null ? null : getManagedObject(offset.intValue());
            Timing.logDuration(start, "lookup", LOGGER);
            return result;
        }

        @Override
        public AccessDefinitionCount getAccessDefinitionCount(Namespace objectId, CachedOperation op, int roleId) {
            //Find the object's root
            Integer byOperationRoot = namespaceIndex.accessDefinitionCounts().get(objectId);
            // A missing entry at any level counts as zero, never as an error.
            if(byOperationRoot == null)
                return AccessDefinitionCount.EMPTY;
            
            //Now look up the operation (maps Operation to counts-by-role)
            Map<Integer, Integer> byOperation = new BlockAllocatedMap<>(
                    allocators.getIntIntNodes(),
                    RootAccessor.readOnly(byOperationRoot), 
                    IntIntTreeNodeAccessor::new,
                    TreeNodeType.OPERATION_ROLE);
            // Operations are keyed by their absolute bit number, so these maps treat them as plain
            // ints.
            Integer byRoleRoot = byOperation.get(op.getAbsoluteBit());
            if(byRoleRoot == null)
                return AccessDefinitionCount.EMPTY;
            
            //Now look up the role (maps Role to count object)
            Map<Integer, AccessDefinitionCount> byRole = new BlockAllocatedMap<>(
                    allocators.getAdCounts(), 
                    RootAccessor.readOnly(byRoleRoot),
                    AccessDefinitionCountTreeNodeAccessor::new,
                    TreeNodeType.ROLE_COUNT);
            // Missing roles return the shared EMPTY instance instead of null.
            return byRole.getOrDefault(roleId, AccessDefinitionCount.EMPTY);
        }

        
        @Override
        public ManagedObject getManagedObject(int offset) {
            checkSameThread();
            return allocators.getManagedObjects().getElement(offset);
        }
        
        @Override
        public Stream<ManagedObject> getObjects() {
            checkSameThread();
            BlockAllocator<ManagedObject> managedObjects = allocators.getManagedObjects();
            return managedObjects.validOffsets().mapToObj(managedObjects::getElement);
        }
        
        @Override
        public Stream<SegmentFollowTreeNode> getSegments() {
            checkSameThread();
            BlockAllocator<SegmentFollowTreeNode> segmentNodes = allocators.getSegmentNodes();
            return segmentNodes.validOffsets().mapToObj(segmentNodes::getElement);
        }
    }
    
    /**
     * A reader with the required protocol to lock and release.
     * All methods defined in {@link ReaderWriter} use this lock.
     */
    public class Reader extends ReaderWriter {
        public Reader(Thread thread) {
            super(thread, true);
        }
        @Override
        public Reader init() throws IOException {
            return (Reader)super.init();
        }
    }
    
    /**
     * A writer instance that updates the cache under the exclusive lock.
     */
    public class Writer extends ReaderWriter implements WriteableAccessCache {
        public Writer(Thread thread) {
            super(thread, false);
        }

        /**
         * The stored generation is updated before the cache's own copy; if the stored metadata is
         * missing, the exception leaves both unchanged.
         */
        private void incrementGeneration() {
            String name = getName();
            LOGGER.debug(String.format("Incrementing generation for cache %s", name));
            Optional<CacheMetadata> cm = cacheMetadataDao.getById(name);
            if (!cm.isPresent()) {
                LOGGER.error(String.format("Didn't find cache %s", name));
                throw new RuntimeException(String.format("Failed to load metadata for cache %s", name));
            }
            LOGGER.debug(String.format("Got cache %s with generation %d", cm.get().getId(), cm.get().getGeneration()));
            // The stored record is increased by 1 from its own value, so it and the on-disk
            // counter stay in step only as long as every increment passes through here.
            cm.get().setGeneration(cm.get().getGeneration() + 1);
            cacheMetadataDao.update(cm.get());
            // We also set the generation on the AC cache's metadata
            Metadata.setGeneration(allocators.getMetadata(), METADATA_RECORD_OFFSET, 
                  Metadata.getGeneration(allocators.getMetadata(), METADATA_RECORD_OFFSET) + 1);
        }

        @Override
        public Writer init() throws IOException {
            return (Writer)super.init();
        }

        /**
         * Flag this cache as writing in progress and increment the generation
         * in both the stored cache metadata and the cache's own metadata.
         */
        @Override
        public void beginWriting() {
            checkSameThread();
            // The in-progress flag is set before the generation changes, so a crash at any later
            // step leaves the cache marked invalid.
            Metadata.setWritingInProgress(allocators.getMetadata(), METADATA_RECORD_OFFSET, true);
            incrementGeneration();
        }
        
        @Override
        public void markInvalid() {
            checkSameThread();
            // Leaving the write flagged as in progress makes the cache be deleted when next locked
            Metadata.setWritingInProgress(allocators.getMetadata(), METADATA_RECORD_OFFSET, true);
        }
                 
        @Override
        public void commit() {
            checkSameThread();
            Metadata.setWritingInProgress(allocators.getMetadata(), METADATA_RECORD_OFFSET, false);
        }
        
        @Override
        public void deleteManagedObject(Namespace objectId) {
            long start = System.nanoTime();
            checkSameThread();
            Integer offset = namespaceIndex.managedObjects().get(objectId);
            // Deleting an unknown object is a no-op.
            if(offset == null) {
                Timing.logDuration(start, "deleteManagedObject", LOGGER);
                return;
            }

            //Clear the object's ACLs
            ManagedObject object = getManagedObject(offset);
            assert object != null;
            // The ACL contents are cleared first, while the object still records their root
            // offsets.
            object.deleteAcl();
            object.deleteChildAcl();

            //Delete the ACL root nodes
            int aclRoot = ManagedObject.getAcl(allocators.getManagedObjects(), offset);
            // An offset of 0 means no tree, because offset 0 is the file header and never holds a
            // node.
            if (aclRoot != 0)
                allocators.getIntIntNodes().delete(aclRoot);
            int childAclRoot = ManagedObject.getChildAcl(allocators.getManagedObjects(), offset);
            if (childAclRoot != 0)
                allocators.getIntIntNodes().delete(childAclRoot);

            //Delete the MO itself
            allocators.getManagedObjects().delete(offset);
            namespaceIndex.managedObjects().remove(objectId);
            Timing.logDuration(start, "deleteManagedObject", LOGGER);
        }

        @Override
        public int newManagedObject(Namespace objectId) {
            long start = System.nanoTime();
            checkSameThread();
            // Duplicates are rejected, because a second put would orphan the first allocated
            // object.
            Validate.isTrue(!namespaceIndex.managedObjects().containsKey(objectId),
                    "Object ID (%s) is already in the map", objectId);
            int result = allocators.getManagedObjects().new_();
            namespaceIndex.managedObjects().put(objectId, result);
            Timing.logDuration(start, "newManagedObject", LOGGER);
            return result;
        }
        
        private void updateAccessDefinitionCount(Namespace objectId, CachedOperation op, int roleId, int amount, BiFunction<AccessDefinitionCount, Integer, AccessDefinitionCount> update) {
            // A zero amount returns before any node is created, so no empty count trees are
            // allocated.
            if(amount == 0)
                return;//No-op
            //Get the AD count root for this object
            Map<Integer, Integer> byOperation = new BlockAllocatedMap<>(
                    allocators.getIntIntNodes(), 
                    new RootAccessor(
                            () -> namespaceIndex.accessDefinitionCounts().get(objectId),
                            newRoot -> namespaceIndex.accessDefinitionCounts().put(objectId, newRoot)),
                    IntIntTreeNodeAccessor::new, 
                    TreeNodeType.OPERATION_ROLE);
            Map<Integer, AccessDefinitionCount> byRole = new BlockAllocatedMap<>(
                    allocators.getAdCounts(), 
                    new RootAccessor(
                            () -> byOperation.get(op.getAbsoluteBit()),
                            newRoot -> byOperation.put(op.getAbsoluteBit(), newRoot)),
                    AccessDefinitionCountTreeNodeAccessor::new, 
                    TreeNodeType.ROLE_COUNT);

            // An absent role starts from EMPTY, so the first update creates the entry with just
            // this amount.
            byRole.compute(roleId, (key, value) -> {
                if(value == null)
                    value = AccessDefinitionCount.EMPTY;
                return update.apply(value, amount);
            });

            //Now update the parent
            if(objectId.size() > 0)
                updateAccessDefinitionCount(objectId.getParent(), op, roleId, 
                    amount, AccessDefinitionCount::updateChildren);
        }

        @Override
        public void updateAccessDefinitionSelfCount(Namespace objectId, CachedOperation op, int roleId, int amount) {
            updateAccessDefinitionCount(objectId, op, roleId, amount, AccessDefinitionCount::updateSelf);
        }

        @Override
        public void updateAccessDefinitionChildrenCount(Namespace objectId, CachedOperation op, int roleId, int amount) {
            updateAccessDefinitionCount(objectId, op, roleId, amount, AccessDefinitionCount::updateChildren);
        }

        @Override
        public void clearAccessDefinitionSelfCount(Namespace objectId, CachedOperation op, int roleId) {
            //Get the AD count root for this object
            Map<Integer, Integer> byOperation = new BlockAllocatedMap<>(
                    allocators.getIntIntNodes(), 
                    new RootAccessor(
                            () -> namespaceIndex.accessDefinitionCounts().get(objectId),
                            newRoot -> namespaceIndex.accessDefinitionCounts().put(objectId, newRoot)),
                    IntIntTreeNodeAccessor::new, 
                    TreeNodeType.OPERATION_ROLE);
            // With no tree for this object, there are no counts to clear and no parent to adjust.
            if(byOperation.isEmpty())
                return;
            Map<Integer, AccessDefinitionCount> byRole = new BlockAllocatedMap<>(
                    allocators.getAdCounts(), 
                    new RootAccessor(
                            () -> byOperation.get(op.getAbsoluteBit()),
                            newRoot -> byOperation.put(op.getAbsoluteBit(), newRoot)),
                    AccessDefinitionCountTreeNodeAccessor::new, 
                    TreeNodeType.ROLE_COUNT);
            if(byRole.isEmpty())
                return;
            
            AccessDefinitionCount oldValue = byRole.getOrDefault(roleId, AccessDefinitionCount.EMPTY);
            // Only the self count is zeroed; the children count stays as it was.
            byRole.put(roleId, new AccessDefinitionCount(0, oldValue.getChildren()));
            
            //Now update the parent
            if(objectId.size() > 0)
                updateAccessDefinitionChildrenCount(objectId.getParent(), op, 
                        roleId, -oldValue.getSelf());
        }
        
        @Override
        public void clearAccessDefinitionSelfCount(Namespace objectId) {
            //Get the AD count root for this object
            Map<Integer, Integer> byOperation = new BlockAllocatedMap<>(
                    allocators.getIntIntNodes(), 
                    new RootAccessor(
                            () -> namespaceIndex.accessDefinitionCounts().get(objectId),
                            newRoot -> namespaceIndex.accessDefinitionCounts().put(objectId, newRoot)),
                    IntIntTreeNodeAccessor::new, 
                    TreeNodeType.OPERATION_ROLE);
            if(byOperation.isEmpty())
                return;
            byOperation.entrySet().stream().forEach(entry -> {
                Map<Integer, AccessDefinitionCount> byRole = new BlockAllocatedMap<>(
                        allocators.getAdCounts(), 
                        new RootAccessor(entry::getValue, entry::setValue),                
                        AccessDefinitionCountTreeNodeAccessor::new, 
                        TreeNodeType.ROLE_COUNT);

                CachedOperation op = new CachedOperation(entry.getKey());
                // Every role found is cleared through the single-operation overload, so ancestors
                // are adjusted once for each pair.
                byRole.forEach((roleId, value) -> 
                    clearAccessDefinitionSelfCount(objectId, op, roleId));
            });
        }

        @Override
        public void clearAccessDefinitionSelfCount(Namespace objectId, int roleId) {
            //Get the AD count root for this object
            Map<Integer, Integer> byOperation = new BlockAllocatedMap<>(
                    allocators.getIntIntNodes(), 
                    new RootAccessor(
                            () -> namespaceIndex.accessDefinitionCounts().get(objectId),
                            newRoot -> namespaceIndex.accessDefinitionCounts().put(objectId, newRoot)),
                    IntIntTreeNodeAccessor::new, 
                    TreeNodeType.OPERATION_ROLE);
            if(byOperation.isEmpty())
                return;
            // Operations without this role only write an EMPTY-based entry, with a zero self
            // count, so ancestors are reduced by 0.
            byOperation.forEach((opId, value) ->
                clearAccessDefinitionSelfCount(objectId, new CachedOperation(opId), roleId));
        }
        
        @Override
        public void clearRoleAccessDefinitionCounts(int roleId) {
             // Remove the role's counts from every segment node, for each operation
            Stream<SegmentFollowTreeNode> nodes = getSegments();

            nodes.forEach(node -> {
                // The root of the counts for this node, by operation
                FollowData fd = node.getValue();
                Map<Integer, Integer> byOperation = new BlockAllocatedMap<>(
                        allocators.getIntIntNodes(), 
                        new RootAccessor(fd::getAdCountOffset, fd::setAdCountOffset),
                        IntIntTreeNodeAccessor::new, 
                        TreeNodeType.OPERATION_ROLE);
                // Now for each operation
                byOperation.replaceAll((opId, byRoleRootOffset) -> {
                    // Roles are updated per operation basis
                    // Use a reference to an offset that can be replaced
                    ValueHolder<Integer> roleRoot = new ValueHolder<>(byRoleRootOffset);
                    Map<Integer, AccessDefinitionCount> byRole = new BlockAllocatedMap<>(
                            allocators.getAdCounts(), 
                            new RootAccessor(roleRoot::getValue, roleRoot::setValue),
                            AccessDefinitionCountTreeNodeAccessor::new, 
                            TreeNodeType.ROLE_COUNT);
                    // Remove the role entry
                    byRole.remove(roleId);
                    // Now put this updated subtree of roles as this one 
                    // operation's new value in the map of operations
                    return roleRoot.getValue();
                });

                // The follow data is written back, because removals may have moved the node's
                // count root offset.
                node.setValue(fd);
            });
        }
   }
}
