package com.cyvira.accesscontrol.kernel.service;

import com.cyvira.accesscontrol.checkaccess.CheckAccessSettings;
import com.cyvira.accesscontrol.checkaccess.cache.CachedOperation;
import com.cyvira.accesscontrol.checkaccess.cache.OperationCache;
import com.cyvira.accesscontrol.checkaccess.cache.disk.AccessCache;
import com.cyvira.accesscontrol.checkaccess.cache.disk.AccessCacheFactory;
import com.cyvira.accesscontrol.checkaccess.cache.disk.ManagedObject;
import com.cyvira.accesscontrol.checkaccess.cache.disk.ReadableAccessCache;
import com.cyvira.accesscontrol.checkaccess.cache.disk.WriteableAccessCache;
import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.domain.CacheMetadata;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrol.kernel.dao.CacheMetadataDao;
import com.cyvira.accesscontrol.service.AccessControlSynchronizer;
import com.cyvira.accesscontrol.util.TransactionUtil;
import com.cyvira.accesscontrol.util.ValueHolder;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.dto.AccessCacheDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Implementation of AccessCacheService.
 *
 * Changes to the caches are committed after the surrounding transaction commits. A cache that is still being written
 * when the transaction completes, or that can't be unlocked, is removed from the service.
 */
@Service
@Transactional
public class DefaultAccessCacheService implements AccessCacheService {
  /**
   * Cache state is in-memory only; each instance keeps its own map of open caches.
   */
  private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAccessCacheService.class);
  
  @Autowired
  private AccessCacheFactory accessCacheFactory;
  
  @Autowired
  @Lazy
  private OperationCache operationCache;
  
  @Autowired
  private CheckAccessSettings checkAccessSettings;
  
  @Autowired
  private TransactionUtil transactionUtil;
  
  @Autowired
  private CacheMetadataDao cacheMetadataDao;
  
  @Autowired
  private PlatformTransactionManager transactionManager;
  
  /**
   * All open caches.
   */
  private final Map<Namespace, AccessCache> caches = new HashMap<>();
  
  /**
   * Set before loading begins, so a nested or repeated call returns immediately instead of loading
   * the directory twice.
   */
  private boolean cachesInitialized = false;
  
  /**
   * Records an invalidation requested before the caches were loaded, so caches read from disk
   * afterwards are dropped as well.
   */
  private boolean invalidateRequested;
  
  
  public DefaultAccessCacheService() {
    LOGGER.info("constructed DefaultAccessCacheService");
  }
  
  private Map<String, CacheMetadata> loadCacheMetadata() {
    LOGGER.debug("Getting all CacheMetadata objects");
    return cacheMetadataDao.getAll().stream()
          .collect(Collectors.toMap(CacheMetadata::getId, Function.identity()));
  }
  
  /**
   * Loading is lazy and happens once. Both getOrCreateCache and updateMatchingCaches call this
   * first, so their lookups never run against an unloaded map.
   */
  synchronized void initializeCaches() {
    if (cachesInitialized) {
      return;
    }
  
    cachesInitialized = true;
  
    File cacheDir = checkAccessSettings.cacheDirectory().toFile();
    LOGGER.info("Loading existing caches from " + cacheDir.toString());
    // mkdirs returns false when the directory already exists, which is the usual case and not an
    // error.
    if (cacheDir.mkdirs()) {
      LOGGER.debug("Created cache directory");
    }
  
    // listFiles returns null if the directory can't be read; treating that as empty means loading
    // continues with zero caches.
    File[] cacheFiles = ArrayUtils.nullToEmpty(cacheDir.listFiles(), File[].class);
    Collection<AccessCache> collectedCaches = Arrays.stream(cacheFiles)
                  .filter(File::isDirectory)
                  .map(File::toPath)
                  .map(dir -> {
                    try {
                      // A directory that can't be opened is deleted and skipped, so one damaged
                      // cache doesn't stop the others from loading.
                      return accessCacheFactory.openAccessCache(dir);
                    } catch (IllegalStateException | IOException e) {
                      LOGGER.warn(String.format("Unable to load access cache %s: %s", dir.getFileName(), e));
                      AccessCache.deleteCacheDir(dir);
                      return null;
                    }
                  })
                  .filter(Objects::nonNull)
                  .peek(loaded -> LOGGER.info(String.format("Read cache %s from %s", loaded.getNamespace(),
                        loaded.getName())))
                  .collect(Collectors.toList());
    for (AccessCache cache : collectedCaches) {
      caches.put(cache.getNamespace(), cache);
    }
    LOGGER.info(String.format("Loaded %d existing caches from disk.", caches.size()));
  
    // This replays an invalidation requested before loading. The flag is reset afterwards, because
    // invalidateAllCaches sets it again.
    if (invalidateRequested) {
      invalidateAllCaches();
      invalidateRequested = false;
    }
    
    // Reconciliation runs after any invalidation, so only caches that survived are compared
    // against the database.
    reconcileDiskAndDB();
    LOGGER.info(String.format("After reconciliation, %d caches.", caches.size()));
  }
  
  /**
   * Drop caches that have no matching metadata or a different generation in the database, and delete metadata
   * entries that have no cache on disk.
   */
  private void reconcileDiskAndDB() {
    TransactionTemplate template = new TransactionTemplate(transactionManager);
    // A new transaction makes the metadata deletions below commit on their own, independent of any
    // caller's transaction.
    template.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
    template.execute(new TransactionCallbackWithoutResult() {
      @Override
      protected void doInTransactionWithoutResult(TransactionStatus status) {
        Map<String, CacheMetadata> generations = loadCacheMetadata();
        
        // Cache deleters can't run while we're checking.
        synchronized (DefaultAccessCacheService.this) {
          Iterator<Map.Entry<Namespace, AccessCache>> iterator = caches.entrySet().iterator();
          while (iterator.hasNext()) {
            AccessCache cache = iterator.next().getValue();
            
            // Metadata is keyed by cache name, not by namespace.
            CacheMetadata metadata = generations.get(cache.getName());
            if (metadata == null) {
              LOGGER.info(String.format("Cache for %s exists on disk, but not in DB. It's invalid.",
                    cache.getNamespace()));
              markCacheInvalid(cache);
              iterator.remove();
              continue;
            }
            
            //
            // Try a few times to get the cache lock
            //
            boolean cacheIsValid = false;
            // Three attempts in total. The counter is tested before it is decremented, so tries
            // takes the values 3, 2 and 1 inside the loop.
            for (int tries = 3; tries-- > 0; ) {
              try (ReadableAccessCache reader = cache.lockForReading()) {
                // A generation mismatch means the disk contents are older or newer than the
                // database record. The metadata entry is then kept in the map, so it is deleted
                // below.
                if (reader.getGeneration() != metadata.getGeneration()) {
                  cacheIsValid = false;
                } else {
                  // Matched entries are removed here, so the map ends up holding only metadata
                  // that has no valid cache.
                  generations.remove(cache.getName());
                  cacheIsValid = true;
                }
              } catch (IOException ioe) {
                // Couldn't lock the cache. Try again.
                continue;
              } catch (IllegalStateException ise) {
                // Cache was removed in the middle of checking. Treat it as invalid.
              }
              // Reached after a completed check or an IllegalStateException. Only an IOException
              // causes another attempt.
              break;
            }
            
            // This also covers a generation mismatch, not just running out of attempts.
            if (!cacheIsValid) {
              // Ran out of tries or bad cache.
              LOGGER.error(String.format("Ran out of tries to check cache %s. It's invalid.",
                    cache.getNamespace()));
              markCacheInvalid(cache);
              iterator.remove();
            }
          }
        }
        
        // Delete all the metadata of the remaining unused caches that we didn't match up above.
        generations.forEach((id, cacheMetadata) -> {
          LOGGER.debug(String.format("Deleting metadata entry for cache %s", id));
          cacheMetadataDao.delete(cacheMetadata);
        });
      }
    });
  }
  
  @Override
  public AccessCacheDto getAccessCacheDto(Namespace namespace) {
    // The disk cache is built before the namespace cache is fetched or created.
    operationCache.ensureDiskCacheExists();
    AccessCache cache = getAccessCache(namespace);
    return convertToDto(cache);
  }
  
  /**
   * Obtain an AccessCache object.
   *
   * @param namespace The namespace to search.
   *
   * @return An AccessCache object containing the desired cache file.
   */
  @Override
  public AccessCache getAccessCache(Namespace namespace) {
    LOGGER.info("getting access cache for " + namespace);
    try {
      // Returns the cache for the namespace or for its nearest ancestor. A new cache is created
      // only when no ancestor has one.
      return getOrCreateCache(namespace);
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }
  
  private void markCacheInvalid(AccessCache cache) {
    try {
      // Marking requires the write lock. If locking or marking fails, the error is logged and the
      // caller still removes or deletes the cache.
      try (WriteableAccessCache writer = cache.lockForWriting()) {
        writer.markInvalid();
      }
    } catch (IOException ex) {
      LOGGER.warn(String.format("Error while marking cache [%s] invalid.", cache.getNamespace()), ex);
    }
  }
  
  @Override
  public synchronized void invalidateAllCaches() {
    LOGGER.info("Request to invalidate all caches.");
    // Setting the flag before loading makes initializeCaches repeat the invalidation for caches it
    // reads from disk later.
    invalidateRequested = true;
    // Every cache is marked invalid before any is deleted.
    caches.values().stream().forEach(this::markCacheInvalid);
    caches.values().stream().forEach(AccessCache::delete);
    caches.clear();
  }
  
  private AccessCacheDto convertToDto(AccessCache cache) {
    return new AccessCacheDto(cache.getName());
  }
  
  /**
   * Obtain a cache object from the memory map. Does not create caches.
   *
   * @param namespace The namespace to obtain.
   *
   * @return The cache associated with the namespace, or null if not found.
   */
  private synchronized AccessCache getCache(Namespace namespace) {
    return caches.get(namespace);
  }
  
  /**
   * Create a cache object.
   *
   * Create a cache object on the disk and record it in the internal map.
   *
   * @param namespace The namespace to create.
   *
   * @return The created cache.
   */
  private AccessCache createCache(Namespace namespace) throws IOException {
    AccessCache cache = accessCacheFactory.createAccessCache(namespace);
    // The factory call runs outside this block. Callers reach this point from getOrCreateCache,
    // which already holds the monitor.
    synchronized (this) {
      caches.put(namespace, cache);
    }
    
    return cache;
  }
  
  /**
   * Obtain an access cache for a namespace.
   * Match by getting a cache from the namespace map for the namespace or one of its parents.
   * If no cache is found, create a new one.
   *
   * @param namespace The desired namespace.
   *
   * @return The cache corresponding to this namespace or a superior namespace.
   * @throws java.io.IOException
   */
  private AccessCache getOrCreateCache(Namespace namespace) throws IOException {
    // If the caches were not initialized, lookups in the memory map would miss.
    initializeCaches();
    // The lock order is the AccessControlSynchronizer class first, then this service. Code taking
    // both locks must keep this order to avoid deadlock.
    synchronized (AccessControlSynchronizer.class) {
      synchronized (this) {
        LOGGER.debug(String.format("Searching for cache for [%s].", namespace));
        
        // Walk up the namespace tree.
        for (Namespace ns = namespace; ns != null; ns = ((ns.size() == 0) ? null : ns.getParent())) {
          AccessCache cache = getCache(ns);
          if (cache != null) {
            LOGGER.info(String.format("Found cache for [%s].", cache.getNamespace()));
            return cache;
          }
        }
        
        LOGGER.debug("No cache found. Creating a new one.");
        // The new cache is created for the requested namespace itself, not for an ancestor.
        return createCache(namespace);
      }
    }
  }
  
  /**
   * The workhorse routine. Takes a namespace, a locking predicate, and an update consumer.
   *
   * Locks caches, and then if the predicate is true, updates the caches within the scope. "In scope" means related to
   * the target namespace.
   *
   * @param targetNamespace The namespace to match caches with.
   * @param test The predicate to test.
   * @param action The consumer to perform on matching caches if the predicate is true.
   */
  private void updateMatchingCaches(Namespace targetNamespace,
        Predicate<WriteableAccessCache> test,
        Consumer<WriteableAccessCache> action) {
    // If the caches were not initialized, we would have an incomplete list.
    initializeCaches();
    // The stream is lazy, so each cache is locked, tested, registered and acted on before the next
    // one is locked. This is why the ValueHolder that a predicate fills can be read by the action
    // for the same cache.
    synchronized (this) {
      /**
       * Stream caches, find the related ones, and lock for writing. That should give us a stream of
       * WriteableAccessCache objects, each locked for writing.
       * Filter that down to the ones passing the predicate; the others are closed.
       * Add post-transaction hooks.
       * Perform the consumer action on each cache.
       */
      caches.values().stream()
            .filter(cache -> cache.isRelated(targetNamespace))
                  .map(cache -> {
                    WriteableAccessCache writer;
                    try {
                      // One cache that can't be locked aborts the whole update. Caches already
                      // handed to the action keep their registered hooks.
                      writer = cache.lockForWriting();
                    } catch (IOException ex) {
                      LOGGER.error(String.format("Unable to lock cache [%s].", cache.getNamespace()), ex);
                      throw new UncheckedIOException(ex);
                    }
                    try {
                      // A predicate that throws gets the writer closed first, so the lock isn't
                      // held when the exception propagates.
                      if (test.test(writer)) {
                        LOGGER.debug(String.format("Writing to cache [%s].", cache.getNamespace()));
                        return writer;
                      }
                    } catch (Exception ex) {
                      try {
                        writer.close();
                      } catch (IOException ioex) {
                        LOGGER.error(String.format("Error closing cache [%s].", cache.getNamespace()));
                        ex.addSuppressed(ioex);
                      }
                      throw ex;
                    }
                    
                    LOGGER.debug(String.format("Didn't write to cache [%s]. Closing.", cache.getNamespace()));
                    try {
                      writer.close();
                    } catch (IOException ex) {
                      LOGGER.error(String.format("Error closing cache [%s].", cache.getNamespace()), ex);
                    }
                    return null;
                  })
            .filter(Objects::nonNull)
            .peek(WriteableAccessCache::beginWriting)
            .peek(writer -> {
              // This requires an active transaction; the class-level Transactional annotation
              // provides one for public calls. The commit is deferred until the database commit
              // succeeds.
              transactionUtil.registerSynchronization(new TransactionSynchronizationAdapter() {
                @Override
                public void afterCommit() {
                  LOGGER.debug(String.format("Post-commit for cache [%s].", writer.getCache().getNamespace()));
                  writer.commit();
                }
                
                @Override
                public void afterCompletion(int status) {
                  // After a rollback, or if the commit didn't finish, writing is still in
                  // progress. The cache is then dropped from the map so later lookups don't use
                  // it.
                  boolean needsRemoval = writer.isWritingInProgress();
                  LOGGER.info(String.format("Post-transaction (state %d) for cache [%s] (%s writing)."
                        , status, writer.getCache().getNamespace(), needsRemoval ? "still" : "not"));
                  try {
                    writer.close();
                  } catch (IOException ex) {
                    LOGGER.error(String.format("Error unlocking cache [%s].",
                          writer.getCache().getNamespace()), ex);
                    needsRemoval = true;
                  }
                  if (needsRemoval) {
                    // The cache is only removed from the map here; its files on disk are left
                    // alone.
                    discardInvalidCache(writer.getCache().getNamespace());
                  }
                }
              });
            })
            .forEach(action);
    }
  }
  
  /**
   * An access definition with its operations resolved from the operation cache.
   */
  private class ProcessedAccessDefinition {
    private final int roleId;
    private final Propagation propagation;
    private final Collection<CachedOperation> operations;
    
    public ProcessedAccessDefinition(AccessDefinition ad) {
      roleId = ad.getRole().getId();
      propagation = ad.getPropagation();
      operations = new ArrayList<>(ad.getOperations().size());
      for (Operation op : ad.getOperations()) {
        Namespace ns = Namespace.fromString(op.getNamespace());
        
        Optional<CachedOperation> operation = operationCache.getOperation(ns);
        // Every operation must already be in the operation cache; otherwise this throws
        // IllegalStateException before any cache is locked.
        Validate.validState(operation.isPresent(), "Operation %s not in cache", ns);
        operations.add(operation.get());
      }
    }
    
    public int getRoleId() {
      return roleId;
    }
    
    public Propagation getPropagation() {
      return propagation;
    }
    
    public Collection<CachedOperation> getOperations() {
      return operations;
    }
  }
  
  @Override
  public void addAccessDefinition(Namespace objectNamespace, AccessDefinition ad) {
    // Operations are resolved before any cache is locked, so a missing operation fails without
    // touching any cache.
    final ProcessedAccessDefinition pad = new ProcessedAccessDefinition(ad);
    updateMatchingCaches(objectNamespace, writer -> true, writer -> {
      LOGGER.info(String.format("Adding acc-defs for [%s] to cache [%s].",
            objectNamespace, writer.getCache().getNamespace()));
      ManagedObject object = writer.lookup(objectNamespace);
      if (object == null) {
        LOGGER.warn(String.format("object [%s] not in cache. Adding.", objectNamespace));
        final int offset = writer.newManagedObject(objectNamespace);
        object = writer.getManagedObject(offset);
        // An object added implicitly inherits by default.
        object.setInherit(true);
      }
      ManagedObject objectToChange = object;
      pad.getOperations().stream().forEach(op -> {
        objectToChange.setOperationsByPropagation(pad.getPropagation(), pad.getRoleId(), op);
        if (operationCache.isInterestingOperation(op)) {
          // Self counts are kept only for interesting operations, each adding 1 per role and
          // operation.
          writer.updateAccessDefinitionSelfCount(objectNamespace, op, pad.getRoleId(), 1);
        }
      });
    });
  }
  
  @Override
  public void removeAccessDefinition(Integer roleId) {
    // Matching from the root namespace reaches every cache.
    updateMatchingCaches(Namespace.ROOT, writer -> true, writer -> {
      final Stream<ManagedObject> objects = writer.getObjects();
      objects.forEach(managedObject -> managedObject.deleteAclByRole(roleId));
      writer.clearRoleAccessDefinitionCounts(roleId);
    });
  }
  
  /**
   * Delete the access controls associated with an object.
   *
   * @param objectNamespace The namespace to clear of controls.
   */
  @Override
  public void deleteObjectAccessDefinitions(Namespace objectNamespace) {
    // This is filled by the predicate and read by the action for the same cache, which relies on
    // the per-element ordering of updateMatchingCaches.
    final ValueHolder<ManagedObject> object = new ValueHolder<>();
    updateMatchingCaches(objectNamespace, writer -> {
      object.setValue(writer.lookup(objectNamespace));
      return object.getValue() != null;
    }, writer -> {
      LOGGER.info(String.format("Deleting acc-defs for [%s] in cache [%s].",
            objectNamespace, writer.getCache().getNamespace()));
      object.getValue().deleteAcl();
      object.getValue().deleteChildAcl();
      writer.clearAccessDefinitionSelfCount(objectNamespace);
    });
  }
  
  /**
   * Delete all the Access Controls associated with an object and add new ones.
   *
   * @param objectNamespace the namespace of the object
   * @param newAcl the new access controls which will replace the object's access controls
   */
  @Override
  public void replaceAcl(Namespace objectNamespace, Collection<AccessDefinition> newAcl) {
    // All definitions are resolved up front, so one unknown operation aborts the replacement
    // before any cache changes.
    final Collection<ProcessedAccessDefinition> processedAds =
          newAcl.stream().map(accessDefinition -> new ProcessedAccessDefinition(accessDefinition))
                .collect(Collectors.toList());
    updateMatchingCaches(objectNamespace, writer -> true, writer -> {
      LOGGER.info(String.format("Replacing acc-defs for [%s] in cache [%s].",
            objectNamespace, writer.getCache().getNamespace()));
      ManagedObject object = writer.lookup(objectNamespace);
      if (object == null) {
        LOGGER.warn(String.format("Object [%s] not in cache. Adding.", objectNamespace));
        final int offset = writer.newManagedObject(objectNamespace);
        object = writer.getManagedObject(offset);
        object.setInherit(true);
      }
      ManagedObject objectToChange = object;
      // The ACL and self counts are cleared before the new ACL is applied, so the old and new
      // entries are never combined.
      objectToChange.deleteAcl();
      objectToChange.deleteChildAcl();
      writer.clearAccessDefinitionSelfCount(objectNamespace);
      processedAds.stream().forEach(pad->
        pad.getOperations().stream().forEach(op -> {
          objectToChange.setOperationsByPropagation(pad.getPropagation(), pad.getRoleId(), op);
          if (operationCache.isInterestingOperation(op)) {
            writer.updateAccessDefinitionSelfCount(objectNamespace, op, pad.getRoleId(), 1);
          }
        })
      );
    });
      
  }
  
  @Override
  public void deleteObject(Namespace objectNamespace) {
    // Caches that don't hold the object are closed unchanged and get no post-commit hooks.
    updateMatchingCaches(objectNamespace, writer -> (writer.lookup(objectNamespace) != null), writer -> {
      LOGGER.info(String.format("Deleting [%s] from cache [%s].",
            objectNamespace, writer.getCache().getNamespace()));
      writer.deleteManagedObject(objectNamespace);
      writer.clearAccessDefinitionSelfCount(objectNamespace);
    });
  }
  
  /**
   * Add a managed object to the caches.
   *
   * @param newObject The object to add
   */
  @Override
  public void addManagedObject(com.cyvira.accesscontrol.domain.ManagedObject newObject) {
    updateMatchingCaches(newObject.getNamespace(), writer -> true, writer -> {
      LOGGER.info(String.format("Adding object [%s] to cache [%s].",
            newObject.getNamespace(), writer.getCache().getNamespace()));
      final int offset = writer.newManagedObject(newObject.getNamespace());
      ManagedObject object = writer.getManagedObject(offset);
      object.setInherit(newObject.getInherit());
      newObject.getAcl().stream().forEach(ad -> {
        // Operations are resolved while the cache is locked. A missing operation throws here, in
        // the middle of the update.
        ProcessedAccessDefinition pad = new ProcessedAccessDefinition(ad);
        final Propagation prop = ad.getPropagation();
        final int roleId = ad.getRole().getId();
        pad.getOperations().stream().forEach(op -> {
          object.setOperationsByPropagation(prop, roleId, op);
          if (operationCache.isInterestingOperation(op)) {
            writer.updateAccessDefinitionSelfCount(newObject.getNamespace(), op, roleId, 1);
          }
        });
      });
    });
  }
  
  @Override
  public void addOrUpdateManagedObject(com.cyvira.accesscontrol.domain.ManagedObject sourceObject) {
    updateMatchingCaches(sourceObject.getNamespace(), writer -> true, writer -> {
      ManagedObject object = writer.lookup(sourceObject.getNamespace());
      if (object == null) {
        LOGGER.info(String.format("Adding object [%s] to cache [%s].",
              sourceObject.getNamespace(), writer.getCache().getNamespace()));
        final int offset = writer.newManagedObject(sourceObject.getNamespace());
        object = writer.getManagedObject(offset);
      } else {
        LOGGER.info(String.format("Updating object [%s] in cache [%s].",
              sourceObject.getNamespace(), writer.getCache().getNamespace()));
        // Updating an object rebuilds its ACL and counts from scratch rather than merging them.
        object.deleteAcl();
        object.deleteChildAcl();
        writer.clearAccessDefinitionSelfCount(sourceObject.getNamespace());
      }
      ManagedObject objectToUpdate = object;
      objectToUpdate.setInherit(sourceObject.getInherit());
      sourceObject.getAcl().stream().forEach(ad -> {
        ProcessedAccessDefinition pad = new ProcessedAccessDefinition(ad);
        final Propagation prop = ad.getPropagation();
        final int roleId = ad.getRole().getId();
        pad.getOperations().stream().forEach(op -> {
          objectToUpdate.setOperationsByPropagation(prop, roleId, op);
          if (operationCache.isInterestingOperation(op)) {
            writer.updateAccessDefinitionSelfCount(sourceObject.getNamespace(), op, roleId, 1);
          }
        });
      });
    });
  }
  
  @Override
  public void updateInherit(Namespace objectNamespace, boolean inherit) {
    final ValueHolder<ManagedObject> object = new ValueHolder<>();
    updateMatchingCaches(objectNamespace, writer -> {
      object.setValue(writer.lookup(objectNamespace));
      return object.getValue() != null;
    }, writer -> {
      LOGGER.info(String.format("Updating inherit for object [%s] in cache [%s].",
            objectNamespace, writer.getCache().getNamespace()));
      object.getValue().setInherit(inherit);
    });
  }
  
  @Override
  public void discardInvalidCache(Namespace cacheNamespace) {
    LOGGER.debug(String.format("Removing cache [%s] from service.", cacheNamespace));
    synchronized (this) {
      // Only the map entry is removed here; the files on disk are handled by the next
      // reconciliation at startup.
      caches.remove(cacheNamespace);
    }
  }
}
