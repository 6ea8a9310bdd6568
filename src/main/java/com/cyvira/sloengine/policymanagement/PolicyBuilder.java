/*
 * Assembles Policy objects by handing attributes, schedules, client and backup selection to the
 * component builders it was constructed with, then setting a name and the stored policy type.
 * build merges input and template JSON for one asset. buildForCopy reuses an existing policy's
 * schedules and attributes for a new asset. buildTemplatePolicy works from the SLO alone, with no
 * asset. Generated names keep a base name up to its last '+' and append a random UUID; only build
 * with a null prefix reuses the template name unchanged.
 */
package com.cyvira.sloengine.policymanagement;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.BackupType;
import com.cyvira.sloengine.beans.policy.Policy;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;
import com.cyvira.sloengine.beans.policy.PolicyBackupSelection;
import com.cyvira.sloengine.beans.policy.PolicySchedule;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.exception.InvalidRequestException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.model.SLO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PolicyBuilder {
    private PolicyScheduleBuilder scheduleBuilder;
    private PolicyAttributeBuilder attributesBuilder;
    private PolicyClientBuilder clientBuilder;
    private PolicyBackupSelectionBuilder backupSelectionBuilder;
    /**
     * Copied onto every policy built here; the factory sets it, for example to MS-SQL-Server for
     * SQL workloads.
     */
    private String policyType;

    public String getPolicyType() {
        return policyType;
    }
    public PolicyScheduleBuilder getPolicyScheduleBuilder() {
        return scheduleBuilder;
    }
    public PolicyAttributeBuilder getPolicyAttributeBuilder() {
        return attributesBuilder;
    }
    public PolicyClientBuilder getPolicyClientBuilder() {
        return clientBuilder;
    }
    public PolicyBackupSelectionBuilder getPolicyBackupSelectionBuilder() {
        return backupSelectionBuilder;
    }

    /**
     * clientBuilder may be null and is then skipped, but build and buildForCopy call
     * backupSelectionBuilder without a null check, so they need a builder created with one.
     */
    public PolicyBuilder(PolicyScheduleBuilder scheduleBuilder, PolicyAttributeBuilder attributesBuilder,
                         PolicyClientBuilder clientBuilder, PolicyBackupSelectionBuilder backupSelectionBuilder,
                         String policyType) {
        this.scheduleBuilder = scheduleBuilder;
        this.attributesBuilder = attributesBuilder;
        this.clientBuilder = clientBuilder;
        this.backupSelectionBuilder = backupSelectionBuilder;
        this.policyType = policyType;
    }

    public Policy build(SLO slo, BaseAsset asset, JsonNode inputPolicyJson, JsonNode templatePolicyJson,
                        List<Schedule> schedules, String policyNamePrefix, List<SLP> slpList) {
        Policy policy = new Policy();
        // Attributes come first because the availability group check below reads them alongside
        // the template's schedule metadata.
        JsonNode policyAttributes = attributesBuilder.populatePolicyAttributes(slo, inputPolicyJson, templatePolicyJson);

        // Validate database backup options for associating SQL AG to SLO
        if (null != asset.getAssetSubType() && asset.getAssetSubType().equals(BaseAsset.SqlAssetSubType.AVAILABILITYGROUP)) {
            validateSqlAgPolicyAttributes(policyAttributes, templatePolicyJson);
        }
        policy.setPolicyAttributes(policyAttributes);
        List<PolicySchedule> policySchedules;
        // A non-empty list is built into schedules; a null or empty list falls back to copying the
        // template's schedules, so the template must then carry a schedules node.
        if (null != schedules && !schedules.isEmpty())
            policySchedules = scheduleBuilder.buildSchedule(slo, schedules, slpList, true);
        else
            policySchedules = convertJsonToPolicySchedulesPojo(templatePolicyJson);
        policy.setPolicySchedule(policySchedules);

        // Null for some workloads and for template builders, in which case setPolicyClient is
        // never called.
        if (null != clientBuilder) {
            PolicyBackupClient policyClient = clientBuilder.populatePolicyClient(asset);
            policy.setPolicyClient(Collections.singletonList(policyClient));
        }
        PolicyBackupSelection policyBackupSelection = backupSelectionBuilder.populatePolicyBackupSelection(asset);
        policy.setPolicyBackupSelection(policyBackupSelection);
        // With no prefix the template's name is reused as is, with no UUID added.
        if (null == policyNamePrefix)
            policy.setPolicyName(PolicyJsonUtil.getPolicyName(templatePolicyJson));
        else {
            // Keeps everything up to and including the last '+': "gold+1234" gives "gold+" and a
            // name of "gold+" plus a new UUID, and "a+b+c" keeps "a+b+". For a name with no '+',
            // lastIndexOf gives -1, substring(0, 0) is empty and the name is just the UUID.
            policyNamePrefix = new StringBuilder(
                    policyNamePrefix.substring(0, policyNamePrefix.lastIndexOf("+") + 1)).toString();
            policy.setPolicyName(policyNamePrefix + java.util.UUID.randomUUID().toString());
        }
        policy.setPolicyType(policyType);
        return policy;
    }

    /**
     * Throws InvalidRequestException when the template has a database schedule but the
     * availability database preference is null, "Skip Availability Databases" or "None". The Tlog
     * schedule is checked the same way against its own preference, and both cases use the same
     * code.
     */
    private void validateSqlAgPolicyAttributes(JsonNode policyAttributes, JsonNode templatePolicy) {
        String dbOptions = null;
        String tlogOptions = null;
        boolean hasDbBackup = PolicyJsonUtil.getSqlDbScheduleMeta(templatePolicy);
        boolean hasTlogBackup = PolicyJsonUtil.getSqlTlogScheduleMeta(templatePolicy);
        dbOptions = PolicyJsonUtil.getSqlPolicyAvailabilityDbPreference(policyAttributes);
        tlogOptions = PolicyJsonUtil.getSqlPolicyAvailabilityDbPreferenceForTlog(policyAttributes);

        if( hasDbBackup && (null == dbOptions ||
                dbOptions.equals("Skip Availability Databases") ||
                dbOptions.equals("None"))){

            throw new InvalidRequestException(9748);
        }
        if( hasTlogBackup && (null == tlogOptions ||
                tlogOptions.equals("Skip Availability Databases") ||
                tlogOptions.equals("None"))){

            throw new InvalidRequestException(9748);
        }
    }

    /**
     * Old schedules and attributes are copied unchanged; only the name, client and backup
     * selection are rebuilt for the new asset, and the name uses the same '+' prefix rule as
     * build.
     */
    public Policy buildForCopy(BaseAsset newAsset, JsonNode oldPolicyJson) {
        Policy newPolicy = new Policy();
        String oldPolicyName = PolicyJsonUtil.getPolicyName(oldPolicyJson);
        String policyNamePrefix = new StringBuilder(
                oldPolicyName.substring(0, oldPolicyName.lastIndexOf('+') + 1)).toString();
        newPolicy.setPolicyName(new StringBuilder(policyNamePrefix).append(java.util.UUID.randomUUID().toString()).toString());
        newPolicy.setPolicyType(policyType);
        newPolicy.setPolicySchedule(convertJsonToPolicySchedulesPojo(oldPolicyJson));
        newPolicy.setPolicyAttributes(PolicyJsonUtil.getPolicyAttributes(oldPolicyJson));

        if(null != clientBuilder) {
            PolicyBackupClient policyClient = clientBuilder.populatePolicyClient(newAsset);
            newPolicy.setPolicyClient(Collections.singletonList(policyClient));
        }
        PolicyBackupSelection policyBackupSelection = backupSelectionBuilder.populatePolicyBackupSelection(newAsset);
        newPolicy.setPolicyBackupSelection(policyBackupSelection);
        return newPolicy;
    }

    public PolicyBackupClient buildClient(BaseAsset asset) {
        return clientBuilder.populatePolicyClient(asset);
    }

    /**
     * No asset is involved, so neither client nor backup selection is set; schedules come from the
     * SLO's own list with the flag false, whereas build passes true.
     */
    public Policy buildTemplatePolicy(SLO slo, List<SLP> slpList) {
        Policy policy = new Policy();
        policy.setPolicyAttributes(attributesBuilder.populateTemplatePolicyAttributes(slo));
        policy.setPolicySchedule(scheduleBuilder.buildSchedule(slo, slo.getSchedules(), slpList,  false));
        StringBuilder policyName;
        // retain the policy name of the existing SLO policy mapping as prefix
        if (slo.getSloPolicyMapping() != null && slo.getSloPolicyMapping().getPolicyName() != null && !slo.getSloPolicyMapping().getPolicyName().isEmpty()) {
            // A mapping named "gold" gives "gold+<uuid>"; UUID strings use hex digits and hyphens
            // and never '+', so the last-'+' rule in build and buildForCopy recovers "gold+" from
            // such a name.
            policyName = new StringBuilder(slo.getSloPolicyMapping().getPolicyName()).append("+");
        } else {
            policyName = new StringBuilder("PROTECTION_PLAN_MANAGED+");
        }
        if (WorkloadType.AHV.equals(WorkloadType.fromName(slo.getWorkloadType()))) {
            updateBlockIncrementalForAhv(policy);
        }
        policyName.append(java.util.UUID.randomUUID().toString());
        policy.setPolicyName(policyName.toString());
        policy.setPolicyType(policyType);
        return policy;
    }
    /**
     * Any schedule element that fails to map throws, rather than returning a partial or empty
     * list.
     */
    private List<PolicySchedule> convertJsonToPolicySchedulesPojo(JsonNode policyNode) {
        // elements() yields array items or an object's field values, and nothing for a node
        // without children, which gives an empty list; a new mapper is created on each call.
        JsonNode policySchedulesNode = PolicyJsonUtil.getSchedules(policyNode);
        List<PolicySchedule> policySchedules = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            Iterator<JsonNode> policySchedulesArrayNode = policySchedulesNode.elements();
            while (policySchedulesArrayNode.hasNext()) {
                policySchedules.add(mapper.treeToValue(policySchedulesArrayNode.next(), PolicySchedule.class));
            }
        } catch (JsonProcessingException e) {
            throw new SloInternalServerErrorException(9727, e);
        }
        return policySchedules;
    }
        /**
         * Sets blockIncremental to true when at least one schedule is DIFF_INC_BP or
         * CUMULATIVE_INC_BP and leaves the attributes untouched otherwise; the attributes node
         * must be an ObjectNode for the cast to work.
         */
        private void updateBlockIncrementalForAhv(Policy policy){
            List<PolicySchedule> scheduleList = policy.getPolicySchedule();
            if (scheduleList != null) {
                for (PolicySchedule sc : scheduleList){
                    if (BackupType.DIFF_INC_BP.getBackupType().equals(sc.getBackupType()) || BackupType.CUMULATIVE_INC_BP.getBackupType().equals(sc.getBackupType())){
                        JsonNode policyAttributes = policy.getPolicyAttributes();
                        ((ObjectNode) policyAttributes).put("blockIncremental", Boolean.TRUE);
                    }
                }
            }
        }
}
