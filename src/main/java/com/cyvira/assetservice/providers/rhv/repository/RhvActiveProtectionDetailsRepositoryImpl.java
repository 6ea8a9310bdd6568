/*
 * Saves and deletes JPA protection-detail rows for RHV assets and asset groups. Each save first
 * looks up a row by subscription ID plus asset (or asset group) ID through a shared query builder.
 * If no row is found, the save persists the incoming entity; otherwise it copies the incoming
 * fields onto the found row and merges it when the two differ. Deletes run bulk JPQL statements
 * built from the same key pair. The class-level read-only transaction is overridden by read-write
 * transactions on every public method, and the private lookups run inside the caller's
 * transaction.
 */
package com.cyvira.assetservice.providers.rhv.repository;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.assetdbmodel.model.ActiveProtectionDetails;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collections;
import java.util.Locale;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(readOnly = true)
public class RhvActiveProtectionDetailsRepositoryImpl implements RhvActiveProtectionDetailsRepository {
    /**
     * Turns LocalizableMessageKeys into error text for the locale passed to each public method.
     */
    @Autowired
    private MessageSource messageSource;
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvActiveProtectionDetailsRepositoryImpl.class);
    /**
     * Container-managed entity manager bound to the current transaction, so the lookup and the
     * write in one public call share a persistence context.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Upsert keyed by subscription ID and asset ID. Example: for incoming (sub A, asset 7) with no
     * stored row, the incoming entity is persisted and returned as is; if a stored row equal to it
     * exists, that row is returned with no write. If the lookup fails for a reason other than a
     * missing row, the lookup reports it as BadStateException instead of NoDataException.
     */
    @Override
    @Transactional
    public ActiveProtectionDetails saveActiveProtectionDetails(ActiveProtectionDetails activeProtectionDetails, Locale locale) {
        String subscriptionID = activeProtectionDetails.getSubscriptionId();
        // getAsset() must be non-null here, since the asset's ID is half of the lookup key.
        Integer assetID = activeProtectionDetails.getAsset().getAssetId();
        LOGGER.debug("Checking whether the protection details are available for the RHV asset with subscription ID: " +
                subscriptionID + ", and asset ID: " + assetID);
        // Set to false only on the NoDataException path, which is how the lookup signals that no
        // row exists.
        boolean isExisting = true;
        ActiveProtectionDetails existingProtection = null;
        try {
            existingProtection = getProtectionForSubscriptionIdAndAssetId(subscriptionID, assetID);
        } catch (NoDataException ex) {
            LOGGER.debug("Protection details are not available for the RHV asset with the subscription ID: " +
                    subscriptionID + ", and asset ID: " + assetID + ". Creating new protection details.");
            isExisting = false;
        }

        if (!isExisting) {
            try {
                // persist makes the incoming instance itself managed, which is why that same
                // instance is returned.
                entityManager.persist(activeProtectionDetails);
            } catch (RuntimeException e) {
                LOGGER.error("An exception has occurred while saving the asset protection.: " + e.getMessage());
                throw new AssetServiceException(LocalizableMessageKeys.ACTIVE_PROTECTION_ASSET_SAVE_ERROR.localize(messageSource, locale));
            }
            LOGGER.debug("Created the protection details successfully.");
            return activeProtectionDetails;
        }

        // equals decides whether any write is needed; on equality nothing is copied or merged.
        if (!existingProtection.equals(activeProtectionDetails)) {
            // Copies every incoming field onto the stored row, so the stored row keeps its
            // identity but takes the new values, including asset and subscription ID.
            existingProtection.setPolicyName(activeProtectionDetails.getPolicyName());
            existingProtection.setProtectionPlanName(activeProtectionDetails.getProtectionPlanName());
            existingProtection.setSloId(activeProtectionDetails.getSloId());
            existingProtection.setAsset(activeProtectionDetails.getAsset());
            existingProtection.setSubscriptionId(activeProtectionDetails.getSubscriptionId());
            existingProtection.setIsProtectionPlanCustomized(activeProtectionDetails.getIsProtectionPlanCustomized());
            try {
                entityManager.merge(existingProtection);
            } catch (RuntimeException e) {
                LOGGER.error("Exception while updating asset protection: " + e.getLocalizedMessage());
                throw new AssetServiceException(LocalizableMessageKeys.ACTIVE_PROTECTION_ASSET_UPDATE_ERROR.localize(messageSource, locale));
            }
        }

        // Reached both after a merge and when the rows were equal, so this log does not prove a
        // write happened.
        LOGGER.debug("Successfully updated the protection details for the RHV VM.");
        return existingProtection;
    }

    /**
     * Fetches the single row for the key pair. Zero rows become NoDataException, which the save
     * methods treat as the signal to create. Any other failure, such as several matching rows from
     * getSingleResult, becomes BadStateException; both carry only the underlying exception
     * message.
     */
    private ActiveProtectionDetails getProtectionForSubscriptionIdAndAssetId(String subscriptionID, Integer assetID)
            throws AssetServiceException {

        ActiveProtectionDetails existingProtection = null;
        try {
            Query getProtectionQuery = buildGetProtectionDetailsQuery(subscriptionID, assetID, false);
            existingProtection = (ActiveProtectionDetails) getProtectionQuery.getSingleResult();
        } catch (NoResultException ex) {
            LOGGER.error("Unable to get the protection details of the RHV asset with the subscription ID [" + subscriptionID + "] " +
                    "and asset ID [" + assetID + "]");
            LOGGER.error("Exception thrown: " + ex.getLocalizedMessage());
            throw new NoDataException(Collections.singletonList(ex.getLocalizedMessage()));
        } catch (Exception e) {
            LOGGER.error("something went wrong: " + e.getLocalizedMessage());
            throw new BadStateException(Collections.singletonList(e.getLocalizedMessage()));
        }
        LOGGER.debug("Returned the protection details of the RHV asset with the subscription ID [" + subscriptionID + "] " +
                "and asset ID [" + assetID + "].");
        return existingProtection;
    }

    /**
     * Group counterpart of the asset lookup: it queries by asset group ID and maps exceptions the
     * same way.
     */
    private AssetGroupActiveProtectionDetails getGroupProtectionForSubscriptionIdAndAssetId(String subscriptionID, Integer assetID) throws AssetServiceException {

        AssetGroupActiveProtectionDetails existingGroupProtection = null;
        try {
            Query getProtectionQuery = buildGetProtectionDetailsQuery(subscriptionID, assetID, true);
            existingGroupProtection = (AssetGroupActiveProtectionDetails) getProtectionQuery.getSingleResult();


        } catch (NoResultException ex) {
            LOGGER.error("Unable to obtain the group protection details of the RHV asset group with subscription ID [" + subscriptionID + "] " +
                    "and asset group ID [" + assetID + "]");
            LOGGER.error("Exception thrown: " + ex.getLocalizedMessage());
            throw new NoDataException(Collections.singletonList(ex.getLocalizedMessage()));
        } catch (Exception e) {
            LOGGER.error("something went wrong: " + e.getLocalizedMessage());
            throw new BadStateException(Collections.singletonList(e.getLocalizedMessage()));
        }
        LOGGER.debug("Returned the protection details of the RHV asset group with the subscription ID [" + subscriptionID + "] " +
                "and asset group ID [" + assetID + "]");
        return existingGroupProtection;
    }

    /**
     * Builds a select on one entity type, with positional parameters ?1 for the subscription ID
     * and ?2 for the asset ID, or for the asset group ID when isGroup is true. Both lookups share
     * this builder, so these key paths must match the IDs the save methods read.
     */
    private Query buildGetProtectionDetailsQuery(String subscriptionID, Integer assetID, boolean isGroup) {
        String query;
        if (isGroup)
            query = "SELECT e FROM AssetGroupActiveProtectionDetails e WHERE e.subscriptionId = ?1 AND e.assetGroup.assetGroupId = ?2";
        else
            query = "SELECT e FROM ActiveProtectionDetails e WHERE e.subscriptionId = ?1 AND e.asset.assetId = ?2";
        return entityManager.createQuery(query)
                .setParameter(1, subscriptionID)
                .setParameter(2, assetID);
    }

    /**
     * Same upsert as for single assets, keyed on the asset group's ID. On create, the persisted
     * incoming entity is returned from inside the try, so that path writes no success log.
     */
    @Override
    @Transactional
    public AssetGroupActiveProtectionDetails saveVMGroupActiveProtectionDetails(AssetGroupActiveProtectionDetails groupProtectionDetails, Locale locale)
            throws AssetServiceException {
        String subscriptionID = groupProtectionDetails.getSubscriptionId();
        // getAssetGroup() must be non-null, since its asset group ID is the second half of the
        // key.
        Integer assetID = groupProtectionDetails.getAssetGroup().getAssetGroupId();
        LOGGER.debug("Checking whether the protection details are available for the RHV asset group with subscription ID: " +
                subscriptionID + ", and asset group ID: " + assetID);
        boolean isExisting = true;
        AssetGroupActiveProtectionDetails existingGroupProtection = null;
        try {
            existingGroupProtection = getGroupProtectionForSubscriptionIdAndAssetId(subscriptionID, assetID);
        } catch (NoDataException ex) {
            LOGGER.debug("Protection details are not available for the RHV asset group with the subscription ID: " +
                    subscriptionID + ", and asset group id: " + assetID +
                    "Creating new protection details.");
            isExisting = false;
        }
        if (!isExisting) {
            try {
                entityManager.persist(groupProtectionDetails);
                return groupProtectionDetails;
            } catch (RuntimeException e) {
                LOGGER.error("An exception has occurred while saving the protection for asset group: " + e.getMessage());
                throw new AssetServiceException(LocalizableMessageKeys.ACTIVE_PROTECTION_GROUP_SAVE_ERROR.localize(messageSource, locale));
            }
        }
        // Same equals check as the asset save; an equal stored row is returned without a write.
        if (!existingGroupProtection.equals(groupProtectionDetails)) {
            existingGroupProtection.setPolicyName(groupProtectionDetails.getPolicyName());
            existingGroupProtection.setProtectionPlanName(groupProtectionDetails.getProtectionPlanName());
            existingGroupProtection.setSloId(groupProtectionDetails.getSloId());
            existingGroupProtection.setAssetGroup(groupProtectionDetails.getAssetGroup());
            existingGroupProtection.setSubscriptionId(groupProtectionDetails.getSubscriptionId());
            existingGroupProtection.setIsProtectionPlanCustomized(groupProtectionDetails.getIsProtectionPlanCustomized());
            existingGroupProtection.setAssetGroup(groupProtectionDetails.getAssetGroup());
            try {
                entityManager.merge(existingGroupProtection);
            } catch (RuntimeException e) {
                LOGGER.error("Exception while updating vm group protection: " + e.getMessage());
                throw new AssetServiceException(LocalizableMessageKeys.ACTIVE_PROTECTION_GROUP_UPDATE_ERROR.localize(messageSource, locale));
            }
        }

        LOGGER.debug("Successfully updated the protection details for the RHV asset group.");
        return existingGroupProtection;
    }

    /**
     * Bulk JPQL delete of every row matching the subscription and asset ID; when nothing matches,
     * nothing is deleted and no error is raised. A bulk statement bypasses the persistence
     * context, so entities already loaded in the same transaction are not updated by it.
     */
    @Override
    @Transactional
    public void deleteActiveProtectionDetails(String subscriptionId, Integer assetId, Locale locale) {
        try {
            buildDeleteProtectionDetailsQuery(subscriptionId, assetId, false).executeUpdate();
        } catch (RuntimeException e) {
            LOGGER.error("An exception has occurred while deleting VM protection details: " + e.getMessage());
            throw new AssetServiceException(LocalizableMessageKeys.ACTIVE_PROTECTION_ASSET_DELETE_ERROR.localize(messageSource, locale));
        }
        LOGGER.debug("Deleted subscriptions for VM.");
    }

    /**
     * Only the subscription ID and asset group ID are read from the given entity, which needs a
     * non-null asset group. Matching rows are bulk deleted rather than the entity being removed
     * through the entity manager.
     */
    @Override
    @Transactional
    public void deleteVMGroupActiveProtectionDetails(AssetGroupActiveProtectionDetails protectionDetails, Locale locale) {
        try {
            buildDeleteProtectionDetailsQuery(
                    protectionDetails.getSubscriptionId(),
                    protectionDetails.getAssetGroup().getAssetGroupId(),
                    true
            ).executeUpdate();
        } catch (RuntimeException e) {
            LOGGER.error("An exception has occurred while deleting group protection details: " + e.getMessage());
            throw new AssetServiceException(LocalizableMessageKeys.ACTIVE_PROTECTION_GROUP_DELETE_ERROR.localize(messageSource, locale));
        }
        LOGGER.debug("Successfully deleted protection for RHV asset group ID: " + protectionDetails.getAssetGroup().getId());
    }

    /**
     * Delete counterpart of the select builder, with the same entity choice and the same ?1 and ?2
     * bindings, so a key pair addresses the same rows in both.
     */
    private Query buildDeleteProtectionDetailsQuery(String subscriptionID, Integer assetID, boolean isGroup) {
        String query;
        if (isGroup)
            query = "DELETE FROM AssetGroupActiveProtectionDetails e WHERE e.subscriptionId = ?1 AND e.assetGroup.assetGroupId = ?2";
        else
            query = "DELETE FROM ActiveProtectionDetails e WHERE e.subscriptionId = ?1 AND e.asset.assetId = ?2";
        return entityManager.createQuery(query)
                .setParameter(1, subscriptionID)
                .setParameter(2, assetID);
    }
}
