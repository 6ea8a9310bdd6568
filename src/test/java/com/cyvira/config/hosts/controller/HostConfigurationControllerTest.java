/*
 * Adds, updates and reads per-host settings on the running webapp. It also checks three refusals:
 * a setting the host lacks, a body whose id differs from the path, and a name the endpoint will
 * not add. Each test creates its own host and takes its uuid from the Location header, and setting
 * builds the hostConfiguration body with a value array.
 */
package com.cyvira.config.hosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The jobs of /config/hosts/{uuid}/configurations: a setting the host does not have. */
public class HostConfigurationControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void aSettingTheHostDoesNotHaveIsNotFound() throws Exception {
        Answer host = call("POST", "/config/hosts", "{\"hostName\":\"host-" + UUID.randomUUID() + ".example.test\"}");
        assertEquals(host.toString(), 201, host.status);
        // A missing header gives "", and since lastIndexOf then returns -1, substring(0) gives an
        // empty uuid rather than throwing.
        String location = host.headers.firstValue("Location").orElse("");
        String uuid = location.substring(location.lastIndexOf('/') + 1);

        Answer setting = call("GET", "/config/hosts/" + uuid + "/configurations/NO_SUCH_SETTING", null);
        assertEquals(setting.toString(), 404, setting.status);
        // The 404 must carry this error key.
        assertTrue(setting.body, setting.body.contains("host.error.configuration.NotExist"));
    }

    @Test
    public void aValueWithAnEqualsSignIsReadWhole() throws Exception {
        Answer host = call("POST", "/config/hosts", "{\"hostName\":\"host-" + UUID.randomUUID() + ".example.test\"}");
        String location = host.headers.firstValue("Location").orElse("");
        String settings = "/config/hosts/" + location.substring(location.lastIndexOf('/') + 1) + "/configurations";
        // The value contains an equals sign, and the read below must return it whole as one array
        // element.
        Answer added = call("POST", settings, setting("MEDIA_SERVER", "media=a.example.test"));
        assertEquals(added.toString(), 204, added.status);

        Answer media = call("GET", settings + "/MEDIA_SERVER", null);
        assertTrue(media.body, media.body.contains("[\"media=a.example.test\"]"));
    }

    private static String setting(String name, String... values) {
        // The name becomes the id, and the values become a string array, so setting("X","a","b")
        // gives "value":["a","b"]. The values are not escaped.
        return "{\"data\":{\"type\":\"hostConfiguration\",\"id\":\"" + name + "\",\"attributes\":{\"value\":[\""
                + String.join("\",\"", values) + "\"]}}}";
    }

    @Test
    public void settingsAreAddedUpdatedAndRead() throws Exception {
        Answer host = call("POST", "/config/hosts", "{\"hostName\":\"host-" + UUID.randomUUID() + ".example.test\"}");
        String location = host.headers.firstValue("Location").orElse("");
        String settings = "/config/hosts/" + location.substring(location.lastIndexOf('/') + 1) + "/configurations";
        // A successful add answers 204 with no body. The PUT below replaces the value for the
        // setting named in the path.
        Answer first = call("POST", settings, setting("CLIENT_READ_TIMEOUT", "300"));
        assertEquals(first.toString(), 204, first.status);
        Answer second = call("POST", settings, setting("MEDIA_SERVER", "media-a.example.test", "media-b.example.test"));
        assertEquals(second.toString(), 204, second.status);
        Answer updated = call("PUT", settings + "/CLIENT_READ_TIMEOUT", setting("CLIENT_READ_TIMEOUT", "600"));
        assertEquals(updated.toString(), 204, updated.status);

        Answer timeout = call("GET", settings + "/CLIENT_READ_TIMEOUT", null);
        // The read must show the updated 600, not 300.
        assertTrue(timeout.body, timeout.body.contains("[\"600\"]"));
        Answer media = call("GET", settings + "/MEDIA_SERVER", null);
        // Both values of the multi-valued setting come back in the order they were sent.
        assertTrue(media.body, media.body.contains("[\"media-a.example.test\",\"media-b.example.test\"]"));

        // The path names MEDIA_SERVER but the body's id is CLIENT_READ_TIMEOUT, and this mismatch
        // must be refused with 400.
        Answer mismatch = call("PUT", settings + "/MEDIA_SERVER", setting("CLIENT_READ_TIMEOUT", "900"));
        assertEquals(mismatch.toString(), 400, mismatch.status);
        assertTrue(mismatch.body, mismatch.body.contains("host.error.configuration.setting.Mismatch"));
        Answer versionInfo = call("POST", settings, setting("VersionInfo", "1"));
        assertEquals(versionInfo.toString(), 400, versionInfo.status);
        // Adding VersionInfo is refused with error code 8738.
        assertTrue(versionInfo.body, versionInfo.body.contains("\"errorCode\":8738"));
    }
}
