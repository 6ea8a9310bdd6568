package com.cyvira.assetservice.providers.vmware.repository;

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
 * The read-only transaction covers only the selection query. Each group is written in the other
 * repository's own REQUIRES_NEW transaction.
 */
@Repository
@Transactional( readOnly = true )
public class DefaultVMwareMigrateAssetGroupsRepository implements VMwareMigrateAssetGroupsRepository {

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private VMwareMigrateAssetGroupRepository migrateAssetGroupRepository;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultVMwareMigrateAssetGroupsRepository.class);

    /**
     * synchronized stops two runs on this bean from walking the same rows at once.
     */
    @Override
    public synchronized void migrateAssetGroups() {
        String who = ":migrateAssetGroups -";

        LOGGER.error(who + "Starting...");

        // Get all vmware asset groups that still have the old "Virtual Machine" asset type
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery< AssetGroup > query = criteriaBuilder.createQuery(AssetGroup.class);
        Root< AssetGroup > root = query.from(AssetGroup.class);
        query.select(root);
        // A migrated group's assetType becomes "vmGroup", so it no longer matches and drops out of
        // later pages.
        query.where(
                criteriaBuilder.and(
                        (criteriaBuilder.equal(root.get("workloadType"), criteriaBuilder.literal(WorkloadType.VMWARE.getDisplayName()))),
                        (criteriaBuilder.equal(root.get("assetType"), "Virtual Machine"))
                 )
       );
        // A stable order by identifier keeps failed rows ahead of the rows not yet processed.
        query.orderBy(criteriaBuilder.asc(root.get(root.getModel().getId(root.getModel().getIdType().getJavaType()))));

        TypedQuery<AssetGroup> typedQuery = entityManager.createQuery(query);
        typedQuery.setMaxResults(100); // Process in chunks

        Integer migrateCount = 0;
        Integer failedMigrateCount = 0;
        // Migrate a chunk of 100 vmwareasset Groups
        while (true) {
            // Migrated rows leave the result set and failed rows stay in it, so an offset equal to
            // the failure count skips exactly the failures. Example: 3 of 100 fail, so the next
            // query starts at offset 3. Every pass either migrates rows or raises the offset,
            // which lets the loop reach an empty page.
            typedQuery.setFirstResult(failedMigrateCount); // Continually increase offset if migration fails
            List<AssetGroup> assetGroups = typedQuery.getResultList();
            // An empty page means nothing past the offset still matches. Only then does the loop
            // end.
            if (assetGroups.isEmpty()) {
                // We have completed all attempts to migrate any vmwareasset Groups remaining
                LOGGER.error(who + "Asset Groups Migrated: " + migrateCount.toString() + " - Asset Groups Failed Migration: " + failedMigrateCount.toString());
                return; // All done
            }
            for (AssetGroup assetGroup : assetGroups) {
                // A false return, including a swallowed registration error, is counted as a
                // failure.
                if (migrateAssetGroupRepository.migrateAssetGroup(assetGroup)) {
                    migrateCount++;
                } else {
                    failedMigrateCount++; // for this migration attempt keep going but make note of failed numbers
                }
            }
        }
    }
}
