package com.cyvira.assetservice.providers.vmware.repository;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.vmware.accesscontrol.RegistrationContext;
import com.cyvira.assetservice.providers.vmware.accesscontrol.VMGroupRegistration;
import com.cyvira.assetservice.providers.vmware.converter.VMwareOdataTranslator;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Locale;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Each public call runs in a new transaction, so every group commits or rolls back on its own,
 * apart from the read-only batch loop that calls it.
 */
@Repository
@Transactional(propagation = Propagation.REQUIRES_NEW)
public class DefaultVMwareMigrateAssetGroupRepository implements VMwareMigrateAssetGroupRepository {

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private VMGroupRegistration vmGroupRegistration;

    @Autowired
    VMwareOdataTranslator vMwareOdataTranslator;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultVMwareMigrateAssetGroupRepository.class);
    /**
     * This flag is true only when saveAssetGroup ran during the current migrateAssetGroup call.
     * That is how the registration outcome reaches the batch caller.
     */
    private boolean groupMigrated ;

    @Override
    public boolean migrateAssetGroup(AssetGroup assetGroup) {
        String who = ":migrateAssetGroup - ";
        LOGGER.info(who + "Entering migrateAssetGroup...");

        // The group is loaded again by id in this transaction. Setter changes on the managed
        // reference are then written when this transaction commits.
        AssetGroup assetGroupToMigrate = entityManager.getReference(AssetGroup.class, assetGroup.getAssetGroupId());

        // The flag is reset before registration so that a success from an earlier call is not
        // reported for this group.
        groupMigrated = false;

        assetGroupToMigrate.setAssetType("vmGroup");
        assetGroupToMigrate.setDetectionMethod(DetectionMethod.MANUAL);
        assetGroupToMigrate.setWorkloadFamily("Virtualization");
        assetGroupToMigrate.setProviderGeneratedId(assetGroupToMigrate.getId());
        assetGroupToMigrate.setIsProtectable(IsProtectable.YES);
        assetGroupToMigrate.setIsProtectableReason("");
        assetGroupToMigrate.setIsRecoverable(IsRecoverable.NO);
        assetGroupToMigrate.setIsRecoverableReason("");

        // The filter is rewritten before registration so the registered group carries the new
        // field paths. A null filter throws NullPointerException here.
        assetGroupToMigrate.setoDataQueryFilter(normalizeODataFilterCriteria(assetGroupToMigrate.getoDataQueryFilter()));

        try {
            // Passing this as the caller lets registration call back into saveAssetGroup. Only
            // that callback makes the method return true.
            vmGroupRegistration.registerVMGroup(buildRegistrationContext(assetGroupToMigrate, this, Locale.US));
        }
        catch(UnsupportedServerTypeException e) {
            // Only UnsupportedServerTypeException is logged and swallowed, and this group's transaction
            // is rolled back. The method then returns false and the batch loop counts the group as
            // failed. Other exceptions propagate.
            LOGGER.error(who + "Failed to register VMware asset group during migration\n" + assetGroup.toString());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            groupMigrated = false;
        }

        LOGGER.info(who + "migrateAssetGroup returning");
        return groupMigrated;
    }

    /**
     * Builds the {@link RegistrationContext} as a container for VM Group registration information.
     *
     * @param assetGroupToMigrate the VMwareAsset Group to migrate
     * @param repository the DefaultVMwareMigrateAssetGroupRepository invoking this builder
     * @param locale context locale.
     * @return {@link RegistrationContext} of VM Group registration data.
     */
    private RegistrationContext buildRegistrationContext(AssetGroup assetGroupToMigrate, DefaultVMwareMigrateAssetGroupRepository repository,
                                                         Locale locale) {
        RegistrationContext context = new RegistrationContext();
        context.setVmwareAssetGroup(assetGroupToMigrate);
        context.setCaller(repository);
        context.setLocale(locale);
        return context;
    }

    /**
     * If the oDataFilter has displayName, tag, datastore removes the extendedAttribute identifier and corrects
     * tag and datastore conditions
     * @param oDataFilter criteria to check for displayName, tag, or datastore
     * @return transformed oDataQuery filter
     */
    private String normalizeODataFilterCriteria(String oDataFilter) {
        // The specific rewrites must run before the generic strip of the extendedAttributes/
        // prefix. Otherwise "extendedAttributes/tag eq 'x'" would become "tag eq 'x'" instead of
        // "tag/tagName eq 'x'". Any other field only loses the prefix: "extendedAttributes/os"
        // becomes "os".
        String newFilter = oDataFilter.replace("extendedAttributes/displayName", "commonAssetAttributes/displayName");
        newFilter = newFilter.replace("extendedAttributes/tag", "tag/tagName");
        newFilter = newFilter.replace("extendedAttributes/datastore", "datastore/datastoreName");
        newFilter = newFilter.replace("extendedAttributes/", "");
        // The case adjustment runs last, on the fully rewritten filter.
        newFilter = vMwareOdataTranslator.adjustForCaseInsensitive(newFilter);

        return newFilter;
    }

    @Override
    public void saveAssetGroup(AssetGroup assetGroup) {
        // This is the success point. The flag is set only after merge returns without throwing.
        entityManager.merge(assetGroup);
        groupMigrated = true;
    }
}
