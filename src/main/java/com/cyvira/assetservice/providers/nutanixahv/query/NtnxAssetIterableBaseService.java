/*
 * Supplies what the Nutanix asset query services in this package share: an injected asset
 * repository exposed through a getter, and the sortable property names. The cluster and container
 * services extend it and add their own counting, paging and lookup methods.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * NtnxAssetIterableBaseService: Iterable base service for ntnx Providers
 *
 */
@Component
public abstract class NtnxAssetIterableBaseService implements NtnxIterableResultsService {

    @Autowired
    NtnxAssetRepository assetVMRepository;

    public NtnxAssetRepository getAssetVMRepository() {
        return assetVMRepository;
    }


    /**
     * Getter to get the sort-able properties
     * @return sort-able properties
     */
    @Override
    public List<String> getSortableProperties() {
        // Copies the interface's common attributes into a new modifiable list, so a caller can add
        // to the result without changing the source list.
        List<String> sortableProperties = new ArrayList<>();
        sortableProperties.addAll(NtnxIterableResultsService.getCommonSortableAttributes());
        return sortableProperties;
    }

    /**
     * Returns a fixed-size list backed by an array: set works, but add and remove throw
     * UnsupportedOperationException.
     */
    static List<String> getCommonSortableAttributes() {
        return Arrays.asList("assetType",
                "displayName",
                "firstDiscoveredTime",
                "lastDiscoveredTime");
    }

}
