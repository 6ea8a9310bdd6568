/*
 * Validates protect and unprotect requests for a Kubernetes asset, looks the asset up by id,
 * checks the caller's protect permission, then writes or deletes subscription records through the
 * subscription repository. addProtection and removeProtection are the public entry points. Each
 * runs the same sequence: blank-field checks, asset lookup, access check, and then a private
 * helper that does the persistence. Adding upserts a subscription keyed by subscription id and
 * links it to the asset. Removing deletes the subscription only when it is already linked to that
 * asset. Failures surface as BadArgumentException, NoDataException or NoPermissionException, with
 * messages localized through the injected MessageSource.
 */
package com.cyvira.assetservice.providers.k8s.service;

import com.cyvira.assetservice.api.dto.namedqueries.ProtectionModificationRequest;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.k8s.accesscontrol.K8sAccessChecker;
import com.cyvira.assetservice.providers.k8s.exception.OperationFailedException;
import com.cyvira.assetservice.providers.k8s.model.K8sAssetSubscription;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.model.Subscription;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.assetservice.providers.k8s.repo.SubscriptionRepository;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.assetservice.providers.k8s.util.Constants;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import javax.transaction.Transactional;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class K8sAssetProtectionService {

    @Autowired
    private K8sAccessChecker accessChecker;

    @Autowired
    private K8sAssetDao k8sAssetDao;

    @Autowired
    private SubscriptionRepository subscriptionRepository;

    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sAssetProtectionService.class);

    @Autowired
    private MessageSource messageSource;

    /**
     * Checks run in a fixed order, so a request missing both assetId and policyName reports only
     * assetId. Persistence happens only after every check passes and access is granted. The asset
     * lookup comes before the access check, so an unknown id yields NoDataException even for a
     * caller who would be denied.
     */
    @Transactional
    public void addProtection(ProtectionModificationRequestContextDto protectionDto, K8sQueryContext<? extends CyviRaResource> k8sQueryContext) throws AssetServiceException, OperationFailedException {
        ProtectionModificationRequest addProtectionRequest = protectionDto.getModifyProtection();
        if (StringUtils.isBlank(addProtectionRequest.getAssetId())) {
            throw new BadArgumentException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.missing.parameter", new String[]{"assetId"}, k8sQueryContext.getLocale())));
        }
        if (StringUtils.isBlank(addProtectionRequest.getPolicyName())) {
            throw new BadArgumentException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.missing.parameter", new String[]{"policyName"}, k8sQueryContext.getLocale())));
        }
        if (StringUtils.isBlank(addProtectionRequest.getSubscriptionId())) {
            throw new BadArgumentException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.missing.parameter", new String[]{"subscriptionId"}, k8sQueryContext.getLocale())));
        }
        String guid = addProtectionRequest.getAssetId();
        // The not-found message takes its locale from the criteria query's context rather than
        // from k8sQueryContext.getLocale(), which the other messages here use. The missing asset
        // id is passed as the message argument.
        K8sResource k8sAsset = k8sAssetDao.getK8sResourceByAssetId(guid).orElseThrow(() -> new NoDataException(Arrays.asList(new LocalizableMessage("assetproviderk8s.error.EntityIDNotFound", ArrayUtils.toArray(guid)).getLocalizedMessage(messageSource, k8sQueryContext.getK8sCriteriaQuery().getContext().getLocale()))));
        // The same K8S_OPERATION_PROTECT operation also gates removal below, so one permission
        // covers both adding and removing protection.
        if (accessChecker.checkAccess(k8sAsset, Constants.K8S_OPERATION_PROTECT, k8sQueryContext.getAuthContext())) {
            LOGGER.debug("Adding protection details for namespace: " + k8sAsset.getObjectMetadata().getName());
            addProtectionAndPersist(k8sAsset, addProtectionRequest);
            return;
        }
        throw new NoPermissionException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.unauthorized", null, k8sQueryContext.getLocale())));
    }

    /**
     * Unlike adding, removal does not require policyName; only assetId and subscriptionId must be
     * non-blank. The request's subscription id, not the asset, selects which subscription is
     * deleted.
     */
    @Transactional
    public void removeProtection(ProtectionModificationRequestContextDto protectionDto, K8sQueryContext<? extends CyviRaResource> k8sQueryContext) throws AssetServiceException, OperationFailedException {
        ProtectionModificationRequest removeProtectionRequest = protectionDto.getModifyProtection();
        if (StringUtils.isBlank(removeProtectionRequest.getAssetId())) {
            throw new BadArgumentException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.missing.parameter", new String[]{"assetId"}, k8sQueryContext.getLocale())));
        }
        if (StringUtils.isBlank(removeProtectionRequest.getSubscriptionId())) {
            throw new BadArgumentException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.missing.parameter", new String[]{"subscriptionId"}, k8sQueryContext.getLocale())));
        }
        String guid = removeProtectionRequest.getAssetId();
        K8sResource k8sAsset = k8sAssetDao.getK8sResourceByAssetId(guid).orElseThrow(() -> new NoDataException(Arrays.asList(new LocalizableMessage("assetproviderk8s.error.EntityIDNotFound", ArrayUtils.toArray(guid)).getLocalizedMessage(messageSource, k8sQueryContext.getK8sCriteriaQuery().getContext().getLocale()))));
        if (accessChecker.checkAccess(k8sAsset, Constants.K8S_OPERATION_PROTECT, k8sQueryContext.getAuthContext())) {
            LOGGER.debug("Removing protection details for namespace: " + k8sAsset.getObjectMetadata().getName());
            removeProtectionAndPersist(k8sAsset, removeProtectionRequest.getSubscriptionId(), k8sQueryContext.getLocale());
            return;
        }
        throw new NoPermissionException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.unauthorized", null, k8sQueryContext.getLocale())));
    }

    /**
     * Builds a Subscription from the request and upserts it by subscription id. Fields are copied
     * only when the request is a ProtectionModificationRequestDto; for any other implementation
     * they stay unset. When a stored subscription exists, its policy name, plan name, plan id and
     * customized flag are overwritten with the incoming values. That stored entity is then saved
     * instead of the new one, so repeated adds with the same id update one record rather than
     * inserting another.
     */
    @Transactional
    private void addProtectionAndPersist(K8sResource k8sResource, ProtectionModificationRequest addProtectionRequest) throws OperationFailedException {
        Subscription subscription = new Subscription();
        if (addProtectionRequest instanceof ProtectionModificationRequestDto) {
            final ProtectionModificationRequestDto dto = (ProtectionModificationRequestDto) addProtectionRequest;
            subscription.setProtectionPlanName(dto.getProtectionPlanName());
            // The request's SLO id is what gets stored as the protection plan id.
            subscription.setProtectionPlanId(dto.getSloId());
            subscription.setPolicyName(dto.getPolicyName());
            subscription.setSubscriptionId(dto.getSubscriptionId());
            subscription.setIsProtectionPlanCustomized(dto.getIsProtectionPlanCustomized());
        }
        final Optional<Subscription> subscriptionRef = subscriptionRepository.findBySubscriptionId(subscription.getSubscriptionId());
        if (subscriptionRef.isPresent()) {
            LOGGER.debug("Subscription already exists, updating with new data");
            final Subscription oldSubscription = subscriptionRef.get();
            // These comparisons are null-safe, so a stored subscription with a null policy name,
            // plan name or plan id is simply updated.
            if (!Objects.equals(oldSubscription.getPolicyName(), subscription.getPolicyName())) {
                oldSubscription.setPolicyName(subscription.getPolicyName());
            }
            if (!Objects.equals(oldSubscription.getProtectionPlanName(), subscription.getProtectionPlanName())) {
                oldSubscription.setProtectionPlanName(subscription.getProtectionPlanName());
            }
            if (!Objects.equals(oldSubscription.getProtectionPlanId(), subscription.getProtectionPlanId())) {
                oldSubscription.setProtectionPlanId(subscription.getProtectionPlanId());
            }
            if (oldSubscription.getIsProtectionPlanCustomized() != subscription.getIsProtectionPlanCustomized()) {
                oldSubscription.setIsProtectionPlanCustomized(subscription.getIsProtectionPlanCustomized());
            }
            // Switching to the stored entity means the save below updates the existing record, and
            // the asset link is appended to that record's existing link collection.
            subscription = oldSubscription;
        }

        //Save the subscription
        subscriptionRepository.save(subscription);
        addAssetAssociation(k8sResource, subscription);
    }

    /**
     * Re-reads the asset by its provider-generated id and, if found, appends a new
     * K8sAssetSubscription linking that asset to the subscription. It then saves the subscription
     * so the link is stored with it. If the lookup finds nothing, no link is added, but the
     * subscription is still saved.
     */
    private void addAssetAssociation(K8sResource k8sAsset, Subscription subscription) {
        final Optional<K8sResource> assetRef = k8sAssetDao.getAssetByPgId(k8sAsset.getAsset().getProviderGeneratedId());
        assetRef.ifPresent(asset -> {
            K8sAssetSubscription assetSubscription = new K8sAssetSubscription();
            assetSubscription.setK8sResource(asset);
            assetSubscription.setSubscription(subscription);
            subscription.getAssetSubscriptions().add(assetSubscription);
        });

        //Save the subscription
        subscriptionRepository.save(subscription);
    }

    /**
     * Deletes the whole subscription record found by id, not only its link to this asset. A
     * subscription id that does not exist and one that exists but is not linked to this asset both
     * produce the same protection-not-found BadArgumentException, naming this asset's id.
     */
    private void removeProtectionAndPersist(K8sResource k8sResource, String subscriptionId, Locale locale) {
        final Optional<Subscription> subscriptionRef = subscriptionRepository.findBySubscriptionId(subscriptionId);
        if (!subscriptionRef.isPresent() || !isAssociatedWith(subscriptionRef.get(), k8sResource)) {
            throw new BadArgumentException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.protection.notfound", new String[]{k8sResource.getAsset().getId()}, locale)));
        }

        subscriptionRepository.delete(subscriptionRef.get());
    }

    /**
     * True when any link on the subscription points to a resource whose asset id equals this
     * resource's asset id. A null link collection, a link with no resource, or a resource with no
     * asset counts as no match rather than throwing. Example: with links to assets "a1" and "a2",
     * a resource whose asset id is "a2" returns true and one with "a3" returns false.
     */
    private static boolean isAssociatedWith(Subscription subscription, K8sResource k8sResource) {
        final String assetId = k8sResource.getAsset().getId();
        return subscription.getAssetSubscriptions() != null && subscription.getAssetSubscriptions().stream()
                .anyMatch(assetSubscription -> assetSubscription.getK8sResource() != null
                        && assetSubscription.getK8sResource().getAsset() != null
                        && Objects.equals(assetSubscription.getK8sResource().getAsset().getId(), assetId));
    }
}
