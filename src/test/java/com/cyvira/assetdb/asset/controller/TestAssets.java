package com.cyvira.assetdb.asset.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Virtual machine assets stored through POST /assets for the asset database's tests, named per run. */
public final class TestAssets {

    /** The uuid of the primary server the test assets name as their master. */
    public static final String MASTER_UUID = "master-" + UUID.randomUUID();

    /** The vCenter server the test assets name (extended attribute vCenter), one per run. */
    public static final String VCENTER = "vc-" + UUID.randomUUID();

    private static final String ASSET = "{\"type\":\"asset\",\"id\":\"new\",\"attributes\":{\"providerGeneratedId\":\"%s\","
            + "\"workloadType\":\"VMware\",\"assetType\":\"Virtual Machine\",\"displayName\":\"%s\","
            + "\"extendedAttributes\":{\"vCenter\":\"" + VCENTER + "\"},"
            + "\"lastDiscoveredTime\":\"2024-01-01T00:00:00.000Z\",\"masters\":[{\"uuid\":\"" + MASTER_UUID
            + "\",\"hostName\":\"localhost\"}]}}";

    private TestAssets() {
    }

    /** A provider-generated id of this run. */
    public static String providerId(String name) {
        return name + "-" + UUID.randomUUID();
    }

    /** Stores one asset per provider-generated id (201, each "Created"); their ids (GUIDs) in that order. */
    public static List<String> create(String... providerIds) throws Exception {
        List<String> items = new ArrayList<>();
        for (String providerId : providerIds) {
            items.add(String.format(ASSET, providerId, providerId));
        }
        Answer created = RunningWebapp.call("POST", "/assets", "{\"data\":[" + String.join(",", items) + "]}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(created.toString(), 201, created.status);
        List<String> ids = new ArrayList<>();
        for (JsonNode response : new ObjectMapper().readTree(created.body).get("data")) {
            assertEquals(created.body, "Created", response.path("attributes").path("status").asText());
            ids.add(response.get("id").asText());
        }
        assertEquals(created.body, providerIds.length, ids.size());
        return ids;
    }

    /** An OData filter for a query string, encoded. */
    public static String encode(String filter) {
        return URLEncoder.encode(filter, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
