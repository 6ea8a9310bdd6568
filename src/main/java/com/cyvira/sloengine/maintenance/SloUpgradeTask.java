/*
 * Runs periodic maintenance jobs over stored SLOs and subscriptions that reschedule themselves:
 * converting SLOs that hold only a protection payload, registering SLOs that access control does
 * not manage, sending unmigrated subscriptions to the asset service through addProtection, and
 * splitting cloud SLOs by cloud provider. Each public job has its own static start time and
 * proceeds only when the current time plus one minute is after it; on finishing, the job moves
 * that time forward by a constant from SloConstants, and some jobs use a shorter interval when
 * work is left over. The cloud split reads subscriptions and their assets, creates or reuses one
 * SLO per extra provider through the service catalog REST API, deletes the old subscriptions,
 * updates the template policy and resubscribes each asset, copying access definitions onto every
 * new SLO. Every HTTP call is built by IntraApiCallFactory with the JWT from the IntraWebappJwt
 * system property and is cleaned up in a finally block.
 */
package com.cyvira.sloengine.maintenance;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrol.exception.AccessControlException;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectionPlanCustomized;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.Pair;
import com.cyvira.configclient.exception.IntraApiCallException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.CloudProviderType;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.assetdb.CloudAsset;
import com.cyvira.sloengine.beans.policy.Policy;
import com.cyvira.sloengine.clients.AccessControlObjectCheckClient;
import com.cyvira.sloengine.clients.SloAssetServiceClientUtilIntf;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.dao.SloRepository;
import com.cyvira.sloengine.dao.SubscriptionRepository;
import com.cyvira.sloengine.exception.ApiClientException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.SLOCapability;
import com.cyvira.sloengine.model.ServiceContext;
import com.cyvira.sloengine.model.Subscription;
import com.cyvira.sloengine.notification.CloudUpgradeSloNotificationHelperServiceImpl;
import com.cyvira.sloengine.policymanagement.PolicyManager;
import com.cyvira.sloengine.service.SloService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose job methods are invoked from outside; the gate times and the running flag are
 * static, so they live in the class rather than the bean and every instance shares them.
 */
@Component
public class SloUpgradeTask {
    @Autowired
    private FeatureToggle featureToggle;
    @Autowired
    private SloRepository sloRepository;
    @Autowired
    private SloService sloService;
    @Autowired
    private AccessControlObjectCheckClient acObjectCheckClient;
    /**
     * Supplies the per-subscription read/write lock taken around each subscription refresh, so
     * that refresh is serialized with other holders of the same lock.
     */
    @Autowired
    private SloEngineLock sloEngineLock;
    /**
     * Asset service client used for the warnings check, cloud asset lookups by id and the
     * addProtection call.
     */
    @Autowired
    private SloAssetServiceClientUtilIntf assetService;
    @Autowired
    private SubscriptionRepository subscriptionRepository;
    @Autowired
    private PolicyManager policyManager;
    /**
     * Builds every HTTP call this class makes to the service catalog and access control endpoints;
     * each caller passes the JWT from the IntraWebappJwt system property and cleans the call up in
     * a finally block.
     */
    @Autowired
    private IntraApiCallFactory intraApiCallFactory;
    @Autowired
    private CloudUpgradeSloNotificationHelperServiceImpl sloNotificationHelperService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(SloUpgradeTask.class);

    // Initially the start times are set with minute 0, so the first run satisfies the condition to process.
    private static Date subscriptionUpgradeStartTime = setCurrentTime(0);
    /**
     * Gate for refreshNonAccessControlSlos, with the same rule as the other start times: a job
     * runs only when now plus one minute is after its stored time.
     */
    private static Date refreshNonAccessControlSloStartTime = setCurrentTime(0);
    /**
     * Gate for upgradeLassenSlos; init also resets it.
     */
    private static Date upgradeLassenSloStartTime = setCurrentTime(0);
    /**
     * Gate for migrateCloudSlos; it moves forward at the end of every call that passes both the
     * warnings check and the time check.
     */
    private static Date migrateCloudSloToCipStartTime = setCurrentTime(0);
    /**
     * Set false while migrateCloudSlos processes SLOs and set back to true in its finally block,
     * so a call that arrives during a run skips the migration loop but still moves the gate time
     * forward.
     */
    private static boolean previousUpgradeTaskCompleted = true;

    /**
     * Setting current time for Lassen Task time to 0. For the first time Lassen Slo Migration Task
     * would start by default and not wait for regular interval. After the first run,
     * the configured interval would be considered.
     */
    public void init() {
        // The gate compares now plus one minute with this value, so setting it to now lets the
        // next upgradeLassenSlos call proceed at once.
        upgradeLassenSloStartTime = setCurrentTime(0);
    }

    /**
     * Loop and fetch all the slos
     * - where mappedPP = null and protectionPayload is not null
     */
    public void upgradeLassenSlos() {
        // Adding one minute means a job scheduled N minutes ahead runs on the first call after
        // about N minus one minutes; for example, with a stored time of 11:00:00, a call at
        // 10:59:30 computes 11:00:30, which is after it, so the job runs.
        Date currTime = setCurrentTime(1);
        if (!currTime.after(upgradeLassenSloStartTime)) {
            return;
        }
        // The repository supplies the SLOs that have no policy mapping but do have a non-null
        // protection payload.
        List<SLO> filteredSloList = sloRepository.findBySloPolicyMappingIsNullAndProtectionPayloadIsNotNull();
        LOGGER.error("8.1.2 SLO migration process has started.");

        // When nothing is left to convert, the long complete interval is used so the query is not
        // repeated often.
        if (filteredSloList.isEmpty()) {
            upgradeLassenSloStartTime = setCurrentTime(SloConstants.SUBSCRIPTION_UPGRADE_COMPLETE_TIME_MINUTES);
            return;
        }
        LOGGER.error("Total 8.1.2 SLOs that need to be migrated = " + filteredSloList.size());

        // The loop reads this copy by index while converted SLOs are removed from filteredSloList;
        // the removals do not shift the indexes being read, and filteredSloList ends up holding
        // only the failures.
        List<SLO> filteredSloProcessList = new ArrayList<>();
        filteredSloProcessList.addAll(filteredSloList);

        int filteredSloListSize = filteredSloList.size();
        int migrationCount = 0;
        ServiceContext serviceCtx = new ServiceContext();
        // The same context, marked with the Lassen version, is passed to every
        // parseProtectionPayload call in this run.
        serviceCtx.put("slo_version", SloConstants.LASSEN_VERSION);

        for (int i = 0; i < filteredSloListSize; i++) {
            try {
                SLO slo = filteredSloProcessList.get(i);
                LOGGER.debug("Attempting to convert Lassen SLO to Mammoth SLO with ID " + slo.getId());
                // An exception leaves the SLO in filteredSloList and only prints its stack trace,
                // so one failure does not stop the batch.
                sloService.parseProtectionPayload(slo.getId(), Boolean.FALSE, serviceCtx);
                filteredSloList.remove(slo);
                migrationCount++;
                // Progress is logged after every tenth success, for example after 10, 20 and 30
                // conversions.
                if (migrationCount % 10 == 0) {
                    LOGGER.error("The partial SLOs migrated count = " + migrationCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LOGGER.error("Total 8.1.2 SLOs that failed to migrate = " + filteredSloList.size());
        LOGGER.error("Total 8.1.2 SLOs that were successfully migrated = " + migrationCount);

        // Leftover failures select the incomplete interval, so they are retried sooner than a
        // finished run would wait.
        if (!filteredSloList.isEmpty()) {
            upgradeLassenSloStartTime = setCurrentTime(SloConstants.SUBSCRIPTION_UPGRADE_INCOMPLETE_TIME_MINUTES);
        } else {
            upgradeLassenSloStartTime = setCurrentTime(SloConstants.SUBSCRIPTION_UPGRADE_COMPLETE_TIME_MINUTES);
        }
    }

    /**
     * Pages through the SLO's subscriptions 50 at a time until a page is null or empty. For
     * example, 120 subscriptions are read at offsets 0, 50 and 100, and the call at offset 150
     * returns an empty page and ends the loop. Any exception is logged and rethrown as
     * SloInternalServerErrorException with code 8958, and the subscriptions already collected are
     * dropped.
     */
    public List<Subscription> getAllSubscriptionsForSlo(SLO slo) throws SloInternalServerErrorException {
        List<Subscription> subscriptionsList = new ArrayList<>();
        int limit = 50;
        int offset = 0;
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(limit, offset);
        Page<Subscription> subscriptionPage = null;
        try {
            subscriptionPage =
                subscriptionRepository.findBySlo_Id(slo.getId(), pageRequest);

            while (subscriptionPage != null && subscriptionPage.hasContent()) {
                //add subscriptions to the List
                subscriptionsList.addAll(subscriptionPage.stream().collect(Collectors.toList()));
                offset = offset + limit;
                pageRequest = new LimitOffsetPageRequest(limit, offset);
                subscriptionPage =
                    subscriptionRepository.findBySlo_Id(slo.getId(), pageRequest);
            }
        } catch (Exception e) {
            LOGGER.error("Unable to get subscription. Exception ocurred : " + e.getMessage());
            throw new SloInternalServerErrorException(8958, e);
        }
        return subscriptionsList;
    }

    /**
     * Migration of non CIP SLOs
     * - Create additional SLOs for the extra cloud providers
     * - If all assets were unsubscribed, update the template policy, otherwise create an SLO for the first provider too
     */
    public void migrateCloudSlos() {

        //Do not proceed while the asset service reports warnings
        String assetServiceWarnings = null;
        // The warnings check runs before the time gate; a failure to read the warnings, or any
        // non-null warning, returns without moving migrateCloudSloToCipStartTime, so the next call
        // checks again.
        try {
            assetServiceWarnings =
                assetService.getAssetServiceWarnings(WorkloadType.CLOUD.name().toLowerCase());
        } catch (Exception e) {
            LOGGER.error("Failed to get asset service warnings message.");
            return;
        }
        if (null != assetServiceWarnings) {
            LOGGER.error("Asset service warnings message : " + assetServiceWarnings);
            return;
        }

        Date currTime = setCurrentTime(1);
        // Same one-minute gate as the other jobs.
        if (!currTime.after(migrateCloudSloToCipStartTime)) {
            return;
        }

        List<SLO> sloList = sloRepository.findAll();
        List<SLO> sloNonCipList = new ArrayList<>();

        LOGGER.error("Filter non CIP Slo's.");
        // Keeps only CLOUD SLOs, compared ignoring case, that are not yet marked as migrated to
        // CIP; updateTemplatePolicy is the step in this class that sets that mark.
        sloNonCipList.addAll((sloList.stream().filter(
            slo -> slo.getWorkloadType().equalsIgnoreCase(WorkloadType.CLOUD.name())
                   && !slo.getIsSloMigratedToCip()).collect(Collectors.toList())));
        LOGGER.error("Total slo's needs to be migrated = " + sloNonCipList.size());

        //Check if prev task is completed, only than execute next
        if (previousUpgradeTaskCompleted && !sloNonCipList.isEmpty()) {
            // The flag is cleared before the loop and restored in finally, so an exception that
            // escapes the loop cannot lock out later calls.
            previousUpgradeTaskCompleted = false;

            try {
            // SLOs are handled one at a time; an SLO skipped with continue stays unmarked and is
            // selected again on the next run.
            for (SLO sloChosenForMigration : sloNonCipList) {
                boolean getAssetFailure = false;
                boolean isResubscriptionFailed = false;
                LOGGER.error("Migrating SLO " + sloChosenForMigration.getName());
                //Provider to slo id mapping for resubscribing
                HashMap<String, String> providersToSloIdMap = new HashMap<>();
                // The set holds each distinct provider once; its iteration order decides which
                // provider counts as first and stays with the original SLO.
                HashSet<CloudProviderType> cloudProviders = new HashSet<>();
                List<CloudProviderType> cloudProviderTypeList = null;
                //Subscription id to asset, used when resubscribing
                Map<String, BaseAsset> assetMap = new HashMap<>();
                // Holds only the assets whose subscription was deleted; only these are
                // resubscribed in step 4.
                Map<String, BaseAsset> assetMapFiltered = new HashMap<>();

                //Step 1: get all subscriptions for the selected slo
                List<Subscription> subscriptionsList = null;
                try {
                    // If the subscriptions cannot be paged, this SLO is skipped for this run.
                    subscriptionsList = getAllSubscriptionsForSlo(sloChosenForMigration);
                } catch (SloInternalServerErrorException e1) {
                    LOGGER.error(e1.getMessage());
                    continue;
                }

                // An SLO without subscriptions never reaches the template update, so it stays
                // unmarked and is selected again on every run.
                if (null == subscriptionsList || subscriptionsList.isEmpty()) {
                    LOGGER.error("No subscriptions found. Skipping SLO "
                                 + sloChosenForMigration.getName() + " migration.");
                    continue;
                }

                for (Subscription subscription : subscriptionsList) {
                    //get attributes for each asset in subscription
                    BaseAsset cldAsset;
                    try {
                        // Each subscription's selection id is looked up as a cloud asset; a null
                        // result or an exception marks the whole SLO to be skipped, but the loop
                        // continues so every failing id is logged.
                        cldAsset = assetService.getAssetById(WorkloadType.CLOUD.name().toLowerCase(),
                            subscription.getSelectionId(), true, CloudAsset.class);
                        if (null == cldAsset) {
                            LOGGER.error(
                                "Failed to find cloud asset with id " + subscription.getSelectionId());
                            getAssetFailure = true;
                            continue;
                        }

                    } catch (Exception e) {
                        LOGGER.error("Getting assets failed with exception : " + e.getMessage());
                        getAssetFailure = true;
                        continue;
                    }
                    // Keyed by subscription id because the unsubscribe call needs that id; the
                    // asset's location gives the provider added to the set.
                    assetMap.put(subscription.getId(), cldAsset);
                    cloudProviders.add(CloudProviderType.fromName(cldAsset.getLocation()));
                }

                // The skip happens before any SLO is created or any subscription is deleted, so a
                // partial asset read changes nothing.
                if (getAssetFailure) {
                    LOGGER.error(
                        "Failed to get some assets from asset service, skipping SLO migration.");
                    continue;
                }
                cloudProviderTypeList = new ArrayList<> (cloudProviders);

                LOGGER.debug("Total assets to be migrated : " + subscriptionsList.size());

                //Step 2: Create additional SLO's
                try {
                    // With createOnlyFirst false, the first provider in the list is left for the
                    // original SLO, and SLOs are created or reused only for the others. A failure
                    // is logged and the flow continues; providers left without an SLO get no map
                    // entry, and their assets then fail in step 4.
                    providersToSloIdMap =
                        createAdditionalSloIfRquired(sloChosenForMigration, cloudProviderTypeList,
                            providersToSloIdMap, false);
                } catch (Exception ex) {
                    LOGGER.error("Failed while creating additional SLO's");
                    LOGGER.error(ex.getMessage());
                }

                //Step 3: Unsubscribe all the assets from the slo
                boolean unsubscribeFailed = false;
                // Each subscription is deleted from the original SLO; an IntraApiCallException
                // marks the SLO as partly unsubscribed, and that asset stays subscribed and is not
                // resubscribed.
                for (Map.Entry<String, BaseAsset> assetEntry : assetMap.entrySet()) {
                    boolean unsubscribeSingleAssetFlag = false;
                    try {
                        unSubscribeAsset(sloChosenForMigration.getId(), assetEntry.getKey());
                    } catch (IntraApiCallException e) {
                        LOGGER.error(e.getMessage());
                        unsubscribeFailed = true;
                        //Retry during the next interval
                        unsubscribeSingleAssetFlag = true;
                    }

                    if (!unsubscribeSingleAssetFlag) {
                        // Add the asset to filtered list
                        assetMapFiltered.put(assetEntry.getKey(), assetEntry.getValue());
                    }
                }

                //If unsubscribe of any one of asset fails for an SLO, redirect all assets associated to the SLO
                //If not, make changes to template policy
                //Call resubscribing of all assets to respective SLO's
                try {
                    // If every deletion succeeded, the original SLO is repointed to the first
                    // provider and marked migrated. Otherwise it stays unmarked, so it is taken up
                    // again on the next run, and an SLO is created or reused for the first
                    // provider as well, so the assets already removed still have a target.
                    if (!unsubscribeFailed) {
                        providersToSloIdMap = updateTemplatePolicy(sloChosenForMigration,
                            cloudProviderTypeList, providersToSloIdMap);
                    } else {
                        providersToSloIdMap =
                            createAdditionalSloIfRquired(sloChosenForMigration, cloudProviderTypeList,
                                providersToSloIdMap, true);
                    }
                } catch (Exception ex) {
                    LOGGER.error(
                        "Update template policy or additional SLO creation is failed.");
                    LOGGER.error(ex.getMessage());
                }

                //Step 4: Resubscribing assets
                for (Map.Entry<String, BaseAsset> assetEntry : assetMapFiltered.entrySet()) {

                    try {
                        // The target SLO is looked up by the asset's location string; a missing
                        // entry makes subscribeAsset throw before any HTTP call, and each failure
                        // sends a failed-subscription notification for that asset instead of
                        // stopping the loop.
                        subscribeAsset(providersToSloIdMap.get(assetEntry.getValue().getLocation()),
                            assetEntry.getValue().getAssetId());
                    } catch (Exception e) {
                        isResubscriptionFailed = true;
                        LOGGER.error(e.getMessage());
                        sloNotificationHelperService.sendProtectionPlanSubscriptionNotification(
                            assetEntry.getValue().getDisplayName(),
                            assetEntry.getValue().getAssetTypeFromPlugin(),
                            "Create", sloChosenForMigration.getName(),
                            false, assetEntry.getValue().getBaseAssetType().name(),
                            assetEntry.getValue().getWorkloadType().name());
                    }
                }

                LOGGER.error(
                    "SLO migration completed : " + sloChosenForMigration.getName() + "");

                // The update notification is sent only when no deletion and no resubscription
                // failed.
                if (!isResubscriptionFailed && !unsubscribeFailed) {
                    sloNotificationHelperService
                        .sendProtectionPlanNotification("Update", sloChosenForMigration.getName(),
                            sloChosenForMigration.getWorkloadType(), false);
                }
            }

            LOGGER.error("SLO migration completed.");
            } finally {
                previousUpgradeTaskCompleted = true;
            }
        }
        // The gate moves forward after every call that got past the checks, whether the loop ran,
        // was skipped because of the flag, or found nothing to migrate.
        migrateCloudSloToCipStartTime = setCurrentTime(SloConstants.MIGRATE_CIP_COMPLETE_INTERVAL_MINUTES);
        LOGGER.error("Next CIP Slo migration will be invoked after 4 hours.");
    }

    /**
     * Walks the provider list and puts a target SLO into providerToSloMap for each provider that
     * lacks one, skipping the first provider unless createOnlyFirst is true; the same map object
     * is updated and returned. For example, providers [A, B, C] with createOnlyFirst false handle
     * B and C, and a later call with true after B and C were mapped handles only A.
     */
    public HashMap<String, String> createAdditionalSloIfRquired(
        SLO sloChosenForMigration, List<CloudProviderType> cloudProviderTypeList,
        HashMap<String, String> providerToSloMap, boolean createOnlyFirst) {

        //with one provider, old sloId exist. Create Action needed for additional provider's
        String provider;
        Iterator<CloudProviderType> itr = cloudProviderTypeList.iterator();
        //This check is to create slo's only for second provider onwards, when multiple providers exist
        if (!createOnlyFirst && itr.hasNext()) {
            // The first provider is only consumed here; updateTemplatePolicy assigns it to the
            // original SLO.
            provider = itr.next().getValue();
            LOGGER.debug("Provider type " + provider + " will be assigned to older protection plan.");
        }

        while (itr.hasNext()) {
            CloudProviderType type = itr.next();
            provider = type.getValue();
            // Providers that are already mapped keep their SLO, so repeated calls during one
            // migration do not create duplicates.
            if (providerToSloMap.containsKey(provider)) {
                continue;
            }
            // A run that left the SLO unmigrated (an unsubscribe failed or the template update threw)
            // may have created this provider's SLO already; it is used again, as its name is taken.
            SLO earlierProviderSlo = sloRepository.findByName(sloChosenForMigration.getName() + "_" + provider);
            // The lookup name matches the name getSloJsonPayload gives to new SLOs: the original
            // name, an underscore and the provider value.
            if (earlierProviderSlo != null) {
                providerToSloMap.put(provider, earlierProviderSlo.getId());
                continue;
            }

            // The original SLO's template policy supplies the attributes for the new SLO; an
            // exception here is not caught in this loop and ends the whole call, leaving the
            // providers after this one unmapped.
            String templatePolicyName = sloChosenForMigration.getSloPolicyMapping().getPolicyName();
            Policy existingTemplatePolicy = policyManager.getExistingPolicy(templatePolicyName);
            policyManager.setAttrAndSchedulesOnSlo(sloChosenForMigration);

            // The attributes node is changed in place: applicationDiscovery is set here, and
            // getSloJsonPayload adds cloudProvider.
            JsonNode policyAttributesJsonNode = existingTemplatePolicy.getPolicyAttributes();
            ((ObjectNode) policyAttributesJsonNode).put("applicationDiscovery", true);

            Pair<String, String> newSloIdAndName = null;
            // A creation failure or a null result only skips this provider; its assets then find
            // no map entry and fail in resubscription.
            try {
                newSloIdAndName =
                    createCloudProviderSpecificSlo(sloChosenForMigration, type, policyAttributesJsonNode);
            } catch (Exception e) {
                LOGGER.error("create cloud provider " + provider + " specific slo failed : " + e
                    .getMessage());
                continue;
            }

            if (newSloIdAndName == null) {
                continue;
            }

            providerToSloMap.put(provider, newSloIdAndName.getName());

            // Access definitions are copied after the provider is mapped, so a failed copy still
            // leaves the new SLO in use; the failure only sends a create notification carrying the
            // pair's getValue() element, with the last argument true.
            try {
                //COPY Access definitions from old SLO to new SLO
                JsonNode accessDefinitionsNode = getSloAccessDefinitions(sloChosenForMigration.getId());

                String accessDefinitionsPayload =
                    getModifiedAccessDefinitionsNode(accessDefinitionsNode, newSloIdAndName.getName());

                // A null payload means the old SLO's access definitions held no entry, so nothing
                // is posted.
                if(accessDefinitionsPayload != null) {
                    updateSloAccessDefinitions(newSloIdAndName.getName(), accessDefinitionsPayload);
                }
            } catch (Exception e) {
                LOGGER.error(e.getMessage());
                sloNotificationHelperService
                    .sendProtectionPlanNotification("Create", newSloIdAndName.getValue(),
                        sloChosenForMigration.getWorkloadType(), true);
            }
        }
        return providerToSloMap;
    }

    /**
     * Posts the built SLO document to the service catalog and requires 201 Created. It reads the
     * new SLO's id, name and workload type from data.id, data.attributes.name and
     * data.attributes.workloadType, sends a create notification and returns the pair (id, name).
     * IOExceptions, including a body that is not JSON, are rethrown as IntraApiCallException code
     * 8962; a body lacking one of those fields throws NullPointerException, which is not caught
     * here.
     */
    public Pair<String, String> createCloudProviderSpecificSlo(
        SLO fromSlo, CloudProviderType provider, JsonNode policyAttributes)
        throws IntraApiCallException {

        IntraApiCall intraApiCall = null;

        try {
            String createSloUrl = "/cyvira/servicecatalog/slos";
            String payload = getSloJsonPayload(fromSlo, provider.getValue(), policyAttributes);

            intraApiCall = intraApiCallFactory.createIntraApiCall(createSloUrl, HttpMethod.POST,
                System.getProperty("IntraWebappJwt"), payload);
            int result = intraApiCall.invoke();
            LOGGER.debug("Create SLO HTTP status: " + result);
            // Any status other than 201 is treated as a failure, even another 2xx status.
            if (result != HttpStatus.CREATED.value()) {
                LOGGER.error("Create PP failed. Http Status returned: " + result);
                throw new IntraApiCallException(8962,
                    "create PP" + " failed.");
            }
            LOGGER.debug("New proection plan created successfully.");

            String responseString = intraApiCall.getResponseBody();
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode createdSloNode = objectMapper.readTree(responseString);
            String sloId = createdSloNode.get("data").get("id").asText();
            String sloName = createdSloNode.get("data").get("attributes").get("name").asText();
            String sloWorkloadType = createdSloNode.get("data").get("attributes").get("workloadType").asText();

            sloNotificationHelperService
                .sendProtectionPlanNotification("Create", sloName, sloWorkloadType, false);

            return new Pair<>(sloId, sloName);
        } catch (UnsupportedEncodingException ex) {
            LOGGER.error("Exception caught while create PP : " + ex.getLocalizedMessage());
            throw new IntraApiCallException(8962,
                ex.getLocalizedMessage());
        } catch (IOException ex) {
            LOGGER.error("Exception caught while create PP : " + ex.getLocalizedMessage());
            throw new IntraApiCallException(8962,
                ex.getLocalizedMessage());
        } finally {
            // The call is cleaned up on every exit, including the successful return.
            if (intraApiCall != null) {
                intraApiCall.cleanup();
            }
        }
    }

    /**
     * Repoints the original SLO at one provider. The template policy gets applicationDiscovery
     * true and cloudProvider set to the first listed provider, or to AWS when the list is empty,
     * and the policy is saved. The SLO is then marked migrated, given a CloudProvider capability,
     * saved, and mapped from that provider to its own id in the returned map.
     */
    public HashMap<String, String> updateTemplatePolicy(SLO sloChosenForMigration,
        List<CloudProviderType> cloudProviders, HashMap<String, String> providerToSloMap) {

        String provider = null;
        String templatePolicyName = sloChosenForMigration.getSloPolicyMapping().getPolicyName();
        Policy existingTemplatePolicy = policyManager.getExistingPolicy(templatePolicyName);

        JsonNode policyAttributesJsonNode = existingTemplatePolicy.getPolicyAttributes();

        //if no provider is specified, update with AWS
        Iterator<CloudProviderType> itr = cloudProviders.iterator();

        LOGGER.debug("Template Policy: " + templatePolicyName + " updating...");

        ((ObjectNode) policyAttributesJsonNode).put("applicationDiscovery", true);
        // For example, [] gives AWS, while [B, C] gives B, the provider that
        // createAdditionalSloIfRquired left for the original SLO.
        if (cloudProviders.isEmpty()) {
            provider = CloudProviderType.AWS.getValue();
            ((ObjectNode) policyAttributesJsonNode).put("cloudProvider", provider);
        } else if (itr.hasNext()) {
            provider = itr.next().getValue();
            ((ObjectNode) policyAttributesJsonNode).put("cloudProvider", provider);
        }

        existingTemplatePolicy.setPolicyAttributes(policyAttributesJsonNode);
        policyManager.updatePolicy(existingTemplatePolicy);
        policyManager.setAttrAndSchedulesOnSlo(sloChosenForMigration);

        // This mark is what the non-CIP filter in migrateCloudSlos checks when it selects SLOs on
        // later runs.
        sloChosenForMigration.setIsSloMigratedToCip();
        SLOCapability sloCapability = new SLOCapability("CloudProvider", provider, null);
        sloChosenForMigration.addCapabilities(sloCapability);

        sloRepository.save(sloChosenForMigration);
        providerToSloMap.put(provider, sloChosenForMigration.getId());

        return providerToSloMap;
    }

    /**
     * Deletes one subscription from an SLO through the service catalog; only 204 No Content counts
     * as success. Both a wrong status and an IOException surface as IntraApiCallException code
     * 8962, which migrateCloudSlos treats as a failed unsubscribe.
     */
    private void unSubscribeAsset(String sloId, String subscriptionId) throws IntraApiCallException {
        IntraApiCall intraApiCall = null;
        String deleteSubscriptionUrl = "/cyvira/servicecatalog/slos/" + sloId + "/subscriptions/" + subscriptionId;

        try {
            intraApiCall = intraApiCallFactory.createIntraApiCall(deleteSubscriptionUrl, HttpMethod.DELETE,
                System.getProperty("IntraWebappJwt"));
            int result = intraApiCall.invoke();
            if (result != HttpStatus.NO_CONTENT.value()) {
                LOGGER.error("Delete subscription failed. Http Status returned: " + result);
                throw new IntraApiCallException(8962, "delete subscription " + "failed.");
            }
            LOGGER.debug("Subscription deleted successfully.");
        } catch (IOException ex) {
            LOGGER.error("Exception caught while delete subscription : " + ex.getLocalizedMessage());
            throw new IntraApiCallException(8962, ex.getLocalizedMessage());
        } finally {
            if (intraApiCall != null) {
                intraApiCall.cleanup();
            }
        }
    }
    /**
     * Builds the create-SLO document data.type slov3 with attributes for one provider: the name is
     * the source name plus an underscore plus the provider value, subscription editing is
     * disabled, schedules are converted from the source SLO, and the policy attributes are nested
     * under policyDefinition.policy.policyAttributes.
     */
    public String getSloJsonPayload(SLO sloDup, String provider, JsonNode updatedPolicyAttributes) {
        ObjectMapper objectMapper = new ObjectMapper();

        JsonNode data = objectMapper.createObjectNode();
        ((ObjectNode)data).put("type", "slov3");

        JsonNode attributes = objectMapper.createObjectNode();
        ((ObjectNode)attributes).put("description", sloDup.getDescription());
        ((ObjectNode)attributes).put("name", sloDup.getName() + "_" + provider);
        ((ObjectNode)attributes).put("allowSubscriptionEdit", false);
        ((ObjectNode)attributes).put("workloadType", "CLOUD");

        //Strip characters not allowed in the policy name prefix
        String policyNamePrefix = sloDup.getName();
        // Characters other than letters, digits, dot, plus, underscore and hyphen are dropped; for
        // example, the name Gold Plan (v2) gives the prefix GoldPlanv2 before the provider suffix
        // is added.
        policyNamePrefix = policyNamePrefix.replaceAll("[^A-Za-z0-9.+_-]", "");
        ((ObjectNode)attributes).put("policyNamePrefix", policyNamePrefix + "_" + provider);

        ((ObjectNode)attributes).set("schedules", objectMapper.convertValue(sloDup.getSchedules(), JsonNode.class));

        // cloudProvider is written into the node the caller passed in, so the caller sees the
        // change afterwards.
        JsonNode policyAttributesNode = objectMapper.createObjectNode();
        ((ObjectNode)updatedPolicyAttributes).put("cloudProvider", provider);

        ((ObjectNode)policyAttributesNode).set("policyAttributes", updatedPolicyAttributes);

        JsonNode policyNode = objectMapper.createObjectNode();
        ((ObjectNode)policyNode).set("policy", policyAttributesNode);

        ((ObjectNode)attributes).set("policyDefinition", policyNode);

        ((ObjectNode)data).set("attributes", attributes);

        JsonNode sloDTO = objectMapper.createObjectNode();
        ((ObjectNode)sloDTO).set("data", data);

        return sloDTO.toString();
    }

    /**
     * A null SLO id, which occurs when no SLO was mapped for the asset's location, is rejected
     * with code 8961 before any request is made; otherwise the asset is posted as an ASSET
     * subscription, and only 201 Created counts as success.
     */
    private void subscribeAsset(String sloId, String assetId) throws IntraApiCallException {
        IntraApiCall intraApiCall = null;
        if (sloId == null) {
            throw new IntraApiCallException(8961, "Slo ID is null, additional SLO creation is failed.");
        }
        String subscriptionUrl = "/cyvira/servicecatalog/slos/" + sloId + "/subscriptions";

        try {
            String payload = getSubscriptionPayload(assetId);
            intraApiCall = intraApiCallFactory.createIntraApiCall(subscriptionUrl, HttpMethod.POST,
                System.getProperty("IntraWebappJwt"), payload);
            int result = intraApiCall.invoke();
            if (result != HttpStatus.CREATED.value()) {
                LOGGER.error("create subscription failed. Http Status returned: " + result);
                throw new IntraApiCallException(8962, "create" + " subscription failed.");
            }
            LOGGER.debug("Subscription created successfully.");
        } catch (IOException ex) {
            LOGGER.error("Exception caught while delete subscription : " + ex.getLocalizedMessage());
            throw new IntraApiCallException(8962, ex.getLocalizedMessage());
        } finally {
            if (intraApiCall != null) {
                intraApiCall.cleanup();
            }
        }
    }

    /**
     * The asset id is appended as it is; for example, id a1 yields the data object with type
     * subscription, selectionType ASSET and selectionId a1.
     */
    private String getSubscriptionPayload(String assetId) {
        StringBuilder payload = new StringBuilder();
        payload.append("{\"data\": {");
        payload.append("\"type\": \"subscription\", ");
        payload.append("\"attributes\": { \"selectionType\": \"");
        payload.append("ASSET");
        payload.append("\", ");
        payload.append("\"selectionId\": \"");
        payload.append(assetId);
        payload.append("\"");
        payload.append("}}}");

        return payload.toString();
    }

    /**
     * Reads the access definitions of an SLO's managed object. The namespace
     * |PROTECTION|PROTECTION_PLAN|id| is URL-encoded because it sits in a path segment; for
     * example, id s1 becomes %7CPROTECTION%7CPROTECTION_PLAN%7Cs1%7C. Only 200 OK is accepted, and
     * the body is returned parsed.
     */
    private JsonNode getSloAccessDefinitions(String sloId) throws IntraApiCallException {
        IntraApiCall intraApiCall = null;

        try {
            String accessControlURL = "/cyvira/access-control/managed-objects/";
            String namespaceSeparator = "|";
            String namespaceForSlo = namespaceSeparator + "PROTECTION" + namespaceSeparator +
                                        "PROTECTION_PLAN" + namespaceSeparator + sloId + namespaceSeparator;

            String namespaceForSloStr = URLEncoder.encode(namespaceForSlo, StandardCharsets.UTF_8.name());

            String accessDefinitionsURL = accessControlURL + namespaceForSloStr + "/access-definitions";

            intraApiCall = intraApiCallFactory.createIntraApiCall(accessDefinitionsURL, HttpMethod.GET,
                System.getProperty("IntraWebappJwt"));
            int result = intraApiCall.invoke();
            if (result != HttpStatus.OK.value()) {
                LOGGER.error("Failed to fetch access definitions for SLO. Http Status returned: " + result);
                throw new IntraApiCallException(8962, "Failed to" +
                                                                                "get access definitions for SLO.");
            }
            LOGGER.debug("Access definitions fetched successfully.");

            String responseString = intraApiCall.getResponseBody();
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readTree(responseString);
        } catch (UnsupportedEncodingException ex) {
            LOGGER.error("Exception caught while create PP : " + ex.getLocalizedMessage());
            throw new IntraApiCallException(8962,
                ex.getLocalizedMessage());
        } catch (IOException ex) {
            LOGGER.error("Exception caught while getting old Protection Plan access definitions : " + ex.getLocalizedMessage());
            throw new IntraApiCallException(8962, ex.getLocalizedMessage());
        } finally {
            if (intraApiCall != null) {
                intraApiCall.cleanup();
            }
        }
    }

    /**
     * Turns the fetched response into a creation payload for the new SLO by reusing only the first
     * entry of the data array. That entry's id and links are dropped, and its managedObject
     * relationship is replaced by one pointing at the new SLO's namespace in the same
     * |PROTECTION|PROTECTION_PLAN|id| form. The response node is modified in place.
     */
    private String getModifiedAccessDefinitionsNode(JsonNode response, String sloId) {
        ObjectNode accessDefinitionResponse = (ObjectNode) response;
        ObjectNode dataNode = (ObjectNode) accessDefinitionResponse.get("data").get(0);

        // An empty data array makes get(0) return null, which the caller reads as nothing to copy;
        // a response without data, or an entry without relationships, throws instead.
        if(dataNode == null) {
            return null;
        }

        dataNode.remove("id");
        dataNode.remove("links");

        ObjectNode relationshipsNode = (ObjectNode) dataNode.get("relationships");
        relationshipsNode.remove("managedObject");

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode payloadNode = objectMapper.createObjectNode();
        JsonNode managedObjectNode = objectMapper.createObjectNode();
        JsonNode managedObjDataNode = objectMapper.createObjectNode();
        ((ObjectNode)managedObjDataNode).put("type", "managedObject");
        String sloAccessControlId = "|PROTECTION|PROTECTION_PLAN|" + sloId + "|";
        ((ObjectNode)managedObjDataNode).put("id", sloAccessControlId);
        ((ObjectNode)managedObjectNode).set("data", managedObjDataNode);
        relationshipsNode.set("managedObject", managedObjectNode);
        dataNode.set("relationships", relationshipsNode);
        ((ObjectNode) payloadNode).set("data", dataNode);

        return payloadNode.toString();
    }

    /**
     * Posts the rewritten definition to the new SLO's managed object, using the same encoded path
     * form as the read; only 201 Created is accepted, and other statuses and IOExceptions become
     * IntraApiCallException code 8962.
     */
    private void updateSloAccessDefinitions(String sloId, String payload) throws IntraApiCallException
    {
        IntraApiCall intraApiCall = null;

        try {
            String accessControlURL = "/cyvira/access-control/managed-objects/";
            String namespaceSeparator = "|";
            String namespaceForSlo = namespaceSeparator + "PROTECTION" + namespaceSeparator +
                                        "PROTECTION_PLAN" + namespaceSeparator + sloId + namespaceSeparator;

            String namespaceForSloStr = URLEncoder.encode(namespaceForSlo, StandardCharsets.UTF_8.name());

            String accessDefinitionsURL = accessControlURL + namespaceForSloStr + "/access-definitions";

            intraApiCall = intraApiCallFactory.createIntraApiCall(accessDefinitionsURL, HttpMethod.POST,
                System.getProperty("IntraWebappJwt"), payload);
            int result = intraApiCall.invoke();
            if (result != HttpStatus.CREATED.value()) {
                LOGGER.error("Failed to update access definitions for SLO. Http Status returned: " + result);
                throw new IntraApiCallException(8962, "Failed to" +
                                                                                "update access definitions for SLO.");
            }
            LOGGER.debug("Access definitions updated successfully.");
        } catch (IOException ex) {
            LOGGER.error("Exception caught while updating Protection Plan access definitions : " + ex.getLocalizedMessage());
            throw new IntraApiCallException(8962, ex.getLocalizedMessage());
        } finally {
            if (intraApiCall != null) {
                intraApiCall.cleanup();
            }
        }
    }

    /**
     * Method to refresh all non access control slo, this would call the AccessControlObjectCheckClient API
     * and based on response call registerAccessControlObject API of SloService
     */
    public void refreshNonAccessControlSlos() {
        Date currTime = setCurrentTime(1);
        if (!currTime.after(refreshNonAccessControlSloStartTime)) {
            return;
        }

        //Get the feature toggle and run only if required
        if (!featureToggle.isFeatureEnabled(1)) {
            return;
        }
        
        LOGGER.error("RefreshNonAccessControlSlos process has started.");
        List<SLO> sloList = sloRepository.findAll();
        LOGGER.error("Total SLOs exist in the database = " + sloList.size());

        int migrationCount = 0, totalNonAccessSlo = 0;

        for (SLO slo : sloList) {
            // SLOs already flagged for RBAC access control are skipped and not counted.
            if (slo.getIsRbacAccessControl()) {
                continue;
            } else {
                totalNonAccessSlo++;
            }

            // Namespace of the SLO to check with Access Control
            Namespace sloNS = new Namespace(SloConstants.PP_NAMESPACE, new String[] { slo.getId() });
            try {
                if (!acObjectCheckClient.isManaged(sloNS.toString())) {
                    LOGGER.debug("SLO uuid [" + slo.getId()
                            + "] does not exist in access control system and must be registered.");
                    // Registration happens only when access control reports the object as
                    // unmanaged; an SLO that is already managed counts as non-RBAC but is not
                    // registered.
                    sloService.registerAccessControlObject(slo, true, Collections.emptyList());
                    migrationCount++;
                    if (migrationCount % 10 == 0) {
                        LOGGER.error("The partial migrated count = " + migrationCount);
                    }
                }
            } catch (ApiClientException e) {
                LOGGER.error("AccessControlObjectCheckClient returned ApiClientException - " + e.getMessage());
            } catch (AccessControlException e) {
                LOGGER.error("Failed to register non access control Slo - " + e.getMessage());
            }
        }

        LOGGER.error("Total SLOs not registered according to SLO DB = " + totalNonAccessSlo);
        // The difference counts every non-RBAC SLO that this run did not register; for example, 12
        // non-RBAC SLOs with 9 registrations logs 3.
        LOGGER.error("Total SLOs that failed to register with RBAC = " + (totalNonAccessSlo - migrationCount));
        LOGGER.error("Total SLOs that were successfully registered with RBAC = " + migrationCount);
        // The gate moves forward by the same interval whatever the counts are.
        refreshNonAccessControlSloStartTime = setCurrentTime(SloConstants.REFRESH_NON_ACCESS_CONTROL_SLO_TIME_MINUTES);
    }

    /**
     * Method to refresh all subscription records.
     * It will call addProtection against existing subscription and update the record accordingly on success.
     * subsequent call onwards we will only publish subscription records which are not yet migrated.
     */
    public void refreshExistingSubscriptionRecordWithAssetProtection() {
        Date currTime = setCurrentTime(1);
        if (!currTime.after(subscriptionUpgradeStartTime)) {
            return;
        }

        // All subscriptions are loaded and then filtered in memory to those not yet marked
        // migrated.
        List<Subscription> subscriptionList = subscriptionRepository.findAll();
        List<Subscription> subscriptionNotMigratedList = new ArrayList<>();

        subscriptionNotMigratedList.addAll((subscriptionList.stream()
                .filter(subscription -> !subscription.getIsSubscriptionMigrated()).collect(Collectors.toList())));

        LOGGER.error("Subscription migration process has started.");
        if (subscriptionNotMigratedList.isEmpty()) {
            // If subscriptionNotMigratedList is empty the subscription migration is completed. We can set wait time as longer
            subscriptionUpgradeStartTime = setCurrentTime(SloConstants.SUBSCRIPTION_UPGRADE_COMPLETE_TIME_MINUTES);
            return;
        }

        LOGGER.error("Total subscriptions that need to be migrated = " + subscriptionNotMigratedList.size());

        // The index loop reads this copy while successes are removed from
        // subscriptionNotMigratedList, which ends up holding only the failures.
        List<Subscription> subscriptionProcessList = new ArrayList<>();
        subscriptionProcessList.addAll(subscriptionNotMigratedList);
        
        ProtectionModificationRequestDto protectionDetails;
        Page<OperationResponse> addProtection;
        String addProtectionStatus;
        Subscription sub;
        WorkloadType workloadType;
        int subscriptionNotMigratedListSize = subscriptionNotMigratedList.size();
        int migrationCount = 0;

        for (int i = 0; i < subscriptionNotMigratedListSize; i++) {
            ReentrantReadWriteLock subscriptionLock;

            Subscription subscription = subscriptionProcessList.get(i);
            // The lock is keyed by subscription id and taken before the try, so the unlock in
            // finally runs only after lock() has succeeded.
            subscriptionLock = sloEngineLock.acquireSloLock(subscription.getId());
            subscriptionLock.writeLock().lock();
            try {
                // Re-reading under the lock uses the current record and confirms that it still
                // belongs to the same SLO.
                sub = subscriptionRepository.findByIdAndSlo_Id(subscription.getId(), subscription.getSlo().getId());
                if (Objects.nonNull(sub)) {
                    protectionDetails = convertSubToProtectionDetailsDto(sub);

                    workloadType = WorkloadType.valueFor(sub.getSlo().getWorkloadType());

                    // When the feature check is false, the subscription stays in the failure list
                    // and is retried on a later run.
                    if (isAssetFeatureEnabled(workloadType.toString())) {
                        // Call addProtection for the subscription's asset.
                        addProtection = assetService.addProtection(protectionDetails,
                                WorkloadType.valueFor(sub.getSlo().getWorkloadType()), Boolean.TRUE);
                        // If above call success update existing subscription record setSubscriptionMigrated field value to true and remove it from current batch's loop.
                        addProtectionStatus = addProtection.getContent().get(0).getStatus().getStatus();

                        // Only the status of the first operation in the returned page is checked;
                        // an empty page throws IndexOutOfBoundsException, which the catch below
                        // logs.
                        if ("SUCCESS".equals(addProtectionStatus)) {
                            sub.setIsSubscriptionMigrated();
                            subscriptionRepository.save(sub);
                            subscriptionNotMigratedList.remove(subscription);
                            migrationCount++;

                            if (migrationCount % 100 == 0) {
                                LOGGER.error("The partial subscription migrated count = " + migrationCount);
                            }
                        }
                    }
                } else {
                    // A subscription no longer found under its SLO is removed from the failure
                    // list and counted as migrated, so it is not retried.
                    subscriptionNotMigratedList.remove(subscription);
                    migrationCount++;

                    if (migrationCount % 100 == 0) {
                        LOGGER.error("The partial subscription migrated count = " + migrationCount);
                    }
                }
            } catch (Exception e) {
                // A failure for one subscription is logged and the loop moves on; finally still
                // releases the lock.
                LOGGER.error(e.getMessage());
            } finally {
                subscriptionLock.writeLock().unlock();
            }
        }

        LOGGER.error("Total subscriptions that failed to migrate = " + subscriptionNotMigratedList.size());
        LOGGER.error("Total subscriptions that were successfully migrated = " + migrationCount);

        // Leftover failures choose the incomplete interval; for example, a batch of 250 with 3
        // failures schedules the shorter retry.
        if (!subscriptionNotMigratedList.isEmpty()) {
            subscriptionUpgradeStartTime = setCurrentTime(SloConstants.SUBSCRIPTION_UPGRADE_INCOMPLETE_TIME_MINUTES);
        } else {
            subscriptionUpgradeStartTime = setCurrentTime(SloConstants.SUBSCRIPTION_UPGRADE_COMPLETE_TIME_MINUTES);
        }
    }

    /**
     * Copies the subscription's asset id, SLO id and name, policy name and subscription id into
     * the request, and maps the boolean customized flag to YES or NO.
     */
    private ProtectionModificationRequestDto convertSubToProtectionDetailsDto(Subscription subscription) {
        ProtectionModificationRequestDto proModDto = new ProtectionModificationRequestDto();

        proModDto.setAssetId(subscription.getSelectionId());
        proModDto.setSloId(subscription.getSlo().getId());
        proModDto.setProtectionPlanName(subscription.getSlo().getName());
        proModDto.setPolicyName(subscription.getSubscriptionPolicy().getPolicyName());
        proModDto.setSubscriptionId(subscription.getId());
        if (subscription.getIsCustomized()) {
            proModDto.setIsProtectionPlanCustomized(IsProtectionPlanCustomized.YES);
        } else {
            proModDto.setIsProtectionPlanCustomized(IsProtectionPlanCustomized.NO);
        }

        return proModDto;
    }

    /**
     * Maps a workload type name to its feature toggle check; RHV, CLOUD, VMWARE and SQL_SERVER
     * consult the toggle, and every other type returns false, so its subscriptions are never sent
     * to addProtection.
     */
    private Boolean isAssetFeatureEnabled(String type) {
        WorkloadType workloadType = WorkloadType.fromName(type);

        switch (workloadType) {
        case RHV:
            return (featureToggle.isFeatureEnabled(1));
        case CLOUD:
            return (featureToggle.isFeatureEnabled(1) &&
                    featureToggle.isFeatureEnabled(1));
        case VMWARE:
            return (featureToggle.isFeatureEnabled(1));
        case SQL_SERVER:
            return (featureToggle.isFeatureEnabled(1));
        default:
            return Boolean.FALSE;
        }
    }

    /**
     * @param min
     *            minutes to add to the current time
     * @return the current time plus the given minutes, truncated to whole seconds
     */
    private static Date setCurrentTime(int min) {
        // Formatting to whole seconds and parsing back drops the milliseconds; for example,
        // 10:15:42.678 plus 1 minute becomes 10:16:42.000. A ParseException is only printed and
        // leaves null as the result, which would make a caller's after() comparison throw.
        SimpleDateFormat sdformat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, min);
        String s = sdformat.format(now.getTime());
        Date timestamp = null;
        try {
            timestamp = sdformat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }
}
