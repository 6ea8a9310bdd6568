/*
 * Pairs a caller-chosen resource id with a long count, both set together in the constructor and
 * changeable afterwards through the setters.
 */
package com.cyvira.assetservice.providers.rhv.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * JSON:API answer of the RHV cleanup-assets query: how many assets the cleanup removed.
 */
@Type("rhvAssetsCleanupCount")
public class RhvAssetCleanupDto extends CyviRaResource {

    @Id
    private String id;
    private long cleanupCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCleanupCount() {
        return cleanupCount;
    }

    public void setCleanupCount(long cleanupCount) {
        this.cleanupCount = cleanupCount;
    }

    /**
     * No no-argument constructor exists, so building one always needs both values; the id is
     * stored as given, with no check for null or empty.
     */
    public RhvAssetCleanupDto(String id, long cleanupCount) {
        this.id = id;
        this.cleanupCount = cleanupCount;
    }
}
