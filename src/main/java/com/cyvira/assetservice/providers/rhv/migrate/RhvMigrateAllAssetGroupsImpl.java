/*
 * Moves every old RHV VM group row, one page of up to 100 at a time, by handing each row to the
 * single-group migrator and counting successes and failures. The same filter (RHV workload display
 * name and asset type "Virtual Machine") drives both the paged select and the count. The count
 * taken before the loop is the total shown in the progress logs. The class-level @Transactional
 * runs each public method in a Spring transaction when it is called through the proxy.
 */
package com.cyvira.assetservice.providers.rhv.migrate;

import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 *  Migrate RHV asset groups from the old asset services to the new asset service.
 *
 */
@Repository
@Transactional
public class RhvMigrateAllAssetGroupsImpl implements RhvMigrateAllAssetGroups {

    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvMigrateAllAssetGroupsImpl.class);

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private RhvMigrateSingleAssetGroup rhvMigrateGroupRepo;

    /**
     *  Migrates the RHV asset groups from the old asset services.
     */
    @Override
    public void migrateAssetGroups() {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<AssetGroup> query = criteriaBuilder
                .createQuery(AssetGroup.class);
        Root<AssetGroup> root = query.from(AssetGroup.class);
        query.select(root);
        query.where(
                criteriaBuilder.and(
                        criteriaBuilder.equal(
                                root.get("workloadType"),
                                criteriaBuilder.literal(WorkloadType.RHV.getDisplayName())),
                        criteriaBuilder.equal(root.get("assetType"), "Virtual Machine")));
        // A stable order by identifier keeps failed rows ahead of the rows not yet processed.
        query.orderBy(criteriaBuilder.asc(root.get(root.getModel().getId(root.getModel().getIdType().getJavaType()))));

        TypedQuery<AssetGroup> typedQuery = entityManager
                .createQuery(query)
                .setFirstResult(0)  // Initial pagination
                .setMaxResults(100);

        Integer migrateCount = 0;
        Integer failedMigrateCount = 0;
        // Counted once before the loop, so the logged total is the number of matching rows at the
        // start.
        Long totalGroupCount = getOldAssetGroupCount();

        // The loop ends only when a page comes back empty, so it depends on each migrated group
        // dropping out of the filter while failed groups stay in it. Offsetting by the failure
        // count skips those rows: if the first page of 100 has 3 failures, the next query starts
        // at offset 3, passes the 3 failed rows that sort first and reads the next unprocessed
        // ones.
        while (true) {

            typedQuery.setFirstResult(failedMigrateCount);  // Adjust offset
            List<AssetGroup> assetGroups = typedQuery.getResultList();
            if (assetGroups.isEmpty()) {
                break;
            }

            for (AssetGroup assetGroup : assetGroups) {
                if (rhvMigrateGroupRepo.migrateAssetGroup(assetGroup)) {
                    ++migrateCount;
                }
                else {
                    ++failedMigrateCount;
                }
            }

            LOGGER.error("Info: Migrated " +
                    migrateCount.toString() +
                    " of " +
                    totalGroupCount.toString() +
                    " RHV asset groups");
        }


        LOGGER.error("Info: Successfully migrated " + migrateCount.toString() + " of " + totalGroupCount.toString() + " RHV asset groups.");

        // The failure line is logged only when at least one group returned false.
        if (failedMigrateCount > 0) {
            LOGGER.error("Failed to migrate " + failedMigrateCount.toString() + " of " + totalGroupCount.toString() + " RHV asset groups.");
        }
    }

    /**
     * Gets the number of old asset groups to migrate.
     *
     * @return Number of RHV old asset groups.
     */
    @Override
    public Long getOldAssetGroupCount() {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Long> query = criteriaBuilder.createQuery(Long.class);
        Root<AssetGroup> root = query.from(AssetGroup.class);
        query.select(criteriaBuilder.count(root));
        query.where(
                criteriaBuilder.and(
                        criteriaBuilder.equal(
                                root.get("workloadType"),
                                criteriaBuilder.literal(WorkloadType.RHV.getDisplayName())),
                        criteriaBuilder.equal(root.get("assetType"), "Virtual Machine")));

        // getSingleResult returns the COUNT as a Long; the query shares the filter of
        // migrateAssetGroups, so the total matches the rows it pages over.
        return entityManager.createQuery(query).getSingleResult();
    }
}
