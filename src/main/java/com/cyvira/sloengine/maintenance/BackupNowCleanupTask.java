package com.cyvira.sloengine.maintenance;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.policy.Policy;
import com.cyvira.sloengine.beans.policy.PolicyAttributes;
import com.cyvira.sloengine.clients.JobClient;
import com.cyvira.sloengine.clients.PolicyClient;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of a Backup Now cleaner task.
 * Get all the policies with name starting with "BACKUPNOW+".
 * For each policy, get the list of jobs for the policy and verify the job status.
 * If there are no jobs, or no unfinished or failed jobs, delete the policy.
 */
@Component
public class BackupNowCleanupTask implements INbuTask {
    /**
     * The logger.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(BackupNowCleanupTask.class);
    
    /**
     * SPG filter to fetch the jobs with policy name.
     */
    private static final String JOBS_FILTER_POLICYNAME_ENDSWITH = "endswith(policyName, '%s')";
    
    /**
     * SPG filter to fetch the jobs with policy name and failed status.
     */
    private static final String JOBS_FILTER_POLICYNAME_AND_FAILED_STATUS = "endswith(policyName, '%s') and "
            + "(state ne 'DONE' or status ne 0)";
    
    /**
     * SLO policy client.
     */
    @Autowired
    private PolicyClient policyClient;
    
    /**
     * Job client.
     */
    @Autowired
    private JobClient jobClient;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getLoggingName() {
        return BackupNowCleanupTask.class.getName();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // Every exception is caught here, because an exception escaping a fixed-delay task would
        // cancel all later runs.
        LOGGER.debug("Starting Backup Now cleanup task.");
        try {
            cleanupBackupNowPolicies();
            LOGGER.debug("Backup Now cleanup task completed.");
        } catch (Exception e) {
            LOGGER.error("Exception running the Backup Now cleanup task.", e);
        }
    }
    
    /**
     * Cleanup the Backup Now policies. 
     * Get the list of all policies and filter the policies with names starting with "BACKUPNOW+".
     * For each policy, find out if the cleanup is needed or not.
     * Delete the policy if cleanup is required.
     */
    void cleanupBackupNowPolicies() {
        // Get all policies and filter the policies with names starting with "BACKUPNOW+".
        List<String> backupNowPoliciesList = policyClient.getAllPolicies().stream()
                .filter(policyName -> policyName.startsWith("BACKUPNOW+"))
                .collect(Collectors.toList());
        
        // Get the policies from the list and check if the cleanup is required or not.
        List<Policy> backupNowPolicies = getBackupNowPolicies(backupNowPoliciesList);
        // Each policy is checked and deleted on its own, so one failure does not stop the others;
        // policies that could not be fetched were already dropped.
        backupNowPolicies.stream()
                .filter(this::checkPolicyForCleanup)
                .forEach(policy -> deletePolicy(policy.getPolicyName()));
    }

    /**
     * Get the list of Backup now policies for the given list of policy names.
     * @param backupNowPolicyNames The list of backup now policy names.
     * @return List of backup now policies.
     */
    private List<Policy> getBackupNowPolicies(List<String> backupNowPolicyNames) {
        // Policies that fail to load are logged and skipped, so the returned list may be shorter
        // than the list of names.
        List<Policy> backupNowPolicies = new ArrayList<>();
        for (String policyName : backupNowPolicyNames) {
            try {
                LOGGER.debug("Backup Now cleanup - Getting the policy: " + policyName);
                Policy policy = policyClient.getPolicyByName(policyName);
                backupNowPolicies.add(policy);
            } catch (Exception e) {
                LOGGER.error("Backup Now cleanup - Exception getting the policy with policyName: " + policyName, e);
            }
        }
        return backupNowPolicies;
    }

    /**
     * Check if the given policy can be deleted or not.
     * 1. Make sure the policy has a non-zero autoManagedType.
     * 2. Make sure effective time stamp of the Backup Now policy is older than one hour.
     * 3. Make sure there are no jobs for the policy, or no unfinished or failed jobs.
     * @param policy The backup now policy.
     * @return Return true if the cleanup is needed for the policy, otherwise false.
     */
    private boolean checkPolicyForCleanup(Policy policy) {
        PolicyAttributes policyAttributes = convertJsonToPolicyAttributesPojo(policy.getPolicyAttributes());
        if (null != policyAttributes) {
            // Short-circuit order matters: the job queries run only for auto-managed policies past
            // the one-hour grace period. A null autoManagedType would throw here and end the whole
            // run, which run() catches.
            return (policyAttributes.getAutoManagedType().intValue() != 0
                    && checkPolicyEffectiveTime(policyAttributes.getEffectiveDateUTC())
                    && checkJobStatus(policy.getPolicyName()));
        }
        // Attributes that cannot be parsed keep the policy, so a malformed policy is never
        // deleted.
        return false;
    }

    /**
     * Convert the json node to policy attributes pojo object.
     * @param policyAttributesNode The policy attributes json node.
     * @return The policy attributes pojo object.
     */
    private PolicyAttributes convertJsonToPolicyAttributesPojo(JsonNode policyAttributesNode) {
        PolicyAttributes policyAttributes = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            policyAttributes = mapper.treeToValue(policyAttributesNode, PolicyAttributes.class);
        } catch (JsonProcessingException e) {
            LOGGER.error("Failed to convert json node to policy attributes");
            return null;
        }
        return policyAttributes;
    }

    /**
     * Verify of the policy should be deleted.
     * Grace period of 3600 secs is required before the Backup Now policy could be cleaned up. 
     * @param policyEffectiveDateUTC Backup Now policy effective time stamp.
     * @return Return true if the policy is older than given time range, otherwise false.
     */
    private boolean checkPolicyEffectiveTime(String policyEffectiveDateUTC) {
        // Instant.parse needs ISO-8601 UTC text such as "2024-01-01T10:00:00Z"; a policy effective
        // at 10:00 becomes deletable after 11:00. Null or other formats throw and end the run.
        return Instant.parse(policyEffectiveDateUTC).isBefore(Instant.now().minus(1L, ChronoUnit.HOURS));
    }

    /**
     * Get the jobs for the given policy name and verify the jobs status.
     * First filter for all jobs whose policy name ends with the part of the given name after "BACKUPNOW+".
     * If there are no jobs then the policy can be deleted.
     * Otherwise filter for the unfinished or failed jobs of that policy. If there are none
     * then the policy can be deleted.
     * @param backupNowPolicyName Backup Now policy name.
     * @return Return true if the list is successful and cleanup can be done, otherwise false.
     */
    private boolean checkJobStatus(String backupNowPolicyName) {
        boolean result = false;
        try {
            // Names without the prefix return false, so only Backup Now policies can pass this
            // check.
            if (backupNowPolicyName.startsWith("BACKUPNOW+")) {
                LOGGER.debug("Backup Now cleanup - Checking jobs for the policy: " + backupNowPolicyName);
                // For "BACKUPNOW+abc" the filter value is "abc", which matches jobs whose policy
                // name ends with "abc".
                String policyNameFilter = backupNowPolicyName
                        .substring("BACKUPNOW+".length());
                // Filter for all the jobs with policy name. 
                String filter = String.format(JOBS_FILTER_POLICYNAME_ENDSWITH, policyNameFilter);
                // No jobs at all means nothing is left to wait for, and the policy can be deleted.
                result = jobClient.getJobs(filter).isEmpty();
                if (!result) {
                    // Filter for all the jobs with policy name and failed status.
                    filter = String.format(JOBS_FILTER_POLICYNAME_AND_FAILED_STATUS, policyNameFilter);
                    // Jobs exist, so deletion is allowed only when none is still running or
                    // finished with a non-zero status.
                    result = jobClient.getJobs(filter).isEmpty();
                }
            }
        } catch (Exception e) {
            // Any query failure leaves the result false, which keeps the policy.
            LOGGER.error("Backup Now cleanup - Exception getting jobs for the policy: " + backupNowPolicyName, e);
        }
        return result;
    }

    /**
     * Delete the policy by policy name.
     * @param policyName The policy name to delete.
     */
    private void deletePolicy(String policyName) {
        try {
            // A failed delete is only logged; the policy will be checked again on the next
            // scheduled run.
            policyClient.deletePolicy(policyName);
            LOGGER.debug("Backup Now cleanup - Deleted the policy: " + policyName);
        } catch (Exception e) {
            LOGGER.error("Backup Now cleanup - Exception deleting the policy: " + policyName, e);
        }
    }
}
