/*
 * Spring Data JPA repository for AssetGroup entities keyed by Integer. The JPQL queries return
 * only groups whose workloadType is 'Cloud', while the native query reads ids straight from the
 * AST_Asset_Group table.
 */
package com.cyvira.assetservice.providers.cloud.repository.group;

import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AssetGroupRepository extends JpaRepository<AssetGroup, Integer> {

	Optional<AssetGroup> findById(String id);

	/**
	 * Single-valued result, so two cloud groups sharing a display name make Spring Data raise an
	 * error instead of choosing one.
	 */
	@Query("SELECT ag FROM com.cyvira.assetservice.assetgroupmodel.model.AssetGroup ag WHERE ag.workloadType = 'Cloud'"
			+ " and ag.displayName = :displayName")
	Optional<AssetGroup> findByDisplayName(@Param("displayName") String displayName);

	/**
	 * Native SQL with no workloadType condition, so the ids of every group are returned, cloud or
	 * not.
	 */
	@Query(value = "SELECT AssetGroupId FROM AST_Asset_Group", nativeQuery = true)
	List<Integer> findAssetGroupIds();

	@Query("SELECT DISTINCT ag FROM com.cyvira.assetservice.assetgroupmodel.model.AssetGroup ag WHERE ag.workloadType = 'Cloud'")
	List<AssetGroup> findAllCloudGroups();

}
