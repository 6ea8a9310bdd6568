/*
 * Integration tests of the SQL Server list endpoints against a running webapp. Instances, instance
 * groups and availability groups must each list with a data member. Unknown filter fields must get
 * 400 and unknown IDs 404. One test inserts an instance row straight into the database and deletes
 * it in a finally block.
 */
package com.cyvira.config.mssql.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/** The list jobs of the SQL Server instances, instance groups and availability groups, read from NBDB. */
public class MssqlControllersTest {

    /**
     * Sends a bodiless GET with a fresh token and the versioned JSON media type.
     */
    private static Answer get(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void instancesAreListed() throws Exception {
        Answer list = get("/config/workloads/mssql/instances");
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
    }

    @Test
    public void anInstanceWithoutARegistrationTimeIsListed() throws Exception {
        // The returned token is discarded; the call is made before the database connection is
        // opened.
        RunningWebapp.token();
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB",
                "NBWEBSVC", "nbwebsvc")) {
            // The row sets no registration time, which is the case under test. The fixed key
            // 987654321 is reused by the cleanup below.
            db.createStatement().execute("INSERT INTO DARS_MAIN.DARS_SC_Instance (SCInstanceKey, InstanceName,"
                    + " ClientName, IgnoreUntil) VALUES (987654321, 'unregistered-inst', 'sqlhost1', 0)");
            try {
                // A page of up to 100 rows leaves room for the inserted instance among any others.
                Answer list = get("/config/workloads/mssql/instances?page%5Blimit%5D=100");
                assertEquals(list.toString(), 200, list.status);
                assertTrue(list.body, list.body.contains("unregistered-inst"));
            } finally {
                // Deletes by the same key even if the request or its assertions fail, so the row
                // never outlives the test.
                db.createStatement().execute("DELETE FROM DARS_MAIN.DARS_SC_Instance WHERE SCInstanceKey = 987654321");
            }
        }
    }

    @Test
    public void instancesWithAnUnknownFilterFieldAreRefused() throws Exception {
        // noSuchField is no field of an instance, so the filter must be refused rather than return
        // an empty list.
        Answer list = get("/config/workloads/mssql/instances?filter=noSuchField%20eq%20'x'");
        assertEquals(list.toString(), 400, list.status);
    }

    @Test
    public void instanceGroupsAreListed() throws Exception {
        Answer list = get("/config/workloads/mssql/instance-groups");
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
    }

    @Test
    public void anUnknownInstanceGroupIsNotFound() throws Exception {
        // 987654 is expected to match no instance group, so the lookup must give 404.
        Answer group = get("/config/workloads/mssql/instance-groups/987654");
        assertEquals(group.toString(), 404, group.status);
    }

    @Test
    public void availabilityGroupsAreListed() throws Exception {
        Answer list = get("/config/workloads/mssql/availability-groups");
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\""));
    }

    @Test
    public void availabilityGroupsWithAnUnknownFilterFieldAreRefused() throws Exception {
        Answer list = get("/config/workloads/mssql/availability-groups?filter=noSuchField%20eq%20'x'");
        assertEquals(list.toString(), 400, list.status);
    }

    @Test
    public void replicasOfAnUnknownAvailabilityGroupAreNotFound() throws Exception {
        Answer replicas = get("/config/workloads/mssql/availability-groups/987654/replicas");
        assertEquals(replicas.toString(), 404, replicas.status);
        // The 404 body must also contain the text ag.failed.
        assertTrue(replicas.body, replicas.body.contains("ag.failed"));
    }
}
