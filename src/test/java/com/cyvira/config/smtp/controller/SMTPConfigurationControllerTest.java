/*
 * Exercises the single SMTP configuration at /config/smtpserver. call sends every request to that
 * one path, and configuration() builds a full body in which only the server name varies. One test
 * saves and reads back twice; the other sends an enabled configuration with an empty server name.
 */
package com.cyvira.config.smtp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The jobs of /config/smtpserver: the configuration saved and read back, saved anew, and an enabled one without its server. */
public class SMTPConfigurationControllerTest {

    /**
     * Port 25, a user name and password, sender and recipient addresses, and
     * emailConfigurationEnabled true; only serverName comes from the caller.
     */
    private static String configuration(String serverName) {
        return "{\"data\":{\"type\":\"smtpconfiguration\",\"id\":\"1\",\"attributes\":{\"serverName\":\"" + serverName
                + "\",\"port\":25,\"userName\":\"mailer\",\"password\":\"secret\",\"senderEmailAddress\":"
                + "\"backup@example.test\",\"senderDisplayName\":\"Backup\",\"recipientEmailAddress\":"
                + "\"admin@example.test\",\"emailConfigurationEnabled\":true}}}";
    }

    private static Answer call(String method, String body) throws Exception {
        return RunningWebapp.call(method, "/config/smtpserver", body, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theConfigurationIsSavedAndRead() throws Exception {
        // Each of the two rounds uses a fresh random server name, so the second read can pass only
        // if the second PUT replaced the first saved configuration.
        for (int i = 0; i < 2; i++) {
            String server = "smtp-" + UUID.randomUUID() + ".example.test";
            Answer saved = call("PUT", configuration(server));
            // Saving answers 204 with no body, so the saved values are checked through the GET.
            assertEquals(saved.toString(), 204, saved.status);
            Answer read = call("GET", null);
            assertEquals(read.toString(), 200, read.status);
            assertTrue(read.body, read.body.contains(server) && read.body.contains("admin@example.test"));
        }
    }

    @Test
    public void anEnabledConfigurationWithoutItsServerIsRefused() throws Exception {
        // An empty serverName with emailConfigurationEnabled true is refused with 400.
        Answer saved = call("PUT", configuration(""));
        assertEquals(saved.toString(), 400, saved.status);
    }
}
