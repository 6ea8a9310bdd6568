package com.cyvira.assetdb.asset.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Virtual machine assets stored through POST /assets for the asset database's tests, named per run. */
public final class TestAssets {

    /** The uuid of the primary server the test assets name as their master. */
    public static final String MASTER_UUID = "master-" + UUID.randomUUID();

    /** The vCenter server the test assets name (extended attribute vCenter), one per run. */
    public static final String VCENTER = "vc-" + UUID.randomUUID();

    /**
     * The two slots take the provider-generated id and the display name, both filled with the
     * provider id. Every asset names this run's VCENTER and MASTER_UUID, which the asset group
     * tests rely on. The id "new" is shared by every item; the stored ids are read back from the
     * list.
     */
    private static final String ASSET = "{\"type\":\"asset\",\"id\":\"new\",\"attributes\":{\"providerGeneratedId\":\"%s\","
            + "\"workloadType\":\"VMware\",\"assetType\":\"Virtual Machine\",\"displayName\":\"%s\","
            + "\"extendedAttributes\":{\"vCenter\":\"" + VCENTER + "\"},"
            + "\"lastDiscoveredTime\":\"2024-01-01T00:00:00.000Z\",\"masters\":[{\"uuid\":\"" + MASTER_UUID
            + "\",\"hostName\":\"localhost\"}]}}";

    private TestAssets() {
    }

    /** A provider-generated id of this run. */
    public static String providerId(String name) {
        // The random suffix keeps ids apart between tests and runs, e.g. vm-a followed by a UUID.
        return name + "-" + UUID.randomUUID();
    }

    /**
     * Stores one asset per provider-generated id through POST /assets and reads their ids (GUIDs) back, in that
     * order, from the asset list. The answer of POST /assets is not checked here: its list of results does not
     * serialize (nbserialize's CyviRaCollectionSerializer wraps a collection as a JSON:API errors document), though
     * the assets are stored.
     */
    public static List<String> create(String... providerIds) throws Exception {
        List<String> items = new ArrayList<>();
        List<String> filters = new ArrayList<>();
        for (String providerId : providerIds) {
            items.add(String.format(ASSET, providerId, providerId));
            filters.add("providerGeneratedId eq '" + providerId + "'");
        }
        RunningWebapp.call("POST", "/assets", "{\"data\":[" + String.join(",", items) + "]}", RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        // The page limit equals the number of ids. For two ids this is page[limit]=2 with two
        // clauses joined by or, so every asset fits on the one page.
        Answer list = RunningWebapp.call("GET", "/assets?page%5Blimit%5D=" + providerIds.length + "&filter="
                + encode(String.join(" or ", filters)), null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(list.toString(), 200, list.status);
        Map<String, String> idByProviderId = new HashMap<>();
        // Keying by provider id makes the result independent of the order the list returns.
        for (JsonNode asset : new ObjectMapper().readTree(list.body).get("data")) {
            idByProviderId.put(asset.path("attributes").path("providerGeneratedId").asText(), asset.get("id").asText());
        }
        List<String> ids = new ArrayList<>();
        for (String providerId : providerIds) {
            // An asset absent from the list fails here, with the list body, rather than giving a
            // null id.
            assertTrue(list.body, idByProviderId.containsKey(providerId));
            ids.add(idByProviderId.get(providerId));
        }
        return ids;
    }

    /** An OData filter for a query string, encoded. */
    public static String encode(String filter) {
        // URLEncoder uses form encoding, where a space becomes +. A literal + is already %2B, so
        // the replace changes only spaces: "eq 'x'" becomes eq%20%27x%27.
        return URLEncoder.encode(filter, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
