/*
 * Moves every old RHV asset, in pages of up to 100, by passing each one to the single-asset
 * migrator and counting successes and failures. An asset is selected when its asset type's
 * workload name is "RHV" and its searchAttributes collection is not empty. The count query uses
 * the same filter, and its result, read before the loop, is the total in the progress logs. The
 * paging loop and offset rule match those of the asset group migrator. Spring's NEVER propagation
 * on the class makes its public methods run without a transaction and throw if a caller already
 * holds one.
 */
package com.cyvira.assetservice.providers.rhv.migrate;

import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 *  Migrate RHV assets from the old asset services to the new asset service.
 *
 */
@Component
@Repository
@Transactional(readOnly = true, propagation = Propagation.NEVER)
public class RhvMigrateAllAssetsImpl implements RhvMigrateAllAssets {

    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvMigrateAllAssetsImpl.class);

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private RhvMigrateSingleAsset rhvMigrateRepo;

    /**
     *  Migrates the RHV assets from the old asset services.
     */
    @Override
    public void migrateAssets() {

        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Asset> query = criteriaBuilder.createQuery(Asset.class);
        Root<Asset> root = query.from(Asset.class);
        query.select(root);
        // The inner and() wraps a single predicate, so the filter is that workload name match
        // together with the non-empty searchAttributes check, and where() joins the two array
        // entries with AND.
        query.where(new Predicate[] {
                criteriaBuilder.and(new Predicate[] {
                        criteriaBuilder.equal(root.get("assetType").get("workloadType").get("workloadName"), "RHV") }),
                criteriaBuilder.isNotEmpty(root.get("searchAttributes"))
        });
        // A stable order by identifier keeps failed rows ahead of the rows not yet processed.
        query.orderBy(criteriaBuilder.asc(root.get(root.getModel().getId(root.getModel().getIdType().getJavaType()))));

        TypedQuery<Asset> typedQuery = entityManager
                .createQuery(query)
                .setFirstResult(0)  // Initial pagination
                .setMaxResults(100);
        Integer migrateCount = 0;
        Integer failedMigrateCount = 0;
        Long totalAssetsCount = getOldAssetCount();

        // Ends only on an empty page, so each migrated asset must stop matching the filter. The
        // offset equal to the failure count skips failed assets, which sort ahead of unread ones
        // by identifier; for example, 2 failures in a page of 100 put the next read at offset 2.
        while (true) {

            typedQuery.setFirstResult(failedMigrateCount);  // Adjust offset
            List<Asset> assets = typedQuery.getResultList();
            // A null list is treated like an empty page and ends the loop.
            if (assets == null || assets.isEmpty()) {
                break;
            }
            LOGGER.debug("Found " + assets.size() + "assets for migration.");

            for (Asset asset : assets) {
                if (rhvMigrateRepo.migrateAsset(asset)) {
                    ++migrateCount;
                }
                else {
                    ++failedMigrateCount;
                }
            }

            LOGGER.error("Info: Migrated " +
                    migrateCount.toString() +
                    " of " +
                    totalAssetsCount.toString() +
                    " RHV VM asset");
        }

        LOGGER.error("Info: Successfully migrated " + migrateCount.toString() + " of " + totalAssetsCount.toString() + " RHV VM assets.");

        // Only logged when some asset returned false.
        if (failedMigrateCount > 0) {
            LOGGER.error("Failed to migrate " + failedMigrateCount.toString() + " of " + totalAssetsCount.toString() + " RHV VM assets.");
        }
    }

    /**
     * Gets the number of old assets to migrate.
     *
     * @return Number of RHV old assets.
     */
    @Override
    public Long getOldAssetCount() {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Long> query = criteriaBuilder.createQuery(Long.class);
        Root<Asset> root = query.from(Asset.class);
        query.select(criteriaBuilder.count(root));
        query.where(new Predicate[] {
                criteriaBuilder.and(new Predicate[] {
                        criteriaBuilder.equal(root.get("assetType").get("workloadType").get("workloadName"), "RHV") }),
                criteriaBuilder.isNotEmpty(root.get("searchAttributes"))
        });

        return entityManager.createQuery(query).getSingleResult();
    }
}
