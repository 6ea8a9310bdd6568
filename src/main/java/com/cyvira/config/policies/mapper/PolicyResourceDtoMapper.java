/*
 * Turns a lightweight policy row into a PolicyResourceDto whose policy data is a JSON tree rather
 * than flat fields. map copies the name and generation id, then calls mapPolicyAttributes, which
 * gathers the row's values under a policyAttributes object placed beside policyType in a root
 * object. createArrayNode turns the comma-separated exchange server string into a JSON array
 * inside that tree. Every node comes from one shared static ObjectMapper, and no other state is
 * kept between calls.
 */
package com.cyvira.config.policies.mapper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.config.policies.h2.model.PolicyLite;
import com.cyvira.configclient.policies.dto.PolicyResourceDto;
import com.cyvira.utilities.DateConversionHelper;

import org.apache.commons.lang.StringUtils;

public final class PolicyResourceDtoMapper implements Mapper<PolicyLite, PolicyResourceDto> {
    /**
     * Shared by all calls and instances; the code only uses it to create empty object and array
     * nodes.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Function that maps PolicyLite to Heavy PolicyResourceDto.
     * @param litePolicy Lite policy that needs to be transformed.
     * @return Return PolicyResourceDto
     */
    @Override
    public PolicyResourceDto map(final PolicyLite litePolicy) {
        PolicyResourceDto heavyPolicy;
        // A null lite policy maps to null rather than throwing, so callers must null-check the
        // result.
        if (litePolicy == null) {
            heavyPolicy = null;
        } else {
            heavyPolicy = new PolicyResourceDto(litePolicy.getPolicyName());
            heavyPolicy.setGenerationId(litePolicy.getGenerationId());
            // policyData receives the two-level tree {policyType, policyAttributes:{...}} built by
            // mapPolicyAttributes, not a flat attribute object.
            final JsonNode attributesData = mapPolicyAttributes(litePolicy);
            heavyPolicy.setPolicyData(attributesData);
        }

        return heavyPolicy;
    }

    /**
     * Builds the attributes object first, copying each getter value under a fixed JSON key, then
     * wraps it in a root node. For example, a row of type T yields
     * {"policyType":T,"policyAttributes":{"dataClassification":...,"exchangeServerList":[...],...}}.
     */
    JsonNode mapPolicyAttributes(
        final PolicyLite litePolicy) {
        final ObjectNode attributesNode = MAPPER.createObjectNode();
        attributesNode.put("dataClassification",litePolicy.getDataClassification());
        attributesNode.put("storage",litePolicy.getStorage());
        attributesNode.put("volumePool",litePolicy.getVolumePool());
        attributesNode.put("mediaOwner",litePolicy.getMediaOwner());
        attributesNode.put("checkpointIntervalMinutes",litePolicy.getCheckpointIntervalMinutes());
        attributesNode.put("jobLimit",litePolicy.getJobLimit());
        attributesNode.put("priority",litePolicy.getPriority());
        attributesNode.put("active",litePolicy.getActive());
        // The effective date goes through DateConversionHelper.convertDate before storage, so its
        // JSON form is whatever that helper returns.
        attributesNode.put("effectiveDateUTC",DateConversionHelper.convertDate(litePolicy.getEffectiveDateUTC()));
        attributesNode.put("clientCompress",litePolicy.getClientCompress());
        attributesNode.put("clientEncrypt",litePolicy.getClientEncrypt());
        attributesNode.put("blockIncremental",litePolicy.getBlockIncremental());
        attributesNode.put("followNFSMounts",litePolicy.getFollowNFSMounts());
        attributesNode.put("crossMountPoints",litePolicy.getCrossMountPoints());
        attributesNode.put("individualFileRestore",litePolicy.getIndividualFileRestore());
        attributesNode.put("collectTrueImageRestoreInfo",litePolicy.getCollectTrueImageRestoreInfo());
        attributesNode.put("collectBareMetalRestoreInfo",litePolicy.getCollectBareMetalRestoreInfo());
        attributesNode.put("disableClientSideDeduplication",litePolicy.getDisableClientSideDeduplication());
        attributesNode.put("granularRecovery",litePolicy.getGranularRecovery());
        attributesNode.put("snapshotBackup",litePolicy.getSnapshotBackup());
        attributesNode.put("retainSnapshot",litePolicy.getRetainSnapshot());
        attributesNode.put("alternateClientHostname",litePolicy.getAlternateClientHostname());
        attributesNode.put("dataMoverMachine",litePolicy.getDataMoverMachine());
        attributesNode.put("backupHost",litePolicy.getBackupHost());
        attributesNode.put("snapshotMethod",litePolicy.getSnapshotMethod());
        attributesNode.put("keyword",litePolicy.getKeyword());
        // set is used instead of put because the value is a node; the stored server list becomes a
        // JSON array rather than the raw comma-separated string.
        attributesNode.set("exchangeServerList",createArrayNode(litePolicy.getExchangeServerList()));
        attributesNode.put("useAccelerator",litePolicy.getUseAccelerator());
        attributesNode.put("optimizedBackup",litePolicy.getOptimizedBackup());
        attributesNode.put("useMultipleDataStreams",litePolicy.getUseMultipleDataStreams());
        attributesNode.put("exchangeDatabaseBackupSource",litePolicy.getExchangeDatabaseBackupSource());
        attributesNode.put("autoManagedType",litePolicy.getAutoManagedType());
        attributesNode.put("backupHostPool",litePolicy.getBackupHostPool());
        // policyType sits at the root, beside the attributes object rather than inside it.
        final ObjectNode rootNode = MAPPER.createObjectNode();
        rootNode.put("policyType", litePolicy.getPolicyType());
        rootNode.set("policyAttributes", attributesNode);
        return rootNode;
    }

    /**
     * Splits on commas and trims each piece. For example, " a, b " splits into " a" and " b ",
     * giving ["a","b"]. The result is always an array node and never null.
     */
    ArrayNode createArrayNode(final String valueStr) {
        final ArrayNode arrayNode = MAPPER.createArrayNode();
        // Null or "" yields an empty array; a blank string such as " " is not empty, so it yields
        // [""].
        if (!StringUtils.isEmpty(valueStr)) { // expect delimiter ,
            // String.split drops trailing empty pieces, so "a,b," gives ["a","b"], while "a,,b"
            // keeps the middle one as ["a","","b"].
            final String[] segments = valueStr.split(",");
            for (final String aSegment : segments) {
                arrayNode.add(aSegment.trim());
            }
        }
        return arrayNode;
    }
}
