package com.cyvira.sloengine.maintenance;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.assetdb.CloudAsset;
import com.cyvira.sloengine.beans.policy.Policy;
import com.cyvira.sloengine.beans.policy.PolicyAttributes;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;
import com.cyvira.sloengine.clients.PolicyClient;
import com.cyvira.sloengine.clients.SloAssetServiceClientUtilIntf;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.dao.SloRepository;
import com.cyvira.sloengine.exception.ApiClientException;
import com.cyvira.sloengine.exception.SloEngineCleanupException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.model.SloPolicyMapping;
import com.cyvira.sloengine.model.Subscription;
import com.cyvira.sloengine.policymanagement.PolicyManager;
import com.cyvira.sloengine.service.SubscriptionDbService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class PolicyCleanupTask {
    @Autowired
    private SubscriptionDbService subscriptionDbService;

    @Autowired
    private SloRepository sloRepository;

    @Autowired
    private PolicyClient policyClient;

    @Autowired
    private PolicyManager policyManager;
    
    @Autowired
    private SloEngineLock sloEngineLock;
    
    @Autowired
    private SloAssetServiceClientUtilIntf assetService;
    
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Matches the end of a string against the expected variable 8-4-4-4-12 UUID format
     */
    public static final Pattern UUID_PATTERN = Pattern
            .compile(".*([a-f0-9]{8}(-[a-f0-9]{4}){4}[a-f0-9]{8})$");

    /**
     * Logger for policy cleanup
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyCleanupTask.class);

    /**
     * Timer to determine when to attempt an orphaned policy cleanup
     */
    private Date cleanupOrphanedPoliciesStartTime = setCurrentTime(0);

    /**
     * Force the next cleanup attempt to run at the next attempt.
     */
    private boolean triggerNextCleanup = false;

    public void init() {
        // Sets the next-run time to now, so the first cleanupOrphanedPolicies call after init runs
        // immediately.
        cleanupOrphanedPoliciesStartTime = setCurrentTime(0);
    }

    /**
     * Immediately enact the next policy cleanup attempt to occur with no time limit
     */
    public void forceNextCleanup() {
        LOGGER.error("Policy cleanup will be triggered early to handle orphaned subscription policy artifacts");
        // The flag is not synchronized; it takes effect only on the next call, after the time
        // gate.
        this.triggerNextCleanup = true;
    }

    /**
     * Cleanup driver method.
     * Execute tasks to remove orphaned policies that are SLO managed.
     */
    public void cleanupOrphanedPolicies() {

        // setCurrentTime(1) is one minute ahead, so a run also starts when the stored time is less
        // than a minute away; this absorbs the drift of the five-minute schedule.
        if (setCurrentTime(1).after(cleanupOrphanedPoliciesStartTime) || this.triggerNextCleanup) {
            // Sets the next allowed run time before any work, so a run that throws still waits the
            // full interval before trying again.
            cleanupOrphanedPoliciesStartTime = setCurrentTime(SloConstants.CLEANUP_ORPHANED_POLICIES_TIME_MINUTES);
            this.triggerNextCleanup = false;
        } else {
            return;
        }

        // Nothing to clean up when there are no SLOs
        if (0 == sloRepository.count()) {
            // With no SLOs nothing can be auto-managed; this also skips the remote policy call.
            return;
        }

        LOGGER.debug("starting cleanup for SLO managed orphaned policies..");
        // Get initial pool of policy mappings
        List<SloPolicyMapping> policyMappingsPreFetch = subscriptionDbService.getAllPolicyMappings();
        // Get the initial policy list
        List<String> allPolicies = getPolicyList();

        // Create a duplicate policy list
        List<String> prelimPolicyList = allPolicies.stream().collect(Collectors.toList());

        if (null == prelimPolicyList || prelimPolicyList.isEmpty()) {
            // allPolicies is empty on a 404, and then there is nothing to compare against the
            // mappings.
            return;
        }

        // Get current list of policy mappings
        List<SloPolicyMapping> policyMappingsPostFetch = subscriptionDbService.getAllPolicyMappings();
        // Create a list of subscriptions added between fetches
        List<SloPolicyMapping> policiesAddedPostFetch = policyMappingsPostFetch.stream().collect(Collectors.toList());
        // Keep only the mappings that were not present in the initial fetch
        policiesAddedPostFetch.removeAll(policyMappingsPreFetch);

        // Create a list of subscriptions removed between fetches
        List<SloPolicyMapping> policiesDeletedPostFetch = policyMappingsPreFetch.stream().collect(Collectors.toList());
        // Keep only the mappings that are no longer present in the current fetch
        policiesDeletedPostFetch.removeAll(policyMappingsPostFetch);

        // Remove Backup Now policies and policies deleted between fetches from the policy list
        prelimPolicyList.removeIf(policyName -> policyName.startsWith("BACKUPNOW+"));
        // Policies whose mappings disappeared between the two fetches are excluded, because they
        // may have been deleted on purpose meanwhile.
        prelimPolicyList.removeAll(policiesDeletedPostFetch.stream().map(SloPolicyMapping::getPolicyName).collect(Collectors.toList()));
        //Remove policies that are in the policy mapping list from the potential orphans
        prelimPolicyList.removeAll(policyMappingsPostFetch.stream().map(SloPolicyMapping::getPolicyName).collect(Collectors.toList()));

        //Remove mappings added between fetches from the current mapping list
        policyMappingsPostFetch.removeAll(policiesAddedPostFetch);

        //Get the list of potential orphaned policy names that end with a UUID
        List<String> policyListToDelete = prelimPolicyList.stream().filter(UUID_PATTERN.asPredicate()).collect(Collectors.toList());

        //Trim the policy mappings to get orphaned mappings
        List<SloPolicyMapping> orphanedMappings = policyMappingsPostFetch.stream().collect(Collectors.toList());
        // Mappings that changed between fetches are being modified right now and are left alone
        // until the next run.
        orphanedMappings.removeAll(policiesDeletedPostFetch);
        orphanedMappings.removeAll(policiesAddedPostFetch);
        // A mapping is orphaned only when its policy is absent from the policy list taken between
        // the two mapping fetches.
        orphanedMappings.removeIf(mapping -> allPolicies.contains(mapping.getPolicyName()));

        LOGGER.debug("Beginning policy cleanup: totalPolicies=" + allPolicies.size() + ", policiesToFetch=" + policyListToDelete.size() + ", totalMappings=" + policyMappingsPostFetch.size() + ", deletedMappings=" + policiesDeletedPostFetch.size() + ", addedMappings=" + policiesAddedPostFetch.size() + ", orphanedMappings=" + orphanedMappings.size());

        // Process all stray SLO managed policies
        for (String policyName : policyListToDelete) {
            // Returns null on an API error; that policy is then skipped.
            Policy policy = getPolicyByName(policyName);

            PolicyAttributes policyAttributes = null;
            if (null != policy) {
                JsonNode policyAttributesNode = policy.getPolicyAttributes();
                policyAttributes = convertJsonToPolicyAttributesPojo(policyAttributesNode);
            }
            // Only SLO-managed policies qualify; those marked as not auto-managed are never
            // touched even when their name ends with a UUID.
            if (null != policy && null != policyAttributes && !SloConstants.SLO_ENGINE_NOT_AUTO_MANAGED.equals(policyAttributes.getAutoManagedType())) {
                if (SloConstants.SLO_ENGINE_MANAGED_TEMPLATE.equals(policyAttributes.getAutoManagedType())) {
                    cleanupPolicyNotFoundInPolicyMappingTable(policy.getPolicyName(), policyAttributes.getAutoManagedLabel());
                } else if (SloConstants.SLO_ENGINE_MANAGED_SUBSCRIPTION.equals(policyAttributes.getAutoManagedType())) {
                    // Cloud subscription policies may hold several assets, so they are trimmed per
                    // client instead of being deleted as a whole.
                    if (policy.getPolicyType().equals(WorkloadType.CLOUD.getDisplayName())) {
                        cleanupMultipleAssetsPolicy(policy, policyAttributes.getAutoManagedLabel());
                    } else {
                        cleanupPolicyNotFoundInPolicyMappingTable(policy.getPolicyName(), policyAttributes.getAutoManagedLabel());
                    }
                }
            }
        } //Go over all stray policies

        // Runs after the policy pass, so mappings found at the start may have changed by now.
        cleanupOrphanedEntriesInPolicyMapping(orphanedMappings);
    }

    /**
     * Deletes policy mapping entries for records that no longer have policies.
     */
    private void cleanupOrphanedEntriesInPolicyMapping(List<SloPolicyMapping> orphanedMappings) {
        // Failures are logged per entry, so one bad entry does not stop the remaining deletions.
        for (SloPolicyMapping policy : orphanedMappings) {
            LOGGER.error("Orphaned policy mapping found for policy " + policy.getPolicyName());
            try {
                subscriptionDbService.deletePolicyMapping(policy);
            } catch (Exception e) {
                LOGGER.error("Failed to clean up policy mappings for missing policy: " + policy.getPolicyName());
            }
        } //Go over all orphaned slo mappings

    }

    /**
     * Cleanup a policy and remove it if it is not present in the Policy Mapping Table.
     *
     * @param orphanedPolicy The policy to possibly be deleted
     * @param sloId The SLO ID for the policy
     */
    private void cleanupPolicyNotFoundInPolicyMappingTable(String orphanedPolicy, String sloId) {

        // Policies without an SLO label all share the lock key "0".
        String lockSloId = (null == sloId) ? "0" : sloId;
        ReentrantReadWriteLock sloIdLock = sloEngineLock.acquireSloLock(lockSloId);

        // The mapping is read again under the write lock, so a subscription created after the
        // earlier fetch is seen and its policy kept.
        sloIdLock.writeLock().lock();
        try {
            // A policy is deleted if it does not have a corresponding policy mapping record
            SloPolicyMapping policyMappingEntry = subscriptionDbService.getPolicyByPolicyName(orphanedPolicy);

            if (null != policyMappingEntry) {
                return;
            }

            // No subscription found, delete the policy
            deletePolicyByName(orphanedPolicy);
            LOGGER.error("Successfully deleted SLO managed orphaned policy: " + orphanedPolicy);
        } catch (Exception e) {
            LOGGER.error("Failed to cleanup orphaned policy.");
            // Rethrowing leaves the policy loop in cleanupOrphanedPolicies, so the remaining
            // policies and the mapping cleanup are skipped for this run.
            throw e;
        } finally {
            sloIdLock.writeLock().unlock();
        }

    }

    /**
     * Remove clients from a policy where the client's data has been lost from the asset DB and no longer matches a subscription tied to the SLO.
     * The policy itself is deleted when it has no policy mapping record or no clients.
     *
     * @param policy The cloud policy to check
     * @param sloId The SLO ID for the policy
     */
    private void cleanupMultipleAssetsPolicy(Policy policy, String sloId) {
        String policyName = policy.getPolicyName();
        // Policies without an SLO label all share the lock key "0".
        String lockSloId = (null == sloId) ? "0" : sloId;
        List<String> assetProviderGeneratedIds = new ArrayList<>();
        Set<com.cyvira.sloengine.model.Subscription> subscriptions = null;

        // Both locks are always taken in the order SLO, then "_SLP", and released in the finally
        // block; any other code taking the same pair must use this order to avoid deadlock.
        ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(lockSloId);
        ReentrantReadWriteLock slpLock = sloEngineLock.acquireSloLock(lockSloId + "_SLP");
        sloLock.writeLock().lock();
        slpLock.writeLock().lock();

        try {
            // A policy is deleted if it does not have a corresponding subscription/policy that is SLO managed
            SloPolicyMapping subscriptionPolicy = subscriptionDbService.getPolicyByPolicyName(policyName);

            if (null == subscriptionPolicy) {
                // No subscription found, delete the policy
                deletePolicyByName(policy.getPolicyName());
                LOGGER.error("Successfully deleted SLO managed orphaned policy: " + policy.getPolicyName());
                // This early return still releases both locks in the finally block.
                return;
            }

            try {
                subscriptions = subscriptionDbService.getSubscriptionsByPolicy(subscriptionPolicy.getId());
            } catch (SloInternalServerErrorException e) {
                LOGGER.error("Failed to get subsccriptions for policy: " + policyName);
                return;
            }

            for (com.cyvira.sloengine.model.Subscription subscription : subscriptions) {
                BaseAsset cldAsset;
                try {
                    cldAsset = assetService
                            .getAssetById("cloud", subscription.getSelectionId(), true, CloudAsset.class);
                    // A missing asset is treated like a lookup error: the whole policy is left
                    // unchanged rather than its clients being removed from an incomplete id list.
                    if (null == cldAsset) {
                        throw new ApiClientException("Failed to find cloud asset with id " + subscription.getSelectionId());
                    }
                } catch (ApiClientException e) {
                    return;
                }
                assetProviderGeneratedIds.add(cldAsset.getProviderGeneratedId());
            }

            List<PolicyBackupClient> backupClients = policy.getPolicyClient();
            if (null != backupClients && !backupClients.isEmpty()) {
                // Iterate through the backup clients and remove anything that is present in the policy but not on a subscription
                for (PolicyBackupClient backupClient : backupClients) {
                    String clientHostName = backupClient.getHostName();
                    // The size is read from the policy object fetched before the loop and does not
                    // change, so with several stale clients the policy is never removed, only its
                    // clients one by one.
                    int backupClientsCount = policy.getPolicyClient().size();
                    if (!assetProviderGeneratedIds.contains(clientHostName)) {
                        try {
                            // Removing the only client would leave an empty policy, so the whole
                            // policy is removed instead.
                            if (1 == backupClientsCount) {
                                policyManager.removePolicy(policyName);
                                LOGGER.error("Removed orphaned policy: " + policyName);
                            } else {
                                policyManager.removeAssetFromPolicyByClientHostName(policyName, clientHostName);
                                LOGGER.error("Removed client:" + clientHostName + " from policy " + policyName);
                            }
                        } catch (Exception e) {
                            LOGGER.error("Failed to remove client " + clientHostName + " from policy " + policyName);
                        }
                    }
                }
            } else {
                try {
                    // A policy with no clients serves no subscription and is removed.
                    policyManager.removePolicy(policyName);
                    LOGGER.error("Removed orphaned policy: " + policyName);
                } catch (Exception e) {
                    LOGGER.error("Failed to remove the policy: " + policyName);
                }
            }
        } finally {
            sloLock.writeLock().unlock();
            slpLock.writeLock().unlock();
        }

    }

    /**
     * Get the Policy list
     *
     * @return List of all the policies configured in Cyvira
     */
    private List<String> getPolicyList() {
        try {
            return policyClient.getAllPolicies();
        } catch (ApiClientException e) {
            LOGGER.error(e, e);
            Optional<HttpStatus> httpStatus = e.getHttpRequestStatus();
            // A 404 counts as no policies. Any other failure throws, which ends the cleanup run
            // for this cycle.
            if (httpStatus.isPresent() && httpStatus.get() == HttpStatus.NOT_FOUND) {
                // Empty policy list is returned on 404 from CyviRa
                return new ArrayList<>();
            }
            throw new SloEngineCleanupException("Failed to get the list of policies");
        }
    }

    /**
     * Get the policy Details by policy Name
     *
     * @param policyName Name of the policy for which we need details
     * @return Policy entry referred to by policyName
     */
    private Policy getPolicyByName(String policyName) {
        try {
            // Fetches full details so that the client list and the attributes are available for
            // the cloud check.
            return policyClient.getPolicyByName(policyName, true);
        } catch (ApiClientException e) {
            LOGGER.error("Failed to get the policy details for policy: " + policyName);
            LOGGER.error(e, e);
            return null;
        }
    }

    /**
     * Delete the policy by policy Name
     *
     * @param policyName Name of the policy which needs to be deleted
     */
    private void deletePolicyByName(String policyName) {
        try {
            // Failures are only logged; the policy stays an orphan candidate for the next run.
            policyClient.deletePolicy(policyName);
        } catch (ApiClientException e) {
            LOGGER.error("Failed to delete the policy: " + policyName);
            LOGGER.error(e, e);
        }
    }

    /**
     * Convert the policy attributes JSON node to the policy attributes POJO
     *
     * @param policyAttributesNode JSON node to convert to PolicyAttributes pojo
     * @return PolicyAttributes pojo from the node or null on failure to read
     */
    private PolicyAttributes convertJsonToPolicyAttributesPojo(JsonNode policyAttributesNode) {
        PolicyAttributes policyAttributes = null;
        try {
            policyAttributes = mapper.treeToValue(policyAttributesNode, PolicyAttributes.class);
        } catch (JsonProcessingException e) {
            LOGGER.error("Failed to convert json node to policy attributes");
            return null;
        }
        return policyAttributes;
    }

    /**
     * Get the current time shifted by the given number of minutes, truncated to whole seconds
     *
     * @param min Minutes to add to the current time
     * @return java.util.Date of the shifted time
     */
    private static java.util.Date setCurrentTime(int min) {
        // Formatting to whole seconds and parsing back drops the milliseconds; the two-digit year
        // limits the parsed year to the 80 years before and 20 years after the current time.
        SimpleDateFormat sdformat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, min);
        String s = sdformat.format(now.getTime());

        Date timestamp = new Date();
        try {
            timestamp = sdformat.parse(s);
        } catch (ParseException e) {
            // On a parse failure the unshifted current time is returned.
            e.printStackTrace();
        }
        return timestamp;
    }

}
