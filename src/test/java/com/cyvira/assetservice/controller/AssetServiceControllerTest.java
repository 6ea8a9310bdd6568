/*
 * Exercises the asset service over HTTP with versioned JSON. It covers workload and schema reads,
 * asset lists, and named queries posted to /asset-service/queries. A named query is answered with
 * 201 and an id. The query and writeNamespaces helpers then poll GET of that id once a second, for
 * at most 30 tries, until its status leaves IN_PROGRESS, and return the first result's attributes.
 * Created assets are found through the self link of the first work item response. Test assets
 * carry nanoTime or UUID stamps so they never clash in the shared database. The sorting tests page
 * through a query sorted by display name across workloads, keep only their own names, and compare
 * the order.
 */
package com.cyvira.assetservice.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.sloengine.controller.SubscriptionControllerTest;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/**
 * The asset service's jobs: the workloads of the asset providers, their assets, named queries; the schemas (the
 * providers' schema files in settings/wmc/asset_providers/schemas) and the mistakes the schema jobs check for.
 */
public class AssetServiceControllerTest {

    /**
     * Every call sends the token and the VERSIONED_JSON media type.
     */
    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theWorkloadsOfTheProvidersAreListed() throws Exception {
        // "page%5Blimit%5D" is the URL-encoded page[limit].
        Answer list = call("GET", "/asset-service/workloads?page%5Blimit%5D=50", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"id\":\"vmware\"") && list.body.contains("\"id\":\"rhv\""));
    }

    @Test
    public void aWorkloadIsRead() throws Exception {
        Answer workload = call("GET", "/asset-service/workloads/vmware", null);
        assertEquals(workload.toString(), 200, workload.status);
        assertTrue(workload.body, workload.body.contains("\"id\":\"vmware\""));
    }

    @Test
    public void anUnknownWorkloadIsNotFound() throws Exception {
        Answer workload = call("GET", "/asset-service/workloads/nosuchworkload", null);
        assertEquals(workload.toString(), 404, workload.status);
    }

    @Test
    public void theSchemasOfAWorkloadAreListedAndRead() throws Exception {
        Answer list = call("GET", "/asset-service/workloads/vmware/schemas", null);
        assertEquals(list.toString(), 200, list.status);
        // The schema list carries the asset-asset schema with its instanceUuid field.
        assertTrue(list.body, list.body.contains("\"id\":\"asset-asset\"") && list.body.contains("\"instanceUuid\""));

        // The same schema id read under rhv has vmUuid, so schema content differs by workload.
        Answer schema = call("GET", "/asset-service/workloads/rhv/schemas/asset-asset", null);
        assertEquals(schema.toString(), 200, schema.status);
        assertTrue(schema.body, schema.body.contains("\"vmUuid\""));
    }

    @Test
    public void anUnknownSchemaIsNotFound() throws Exception {
        Answer schema = call("GET", "/asset-service/workloads/vmware/schemas/no-such-schema", null);
        assertEquals(schema.toString(), 404, schema.status);
    }

    @Test
    public void theAssetsOfAWorkloadAreListed() throws Exception {
        Answer list = call("GET", "/asset-service/workloads/vmware/assets?page%5Blimit%5D=5", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("\"data\":["));
    }

    @Test
    public void theAssetsOfAnUnknownWorkloadAreNotFound() throws Exception {
        Answer list = call("GET", "/asset-service/workloads/nosuchworkload/assets", null);
        assertEquals(list.toString(), 404, list.status);
    }

    @Test
    public void anUnknownAssetIsNotFound() throws Exception {
        Answer asset = call("GET", "/asset-service/workloads/vmware/assets/no-such-asset", null);
        assertEquals(asset.toString(), 404, asset.status);
    }

    @Test
    public void theRelatedAssetsOfAnUnknownWorkloadAreNotFound() throws Exception {
        Answer related = call("GET", "/asset-service/workloads/nosuchworkload/assets/no-such-asset/parents", null);
        assertEquals(related.toString(), 404, related.status);
    }

    @Test
    public void aNamedQueryOverTwoWorkloadsIsMade() throws Exception {
        Answer made = call("POST", "/asset-service/queries",
                "{\"data\":{\"type\":\"query\",\"attributes\":{\"queryName\":\"assets\",\"workloads\":[\"vmware\",\"rhv\"]}}}");
        assertEquals(made.toString(), 201, made.status);
        String id = new ObjectMapper().readTree(made.body).path("data").path("id").asText();
        // orElse("") makes a missing Location header fail the assertion instead of throwing.
        assertTrue(made.body, !id.isEmpty()
                && made.headers.firstValue("Location").orElse("").endsWith("/asset-service/queries/" + id));
    }

    /** Kubernetes namespaces of a first query of two and of a later query are created and read by their ids. */
    @Test
    public void namespacesOfAFirstQueryOfTwoAndOfALaterQueryAreCreated() throws Exception {
        List<String> assets = SubscriptionControllerTest.namespaces("first-a", "first-b");
        // addAll needs the list that namespaces returns to be modifiable. The ids it holds are
        // read below as kubernetes asset ids.
        assets.addAll(SubscriptionControllerTest.namespaces("later-c"));
        assertEquals(assets.toString(), 3, assets.size());
        for (String asset : assets) {
            Answer read = call("GET", "/asset-service/workloads/kubernetes/assets/" + asset, null);
            assertEquals(read.toString(), 200, read.status);
        }
    }

    /** Namespaces NAMES of the cluster localhost, written in one query with their uids UIDS and POLICY: its answer. */
    private static JsonNode writeNamespaces(String[] names, String[] uids, String policy) throws Exception {
        List<String> objects = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Names and uids are paired by index, so uids must be at least as long as names. The
            // name is used as correlation id, display name, namespace and name. The uid becomes
            // both providerGeneratedId and uid. An activeProtection naming the policy is added
            // only when policy is not null.
            objects.add("{\"correlationId\":\"" + names[i] + "\",\"asset\":{\"commonAssetAttributes\":{\"providerGeneratedId\":\""
                    + uids[i] + "\",\"displayName\":\"" + names[i] + "\"" + (policy == null ? "" : ",\"activeProtection\":"
                    + "{\"protectionDetailsList\":[{\"policyName\":\"" + policy + "\"}]}") + "},\"namespace\":\"" + names[i]
                    + "\",\"name\":\"" + names[i] + "\",\"uid\":\"" + uids[i] + "\",\"clusterFqdn\":\"localhost\","
                    + "\"group\":\"\",\"version\":\"v1\",\"kind\":\"Namespace\"}}");
        }
        Answer made = call("POST", "/asset-service/queries", "{\"data\":{\"type\":\"query\",\"attributes\":{\"queryName\":"
                + "\"create-or-update-assets\",\"workloads\":[\"kubernetes\"],\"parameters\":{\"objectList\":["
                + String.join(",", objects) + "]}}}}");
        assertEquals(made.toString(), 201, made.status);
        JsonNode done = null;
        // The loop sleeps before each GET and ends at the first status other than IN_PROGRESS or
        // after 30 tries. Unlike query, this helper does not check the final status.
        for (int i = 0; i < 30 && (done == null || "IN_PROGRESS".equals(done.path("status").asText())); i++) {
            Thread.sleep(1000);
            Answer answer = call("GET", "/asset-service/queries/" + new ObjectMapper().readTree(made.body).at("/data/id").asText(), null);
            done = new ObjectMapper().readTree(answer.body).at("/data/0/attributes");
        }
        return done;
    }

    /** Two namespaces written again with one policy are both subscribed to it. */
    @Test
    public void namespacesWrittenAgainWithOnePolicyAreBothSubscribed() throws Exception {
        List<String> assets = SubscriptionControllerTest.namespaces("policy-base");
        assertEquals(assets.toString(), 1, assets.size());
        String[] names = {"policy-a", "policy-b"};
        String[] uids = {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
        String policy = "policy-" + UUID.randomUUID();
        // Both namespaces are first written without a policy. Each is then written again alone
        // with the policy and the same uid, so the policy must reach an asset that already exists.
        writeNamespaces(names, uids, null);
        for (int i = 0; i < names.length; i++) {
            JsonNode done = writeNamespaces(new String[] {names[i]}, new String[] {uids[i]}, policy);
            // The asset id is the last path segment of the first work item's self link.
            String asset = done.at("/workItemResponses/0/links/self/href").asText();
            Answer read = call("GET", "/asset-service/workloads/kubernetes/assets/" + asset.substring(asset.lastIndexOf('/') + 1), null);
            assertEquals(read.toString(), 200, read.status);
            assertTrue(done + " " + read.body, read.body.contains(policy));
        }
    }

    @Test
    public void aNamedQueryWithoutItsNameIsRefused() throws Exception {
        Answer made = call("POST", "/asset-service/queries",
                "{\"data\":{\"type\":\"query\",\"attributes\":{\"workloads\":[\"vmware\",\"rhv\"]}}}");
        assertEquals(made.toString(), 400, made.status);
    }

    @Test
    public void anUnknownQueryIsNotFound() throws Exception {
        Answer query = call("GET", "/asset-service/queries/no-such-query", null);
        assertEquals(query.toString(), 404, query.status);
    }

    @Test
    public void theChecksOfTheAssetServiceAnswerItsOwnBadRequest() throws Exception {
        String query = "{\"data\":{\"type\":\"query\",\"attributes\":{\"queryName\":\"%s\",\"workloads\":[\"rhv\"],"
                + "\"parameters\":%s}}}";
        Answer[] mistakes = {
            call("POST", "/asset-service/queries", String.format(query, "create-assets", "{\"objectList\":[{\"correlationId\":"
                    + "\"c1\",\"type\":\"rhvAssetVM\",\"asset\":{\"assetType\":\"vm\",\"commonAssetAttributes\":{}}}]}")),
            call("POST", "/asset-service/queries", String.format(query, "asset-by-id", "{}")),
            call("POST", "/asset-service/queries", String.format(query, "assets", "{\"assetType\":\"nosuchtype\"}")),
            call("GET", "/asset-service/workloads/rhv/assets?filter=nosuchfield%20eq%20'x'", null)};
        // Each of the four mistakes (a create without required attributes, asset-by-id without
        // parameters, an unknown asset type, a filter on an unknown field) must give 400 with the
        // same error code.
        for (Answer mistake : mistakes) {
            assertEquals(mistake.toString(), 400, mistake.status);
            assertTrue(mistake.body, mistake.body.contains("\"errorCode\":8961"));
        }
    }

    /** The asset service's named query NAME on WORKLOAD with PARAMETERS, once done (within 30 s): its answer. */
    public static JsonNode query(String workload, String name, String parameters) throws Exception {
        // Callers of this overload expect SUCCESS; the private overload lets a test expect FAILED
        // instead.
        return query(workload, name, parameters, "SUCCESS");
    }

    /** The named query NAME on WORKLOAD with PARAMETERS, once done (within 30 s) with the status STATUS: its answer. */
    private static JsonNode query(String workload, String name, String parameters, String status) throws Exception {
        Answer made = call("POST", "/asset-service/queries", "{\"data\":{\"type\":\"query\",\"attributes\":{\"queryName\":\""
                + name + "\",\"workloads\":[\"" + workload + "\"],\"parameters\":" + parameters + "}}}");
        assertEquals(made.toString(), 201, made.status);
        JsonNode done = null;
        for (int i = 0; i < 30 && (done == null || "IN_PROGRESS".equals(done.path("status").asText())); i++) {
            Thread.sleep(1000);
            Answer answer = call("GET", "/asset-service/queries/" + new ObjectMapper().readTree(made.body).at("/data/id").asText(), null);
            done = new ObjectMapper().readTree(answer.body).at("/data/0/attributes");
        }
        // If the 30 tries ran out while still IN_PROGRESS, this fails and shows the last
        // attributes.
        assertEquals(done.toString(), status, done.path("status").asText());
        return done;
    }

    /** A SQL Server instance of the client host1 made through the asset service: its asset id. */
    private static String mssqlInstance(String name) throws Exception {
        // A manually detected INSTANCE of client host1; the name serves as correlation id and
        // display name.
        JsonNode done = query("mssql", "create-assets", "{\"objectList\":[{"
                + "\"correlationId\":\"" + name + "\",\"asset\":{\"assetType\":\"INSTANCE\",\"clientName\":\"host1\","
                + "\"commonAssetAttributes\":{\"displayName\":\"" + name + "\",\"detection\":{\"detectionMethod\":\"MANUAL\"}}}}]}");
        String asset = done.at("/workItemResponses/0/links/self/href").asText();
        return asset.substring(asset.lastIndexOf('/') + 1);
    }

    @Test
    public void mssqlAssetsAreSortedByTwoPropertiesOfTheirProtection() throws Exception {
        String instance = mssqlInstance("sorted1");
        // Two sort keys are given comma-separated; the new instance must be listed under that
        // sort.
        Answer list = call("GET", "/asset-service/workloads/mssql/assets?sort=protectionPlanName,policyName", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(instance));
    }

    /**
     * SQL Server assets sorted by a property they were not selected with are listed: by display name with only their
     * type selected (so without common attributes), by discovery time with their type and name (so without detection).
     */
    @Test
    public void mssqlAssetsSortedByAPropertyTheyWereNotSelectedWithAreListed() throws Exception {
        // At least one mssql asset must exist so the sorted pages below are not empty.
        mssqlInstance("sorted-" + System.nanoTime());
        // fields[asset]=assetType selects only the type, and the sort is on displayName, which is
        // not selected. A non-empty data array must still come back.
        Answer byName = call("GET", "/asset-service/workloads/mssql/assets?sort=commonAssetAttributes.displayName"
                + "&fields%5Basset%5D=assetType&page%5Blimit%5D=5", null);
        assertEquals(byName.toString(), 200, byName.status);
        assertTrue(byName.body, byName.body.contains("\"data\":[{"));
        // The leading "-" sorts by first discovery time descending, with only the type and display
        // name selected.
        Answer byTime = call("GET", "/asset-service/workloads/mssql/assets?sort=-commonAssetAttributes.firstDiscoveredTime"
                + "&fields%5Basset%5D=assetType,commonAssetAttributes.displayName&page%5Blimit%5D=5", null);
        assertEquals(byTime.toString(), 200, byTime.status);
        assertTrue(byTime.body, byTime.body.contains("\"displayName\":"));
    }

    /** Two SQL Server instances registered are read, listed by both services and deleted; an unknown one's delete fails. */
    @Test
    public void registeredMssqlInstancesAreReadListedAndDeleted() throws Exception {
        String[] names = {"REGISTERED-A-" + System.nanoTime(), "REGISTERED-B-" + System.nanoTime()};
        String[] ids = {mssqlInstance(names[0]), mssqlInstance(names[1])};
        for (String id : ids) {
            Answer read = call("GET", "/asset-service/workloads/mssql/assets/" + id, null);
            assertEquals(read.toString(), 200, read.status);
        }
        // The same instances must also show up in the /config listing of mssql instances.
        Answer listed = call("GET", "/config/workloads/mssql/instances?page%5Blimit%5D=100", null);
        assertTrue(listed.body, listed.body.contains(names[0]) && listed.body.contains(names[1]));
        for (String id : ids) {
            // Each instance is deleted by its asset id, which also serves as the correlation id.
            // query requires SUCCESS.
            query("mssql", "delete-assets", "{\"objectList\":[{\"correlationId\":\"" + id + "\",\"id\":\"" + id
                    + "\",\"asset\":{\"assetType\":\"INSTANCE\"}}]}");
        }
        Answer assets = call("GET", "/asset-service/workloads/mssql/assets?page%5Blimit%5D=100", null);
        listed = call("GET", "/config/workloads/mssql/instances?page%5Blimit%5D=100", null);
        // After the deletes, neither the asset list nor the /config list may show the instances.
        assertTrue(assets.body, assets.status == 200 && !assets.body.contains(ids[0]) && !assets.body.contains(ids[1]));
        assertTrue(listed.body, listed.status == 200 && !listed.body.contains(names[0]) && !listed.body.contains(names[1]));
        // An unknown id makes the whole query end FAILED, and its first work item's status is
        // FAILED too.
        JsonNode unknown = query("mssql", "delete-assets", "{\"objectList\":[{\"correlationId\":\"unknown\","
                + "\"id\":\"no-such-instance\",\"asset\":{\"assetType\":\"INSTANCE\"}}]}", "FAILED");
        assertEquals(unknown.toString(), "FAILED", unknown.at("/workItemResponses/0/statusDetails/status").asText());
    }

    /** An RHV machine read with only its host selected, by the host's attribute name rhvHost, keeps its host. */
    @Test
    public void anRhvMachineReadWithOnlyItsHostSelectedKeepsItsHost() throws Exception {
        String name = "rhv-host-" + System.nanoTime();
        JsonNode done = query("rhv", "create-assets", "{\"objectList\":[{\"correlationId\":\"" + name + "\",\"type\":"
                + "\"rhvAssetVM\",\"asset\":{\"assetType\":\"vm\",\"vmUuid\":\"" + name + "\",\"rhvManager\":\"manager1\","
                + "\"rhvHost\":\"host1\",\"commonAssetAttributes\":{\"providerGeneratedId\":\"" + name + "\",\"displayName\":\""
                + name + "\",\"detection\":{\"detectionMethod\":\"MANUAL\"}}}}]}");
        String asset = done.at("/workItemResponses/0/links/self/href").asText();
        // fields[asset]=rhvHost selects only the host attribute, which must still read host1.
        Answer read = call("GET", "/asset-service/workloads/rhv/assets/" + asset.substring(asset.lastIndexOf('/') + 1)
                + "?fields%5Basset%5D=rhvHost", null);
        assertEquals(read.toString(), 200, read.status);
        assertTrue(read.body, read.body.contains("\"rhvHost\":\"host1\""));
    }

    /** An asset group (correlation id and name 1, type 2) of all the machines of manager1, for create queries. */
    private static final String GROUP = "{\"correlationId\":\"%1$s\",\"type\":\"%2$s\",\"assetGroup\":{"
            + "\"filterConstraint\":\"manager1\",\"oDataQueryFilter\":\"true\",\"commonAssetAttributes\":{"
            + "\"displayName\":\"%1$s\",\"detection\":{\"detectionMethod\":\"MANUAL\"}}}}";

    /** A query of the assets of WORKLOADS (quoted, comma-separated) sorted by display name across them: its id. */
    private static String globallySortedQuery(String workloads) throws Exception {
        // sortString asks for a single display-name order across all listed workloads. The
        // returned id is then paged with page().
        Answer made = call("POST", "/asset-service/queries", "{\"data\":{\"type\":\"query\",\"attributes\":{"
                + "\"queryName\":\"assets\",\"workloads\":[" + workloads + "],"
                + "\"sortString\":\"commonAssetAttributes.displayName\"}}}");
        assertEquals(made.toString(), 201, made.status);
        return new ObjectMapper().readTree(made.body).at("/data/id").asText();
    }

    /** The display names of the page at OFFSET with LIMIT assets of the query ID. */
    private static List<String> page(String id, int offset, int limit) throws Exception {
        // Each page is read with page[offset] and page[limit], keeping the display name of every
        // data element in order.
        Answer page = call("GET", "/asset-service/queries/" + id + "?page%5Boffset%5D=" + offset + "&page%5Blimit%5D=" + limit, null);
        assertEquals(page.toString(), 200, page.status);
        List<String> names = new ArrayList<>();
        for (JsonNode asset : new ObjectMapper().readTree(page.body).path("data")) {
            names.add(asset.at("/attributes/commonAssetAttributes/displayName").asText());
        }
        return names;
    }

    /** A query sorted across workloads, read and then read again from its start, gives its first page as before. */
    @Test
    public void aGloballySortedQueryReadAgainFromItsStartGivesItsFirstPageAsBefore() throws Exception {
        for (String name : new String[] {"back-a", "back-b", "back-c"}) {
            mssqlInstance(name + "-" + System.nanoTime());
        }
        String id = globallySortedQuery("\"mssql\",\"rhv\"");
        List<String> first = page(id, 0, 3);
        assertEquals(first.toString(), 3, first.size());
        // Reading the same first page twice must give the same names, so a read does not use up
        // the query's results.
        assertEquals(first, page(id, 0, 3));
    }

    /** A query sorted across workloads, read again from its start, still has the pages after its first. */
    @Test
    public void aGloballySortedQueryReadAgainFromItsStartStillHasItsLaterPages() throws Exception {
        for (String name : new String[] {"start-a", "start-b", "start-c"}) {
            mssqlInstance(name + "-" + System.nanoTime());
        }
        String id = globallySortedQuery("\"mssql\",\"rhv\"");
        List<String> second = page(id, 1, 2);
        assertEquals(second.toString(), 2, second.size());
        // Reading offset 0 in between must not drop or shift the assets at offsets 1 and 2.
        page(id, 0, 1);
        assertEquals(second, page(id, 1, 2));
    }

    /** Two VMware and two RHV asset groups, sorted by name across the two workloads, are read in that order. */
    @Test
    public void vmwareAndRhvAssetGroupsSortedAcrossTheirWorkloadsAreReadInOrder() throws Exception {
        long stamp = System.nanoTime();
        // All names share one stamp, so their display-name order is a, b, c, d. vmware gets a and
        // c and rhv gets b and d, so the right order alternates between the workloads.
        List<String> names = List.of(stamp + "-group-a", stamp + "-group-b", stamp + "-group-c", stamp + "-group-d");
        query("vmware", "create-or-update-assets", "{\"objectList\":[" + String.format(GROUP, names.get(0), "vmwareGroupAsset")
                + "," + String.format(GROUP, names.get(2), "vmwareGroupAsset") + "]}");
        query("rhv", "create-assets", "{\"objectList\":[" + String.format(GROUP, names.get(1), "rhvAssetVMGroup")
                + "," + String.format(GROUP, names.get(3), "rhvAssetVMGroup") + "]}");
        List<String> read = page(globallySortedQuery("\"vmware\",\"rhv\""), 0, 10);
        // retainAll drops other tests' assets and keeps the read order. The equality then requires
        // all four names, in order.
        read.retainAll(names);
        assertEquals(names, read);
    }

    /** Kubernetes namespaces and RHV asset groups sorted across the two workloads come in display-name order. */
    @Test
    public void namespacesAndRhvAssetGroupsSortedAcrossWorkloadsComeInDisplayNameOrder() throws Exception {
        long n = System.nanoTime();
        List<String> names = List.of("k8s-rhv-a-" + n, "k8s-rhv-b-" + n, "k8s-rhv-c-" + n, "k8s-rhv-d-" + n, "k8s-rhv-e-" + n);
        // kubernetes gets b, d and e and rhv gets a and c. The sorted page must interleave them as
        // a, b, c, d, e.
        SubscriptionControllerTest.namespaces(names.get(1), names.get(3), names.get(4));
        query("rhv", "create-assets", "{\"objectList\":[" + String.format(GROUP, names.get(0), "rhvAssetVMGroup")
                + "," + String.format(GROUP, names.get(2), "rhvAssetVMGroup") + "]}");
        List<String> sorted = page(globallySortedQuery("\"kubernetes\",\"rhv\""), 0, 100);
        sorted.retainAll(names);
        assertEquals(names, sorted);
    }
}
