/*
 * Sends PAF registration and state notice documents to the running web application and checks
 * status codes and text in the error body. registration builds the registration request for a
 * given hostname; the notice documents are written inline.
 */
package com.cyvira.config.paf.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /config/paf: the service registered as disabled, another host, and a state notice that is no document of its type. */
public class PafControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static String registration(String hostname) {
        // The hostname is spliced in unescaped; the id is fixed at 1, the same value as the path
        // segment both registration tests use.
        return "{\"data\":{\"type\":\"pafServiceRegistrationRequest\",\"id\":\"1\",\"attributes\":{\"hostname\":\""
                + hostname + "\"}}}";
    }

    @Test
    public void theServiceIsRegisteredAsDisabled() throws Exception {
        // An empty hostname is accepted with 204 No Content.
        Answer registered = call("PUT", "/config/paf/register-paf-host/1", registration(""));
        assertEquals(registered.toString(), 204, registered.status);
    }

    @Test
    public void aHostOtherThanThisOneIsRefused() throws Exception {
        Answer registered = call("PUT", "/config/paf/register-paf-host/1", registration("paf.example.test"));
        assertEquals(registered.toString(), 400, registered.status);
        assertTrue(registered.body, registered.body.contains("config.paf.registration.indeterminate.media.server"));
    }

    @Test
    public void aNoticeOfAnotherTypeIsRefused() throws Exception {
        // A document of type x, not pafNotifyStateRequest, is refused with 400 and 9926 in the
        // body.
        Answer notified = call("POST", "/config/paf/notify-state", "{\"data\":{\"type\":\"x\",\"attributes\":{}}}");
        assertEquals(notified.toString(), 400, notified.status);
        assertTrue(notified.body, notified.body.contains("9926"));
    }

    @Test
    public void aStateNoticeWithoutTheServicesKeyIsRefused() throws Exception {
        // Type and attributes are all present; the refusal names the pafKey value no-key.
        Answer notified = call("POST", "/config/paf/notify-state", "{\"data\":{\"type\":\"pafNotifyStateRequest\","
                + "\"attributes\":{\"hostName\":\"localhost\",\"port\":1556,\"pafState\":\"ONLINE\",\"pafKey\":\"no-key\"}}}");
        assertEquals(notified.toString(), 400, notified.status);
        assertTrue(notified.body, notified.body.contains("config.paf.notifystate.invalid.pafkey"));
    }
}
