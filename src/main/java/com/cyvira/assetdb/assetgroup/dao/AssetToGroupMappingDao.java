/*
 * Repository for rows of the group-to-asset join table, keyed by the composite
 * AssetToGroupMappingKeys.
 */
package com.cyvira.assetdb.assetgroup.dao;

import com.cyvira.assetdb.assetgroup.model.AssetIdOnly;
import com.cyvira.assetdb.assetgroup.model.AssetToGroupMapping;
import com.cyvira.assetdb.assetgroup.model.AssetToGroupMappingKeys;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.Set;

import org.springframework.stereotype.Repository;

@Repository
public interface AssetToGroupMappingDao extends NBRepository<AssetToGroupMapping, AssetToGroupMappingKeys>{
	
	/**
	 * Returns projections exposing just the asset id of each mapping row in the group.
	 */
	Set<AssetIdOnly> findByAssetGroupId(int assetGroupId);

}
