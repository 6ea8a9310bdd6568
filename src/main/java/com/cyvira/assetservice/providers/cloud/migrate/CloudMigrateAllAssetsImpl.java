/*
 * Migrates every cloud asset that still has search attributes, in pages of up to 100. Each asset
 * goes to CloudMigrateSingleAsset, and the code counts successes and failures. Migrated assets
 * leave the query result, so each page starts after the failures counted so far. If at least one
 * asset migrated, it then copies each old cloud namespace's access definition and unregisters that
 * namespace. The class-level Propagation.NEVER makes Spring reject calls made inside an existing
 * transaction. Both counters are instance fields that are not reset between calls.
 */
package com.cyvira.assetservice.providers.cloud.migrate;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.providers.cloud.accesscontrol.CloudNamespaceUnregistrationCallback;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Migrates cloud assets one asset at a time
 */
@Component
@Repository
@Transactional(readOnly = true, propagation = Propagation.NEVER)
public class CloudMigrateAllAssetsImpl implements CloudMigrateAllAssets
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudMigrateAllAssetsImpl.class);
	private static final String WHO = "Cloud-Migration: ";
	@PersistenceContext
	private EntityManager entityManager;

	@Autowired
	private CloudMigrateSingleAsset cloudMigrateRepo;

	@Autowired
	private AccessControl accessControl;

	/**
	 * migrationFailedCount also serves as the page offset in migrateAssets, so its value controls
	 * which rows are read next.
	 */
	private AtomicInteger migrationFailedCount = new AtomicInteger(0);
	private AtomicInteger migratedCount = new AtomicInteger(0);

	@Override
	public void migrateAssets() {
		LOGGER.debug(WHO + "Migration of cloud assets started");
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Asset> assetQuery = criteriaBuilder.createQuery(Asset.class);
		Root<Asset> root = assetQuery.from(Asset.class);
		assetQuery.select(root);
		// Selects assets whose workload name, lowercased, equals "cloud" and whose
		// searchAttributes collection is not empty; where ANDs the two predicates.
		assetQuery.where(new Predicate[]{criteriaBuilder.and(new Predicate[]{
									criteriaBuilder.equal(
												criteriaBuilder.lower(
														root.get("assetType").get("workloadType").get("workloadName")
												),
											  "cloud"
									)
								}),
                                criteriaBuilder.isNotEmpty(root.get("searchAttributes"))
		});
		// Ordering by asset type name, then id, keeps earlier failures ahead of every unread
		// asset. Example: the first page of 100 has 3 failures, the 97 migrated assets drop out,
		// and the next query skips exactly those 3 rows.
		assetQuery.orderBy(new Order[]{criteriaBuilder.asc(root.get("assetType").get("assetTypeName")), criteriaBuilder.asc(root.get("id"))});
		LOGGER.error(WHO + "Starting migration of assets:");
		// The page size is 100; the first result of 0 is replaced on each pass of the loop.
		TypedQuery<Asset> typedQuery = entityManager.createQuery(assetQuery).setFirstResult(0).setMaxResults(100);
		while (true) {
			// Migrated assets drop out of the query, so only failed ones are skipped
			typedQuery.setFirstResult(migrationFailedCount.get());
			List<Asset> assets = typedQuery.getResultList();
			// A page comes back empty once the offset reaches the number of remaining matches,
			// that is, when only assets that already failed once are left.
			if (assets.isEmpty()) {
				break;
			}
			migrateAssets(assets);
		}
		//After completion of all assets migration migrate access definition of cloud namespaces and unregister old namespaces
		if (migratedCount.get() != 0) {
			// Skipped when the migrated count is zero, so the old namespaces stay registered if no
			// asset matched or every asset failed.
			migrateAccessDefinitionsAndUnregister();
		}
		LOGGER.error(WHO + "Completed cloud migration of cloud assets: " + migratedCount.get());
		LOGGER.error(WHO + "Migration failed for assets: " + migrationFailedCount.get());
	}

	private void migrateAssets(List<Asset> assets)
	{
		for (Asset asset : assets) {
			try {
				if (!cloudMigrateRepo.migrateAsset(asset)) {
					// Failures are counted both for a false return and for an exception, and each
					// one moves the next page offset forward by one row.
					migrationFailedCount.set(migrationFailedCount.get() + 1);
					LOGGER.error(WHO + "Failed to migrate asset: " + asset.getId() + " PGID:" + asset.getProviderGeneratedId());
				} else {
					migratedCount.set(migratedCount.get() + 1);
				}
			} catch (Exception e) {
				migrationFailedCount.set(migrationFailedCount.get() + 1);
				// The exception is logged for this asset and not rethrown, so the rest of the page
				// is still processed.
				LOGGER.error(WHO + "Failed to migrate asset: " + asset.getId() + " PGID:" + asset.getProviderGeneratedId() + "with exception: " + e.getMessage());
			}
		}
		LOGGER.debug(WHO + "Migrated assets : " + migratedCount.get());
	}

    /**
     * Migrate access definition of cloud namespaces
     * and unregister previous versions of namespaces.
     */
    private void migrateAccessDefinitionsAndUnregister() {
		// Handles six old base namespaces, one after another in this fixed order.
		List<Namespace> cloudOldObjectNamespaces = Arrays.asList(Constants.HOST_BASE_NAMESPACE, Constants.DISK_BASE_NAMESPACE, Constants.APPLICATION_BASE_NAMESPACE,
																	Constants.LOCATION_BASE_NAMESPACE, Constants.REGION_BASE_NAMESPACE, Constants.ACCOUNT_BASE_NAMESPACE);
		for(Namespace ns : cloudOldObjectNamespaces)
		{
			// Migrate access definition of namespaces
			Optional<JSONObject> resp = CloudMigrateUtils.getAccessdefinition(ns.toString());
			// An empty Optional skips posting the definition, but the namespace is still
			// unregistered below.
			resp.ifPresent(res -> CloudMigrateUtils.postAccessDefinition(res));
			//Unregister namespace
			LOGGER.info("Unregistering namespace: " + ns);
			ObjectRegistrationDataDto.Builder builder = new ObjectRegistrationDataDto.Builder(ns);
			ObjectRegistrationDataDto registrationDto = builder.build();
			CloudNamespaceUnregistrationCallback callback = new CloudNamespaceUnregistrationCallback();
			accessControl.getObjectRegistrationService().unregister(registrationDto, callback);
			// A recorded failure is only logged; the loop goes on to the next namespace.
			if (null != callback.getFailure()) {
				LOGGER.error(callback.getFailure().getMessage(), callback.getFailure());
			}
		}
	}
}
