/*
 * Spring Data repository for asset groups. Its JPQL queries restrict results to the RHV workload
 * type, either through a literal or through a parameter, and it adds derived lookups, counts and
 * deletes by the string id.
 */
package com.cyvira.assetservice.providers.rhv.repository;

import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
@Transactional
public interface RhvAssetGroupRepository extends NBRepository<AssetGroup, Integer> {
    @Query("SELECT COUNT(ag) FROM com.cyvira.assetservice.assetgroupmodel.model.AssetGroup ag WHERE ag.workloadType = 'RHV' and ag.displayName = ?1")
    Long countByDisplayName(String displayName);

    Long countById(String id);

    void deleteById(String id);

    AssetGroup findById(String id);

    /**
     * DISTINCT is needed because the fetch join returns one row per member asset. LEFT keeps
     * groups that have no assets, and each returned group has its assets already loaded.
     */
    @Query("SELECT DISTINCT ag FROM com.cyvira.assetservice.assetgroupmodel.model.AssetGroup ag LEFT JOIN FETCH ag.assets WHERE ag.workloadType=(:wType)")
    List<AssetGroup> findAllRhvGroupsForRetagging(@Param("wType") String wType);

    @Query("SELECT count(*) FROM com.cyvira.assetservice.assetgroupmodel.model.AssetGroup where workloadType=(:wType)")
    long getAbsGroupCount(@Param("wType") String wType);

    /**
     * Returns null when no group matches both the id and the workload type.
     */
    @Query("select ag from AssetGroup ag where ag.id =:assetGroupGuid and ag.workloadType = :wType")
    AssetGroup findGroupAssetById(@Param("assetGroupGuid") String assetGroupGuid, @Param("wType") String wType);
}
