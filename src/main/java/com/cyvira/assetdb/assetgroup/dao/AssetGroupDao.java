/*
 * Spring Data repository for AssetGroup, keyed by the Integer identity column, adding counts, a
 * slim retagging load and access by the GUID.
 */
package com.cyvira.assetdb.assetgroup.dao;

import com.cyvira.assetdb.assetgroup.model.AssetGroup;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AssetGroupDao extends NBRepository<AssetGroup, Integer>{

	Long countByDisplayName(String displayName);
	
	@Query(value="SELECT count(*) FROM AST_Asset_Group "
			+ "WHERE workloadType = :wType", nativeQuery = true)
	long getAbsGroupCount(@Param("wType") String wType);
	
	/**
	 * Constructor expression fills only the five fields that the matching constructor takes, so
	 * displayName, assets and the rest stay null.
	 */
	@Query(value="select new com.cyvira.assetdb.assetgroup.model.AssetGroup("
			+ "ag.assetGroupId, ag.oDataQueryFilter, ag.assetType, ag.workloadType, ag.filterConstraint) "
			+ "from AssetGroup ag")
	List<AssetGroup> findAllFilterPartsForRetagging();
	
	/**
	 * Takes the String id, which the entity maps to the GUID column rather than the Integer key.
	 */
	void deleteById(String id);
	
	Long countById(String id);
}
