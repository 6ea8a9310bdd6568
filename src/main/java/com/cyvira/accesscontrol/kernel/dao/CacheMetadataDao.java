/*
 * Defines storage access for cache metadata records: lookup by id with an Optional result, listing
 * all of them, and save, update and delete.
 */
package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.accesscontrol.domain.CacheMetadata;

import java.util.List;
import java.util.Optional;

public interface CacheMetadataDao
{
    public Optional<CacheMetadata> getById(String cacheId);

    public CacheMetadata save(CacheMetadata cm);

    public List<CacheMetadata> getAll();

    public void delete(CacheMetadata cm);

    void update(CacheMetadata cm);
}
