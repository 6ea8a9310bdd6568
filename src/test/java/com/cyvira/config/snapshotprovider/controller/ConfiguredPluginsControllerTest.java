/*
 * Exercises plug-in instances of type aws under /config/snapshotproviders/configuredplugins in the
 * running web app. Most tests first take a server name from CpServerControllerTest.added() and use
 * it as the instance's cloudpointHostname. Instance ids come from random UUIDs, so instances left
 * by earlier runs do not collide. Some requests are judged only by an error code in the body, with
 * no status checked. The domain test expects 400 on every round.
 */
package com.cyvira.config.snapshotprovider.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.config.servers.cpserver.controller.CpServerControllerTest;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/**
 * The jobs of /config/snapshotproviders/configuredplugins: plug-in instances configured on a snapshot management server,
 * listed by type and got, updated and disabled, the types configured; an instance configured twice, one on a server
 * never added, an unknown one, an update under another ID, a disabling naming another instance.
 */
public class ConfiguredPluginsControllerTest {

    /**
     * The instance collection for the aws plug-in type; an instance's own path appends "/" and its
     * id.
     */
    private static final String TYPE = "/config/snapshotproviders/configuredplugins/aws/instances";

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static String instance(String id, String server) {
        return instance(id, server, "region-1");
    }

    /**
     * The id appears only in the body; the path never carries it on a create. The single
     * configuration attribute is region, set to the given value.
     */
    private static String instance(String id, String server, String region) {
        return "{\"data\":{\"type\":\"plugininstance\",\"id\":\"" + id + "\",\"attributes\":{\"cloudpointHostname\":\"" + server
                + "\",\"configurationAttributes\":[{\"name\":\"region\",\"singleValue\":\"" + region + "\"}]}}}";
    }

    @Test
    public void instancesAreConfiguredListedAndGot() throws Exception {
        String server = CpServerControllerTest.added();
        String first = "aws-" + UUID.randomUUID();
        String second = "aws-" + UUID.randomUUID();
        for (String id : new String[] {first, second}) {
            // Each create answers 201.
            Answer added = call("POST", TYPE, instance(id, server));
            assertEquals(added.toString(), 201, added.status);
        }
        Answer list = call("GET", TYPE, null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains(first) && list.body.contains(second));
        Answer got = call("GET", TYPE + "/" + first, null);
        assertEquals(got.toString(), 200, got.status);
        assertTrue(got.body, got.body.contains("region-1"));
        // Reusing the first id on the same server answers 409.
        Answer twice = call("POST", TYPE, instance(first, server));
        assertEquals(twice.toString(), 409, twice.status);
    }

    @Test
    public void anInstanceOnAServerNeverAddedIsRefused() throws Exception {
        // The host name was never registered. Only code 9831 in the body is checked, whatever the
        // status.
        Answer added = call("POST", TYPE, instance("aws-" + UUID.randomUUID(), "no-such-cp.example.test"));
        assertTrue(added.toString(), added.body.contains("9831"));
    }

    @Test
    public void anUnknownInstanceIsNotFound() throws Exception {
        Answer got = call("GET", TYPE + "/no-such-instance", null);
        assertEquals(got.toString(), 404, got.status);
    }

    @Test
    public void anInstanceIsUpdatedAndDisabled() throws Exception {
        String server = CpServerControllerTest.added();
        String id = "aws-" + UUID.randomUUID();
        Answer added = call("POST", TYPE, instance(id, server));
        assertEquals(added.toString(), 201, added.status);
        // A PUT with the same id and region-2 answers 200 and returns the new region.
        Answer updated = call("PUT", TYPE + "/" + id, instance(id, server, "region-2"));
        assertEquals(updated.toString(), 200, updated.status);
        assertTrue(updated.body, updated.body.contains("region-2"));
        // The path names one instance while the body names a new id. Only code 9851 in the body is
        // checked.
        Answer otherId = call("PUT", TYPE + "/" + id, instance("aws-" + UUID.randomUUID(), server, "region-3"));
        assertTrue(otherId.toString(), otherId.body.contains("9851"));
        // A PATCH carrying only isDisable true, with the id matching the path, answers 200.
        Answer disabled = call("PATCH", TYPE + "/" + id, "{\"data\":{\"type\":\"plugininstance\",\"id\":\"" + id
                + "\",\"attributes\":{\"isDisable\":true}}}");
        assertEquals(disabled.toString(), 200, disabled.status);
        // The body id "other" differs from the path id, so the disable is refused with 400.
        Answer other = call("PATCH", TYPE + "/" + id, "{\"data\":{\"type\":\"plugininstance\",\"id\":\"other\","
                + "\"attributes\":{\"isDisable\":true}}}");
        assertEquals(other.toString(), 400, other.status);
        // After instances exist, the configured types list includes aws.
        Answer types = call("GET", "/config/snapshotproviders/configuredplugins", null);
        assertEquals(types.toString(), 200, types.status);
        assertTrue(types.body, types.body.contains("aws"));
    }

    /**
     * The server reaches no cloud account: an instance's resource groups are an empty list, and its domains an empty
     * list too, which the code refuses (130) as it cannot tell the domain type without a first domain.
     */
    @Test
    public void theDomainsAndResourceGroupsOfAnInstanceAreEmpty() throws Exception {
        String server = CpServerControllerTest.added();
        // Two rounds, each on a new instance, show the answers repeat for every instance.
        for (int i = 0; i < 2; i++) {
            String id = "aws-" + UUID.randomUUID();
            Answer added = call("POST", TYPE, instance(id, server));
            assertEquals(added.toString(), 201, added.status);
            // The subscription-1 segment is not checked against anything: the resource groups
            // answer 200 with an empty data list.
            Answer groups = call("GET", TYPE + "/" + id + "/configureddomains/subscription-1/resourcegroups", null);
            assertEquals(groups.toString(), 200, groups.status);
            assertTrue(groups.body, groups.body.contains("\"data\":[]"));
            Answer domains = call("GET", TYPE + "/" + id + "/configureddomains", null);
            assertEquals(domains.toString(), 400, domains.status);
        }
        // An unknown instance answers 404 rather than the 400 that existing instances give.
        Answer unknown = call("GET", TYPE + "/no-such-instance/configureddomains", null);
        assertEquals(unknown.toString(), 404, unknown.status);
    }
}
