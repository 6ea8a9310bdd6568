/*
 * Drives the VMware asset migration in batches: it repeatedly reads up to 100 VMware assets that
 * still have search attributes, ordered by id, and hands each one to migrateAsset, counting
 * successes and failures until a read comes back empty.
 */
package com.cyvira.assetservice.providers.vmware.repository;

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
import org.springframework.transaction.annotation.Transactional;

/**
 * The class transaction is read-only; the writes happen in migrateAsset, which runs in its own new
 * transaction because the call goes through the injected bean.
 */
@Component
@Repository
@Transactional( readOnly = true )
public class DefaultVMwareMigrateAssetsRepository implements VMwareMigrateAssetsRepository {

    @PersistenceContext
    private EntityManager entityManager;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultVMwareMigrateAssetsRepository.class);

    @Autowired
    VMwareMigrateAssetRepository migrateAssetRepository;

    @Override
    public synchronized void migrateAssets() {
        String who = ":migrateAssets - ";

        LOGGER.error(who + "Starting...");

        // Get all vmware assets that still have searchAttributes
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Asset> query = criteriaBuilder.createQuery(Asset.class);
        Root<Asset> root = query.from(Asset.class);
        query.select(root);
        // The single-element and reduces to the workload check; both predicates in the array must
        // hold.
        query.where(new Predicate[] {
                criteriaBuilder.and(new Predicate[] {
                        (criteriaBuilder.equal(root.get("assetType").get("workloadType").get("workloadName"), "VMware"))
                }),
                criteriaBuilder.isNotEmpty(root.get("searchAttributes"))
        });
        // A stable order by identifier keeps failed rows ahead of the rows not yet processed.
        query.orderBy(criteriaBuilder.asc(root.get(root.getModel().getId(root.getModel().getIdType().getJavaType()))));

        TypedQuery<Asset> typedQuery = entityManager.createQuery(query);
        typedQuery.setMaxResults(100); // Process in chunks

        Integer migrateCount = 0;
        Integer failedMigrateCount = 0;
        // Migrate a chunk of 100 VMware Assets
        while (true) {

            // Migrated assets lose their search attributes and drop out of the query, but failed
            // ones stay and sort first, so skipping failedMigrateCount rows reaches the
            // unprocessed ones. E.g. 100 read, 3 fail: the next read starts at offset 3, past
            // those three.
            typedQuery.setFirstResult(failedMigrateCount); // Continually increase offset if migration fails

            List<Asset> assets = typedQuery.getResultList();
            if (assets.isEmpty()) {
                LOGGER.error(who + "Assets Successfully Migrated: " + migrateCount.toString() + " - Assets Failed Migration: " + failedMigrateCount.toString());
                return; // All done
            }

            for (Asset asset : assets) {
                if (migrateAssetRepository.migrateAsset(asset)) {
                    migrateCount++;
                } else {
                    failedMigrateCount++; // for this migration attempt keep going but make note of failed numbers
                }
            }
        }
    }
}
