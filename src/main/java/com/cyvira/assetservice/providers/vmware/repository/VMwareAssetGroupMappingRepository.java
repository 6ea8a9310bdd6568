/*
 * Spring Data JPA repository for asset-to-group mapping rows keyed by AssetToGroupMappingKeys.
 */
package com.cyvira.assetservice.providers.vmware.repository;

import com.cyvira.assetservice.assetgroupmodel.model.AssetIdOnly;
import com.cyvira.assetservice.assetgroupmodel.model.AssetToGroupMapping;
import com.cyvira.assetservice.assetgroupmodel.model.AssetToGroupMappingKeys;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VMwareAssetGroupMappingRepository extends JpaRepository<AssetToGroupMapping, AssetToGroupMappingKeys> {
    /**
     * Query derived from the method name: mappings whose assetGroupId matches, returned as
     * AssetIdOnly values in a Set.
     */
    Set<AssetIdOnly> findByAssetGroupId(int assetGroupId);
}
