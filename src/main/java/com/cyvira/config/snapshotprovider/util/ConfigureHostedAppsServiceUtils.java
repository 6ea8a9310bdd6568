/*
 * Flattens an asset's JSON tree into a flat map of the attributes used when configuring hosted
 * applications, and tests that map for a hosted application. Required top-level fields are read
 * directly, optional nested ones are added only when present, and identifier fields are normalised
 * to lists.
 */
package com.cyvira.config.snapshotprovider.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ConfigureHostedAppsServiceUtils {
    public static final String ASSET_ID_KEY = "id";
    public static final String ASSET_AGENT_STATUS_KEY = "agentStatus";
    public static final String CPHOST_KEY = "cpHost";
    public static final String CONFIG_ID_KEY = "configId";
    public static final String AGENT_ID_KEY = "agentId";
    public static final String VENDOR_KEY = "vendor";
    public static final String REGION_KEY = "region";
    public static final String ASSET_TYPE_KEY = "assetType";
    public static final String PROVIDER_GENERATED_ID_KEY = "providerGeneratedId";
    public static final String COMMON_ASSET_ATTRIBUTES = "commonAssetAttributes";
    public static final String EXTENDED_ATTRIBUTES = "extendedAttributes";
    public static final String CREDENTIAL_NAME = "credentialName";
    public static final String GROUP_IDS_KEY = "groupIds";
    public static final String HOST_ID_KEY = "hostId";
    public static final String ASSET_INDEXABLE_KEY = "indexable";
    public static final String ASSET_FSCONSISTENT_KEY = "fsConsistent";
    public static final String FALSE_LITERAL = "false";



    /**
     * cpHost, vendor, region, assetType and id, plus the extendedAttributes and
     * commonAssetAttributes objects, must exist, or a null from get causes a NullPointerException.
     * Optional values go through ifPresent, which accepts an explicit JSON null and stores it as
     * the text null.
     */
    public static Map<String, Object> getExtendedAttributes(JsonNode entity) {
        final Map<String, Object> extendedAttributes = new HashMap<>();
        extendedAttributes.put(CPHOST_KEY, entity.get(CPHOST_KEY).asText());
        extendedAttributes.put(VENDOR_KEY, entity.get(VENDOR_KEY).asText());
        extendedAttributes.put(REGION_KEY, entity.get(REGION_KEY).asText());
        extendedAttributes.put(ASSET_TYPE_KEY, entity.get(ASSET_TYPE_KEY).asText());
        extendedAttributes.put(ASSET_ID_KEY, entity.get(ASSET_ID_KEY).asText());
        ifPresent(entity.get(EXTENDED_ATTRIBUTES).get(AGENT_ID_KEY),
               agentId -> extendedAttributes.put(AGENT_ID_KEY, agentId));
        ifPresent(entity.get(EXTENDED_ATTRIBUTES).get(ASSET_AGENT_STATUS_KEY),
               agentStatus -> extendedAttributes.put(ASSET_AGENT_STATUS_KEY, agentStatus));
        ifPresent(entity.get(COMMON_ASSET_ATTRIBUTES).get(PROVIDER_GENERATED_ID_KEY),
               pgId -> extendedAttributes.put(PROVIDER_GENERATED_ID_KEY, pgId));
        ifPresent(entity.get(EXTENDED_ATTRIBUTES).get(HOST_ID_KEY),
               hostId -> extendedAttributes.put(HOST_ID_KEY, hostId));
        // configId and groupIds are always in the result, as an empty list when their node is
        // missing.
        extendedAttributes.put(CONFIG_ID_KEY, getListFromNode(entity.get(CONFIG_ID_KEY)));
        extendedAttributes.put(GROUP_IDS_KEY,
               getListFromNode(entity.get(EXTENDED_ATTRIBUTES).get(GROUP_IDS_KEY)));
        if (entity.hasNonNull(CREDENTIAL_NAME)) {
            extendedAttributes.put(CREDENTIAL_NAME, entity.get(CREDENTIAL_NAME).asText());
        }
        return extendedAttributes;
    }

    /**
     * True only when assetType is application and a hostId entry exists. The map must contain
     * assetType, or toString throws NullPointerException.
     */
    public static boolean isApplicationHostedType(Map<String, Object> extendedAttributes) {
        return "application".equals(extendedAttributes.get(ASSET_TYPE_KEY).toString()) &&
                extendedAttributes.get(HOST_ID_KEY) != null;
    }

    /**
     * An array becomes an ArrayList of its elements, and a single value becomes a one-element
     * list, so "cfg1" gives [cfg1]. A null node gives an empty list. The last two lists are
     * immutable.
     */
    private static List<String> getListFromNode(JsonNode jsonNode) {
        if (jsonNode != null) {
            if (jsonNode.isArray()) {
                return (List<String>) new ObjectMapper().convertValue(jsonNode, ArrayList.class);
            }
            return Collections.singletonList(jsonNode.asText());
        }
        return Collections.emptyList();
    }

    private static void ifPresent(JsonNode node, Consumer<String> consumer) {
        if (node != null) consumer.accept(node.asText());
    }
}
