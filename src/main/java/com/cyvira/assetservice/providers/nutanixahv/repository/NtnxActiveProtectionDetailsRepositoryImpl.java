/*
 * Creates, updates and deletes active protection details for single AHV assets and for asset
 * groups through JPA, keyed by subscription ID plus asset or asset group ID. Each save method
 * first runs a private lookup that turns a missing row into NoDataException; on that signal the
 * incoming entity is persisted, otherwise its fields are copied onto the stored entity and merged
 * if the two differ. Delete methods run bulk JPQL deletes. Shared query builders pick the
 * single-asset or group entity from a boolean flag. Failures are logged and rethrown as
 * AssetServiceException with a localized message or as BadStateException.
 */
package com.cyvira.assetservice.providers.nutanixahv.repository;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.assetdbmodel.model.ActiveProtectionDetails;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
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
public class NtnxActiveProtectionDetailsRepositoryImpl implements NtnxActiveProtectionDetailsRepository {

  /**
   * Used only to localize the error keys placed in AssetServiceException, using the locale passed
   * by the caller.
   */
  @Autowired private MessageSource messageSource;
  private static final ILogger LOGGER =
      LoggerFactory.getLogger(NtnxActiveProtectionDetailsRepositoryImpl.class);

  /**
   * Container-managed persistence context bound to the current transaction, so entities returned
   * by the lookups are managed until it ends.
   */
  @PersistenceContext private EntityManager entityManager;

  /**
   * Upsert keyed by subscription ID and asset ID: returns the passed instance when a row is
   * created, and the stored managed instance when it is updated or already equal. getAsset() must
   * be non-null, since it is dereferenced before any try block.
   */
  @Transactional
  @Override
  public ActiveProtectionDetails saveActiveProtectionDetails(
      ActiveProtectionDetails activeProtectionDetails, Locale locale) {
    String subscriptionID = activeProtectionDetails.getSubscriptionId();
    Integer assetID = activeProtectionDetails.getAsset().getAssetId();

    LOGGER.debug(
        "Checking whether the protection details are available for the AHV asset with subscription"
            + " ID: "
            + subscriptionID
            + ", and asset ID: "
            + assetID);

    // Stays true unless the lookup throws NoDataException; a BadStateException from the lookup is
    // not caught here and propagates to the caller.
    boolean isExisting = true;
    ActiveProtectionDetails existingProtection = null;

    try {
      existingProtection =
          getProtectionForSubscriptionIdAndAssetId(subscriptionID, assetID);
    } catch (NoDataException ex) {
      LOGGER.debug(
          "Protection details are not available for the AHV asset with the subscription ID: "
              + subscriptionID
              + ", and asset ID: "
              + assetID
              + ". Creating new protection details.");
      isExisting = false;
    }

    // Create path, taken only when no row matched both IDs.
    if (!isExisting) {
      try {
        entityManager.persist(activeProtectionDetails);

      } catch (RuntimeException e) {
        LOGGER.error(
            "An exception has occurred while saving the asset protection.: " + e.getMessage());
        // Persist failures such as constraint or entity-exists errors are runtime exceptions, so
        // they surface as the localized save error rather than the raw persistence message.
        throw new AssetServiceException(
            NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_ASSET_SAVE_ERROR.localize(
                messageSource, locale));
      } catch (Exception ex) {
        LOGGER.error("Something went wrong while saving asset protection: "
            + ex.getLocalizedMessage());
        throw new BadStateException(Collections.singletonList(ex.getLocalizedMessage()));
      }

      LOGGER.debug("Created the protection details successfully.");

      return activeProtectionDetails;
    }

    // Relies on the entity's equals; when it reports equality no fields are touched and no merge
    // is issued, and the stored instance is returned unchanged.
    if (!existingProtection.equals(activeProtectionDetails)) {
      // The target is the managed entity loaded by the query, so these setter changes are written
      // at flush or commit even before merge is called.
      existingProtection.setPolicyName(activeProtectionDetails.getPolicyName());
      existingProtection.setProtectionPlanName(activeProtectionDetails.getProtectionPlanName());
      existingProtection.setSloId(activeProtectionDetails.getSloId());
      existingProtection.setAsset(activeProtectionDetails.getAsset());
      existingProtection.setSubscriptionId(activeProtectionDetails.getSubscriptionId());
      existingProtection.setIsProtectionPlanCustomized(
          activeProtectionDetails.getIsProtectionPlanCustomized());

      try {
        // Merging an already managed instance returns that same instance, which is why the return
        // value is not needed.
        entityManager.merge(existingProtection);
      } catch (RuntimeException e) {
        LOGGER.error("Exception while updating asset protection: " + e.getLocalizedMessage());
        throw new AssetServiceException(
            NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_ASSET_UPDATE_ERROR.localize(
                messageSource, locale));
      } catch (Exception ex) {
        LOGGER.error("Something went wrong while updating asset protection: "
            + ex.getLocalizedMessage());
        throw new BadStateException(Collections.singletonList(ex.getLocalizedMessage()));
      }
    }
    // Also logged on the unchanged path, where nothing was written.
    LOGGER.debug("Successfully updated the protection details for the AHV VM.");

    return existingProtection;
  }

  /**
   * Loads exactly one row via getSingleResult. No match raises NoResultException, which becomes
   * NoDataException so the save method can switch to create; two matching rows raise
   * NonUniqueResultException, which falls into the generic branch and becomes BadStateException.
   */
  private ActiveProtectionDetails getProtectionForSubscriptionIdAndAssetId(
      String subscriptionID, Integer assetID) throws AssetServiceException {

    ActiveProtectionDetails existingProtection = null;

    Query getProtectionQuery;

    try {
      // The false flag selects the single-asset entity and filters on e.asset.assetId.
      getProtectionQuery = buildGetProtectionDetailsQuery(subscriptionID, assetID, false);
      existingProtection =
          (ActiveProtectionDetails) getProtectionQuery.getSingleResult();
    } catch (NoResultException ex) {
      LOGGER.error(
          new StringBuilder()
              .append("Unable to get the protection details of the AHV asset with the subscription")
              .append(" ID [")
              .append(subscriptionID)
              .append("] ")
              .append("and asset ID [")
              .append(assetID)
              .append("]")
              .toString());
      LOGGER.error("Exception thrown: " + ex.getLocalizedMessage());
      throw new NoDataException(Collections.singletonList(ex.getLocalizedMessage()));
    } catch (Exception e) {
      LOGGER.error("something went wrong: " + e.getLocalizedMessage());
      throw new BadStateException(Collections.singletonList(e.getLocalizedMessage()));
    }

    LOGGER.debug(
        new StringBuilder()
            .append("Returned the protection details of the AHV asset with the subscription")
            .append(" ID [")
            .append(subscriptionID)
            .append("] ")
            .append("and asset ID [")
            .append(assetID)
            .append("].")
            .toString());

    return existingProtection;
  }

  /**
   * Builds a JPQL select on the group entity when isGroup is true, else on the asset entity,
   * always with positional parameters so the IDs are bound, not concatenated. Example: ("s1", 42,
   * false) yields the query on ActiveProtectionDetails with ?1 bound to "s1" and ?2 to 42.
   */
  private Query buildGetProtectionDetailsQuery(String subscriptionID,
      Integer assetID, boolean isGroup) {

    String query;

    if (isGroup) {
      query = new StringBuilder()
          .append("SELECT e FROM AssetGroupActiveProtectionDetails e")
          .append(" WHERE e.subscriptionId = ?1 AND e.assetGroup.assetGroupId = ?2")
          .toString();
    } else {
      query = new StringBuilder()
          .append("SELECT e FROM ActiveProtectionDetails e")
          .append(" WHERE e.subscriptionId = ?1 AND e.asset.assetId = ?2")
          .toString();
    }

    // Untyped createQuery returns a raw Query, so callers cast getSingleResult to the expected
    // entity type.
    return entityManager.createQuery(query)
        .setParameter(1, subscriptionID)
        .setParameter(2, assetID);
  }


  /**
   * Bulk delete of every row matching both IDs; the affected-row count is ignored, so zero matches
   * still logs success. Bulk JPQL deletes bypass the persistence context, so entities already
   * loaded in this transaction are not updated by it.
   */
  @Transactional
  @Override
  public void deleteActiveProtectionDetails(
      String subscriptionId, Integer assetId, Locale locale) {
    try {
      // Any failure in building or running the delete becomes the localized delete error.
      buildDeleteProtectionDetailsQuery(subscriptionId, assetId, false)
          .executeUpdate();
    } catch (RuntimeException e) {
      LOGGER.error(
          "An exception has occurred while deleting VM protection details: " + e.getMessage());
      throw new AssetServiceException(
          NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_ASSET_DELETE_ERROR.localize(
              messageSource, locale));
    }
    LOGGER.debug("Successfully deleted protection for AHV VM with ID: " + assetId);
  }


  /**
   * Mirrors the select builder's filter with a DELETE, so a delete removes exactly the rows the
   * matching lookup would find.
   */
  private Query buildDeleteProtectionDetailsQuery(
      String subscriptionID, Integer assetID, boolean isGroup) {
    String query;

    if (isGroup) {
      query = new StringBuilder()
          .append("DELETE FROM AssetGroupActiveProtectionDetails e")
          .append(" WHERE e.subscriptionId = ?1 AND e.assetGroup.assetGroupId = ?2")
          .toString();
    } else {
      query = new StringBuilder()
          .append("DELETE FROM ActiveProtectionDetails e")
          .append(" WHERE e.subscriptionId = ?1")
          .append(" AND e.asset.assetId = ?2")
          .toString();
    }

    return entityManager.createQuery(query)
        .setParameter(1, subscriptionID)
        .setParameter(2, assetID);
  }

  /**
   * Same upsert flow as the single-asset save, keyed by subscription ID and asset group ID.
   * getAssetGroup() must be non-null, since it is dereferenced before any try block.
   */
  @Transactional
  @Override
  public AssetGroupActiveProtectionDetails saveAssetGroupActiveProtectionDetails(
      AssetGroupActiveProtectionDetails groupProtectionDetails, Locale locale)
      throws AssetServiceException {
    String subscriptionID = groupProtectionDetails.getSubscriptionId();
    // Holds the asset group ID despite its name; it is passed to the group lookup, which matches
    // it against e.assetGroup.assetGroupId.
    Integer assetID = groupProtectionDetails.getAssetGroup().getAssetGroupId();

    LOGGER.debug("Checking whether the protection details are available for the AHV asset group "
            + "with subscription ID: "
            + subscriptionID
            + ", and asset group ID: "
            + assetID);

    boolean isExisting = true;

    AssetGroupActiveProtectionDetails existingGroupProtection = null;

    try {
      existingGroupProtection = getGroupProtectionForSubscriptionIdAndAssetId(subscriptionID,
          assetID);
    } catch (NoDataException ex) {
      LOGGER.debug(
          "Protection details are not available for the AHV asset group with the subscription ID: "
              + subscriptionID
              + ", and asset group id: "
              + assetID
              + "Creating new protection details.");
      // Only a NoDataException switches to create; other lookup failures propagate as
      // BadStateException.
      isExisting = false;
    }

    if (!isExisting) {
      try {
        // On success the passed instance becomes managed and is returned directly.
        entityManager.persist(groupProtectionDetails);
      } catch (RuntimeException e) {
        LOGGER.error("An exception has occurred while saving the asset group protection: "
            + e.getMessage());
        throw new AssetServiceException(
            NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_ASSET_SAVE_ERROR.localize(
                messageSource, locale));
      } catch (Exception ex) {
        LOGGER.error("Something went wrong while saving asset group protection: "
            + ex.getLocalizedMessage());
        throw new BadStateException(Collections.singletonList(ex.getLocalizedMessage()));
      }

      return groupProtectionDetails;
    }

    // When equals reports the stored and incoming group entities equal, no merge happens and the
    // stored instance is returned.
    if (!existingGroupProtection.equals(groupProtectionDetails)) {

      existingGroupProtection.setPolicyName(groupProtectionDetails.getPolicyName());
      existingGroupProtection.setProtectionPlanName(groupProtectionDetails.getProtectionPlanName());
      existingGroupProtection.setSloId(groupProtectionDetails.getSloId());
      existingGroupProtection.setAssetGroup(groupProtectionDetails.getAssetGroup());
      existingGroupProtection.setSubscriptionId(groupProtectionDetails.getSubscriptionId());
      existingGroupProtection.setIsProtectionPlanCustomized(
          groupProtectionDetails.getIsProtectionPlanCustomized());
      existingGroupProtection.setAssetGroup(groupProtectionDetails.getAssetGroup());

      try {
        // Setter changes on the managed entity are flushed at commit; this merge returns the same
        // instance.
        entityManager.merge(existingGroupProtection);
      } catch (RuntimeException e) {
        LOGGER.error("Exception while updating asset protection: " + e.getLocalizedMessage());
        throw new AssetServiceException(
            NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_ASSET_UPDATE_ERROR.localize(
                messageSource, locale));
      } catch (Exception ex) {
        LOGGER.error("Something went wrong while updating asset protection: "
            + ex.getLocalizedMessage());
        throw new BadStateException(Collections.singletonList(ex.getLocalizedMessage()));
      }
    }
    LOGGER.debug("Successfully updated the protection details for the AHV asset group.");

    return existingGroupProtection;
  }

  /**
   * Group counterpart of the single-asset lookup, using the true flag so the select targets
   * AssetGroupActiveProtectionDetails; no match becomes NoDataException and any other failure
   * becomes BadStateException.
   */
  private AssetGroupActiveProtectionDetails getGroupProtectionForSubscriptionIdAndAssetId(
      String subscriptionID, Integer assetID) throws AssetServiceException {
    Query getProtectionQuery;

    AssetGroupActiveProtectionDetails existingGroupProtection = null;

    try {
      getProtectionQuery = buildGetProtectionDetailsQuery(subscriptionID, assetID, true);

      existingGroupProtection =
          (AssetGroupActiveProtectionDetails) getProtectionQuery.getSingleResult();
    } catch (NoResultException ex) {
      LOGGER.error(
          new StringBuilder()
              .append("Unable to obtain the group protection details of the AHV asset ")
              .append("group with subscription ")
              .append("ID [")
              .append(subscriptionID)
              .append("] ")
              .append("and asset group ID [")
              .append(assetID)
              .append("]")
              .toString());
      LOGGER.error("Exception thrown: " + ex.getLocalizedMessage());
      throw new NoDataException(Collections.singletonList(ex.getLocalizedMessage()));
    } catch (Exception e) {
      LOGGER.error("something went wrong: " + e.getLocalizedMessage());
      throw new BadStateException(Collections.singletonList(e.getLocalizedMessage()));
    }

    LOGGER.debug(
        new StringBuilder()
            .append("Returned the protection details of the AHV asset group with the subscription")
            .append(" ID [")
            .append(subscriptionID)
            .append("] ")
            .append("and asset group ID [")
            .append(assetID)
            .append("]")
            .toString());

    return existingGroupProtection;
  }

  /**
   * Bulk delete of group rows matching subscription ID and asset group ID; zero matches is not an
   * error, and runtime failures become the localized delete error.
   */
  @Transactional
  @Override
  public void deleteGroupActiveProtectionDetails(
      String subscriptionId, Integer assetGroupId, Locale locale) {
    try {
      buildDeleteProtectionDetailsQuery(subscriptionId, assetGroupId, true)
          .executeUpdate();
    } catch (RuntimeException e) {
      LOGGER.error("An exception has occurred while deleting group protection details: " + e.getMessage());
      throw new AssetServiceException(
          NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_ASSET_DELETE_ERROR.localize(
              messageSource, locale));
    }
    LOGGER.debug("Successfully deleted protection for AHV VM Group with ID: "
        + assetGroupId);
  }
}
