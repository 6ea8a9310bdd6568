package com.cyvira.assetdb.asset.service;

import com.cyvira.assetdb.asset.model.AssetType;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * State shared by the assets of one request: the asset types already read, keyed by
 * (workload type, asset type), so each pair is looked up once.
 */
public class AssetServiceContext {

    /**
     * A plain HashMap with no synchronization, so one context must not be filled from several
     * threads at once.
     */
    private final Map<Pair<String, String>, AssetType> assetTypeCache = new HashMap<>();

    public Map<Pair<String, String>, AssetType> getAssetTypeCache() {
        return assetTypeCache;
    }
}
