package com.cyvira.accesscontrol.kernel.service;

import com.cyvira.accesscontrol.checkaccess.cache.disk.AccessCache;
import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.AccessCacheDto;

import java.util.Collection;

/**
 * Keeps the on-disk access caches in step with the access control data.
 */
public interface AccessCacheService {
  /**
   * Obtain a data transfer object describing the cache.
   * 
   * This is intended for the rest client.
   *
   * @param namespace
   * @return An AccessCacheDto describing the cache.
   */
  AccessCacheDto getAccessCacheDto(Namespace namespace);
  
  /**
   * Obtain the AccessCache for a namespace.
   *
   * The AccessCache object is what you need if you want to write to the cache. Once you have it, call
   * {@link AccessCache#lockForWriting} to lock the cache files for writing.
   *
   * @param namespace The namespace we want to obtain the cache for.
   *
   * @return The AccessCache object containing the cache for the indicated namespace.
   */
  AccessCache getAccessCache(Namespace namespace);
  
  /**
   * Invalidate all caches.
   */
  void invalidateAllCaches();
  
  // These functions copy changes made in the database over to the caches
  
  void addAccessDefinition(Namespace objectNamespace, AccessDefinition ad);
  
  /**
   * Removes, from every cache, the entries held for the given role id; the implementation matches
   * caches from the root namespace so all of them are visited.
   */
  void removeAccessDefinition(Integer id);
  
  /**
   * Clears the object's own and child ACL entries in each cache that already holds the object;
   * caches without it are left unchanged.
   */
  void deleteObjectAccessDefinitions(Namespace objectNamespace);
  
  /**
   * Removes the object from each related cache that holds it, along with its self counts.
   */
  void deleteObject(Namespace objectNamespace);
  
  /**
   * Adds the object as a new entry, with its inherit flag and ACL, to every related cache.
   */
  void addManagedObject(ManagedObject newObject);
  
  /**
   * Creates the object if it is absent; otherwise its ACL is cleared first and then rebuilt from
   * the source.
   */
  void addOrUpdateManagedObject(ManagedObject sourceObject);
  
  /**
   * Only changes caches that already hold the object.
   */
  void updateInherit(Namespace targetObjectNamespace, boolean inherit);
  
  /**
   * Delete all the ACL entries of an object and add a new ACL.
   * 
   * @param objectNamespace The namespace of the object.
   * @param newAcl A collection of AccessDefinitions.
   */
  void replaceAcl(Namespace objectNamespace, Collection<AccessDefinition> newAcl);
  
  /**
   * Notify the service that an AccessCache is invalid.
   *
   * @param cacheNamespace The namespace of the cache to delete/replace.
   */
  void discardInvalidCache(Namespace cacheNamespace);
}
