package com.cyvira.sloengine.policymanagement;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.BackupType;
import com.cyvira.sloengine.beans.policy.Copy;
import com.cyvira.sloengine.beans.policy.Policy;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;
import com.cyvira.sloengine.beans.policy.PolicySchedule;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.clients.PolicyClient;
import com.cyvira.sloengine.dao.SloRepository;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.exception.ApiClientException;
import com.cyvira.sloengine.exception.InvalidRequestException;
import com.cyvira.sloengine.exception.PolicyNotFoundException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.model.BaseSlo;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.Subscription;
import com.cyvira.sloengine.service.PolicyToSloConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PolicyManager {

	private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyManager.class);

	@Autowired private PolicyBuilderFactory policyBuilderFactory;

	@Autowired private PolicyClient policyClient;

	@Autowired private PolicyToSloConverter policyToSloConverter;

	@Autowired private SloRepository sloRepository;

	@Autowired private FeatureToggle featureToggle;

	/**
	 * Builds and creates a Protection plan policy when subscribing with a SLO. The policy
	 * json returned from the API is saved with the subscription and the policy name is returned.
	 *
	 * @param slo - the SLO
	 * @param subscription - the Subscription
	 * @param asset - the asset
	 * @param slpList - the SLPs
	 * @return the created policy name
	 */
	public String createSubscriptionPolicy(final SLO slo, final Subscription subscription, final BaseAsset asset,
			final List<SLP> slpList) throws InvalidInputException {
		// A null asset gives false here and fails with an internal error, while an asset group on
		// a cloud workload throws from inside validateAsset.
		if (!validateAsset(asset)) {
			throw new SloInternalServerErrorException(9714);
		}

		// True here means the asset is not allowed, not that it passed validation.
		if (validateAssetForCdp(asset, slo)) {
			throw new InvalidInputException(9718);
		}
		// The policy is created first and then fetched again, so the subscription stores the
		// policy as the API returned it rather than the built object.
		final Policy policy = buildPolicyForSubscription(slo, subscription, asset, slpList, false);

		final JsonNode newPolicyJson = createPolicyWithJsonResponse(policy);

		subscription.setPolicyJson(newPolicyJson);
		subscription.setSchedules(getSloSchedulesFromPolicyJson(newPolicyJson, null));
		return PolicyJsonUtil.getPolicyName(newPolicyJson);
	}

	/**
	 * Builds the policy for a changed subscription.
	 * resettingSubscription indicates if we want to reset the subscription to the PP, if true,
	 * the PP's policy is used as template, else the subscription's policy is used.
	 *
	 * @param slo - the SLO
	 * @param subscription - the subscription
	 * @param asset - the asset
	 * @param resettingSubscription - whether the subscription is to be reset
	 * @return the policy for subscription.
	 */
	public Policy updateSubscriptionPolicy(final SLO slo, final Subscription subscription, final BaseAsset asset,
			final List<SLP> slpList, final boolean resettingSubscription) {
		return buildPolicyForSubscription(slo, subscription, asset, slpList, resettingSubscription);
	}

	/**
	 * Builds and create a copy of the given source subscription's policy and then configure with the target asset as the only
	 * client for backup.
	 * @param subscription the subscription on which the copy is performed
	 * @param newAsset the asset that's being copied into
	 * @param oldPolicyName - the source subscription's policy
	 * @return - created Policy name
	 */
	public String copyPolicy(final Subscription subscription, final BaseAsset newAsset, final String oldPolicyName) {
		if (!validateAsset(newAsset)) {
			throw new SloInternalServerErrorException(9714);
		}

		final Policy newPolicy = buildPolicyForCopy(newAsset, oldPolicyName);

		final JsonNode newPolicyJson = createPolicyWithJsonResponse(newPolicy);
		subscription.setPolicyJson(newPolicyJson);
		subscription.setSchedules(getSloSchedulesFromPolicyJson(newPolicyJson, null));
		return PolicyJsonUtil.getPolicyName(newPolicyJson);
	}

	/**
	 * Build policy for backup now
	 * @param slo - the slo
	 * @param asset - the asset
	 * @param subscriptionPolicyName - the subscription's policy
	 * @return policy name
	 */
	public String createPolicyForBackupNow(final SLO slo, final BaseAsset asset, final String subscriptionPolicyName) {
		if (!validateAsset(asset)) {
			throw new SloInternalServerErrorException(9714);
		}
		// A backup now creates a separate policy that is not stored on any subscription; only its
		// name is returned.
		LOGGER.debug("Creating a temporary policy for the backup now request: sloId - " + slo.getId() + ", assetId: "
				+ asset.getAssetId());
		final Policy policy = buildPolicyForBackupNow(slo, asset, subscriptionPolicyName);
		return createPolicy(policy);
	}

	/**
	 * Builds the policy object by determining if this subscription has a custom policy or not.
	 * If not it then uses the protection plan's policy as template.
	 *
	 * @param slo - the SLO
	 * @param subscription - the subscription
	 * @param asset - the asset
	 * @return the build Policy object.
	 */
	private Policy buildPolicyForSubscription(final SLO slo, final Subscription subscription, final BaseAsset asset,
			final List<SLP> slpList, final boolean resettingSubscription) {
		final String sloPolicyName = slo.getSloPolicyMapping().getPolicyName();
		String templatePolicyName = sloPolicyName;
		String policyNamePrefix = templatePolicyName;
		JsonNode templatePolicyJson = null;
		// A subscription with its own non-empty policy name uses that policy as template and
		// passes no name prefix, so the builder keeps the existing name instead of deriving one
		// from the plan's policy.
		if (null != subscription.getSubscriptionPolicy() && !subscription.getSubscriptionPolicy().getPolicyName().isEmpty()) {
			// if subscription has specified policy
			templatePolicyName = subscription.getSubscriptionPolicy().getPolicyName();
			policyNamePrefix = null;
		}

		// if resetting subscription, then get the SLO policy json as template
		templatePolicyJson = retrievePolicyJson(resettingSubscription ? sloPolicyName : templatePolicyName);

		if (resettingSubscription) {
			// The name is set on the fetched plan JSON, so it must happen after the fetch and
			// before the builder reads the template.
			PolicyJsonUtil.setPolicyName(templatePolicyJson, templatePolicyName);
			// Clearing the prefix here also covers a reset of a subscription without its own
			// policy, where the name stays the plan's policy name.
			policyNamePrefix = null;
		}
		// The SQL schedule flags must be written into the template before the AG validation below
		// reads them back.
		if (asset.getWorkloadType().equals(WorkloadType.SQL_SERVER)) {
			setSqlScheduleMeta(templatePolicyJson);
		}
		// Schedules are filled only when the subscription has none: from the template if the
		// subscription already has a policy, otherwise as an empty list, so the builder never
		// receives null schedules.
		if (null == subscription.getSchedules()) {
			if (null != subscription.getPolicyJson()) {
				subscription.setSchedules(getSloSchedulesFromPolicyJson(templatePolicyJson, null));
			} else {
				subscription.setSchedules(new ArrayList<Schedule>());
			}
		}
		// The subscription's capabilities replace the plan's on the passed SLO object, so the
		// caller's SLO is changed by this call.
		slo.setCapabilities(subscription.getCapabilities());

		// Only for AG database assets, validate the availability preference.
		if (null != asset.getAssetSubType()
				&& asset.getAssetSubType().equals(BaseAsset.SqlAssetSubType.AVAILABILITYGROUPDB)) {
			// This may change the asset's subtype to DATABASE, and the builder chosen below
			// depends on that subtype, so the validation must come before the builder is created.
			validateAgAssetForSubscription(subscription.getPolicyJson(), templatePolicyJson, asset);
		}

		if (asset.getWorkloadType().equals(WorkloadType.CLOUD)) {
			LOGGER.debug("Setting slo schedules for cloud for subscription");
			slo.setSchedules(getSloSchedulesFromPolicyJson(templatePolicyJson, null));
		}
		// The subtype is read only now, after the AG validation may have changed it.
		final PolicyBuilder policyBuilder =
				policyBuilderFactory.createPolicyBuilder(asset.getWorkloadType(), asset.getAssetSubType(), false);

		final Policy policy = policyBuilder.build(slo, asset, subscription.getPolicyJson(), templatePolicyJson,
				subscription.getSchedules(), policyNamePrefix, slpList);
		return policy;
	}

	/**
	 * This method determines if the sqlPolicy has Database backup or Tlog backup and sets this
	 * info for easy retrieval later in policy attributes.
	 * @param templatePolicyJson - the template policy for the sql subscription.
	 */
	private void setSqlScheduleMeta(JsonNode templatePolicyJson) {
		final List<Schedule> schedulesFromTemplatePolicy =
				getSloSchedulesFromPolicyJson(templatePolicyJson, null);
		setSqlScheduleMeta(templatePolicyJson, schedulesFromTemplatePolicy);
	}

	/**
	 * This method determines if the sqlPolicy has Database backup or Tlog backup and sets this
	 * info for easy retrieval later in policy attributes.
	 * @param templatePolicyJson - the template policy for the sql subscription.
	 * @param schedulesFromTemplatePolicy schedules from template policy
	 */
	private void setSqlScheduleMeta(
			final JsonNode templatePolicyJson,
			final List<Schedule> schedulesFromTemplatePolicy) {
		boolean hasSqlDbBackup = false;
		boolean hasTlogBackup = false;
		for (final Schedule schedule : schedulesFromTemplatePolicy) {
			final ScheduleType scheduleType = schedule.getScheduleType();
			if (scheduleType.equals(ScheduleType.TRANSACTION_LOG)) {
				hasTlogBackup = true;
			} else if (scheduleType.equals(ScheduleType.FULL)
					|| scheduleType.equals(ScheduleType.DIFFERENTIAL_INCREMENTAL)) {
				hasSqlDbBackup = true;
			}
		}
		PolicyJsonUtil.setSqlPolicyScheduleMeta(templatePolicyJson, hasSqlDbBackup, hasTlogBackup);
	}

	/**
	 * Validates the availability database backup preferences for an AG database asset.
	 *
	 * @param subPolicyJson subscription policy
	 * @param templatePolicyJson template policy (SLO default)
	 * @param asset - asset
	 */
	private void validateAgAssetForSubscription(
			final JsonNode subPolicyJson, final JsonNode templatePolicyJson, final BaseAsset asset) {
		// These flags are read back from the template, so setSqlScheduleMeta must already have run
		// on it; for SQL Server assets the caller does this first.
		final boolean hasDbBackup = PolicyJsonUtil.getSqlDbScheduleMeta(templatePolicyJson);
		final boolean hasTlogBackup = PolicyJsonUtil.getSqlTlogScheduleMeta(templatePolicyJson);
		String agDbBpPreference = null;
		String agDbBpPreferenceForTlog = null;
		// The subscription's own policy wins over the template; when neither has a policy node,
		// there are no attributes to validate and the request fails.
		if (null != subPolicyJson && null != PolicyJsonUtil.getPolicy(subPolicyJson)) {
			agDbBpPreference = PolicyJsonUtil.getSqlPolicyAvailabilityDbPreference(
					PolicyJsonUtil.getPolicyAttributes(subPolicyJson));
			agDbBpPreferenceForTlog = PolicyJsonUtil.getSqlPolicyAvailabilityDbPreferenceForTlog(
					PolicyJsonUtil.getPolicyAttributes(subPolicyJson));
		} else if (null != templatePolicyJson && null != PolicyJsonUtil.getPolicy(templatePolicyJson)) {
			agDbBpPreference = PolicyJsonUtil.getSqlPolicyAvailabilityDbPreference(
					PolicyJsonUtil.getPolicyAttributes(templatePolicyJson));
			agDbBpPreferenceForTlog = PolicyJsonUtil.getSqlPolicyAvailabilityDbPreferenceForTlog(
					PolicyJsonUtil.getPolicyAttributes(templatePolicyJson));
		} else {
			throw new SloInternalServerErrorException("Policy attributes are missing");
		}

		// if Full or diffInc backup configured in SLP, validate preference for asset.
		// when asset type is AG and availabilityDbBPPref is none or null, change asset type to database
		if (hasDbBackup) {
			validateAvailabilityPreference(asset, agDbBpPreference, true);
		}

		// if Tlog backup is configured in SLP, validate preference for asset
		// asset type is only changed when no database backup is configured
		if (hasTlogBackup) {
			// The Tlog preference may change the subtype only when no database schedule exists, so
			// the database preference decides the subtype whenever both kinds of schedule are
			// present.
			validateAvailabilityPreference(asset, agDbBpPreferenceForTlog, !hasDbBackup);
		}
	}

	/**
	 * Method to validate availability preference with asset type for SLP backup type.
	 *
	 * @param asset - asset
	 * @param preference - ag availability db preference
	 * @param overrideAssetType - overrideAssetType
	 */
	private void validateAvailabilityPreference(
			final BaseAsset asset, final String preference, final boolean overrideAssetType) {
		// A missing preference only turns the asset into a plain database when overriding is
		// allowed; otherwise the asset keeps its subtype and falls through to the check below.
		if (null == preference && overrideAssetType) {
			asset.setAssetSubType(BaseAsset.SqlAssetSubType.DATABASE);
		} else if (null != preference) {
			// secondary availability db is not supported
			if (preference.equals("Skip Availability Databases")) {
				throw new InvalidRequestException(9749);
			} else if (preference.equals("None") && overrideAssetType) {
				asset.setAssetSubType(BaseAsset.SqlAssetSubType.DATABASE);
			}
		}

		// This check runs after any subtype override above, so an asset still marked as an AG
		// database at this point must have an explicit preference other than "None"; a null or
		// "None" preference with the override disabled is rejected here.
		if (asset.getAssetSubType().equals(BaseAsset.SqlAssetSubType.AVAILABILITYGROUPDB)
				&& (null == preference || preference.equals("None"))) {
			// partial ag assets are not supported when availability db preference set to 'None'
			throw new InvalidRequestException(9749);
		}
	}

	/**
	 * This method sets the asset sub type to database when asset type is agdb or database
	 * and clears the availability preference from the policy attributes.
	 *
	 * @param subPolicyJson subscription policy
	 * @param templatePolicyJson template policy
	 * @param asset asset
	 */
	public void setAssetTypeAndAttrForBackupNow(
			final JsonNode subPolicyJson, final JsonNode templatePolicyJson, final BaseAsset asset) {
		// Both AG and plain database assets end up as DATABASE, and any availability preference is
		// cleared from both policies, so the AG validation is never applied to backup now.
		if (null != asset.getAssetSubType()
				&& (asset.getAssetSubType().equals(BaseAsset.SqlAssetSubType.AVAILABILITYGROUPDB)
				|| asset.getAssetSubType().equals(BaseAsset.SqlAssetSubType.DATABASE))) {
			asset.setAssetSubType(BaseAsset.SqlAssetSubType.DATABASE);

			if (null != subPolicyJson
					&& null != PolicyJsonUtil.getPolicy(subPolicyJson)
					&& null != PolicyJsonUtil.getPolicyAttributes(subPolicyJson)) {
				// clear availability preference attribute
				PolicyJsonUtil.clearSqlPolicyAvailabilityPreference(
						PolicyJsonUtil.getPolicyAttributes(subPolicyJson));
			}

			if (null != templatePolicyJson
					&& null != PolicyJsonUtil.getPolicy(templatePolicyJson)
					&& null != PolicyJsonUtil.getPolicyAttributes(templatePolicyJson)) {
				// clear availability preference attribute
				PolicyJsonUtil.clearSqlPolicyAvailabilityPreference(
						PolicyJsonUtil.getPolicyAttributes(templatePolicyJson));
			}
		}
	}

	private Policy buildPolicyForCopy(final BaseAsset newAsset, final String oldPolicyName) {
		final JsonNode oldPolicyJson = retrievePolicyJson(oldPolicyName);

		final PolicyBuilder policyBuilder =
				policyBuilderFactory.createPolicyBuilder(newAsset.getWorkloadType(), newAsset.getAssetSubType(), false);

		return policyBuilder.buildForCopy(newAsset, oldPolicyJson);
	}

	/**
	 * Applies backup now service specific transformations to the policy:
	 *  * fetches either the SLO policy or user customized subscription policy depending on
	 *    the presence of a custom policy name in the subscription.
	 *  * selects a full backup schedule with the highest retention level from the policy. If
	 *    none exists, uses the schedule with the highest retention
	 *  * sets the selected schedule on the fetched policy to be the only schedule
	 *  * set other qualities such as backup window etc of the policy as per backup now service
	 * @param slo the SLO
	 * @param asset the asset
	 * @return the policy optimised for backup now service
	 */
	private Policy buildPolicyForBackupNow(final SLO slo, final BaseAsset asset, final String subscriptionPolicyName) {
		JsonNode templatePolicyJson = null;
		JsonNode inputPolicyJson = null;
		// A named subscription policy is used as template and a copy of its accelerator settings
		// goes in as the input policy; otherwise the plan's policy is the template and the input
		// stays null.
		if (subscriptionPolicyName != null && !subscriptionPolicyName.isEmpty()) {
			LOGGER.debug("BackupNow service: Getting the subscription policy " + subscriptionPolicyName);
			templatePolicyJson = retrievePolicyJson(subscriptionPolicyName);
			inputPolicyJson = PolicyJsonUtil.copyAcclToNewNode(templatePolicyJson);
		} else {
			templatePolicyJson = retrievePolicyJson(slo.getSloPolicyMapping().getPolicyName());
		}

		// Schedules are taken from the template before any SQL metadata is written, so the choice
		// of schedule does not depend on that metadata.
		final List<Schedule> sloSchedules = getSloSchedulesFromPolicyJson(templatePolicyJson, null);
		final Schedule backupNowSloSchedule = getScheduleForBackupNow(sloSchedules);

		if (asset.getWorkloadType().equals(WorkloadType.SQL_SERVER)) {
			final List<Schedule> sqlBackupNowSloSchedule = new ArrayList<>();
			sqlBackupNowSloSchedule.add(backupNowSloSchedule);
			// The SQL flags are computed from the chosen schedule alone, so a backup now with a
			// Tlog schedule marks only Tlog backup even if the template also has full schedules.
			setSqlScheduleMeta(templatePolicyJson, sqlBackupNowSloSchedule);
		}

		// Unset ag preference and set asset sub type to database
		setAssetTypeAndAttrForBackupNow(inputPolicyJson, templatePolicyJson, asset);

		final PolicyBuilder policyBuilder =
				policyBuilderFactory.createPolicyBuilder(asset.getWorkloadType(), asset.getAssetSubType(), false);

		if (WorkloadType.CLOUD.equals(WorkloadType.fromName(slo.getWorkloadType()))) {
			LOGGER.info("Setting slo schedules for cloud for backup now");
			slo.setSchedules(sloSchedules);
		}

		// No subscription schedules and no SLPs are passed; the policy name is derived from the
		// "BACKUPNOW+" prefix.
		final Policy policy = policyBuilder.build(
				slo, asset, inputPolicyJson, templatePolicyJson, null, "BACKUPNOW+", null);

		// Replace policies schedules with our selected schedule
		final PolicySchedule backupNowSchedule = policy.getPolicySchedule().stream()
				.filter(schedule -> schedule.getScheduleName().equals(backupNowSloSchedule.getScheduleName()))
				.findFirst()
				.orElseThrow(() -> new SloInternalServerErrorException(9713));

		// Remove the start windows of the backup now schedule
		backupNowSchedule.setStartWindow(Collections.emptyList());

		// The policy ends up with exactly one schedule, with no start windows.
		policy.setPolicySchedule(Collections.singletonList(backupNowSchedule));

		// For AHV, disable accelerator and, for full backups, block incremental.
		if (WorkloadType.AHV.equals(asset.getWorkloadType())) {
			final JsonNode policyAttributes = policy.getPolicyAttributes();
			((ObjectNode) policyAttributes).put("useAccelerator", Boolean.FALSE);
			// blockIncremental is turned off only when it is set and the single schedule is a full
			// backup; for other backup types it is left as it was.
			if (Boolean.TRUE.equals(policyAttributes.path("blockIncremental").booleanValue())
					&& matchesScheduleBackupType(backupNowSchedule, BackupType.FULL_BP)) {
				((ObjectNode) policyAttributes).put("blockIncremental", Boolean.FALSE);
			}
		}

		return policy;
	}

	/**
	 * A FULL schedule with the highest retention wins, for example retentions 2 and 5 pick the one
	 * with 5; with no FULL schedule, the highest retention of any type is used, and an empty list
	 * throws.
	 */
	private Schedule getScheduleForBackupNow(final List<Schedule> schedules) {
		// Choose a schedule by filtering on backup type of full and retention level
		// If not present, default to the schedule with highest retention
		return schedules.stream()
				.filter(schedule -> matchesSloScheduleBackupType(schedule, ScheduleType.FULL))
				.max(Comparator.comparing(Schedule::getRetention))
				.orElseGet(() -> defaultSloScheduleForBackupNow(schedules));
	}

	/**
	 * Creates the policy using api client.
	 * @param policy - the policy object
	 * @return - created Policy name
	 */
	private String createPolicy(final Policy policy) {
		LOGGER.debug("Calling the Policy API to create policy.");
		try {
			return policyClient.createPolicy(policy);
		} catch (ApiClientException e) {
			throw new SloInternalServerErrorException(e.getMessage(), e);
		}
	}

	/**
	 * Method to check if the backup type of a PolicySchedule matches the provided BackupType.
	 * @param schedule the PolicySchedule
	 * @param backupType the backupType
	 * @return true if the BackupType matches
	 */
	private boolean matchesScheduleBackupType(final PolicySchedule schedule, final BackupType backupType) {
		return backupType.getBackupType().equals(schedule.getBackupType());
	}

	/**
	 * Returns true if the schedule's ScheduleType is the provided ScheduleType
	 * @param schedule the schedule
	 * @param type the ScheduleType to check against
	 * @return true if the parameter and the schedule's ScheduleType matches
	 */
	private boolean matchesSloScheduleBackupType(final Schedule schedule, final ScheduleType type) {
		return schedule.getScheduleType().equals(type);
	}

	/**
	 * Get a default schedule when no other is found
	 * @param schedules the list of schedules to choose from
	 * @return A Schedule
	 */
	private Schedule defaultSloScheduleForBackupNow(final List<Schedule> schedules) {
		return schedules.stream()
				.max(Comparator.comparing(Schedule::getRetention))
				.orElseThrow(() -> new SloInternalServerErrorException(9713));
	}

	/**
	 * Adds asset to the existing policy (of the slo).
	 *
	 * @param policyName - the policy name
	 * @param asset - the asset
	 * @return - added client name
	 */
	public String addAssetToPolicy(final String policyName, final BaseAsset asset) {

		final PolicyBackupClient client = getPolicyBackupClient(asset, null);
		try {
			return policyClient.addClient(policyName, client);
		} catch (ApiClientException e) {
			LOGGER.error(e, e);
			throw new SloInternalServerErrorException(String.valueOf(9721), e);
		}
	}

	/**
	 * Removes the asset from the existing policy.
	 *
	 * @param policyName - the policy name
	 * @param asset - the asset
	 * @return removed client name
	 */
	public String removeAssetFromPolicy(final String policyName, final BaseAsset asset, final String sloId) {

		final PolicyBackupClient client = getPolicyBackupClient(asset, sloId);
		try {
			return policyClient.deleteClient(policyName, client.getHostName());
		} catch (ApiClientException e) {
			LOGGER.error(e, e);
			throw new SloInternalServerErrorException(String.valueOf(9721), e);
		}
	}

	/**
	 * Removes the asset from the existing policy.
	 *
	 * @param policyName - the policy name
	 * @param clientHostName - the client host name to remove
	 * @return removed client
	 */
	public String removeAssetFromPolicyByClientHostName(final String policyName, final String clientHostName) {

		try {
			return policyClient.deleteClient(policyName, clientHostName);

		} catch (ApiClientException e) {
			throw new SloInternalServerErrorException(String.valueOf(9721), e);
		}
	}

	/**
	 * Generates backup client that should be in the policy.
	 *
	 * @param asset - the asset
	 * @return - generated backup client
	 */
	public PolicyBackupClient getPolicyBackupClient(final BaseAsset asset, final String sloId) {
		// An SLO id is needed only for cloud assets, where a plan not yet migrated to CIP uses the
		// cloud builder; every other case uses the normal builder.
		if (sloId != null && asset.getWorkloadType().equals(WorkloadType.CLOUD)) {
			final SLO slo = sloRepository.findById(sloId);
			if (!slo.getIsSloMigratedToCip()) {
				final PolicyBuilder policyBuilder =
						policyBuilderFactory.createCloudPolicyBuilder(
								asset.getWorkloadType(), false, slo.getIsSloMigratedToCip());
				return policyBuilder.buildClient(asset);
			}
		}
		final PolicyBuilder policyBuilder =
				policyBuilderFactory.createPolicyBuilder(asset.getWorkloadType(), asset.getAssetSubType(), false);
		return policyBuilder.buildClient(asset);
	}

	/**
	 * Check if the policy has 1 client and that client is this asset.
	 *
	 * @param policyName - the policy name
	 * @param asset - the asset
	 * @return true if policy has only the asset
	 */
	public boolean doesPolicyContainOnlyAsset(final String policyName, final BaseAsset asset, final String slo) {
		final Policy policy = getExistingPolicy(policyName);
		// Zero or several clients both give false before any host names are compared.
		if (1 != policy.getPolicyClient().size()) {
			return false;
		}
		final String policyClientHostName = policy.getPolicyClient().get(0).getHostName();
		final String assetClientHostName = getPolicyBackupClient(asset, slo).getHostName();

		return policyClientHostName.equals(assetClientHostName);
	}

	/**
	 * Get existing policy.
	 *
	 * @param policyName - name of the policy
	 * @return - the existing policy
	 */
	public Policy getExistingPolicy(final String policyName) {
		final Policy existingPolicy;
		try {
			existingPolicy = policyClient.getPolicyByName(policyName);
		} catch (ApiClientException e) {
			LOGGER.error(e, e);
			throw new SloInternalServerErrorException(String.valueOf(9721), e);
		}
		// A call that succeeds but finds no policy is reported as an invalid request, unlike an
		// API failure, which is reported as an internal error.
		if (null == existingPolicy) {
			throw new InvalidRequestException(230);
		}

		return existingPolicy;
	}

	/**
	 * Delete policy.
	 *
	 * @param policyName - name of the policy
	 */
	public void removePolicy(final String policyName) {
		try {
			policyClient.deletePolicy(policyName);
		} catch (ApiClientException e) {
			LOGGER.error(e, e);
			throw new SloInternalServerErrorException(String.valueOf(9721), e);
		}
	}

	/**
	 * Get the slps for a policy.
	 *
	 * @param policyName - name of the policy
	 * @return List of slps for the policy
	 */
	public List<String> getSlpsforPolicy(final String policyName) {
		// Storage names are collected in first-seen order across all schedules and copies; null,
		// empty and repeated names are skipped, so for example "a", "", "a", "b" gives "a", "b".
		final List<String> slpList = new ArrayList<>();
		final Policy existingPolicy = getExistingPolicy(policyName);
		final List<PolicySchedule> schedules = existingPolicy.getPolicySchedule();
		for (final PolicySchedule schedule : schedules) {
			final List<Copy> scheduleCopies = schedule.getBackupCopies().getCopies();
			for (final Copy scheduleCopy : scheduleCopies) {
				final String scheduleSlp = scheduleCopy.getStorage();
				if ((null != scheduleSlp) && !scheduleSlp.isEmpty() && !slpList.contains(scheduleSlp)) {
					slpList.add(scheduleSlp);
				}
			}
		}
		return slpList;
	}

	/**
	 * Validates asset.
	 *
	 * @param asset - the asset
	 */
	public boolean validateAsset(final BaseAsset asset) {
		if (asset == null) {
			final String message = "Asset object is null";
			LOGGER.error(message);
			return false;
		} else if (!featureToggle.isFeatureEnabled(1)) {
			if (BaseAsset.AssetType.ASSETGROUP == asset.getBaseAssetType()
					&& asset.getWorkloadType().equals(WorkloadType.CLOUD)) {
				final String message = "Asset group is not supported for cloud workload";
				LOGGER.error(message);
				throw new SloInternalServerErrorException(9718);
			}
		}
		return true;
	}

	/**
	 * Validates asset for cdp.
	 *
	 * @param asset - the asset
	 * @param slo - the slo
	 * @return - boolean
	 */
	public boolean validateAssetForCdp(final BaseAsset asset, final SLO slo) throws InvalidInputException {
		// Only a snapshot-free backup plan on VMware with the feature enabled rejects asset
		// groups; every other combination returns false.
		if (PolicyJsonUtil.isSnapshotFreeBackUp(slo.getPolicyJson())) {
			if ((BaseAsset.AssetType.ASSETGROUP == asset.getBaseAssetType())
					&& (WorkloadType.valueFor(slo.getWorkloadType()) == WorkloadType.VMWARE)
					&& featureToggle.isFeatureEnabled(1)) {
				LOGGER.error("Asset group is not supported for CDP enabled protection plan");
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds and creates a Protection plan policy using default parameters from Protection Plan. The policy name is
	 * returned.
	 *
	 * @param slo - the SLO
	 * @param slpList - the SLPs
	 * @return the created policy name
	 */
	public String createTemplatePolicy(final SLO slo, final List<SLP> slpList) {
		final WorkloadType workloadType = WorkloadType.fromName(slo.getWorkloadType());
		final PolicyBuilder policyBuilder = policyBuilderFactory.createPolicyBuilder(workloadType, null, true);
		final Policy policy = policyBuilder.buildTemplatePolicy(slo, slpList);

		final JsonNode returnedPolicy = createPolicyWithJsonResponse(policy);
		slo.setPolicyJson(returnedPolicy);
		slo.setSchedules(getSloSchedulesFromPolicyJson(returnedPolicy, slpList));
		return policy.getPolicyName();
	}

	/**
	 * Updates the policy using api client.
	 * @param policy - the policy object
	 */
	public void updatePolicy(final Policy policy) {
		try {
			policyClient.updatePolicy(policy);
		} catch (ApiClientException e) {
			throw new SloInternalServerErrorException(e.getMessage(), e);
		}
	}

	/**
	 * Sets the context attributes and schedules on subscription by fetching the passed policy.
	 *
	 * @param subscription - the subscription to set
	 * @param policyName - the policy name
	 */
	public void setAttrAndSchedulesOnSubscription(final Subscription subscription, final String policyName) {
		final JsonNode policyJson = retrievePolicyJson(policyName);
		if (null != subscription) {
			subscription.setPolicyJson(policyJson);
			subscription.setSchedules(getSloSchedulesFromPolicyJson(policyJson, null));
		}
	}

	/**
	 * Creates the policy using api client.
	 * @param policy - the policy object
	 * @return - the created policy json
	 */
	private JsonNode createPolicyWithJsonResponse(final Policy policy) {
		LOGGER.debug("Calling the Policy API to create policy.");
		JsonNode policyJsonNode = null;
		try {
			// The API returns only the name, so a second call fetches the stored policy JSON.
			final String policyName = policyClient.createPolicy(policy);
			policyJsonNode = policyClient.getPolicyJsonNode(policyName);
			return policyJsonNode;

		} catch (ApiClientException e) {
			throw new SloInternalServerErrorException(e.getMessage(), e);
		}
	}

	/**
	 * Sets the context attributes and schedules on slo by fetching the passed policy.
	 *
	 * @param slo - the slo to set
	 */
	public void setAttrAndSchedulesOnSlo(final BaseSlo slo) {
		if (null != slo.getSloPolicyMapping() && (null != slo.getSloPolicyMapping().getPolicyName())
				&& !slo.getSloPolicyMapping().getPolicyName().isEmpty()) {
			try {
				final JsonNode policyJson = retrievePolicyJson(slo.getSloPolicyMapping().getPolicyName());
				slo.setPolicyJson(policyJson);
				slo.setSchedules(getSloSchedulesFromPolicyJson(policyJson, null));
			} catch (ApiClientException e) {
				throw new SloInternalServerErrorException(e.getMessage(), e);
			}
		} else {
			LOGGER.warn("Protection Plan does not have a policy name.");
		}
	}

	/**
	 * Retrieves the policy json object.
	 * @param policyName - the policy name
	 * @return the policy json object.
	 */
	private JsonNode retrievePolicyJson(final String policyName) {
		try {
			return policyClient.getPolicyJsonNode(policyName);
		} catch (ApiClientException e) {
			// Any API failure while fetching is reported as a missing policy, whatever its cause.
			throw new PolicyNotFoundException(230);
		}
	}

	/**
	 * Gets the SLO from the policy name provided.
	 * @param policyName the policy name
	 * @return the corresponding SLO
	 */
	public SLO getSloFromPolicy(final String policyName) {
		final JsonNode policyJson = retrievePolicyJson(policyName);
		final SLO slo = policyToSloConverter.convertPolicyToSlo(PolicyJsonUtil.getPolicyAttributes(policyJson),
				PolicyJsonUtil.getSchedules(policyJson), PolicyJsonUtil.getPolicyName(policyJson),
				PolicyJsonUtil.getPolicyType(policyJson));
		slo.setPolicyJson(policyJson);
		return slo;
	}

	/**
	 * Translates policy schedules to SLO schedules.
	 * @param policyJson the policy json.
	 * @return the list of SLO schedules.
	 */
	private List<Schedule> getSloSchedulesFromPolicyJson(final JsonNode policyJson, final List<SLP> slpList) {
		return policyToSloConverter.getSloSchedulesFromPolicy(PolicyJsonUtil.getPolicyAttributes(policyJson),
				PolicyJsonUtil.getSchedules(policyJson), slpList);
	}

	/**
	 * Get the policy schedules from the policy json
	 * @param policyJson - the policy json object
	 * @return list of policy schedules
	 */
	public List<PolicySchedule> getPolicySchedulesFromPolicyJson(final JsonNode policyJson) {
		// A null schedules node is not handled here and would fail on the elements() call below.
		final JsonNode policySchedulesNode = PolicyJsonUtil.getSchedules(policyJson);
		final List<PolicySchedule> policySchedules = new ArrayList<>();
		final ObjectMapper mapper = new ObjectMapper();
		try {
			final Iterator<JsonNode> policySchedulesArrayNode = policySchedulesNode.elements();
			while (policySchedulesArrayNode.hasNext()) {
				policySchedules.add(mapper.treeToValue(policySchedulesArrayNode.next(), PolicySchedule.class));
			}
		} catch (JsonProcessingException e) {
			// A schedule that fails to map discards the whole result, giving an empty list rather
			// than a partial one.
			return Collections.emptyList();
		}
		return policySchedules;
	}

	/**
	 * Updates the policy accelerator option if there are no non-customized subscriptions.
	 *
	 * @param policyJson - the policyJson
	 * @param oldAccl - old accelerator option
	 * @param newAccl - new accelerator option
	 * @param nonCustomizedSubscriptionCnt - count of non-customized subscriptions
	 */
	public void updateAccelerator(
			final JsonNode policyJson, final boolean oldAccl, final boolean newAccl,
			final long nonCustomizedSubscriptionCnt) {
		// The accelerator may change only when no non-customized subscription depends on this
		// policy; otherwise the request is rejected and the policy is left untouched.
		if (0 == nonCustomizedSubscriptionCnt) {
			final JsonNode policyAttrNode = PolicyJsonUtil.getPolicyAttributes(policyJson);
			// The attributes are written back into the JSON before conversion so the updated
			// policy carries the new accelerator value.
			PolicyJsonUtil.setPolicyAccelerator(policyAttrNode, newAccl);
			PolicyJsonUtil.setPolicyAttributes(policyJson, policyAttrNode);
			// convert updated policyJson to Policy pojo
			final Policy policy = convertJsonToPolicyPojo(policyJson);
			// A null result means the JSON could not be mapped to a Policy, so the update is not
			// sent.
			if (null == policy) {
				throw new SloInternalServerErrorException(9727);
			}
			updatePolicy(policy);
		} else {
			LOGGER.error(
					"Accelerator capability value does not match for existing storage: "
					+ oldAccl + " and requested storage: " + newAccl);
			throw new InvalidRequestException(9742);
		}
	}

	/**
	 * helper method to convert Policy json node to Policy pojo
	 * @param policyJson node of the policy
	 * @return Policy pojo
	 */
	private Policy convertJsonToPolicyPojo(final JsonNode policyJson) {
		Policy policy = null;
		final ObjectMapper mapper = new ObjectMapper();
		final JsonNode policyNode = PolicyJsonUtil.getPolicy(policyJson);
		try {
			// A mapping failure is only logged and gives null, which callers must check.
			policy = mapper.treeToValue(policyNode, Policy.class);
		} catch (JsonProcessingException e) {
			LOGGER.error("Failed to convert json node to policy");
		}
		return policy;
	}

}
