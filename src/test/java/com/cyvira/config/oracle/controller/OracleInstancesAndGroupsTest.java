/*
 * Creates oracle instances, instance groups and databases through POST on the running web
 * application, then lists, reads, changes, links and deletes them. Names get an eight-character
 * UUID suffix so repeated runs and tests do not collide, and the id of each created item is taken
 * from the last segment of its Location header. Changes and deletes send the latest ETag in
 * If-Match, and an older one is refused with 412.
 */
package com.cyvira.config.oracle.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/**
 * Oracle instances, instance groups and databases added through the application recovery stand-in, which writes them
 * to the DARS_MAIN tables the program reads them back from.
 */
public class OracleInstancesAndGroupsTest {

    /**
     * POST with token and versioned JSON and no extra header.
     */
    private static Answer post(String path, String body) throws Exception {
        return RunningWebapp.call("POST", path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static Answer get(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /** Calls PATH with the If-Match header ETAG, as the program answered it (quoted). */
    private static Answer call(String method, String path, String body, String eTag) throws Exception {
        // The header name and value follow the media type as a trailing pair; an empty eTag, as
        // eTag returns when the header is missing, is still sent.
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON, "If-Match", eTag);
    }

    private static String eTag(Answer answer) {
        // Gives an empty string, not null, when the answer has no ETag header.
        return answer.headers.firstValue("ETag").orElse("");
    }

    private static String group(String name) {
        // The name is spliced in unescaped, so it must not hold quotes or backslashes.
        return "{\"data\":{\"type\":\"oracleInstanceGroup\",\"attributes\":{\"groupName\":\"" + name + "\"}}}";
    }

    private static String id(Answer created) {
        // Everything after the last slash: for .../instance-groups/17 that is 17; with no Location
        // header lastIndexOf gives -1, so substring(0) returns the empty string as the id.
        String location = created.headers.firstValue("Location").orElse("");
        return location.substring(location.lastIndexOf('/') + 1);
    }

    private static String instance(String name, String host) {
        // A null host leaves hostName out of the document instead of sending it empty; oracleHome
        // is always /u01/app/oracle.
        return "{\"data\":{\"type\":\"oracleRequestInstance\",\"attributes\":{\"instanceName\":\"" + name + "\""
                + (host == null ? "" : ",\"hostName\":\"" + host + "\"") + ",\"oracleHome\":\"/u01/app/oracle\"}}}";
    }

    @Test
    public void anInstanceIsAdded() throws Exception {
        Answer created = post("/config/workloads/oracle/instances",
                instance("orcl" + UUID.randomUUID().toString().substring(0, 8), "oraclehost1"));
        // Adding an instance answers 204 with no body, while groups and databases answer 201, so
        // the new id is only known from Location.
        assertEquals(created.toString(), 204, created.status);
        assertTrue(created.headers.toString(), created.headers.firstValue("Location").orElse("")
                .matches(".*/config/workloads/oracle/instances/\\d+"));
    }

    @Test
    public void anInstanceWithoutAHostIsRefused() throws Exception {
        // With no hostName member the answer is 400 and the body carries 1925.
        Answer created = post("/config/workloads/oracle/instances", instance("orcl", null));
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("1925"));
    }

    @Test
    public void anInstanceGroupIsAdded() throws Exception {
        String name = "group" + UUID.randomUUID().toString().substring(0, 8);
        Answer created = post("/config/workloads/oracle/instance-groups",
                "{\"data\":{\"type\":\"oracleInstanceGroup\",\"attributes\":{\"groupName\":\"" + name + "\"}}}");
        assertEquals(created.toString(), 201, created.status);
        assertTrue(created.body, created.body.contains(name));
        assertTrue(created.headers.toString(), created.headers.firstValue("Location").orElse("")
                .matches(".*/config/workloads/oracle/instance-groups/\\d+"));
    }

    @Test
    public void addedInstancesAreListedAndFoundAndOneOfTheSameNameOnTheHostConflicts() throws Exception {
        String first = "orcl" + UUID.randomUUID().toString().substring(0, 8);
        String second = "orcl" + UUID.randomUUID().toString().substring(0, 8);
        Answer created = post("/config/workloads/oracle/instances", instance(first, "oraclehost2"));
        post("/config/workloads/oracle/instances", instance(second, "oraclehost2"));
        // The second name on the same host is accepted, as the list check shows; only the repeated
        // first name on that host gives 409.
        Answer again = post("/config/workloads/oracle/instances", instance(first, "oraclehost2"));

        Answer list = get("/config/workloads/oracle/instances");
        // The id from the first answer's Location reads back the instance with both its name and
        // its host.
        Answer found = get("/config/workloads/oracle/instances/" + id(created));
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
        assertEquals(found.toString(), 200, found.status);
        assertTrue(found.body, found.body.contains(first) && found.body.contains("oraclehost2"));
        assertEquals(again.toString(), 409, again.status);
    }

    @Test
    public void addedInstanceGroupsAreListedAndFoundAndANameTakenConflicts() throws Exception {
        String first = "group" + UUID.randomUUID().toString().substring(0, 8);
        String second = "group" + UUID.randomUUID().toString().substring(0, 8);
        // %s is filled with each group name by String.format.
        String body = "{\"data\":{\"type\":\"oracleInstanceGroup\",\"attributes\":{\"groupName\":\"%s\"}}}";
        Answer created = post("/config/workloads/oracle/instance-groups", String.format(body, first));
        post("/config/workloads/oracle/instance-groups", String.format(body, second));
        Answer again = post("/config/workloads/oracle/instance-groups", String.format(body, first));

        Answer list = get("/config/workloads/oracle/instance-groups");
        Answer found = get("/config/workloads/oracle/instance-groups/" + id(created));
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
        assertEquals(found.toString(), 200, found.status);
        assertTrue(found.body, found.body.contains(first));
        assertEquals(again.toString(), 409, again.status);
    }

    @Test
    public void addedDatabasesAreListedAndFoundAndTheSameOneAgainConflicts() throws Exception {
        String first = "db" + UUID.randomUUID().toString().substring(0, 8);
        String second = "db" + UUID.randomUUID().toString().substring(0, 8);
        // first and second share dbid 42 and every other attribute yet both get listed, so the 409
        // on the third call comes from the repeated dbUniqueName.
        String body = "{\"data\":{\"type\":\"oracleDatabase\",\"attributes\":{\"dbUniqueName\":\"%s\",\"dbid\":\"42\","
                + "\"racType\":\"RAC\",\"scanName\":\"scan1\",\"serviceName\":\"svc1\",\"port\":1521}}}";
        Answer created = post("/config/workloads/oracle/databases", String.format(body, first));
        post("/config/workloads/oracle/databases", String.format(body, second));
        Answer again = post("/config/workloads/oracle/databases", String.format(body, first));

        Answer list = get("/config/workloads/oracle/databases");
        Answer found = get("/config/workloads/oracle/databases/" + id(created));
        assertEquals(created.toString(), 201, created.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
        assertEquals(found.toString(), 200, found.status);
        assertTrue(found.body, found.body.contains(first));
        assertEquals(again.toString(), 409, again.status);
    }

    @Test
    public void instancesAreChangedAndDeletedWithTheirETagsAndAStaleOneIsRefused() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Each of the two passes creates its own instance on oraclehost3 and works only on
            // that path.
            String path = "/config/workloads/oracle/instances/" + id(post("/config/workloads/oracle/instances",
                    instance("orcl" + UUID.randomUUID().toString().substring(0, 8), "oraclehost3")));
            // A new instance reports ETag "1", quotes included, as asserted below; the PATCH sends
            // it as If-Match and changes only oracleHome.
            String first = eTag(get(path));
            Answer changed = call("PATCH", path, "{\"data\":{\"type\":\"oracleRequestInstance\",\"attributes\":{"
                    + "\"oracleHome\":\"/u02/app/oracle\"}}}", first);
            assertEquals(changed.toString(), 204, changed.status);
            assertEquals("\"1\"", first);
            // After the PATCH the first ETag no longer matches, so this DELETE gets 412
            // Precondition Failed and the instance stays; the ETag from the PATCH answer then
            // deletes it.
            Answer stale = call("DELETE", path, null, first);
            assertEquals(stale.toString(), 412, stale.status);
            Answer deleted = call("DELETE", path, null, eTag(changed));
            assertEquals(deleted.toString(), 204, deleted.status);
        }
    }

    @Test
    public void groupsAreChangedJoinedValidatedAndDeletedWithTheirETags() throws Exception {
        for (int i = 0; i < 2; i++) {
            String name = "group" + UUID.randomUUID().toString().substring(0, 8);
            Answer created = post("/config/workloads/oracle/instance-groups", group(name));
            String path = "/config/workloads/oracle/instance-groups/" + id(created);
            // The rename sends the ETag of the create answer; the final DELETE sends this answer's
            // ETag, so joining and leaving an instance in between must leave the group's ETag
            // unchanged.
            Answer changed = call("PUT", path, group(name + "b"), eTag(created));
            assertEquals(changed.toString(), 204, changed.status);

            String instance = "/config/workloads/oracle/instances/" + id(post("/config/workloads/oracle/instances",
                    instance("orcl" + UUID.randomUUID().toString().substring(0, 8), "oraclehost4")));
            // A JSON:API relationship document: an array of resource identifiers of type
            // instanceGroup, with one element holding the group id.
            String relationship = "{\"data\":[{\"type\":\"instanceGroup\",\"id\":\"" + id(created) + "\"}]}";
            // Join and leave need the instance's current ETag, so each reads it by a GET just
            // before the call.
            Answer joined = call("POST", instance + "/relationships/instance-groups", relationship, eTag(get(instance)));
            assertEquals(joined.toString(), 200, joined.status);
            // Validating the credentials of the group, which now has one member instance, reports
            // one operation requested and none failed.
            Answer validated = post(path + "/validate-all-creds", group(name + "b"));
            assertEquals(validated.toString(), 200, validated.status);
            assertTrue(validated.body, validated.body.contains("\"opsRequested\":1") && validated.body.contains("\"opsFailed\":0"));
            Answer left = call("DELETE", instance + "/relationships/instance-groups", relationship, eTag(get(instance)));
            assertEquals(left.toString(), 200, left.status);

            Answer deleted = call("DELETE", path, null, eTag(changed));
            assertEquals(deleted.toString(), 204, deleted.status);
        }
        // A well-formed body does not help an unknown group id: the answer is 404.
        Answer unknown = post("/config/workloads/oracle/instance-groups/987654/validate-all-creds", group("nosuchgroup"));
        assertEquals(unknown.toString(), 404, unknown.status);
    }

    @Test
    public void twoInstancesJoinOneGroupAndAnUnknownGroupIsNotFound() throws Exception {
        String groupId = id(post("/config/workloads/oracle/instance-groups",
                group("group" + UUID.randomUUID().toString().substring(0, 8))));
        // Holds the last instance's path after the loop for the unknown-group join at the end.
        String instance = null;
        for (int i = 0; i < 2; i++) {
            String joining = id(post("/config/workloads/oracle/instances",
                    instance("orcl" + UUID.randomUUID().toString().substring(0, 8), "oraclehost5")));
            instance = "/config/workloads/oracle/instances/" + joining;
            Answer joined = call("POST", instance + "/relationships/instance-groups",
                    "{\"data\":[{\"type\":\"instanceGroup\",\"id\":\"" + groupId + "\"}]}", eTag(get(instance)));
            assertEquals(joined.toString(), 200, joined.status);
            Answer read = get("/config/workloads/oracle/instance-groups/" + groupId);
            // The group lists each joined instance as a resource identifier of type
            // oracleInstance, matched as compact JSON text with no spaces.
            assertTrue(read.body, read.body.contains("{\"type\":\"oracleInstance\",\"id\":\"" + joining + "\"}"));
        }
        // The instance and its ETag are current, so the 404 comes from the group id alone.
        Answer unknown = call("POST", instance + "/relationships/instance-groups",
                "{\"data\":[{\"type\":\"instanceGroup\",\"id\":\"987654\"}]}", eTag(get(instance)));
        assertEquals(unknown.toString(), 404, unknown.status);
    }

    @Test
    public void aDatabaseWithoutPdbsListsNone() throws Exception {
        for (int i = 0; i < 2; i++) {
            Answer created = post("/config/workloads/oracle/databases", "{\"data\":{\"type\":\"oracleDatabase\",\"attributes\":{"
                    + "\"dbUniqueName\":\"db" + UUID.randomUUID().toString().substring(0, 8) + "\",\"dbid\":\"43\","
                    + "\"racType\":\"RAC\",\"scanName\":\"scan1\",\"serviceName\":\"svc1\",\"port\":1521}}}");
            // The pdbs of a new database answer 200 with an empty data array, compared to the
            // whole body as text.
            Answer pdbs = get("/config/workloads/oracle/databases/" + id(created) + "/pdbs");
            assertEquals(pdbs.toString(), 200, pdbs.status);
            assertEquals("{\"data\":[]}", pdbs.body);
        }
        // A negative id gives 404, unlike the 400 for a non-numeric id.
        Answer negative = get("/config/workloads/oracle/databases/-1/pdbs");
        assertEquals(negative.toString(), 404, negative.status);
    }
}
