/*
 * Integration tests of the resource-limit endpoints against a running webapp. Request bodies are
 * built by string concatenation: resource builds each entry, and limits wraps the entries as a
 * single vmware workload item. The Cloud reset test rewrites two Cloud rows directly in the
 * database, posts a reset, and reads the limits back through cloudLimit.
 */
package com.cyvira.config.resourcelimit.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.UUID;

import org.junit.Test;

/**
 * The jobs of /config/resource-limits and its templates: limits set and read, an unknown workload and resource, a
 * workload reset to its defaults.
 */
public class ResourceLimitControllerTest {

    /**
     * Wraps already serialised, comma-joined resource objects in a data array of one
     * resource-limits item whose id and workloadType are vmware. Nothing is escaped.
     */
    private static String limits(String resources) {
        return "{\"data\":[{\"type\":\"resource-limits\",\"id\":\"vmware\",\"attributes\":{\"workloadType\":\"vmware\","
                + "\"resources\":[" + resources + "]}}]}";
    }

    /**
     * The limit is written as a bare JSON number, e.g. resource("Datastore", "d", 2) yields
     * "resourceLimit":2.
     */
    private static String resource(String type, String name, int limit) {
        return "{\"resourceType\":\"" + type + "\",\"resourceName\":\"" + name + "\",\"resourceLimit\":" + limit + "}";
    }

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void limitsAreSetAndRead() throws Exception {
        // Random names keep each run's limits apart from those left by earlier runs.
        String vcenter = "vcenter-" + UUID.randomUUID();
        String datastore = "datastore-" + UUID.randomUUID();
        Answer set = call("POST", "/config/resource-limits",
                limits(resource("vCenter", vcenter, 3) + "," + resource("Datastore", datastore, 2)));
        // 204 means the set succeeded with no body. The GET that follows proves both entries were
        // stored.
        assertEquals(set.toString(), 204, set.status);

        Answer read = call("GET", "/config/resource-limits/vmware", null);
        assertEquals(read.toString(), 200, read.status);
        assertTrue(read.body, read.body.contains(vcenter) && read.body.contains(datastore));
    }

    @Test
    public void theTemplatesNameTheWorkloads() throws Exception {
        Answer templates = call("GET", "/config/resource-limit-templates", null);
        assertEquals(templates.toString(), 200, templates.status);
        // The template list must include both the vCenter resource type and the hyperv workload.
        assertTrue(templates.body, templates.body.contains("vCenter") && templates.body.contains("hyperv"));
    }

    @Test
    public void anUnknownWorkloadIsRefused() throws Exception {
        Answer read = call("GET", "/config/resource-limits/no-such-workload", null);
        // An unknown workload in the path is answered with 400, not 404.
        assertEquals(read.toString(), 400, read.status);
    }

    @Test
    public void aResourceTheWorkloadDoesNotHaveIsRefused() throws Exception {
        // NoSuchResource is no resource type of vmware, so the whole post is refused.
        Answer set = call("POST", "/config/resource-limits", limits(resource("NoSuchResource", "x", 1)));
        assertEquals(set.toString(), 400, set.status);
    }

    /** The limit of the Cloud row of this type without a resource name (null if there is none). */
    private static Integer cloudLimit(String type) throws Exception {
        Answer read = call("GET", "/config/resource-limits/cloud", null);
        assertEquals(read.toString(), 200, read.status);
        // findPath returns the first resources member anywhere in the tree. If there is none, it
        // returns a missing node that iterates as empty, and the method returns null.
        for (JsonNode resource : new ObjectMapper().readTree(read.body).findPath("resources")) {
            // A missing resourceName also reads as empty text, so a row without that member counts
            // as unnamed.
            if (type.equals(resource.path("resourceType").asText()) && resource.path("resourceName").asText().isEmpty()) {
                return resource.path("resourceLimit").asInt();
            }
        }
        return null;
    }

    @Test
    public void aCloudResetRestoresTheDefaultOfFour() throws Exception {
        RunningWebapp.token();
        // Two of the Cloud defaults (inserted in the background five minutes after the start), changed to 7 and 0.
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB",
                "NBWEBSVC", "nbwebsvc")) {
            // Removes any existing unnamed rows of the two types, so that after the insert each
            // type exists once with its changed value.
            db.createStatement().execute("DELETE FROM PEM_MAIN.PEM_ResourceLimits WHERE WorkloadType = 'Cloud'"
                    + " AND GranularValue = '' AND ResourceType IN ('Jobs per CloudPoint Server',"
                    + " 'Restore Jobs per CloudPoint Server')");
            // 7 and 0 both differ from the default of 4, so a reset that did nothing would fail
            // both checks below.
            db.createStatement().execute("INSERT INTO PEM_MAIN.PEM_ResourceLimits (GranularValue, ResourceType,"
                    + " WorkloadType, LimitValue, SystemDefined) VALUES ('', 'Jobs per CloudPoint Server', 'Cloud', 7,"
                    + " true), ('', 'Restore Jobs per CloudPoint Server', 'Cloud', 0, true)");
        }

        // The body is empty; the workload to reset is named only in the path.
        Answer reset = call("POST", "/config/resource-limits/cloud/reset", "");
        assertEquals(reset.toString(), 204, reset.status);
        // If the row is gone after the reset, cloudLimit returns null, which also fails against 4.
        assertEquals(Integer.valueOf(4), cloudLimit("Jobs per CloudPoint Server"));
        assertEquals(Integer.valueOf(4), cloudLimit("Restore Jobs per CloudPoint Server"));
    }
}
