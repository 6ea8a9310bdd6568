/*
 * Spring Data repository for CloudAsset keyed by the integer assetId. Each query carries an entity
 * graph, so the listed associations load in the same query instead of lazily on first access.
 */
package com.cyvira.assetservice.providers.cloud.repository;

import com.cyvira.assetservice.providers.cloud.model.CloudAsset;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AssetRepository extends JpaRepository<CloudAsset, Integer> {

    /**
     * Derived query matching asset.providerGeneratedId. It fetches extended attributes, tags and
     * three of the asset's collections together.
     */
    @EntityGraph(attributePaths = {"extendedAttributes", "asset.discoveryHosts", "asset.masters",
        "asset.protectionMethods", "tags"})
    Optional<CloudAsset> findByAssetProviderGeneratedId(String providerGeneratedId);

    /**
     * The concatenated path is simply asset.allActiveProtectionDetails. FETCH type treats
     * attributes not listed as lazy.
     */
    @EntityGraph(type = EntityGraph.EntityGraphType.FETCH, attributePaths = {"asset" + ".allActiveProtectionDetails"})
    Optional<CloudAsset> findByAsset_Id(String assetGuid);

    /**
     * Overrides the inherited findAllById only to also fetch each asset's last backup statuses.
     */
    @Override
    @EntityGraph(type = EntityGraph.EntityGraphType.FETCH, attributePaths = {"asset.assetLastBackupStatuses"})
    List<CloudAsset> findAllById(Iterable<Integer> assetIds);
}
