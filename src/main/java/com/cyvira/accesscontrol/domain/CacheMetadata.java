package com.cyvira.accesscontrol.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted record of an access cache on disk, keyed by the cache name. Its generation is raised
 * with each write to the cache, in step with the generation kept in the cache's own metadata file,
 * so a cache whose on-disk generation differs from this record is known to be stale.
 */
@Entity()
@Table(name = "AZTL_CacheMetadata", schema = "AUTH_MAIN")
public class CacheMetadata
{

    /**
     * The cache name.
     */
    @Id
    @Column(name = "CacheID")
    private String id;

    /**
     * A new cache starts at generation 0, as does the metadata file of a new cache.
     */
    @Column(name = "Generation")
    private int generation;

    /**
     * No-argument constructor kept for the persistence provider.
     */
    public CacheMetadata()
    {
    }

    /**
     * Generation is left at the int default of 0, which is where a new cache starts.
     */
    public CacheMetadata(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public int getGeneration()
    {
        return generation;
    }

    /**
     * The value is stored as given. Callers keep it in step with the generation in the cache's
     * metadata file.
     */
    public void setGeneration(int generation)
    {
        this.generation = generation;
    }
}
