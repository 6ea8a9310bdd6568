/*
 * Checks the audit trail and sign-in listings of the running webapp over HTTP. Both listings must
 * answer 200. A filter on an unknown field and a start time in the future must each be refused
 * with 400. Requests use the versioned JSON media type, except the start-time test, which sends
 * version 3.0 explicitly.
 */
package com.cyvira.security.audit.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /security/auditlogs and /security/logindetails: the audit trail and the sign-ins in it. */
public class AuditLogsControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void theAuditRecordsAndSignInsAreListed() throws Exception {
        String token = RunningWebapp.token();
        Answer records = RunningWebapp.call("GET", "/security/auditlogs", null, token, JSON);
        Answer signIns = RunningWebapp.call("GET", "/security/logindetails", null, token, JSON);

        assertEquals(records.toString(), 200, records.status);
        // Only the presence of a "data" member is checked, not its entries.
        assertTrue(records.body, records.body.contains("\"data\""));
        assertEquals(signIns.toString(), 200, signIns.status);
    }

    @Test
    public void aFilterOnAnUnknownFieldIsRefused() throws Exception {
        // %20 encodes the spaces in noSuchField eq 'x'.
        Answer answer = RunningWebapp.call("GET", "/security/auditlogs?filter=noSuchField%20eq%20'x'", null,
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void aStartTimeInTheFutureIsRefused() throws Exception {
        // 86400000 ms is one day, so starttime lies a day ahead in epoch milliseconds.
        long tomorrow = System.currentTimeMillis() + 86400000L;
        // Sends an explicit version 3.0 media type instead of VERSIONED_JSON.
        Answer answer = RunningWebapp.call("GET", "/security/auditlogs?starttime=" + tomorrow, null,
                RunningWebapp.token(), "application/vnd.cyvira+json;version=3.0");

        assertEquals(answer.toString(), 400, answer.status);
    }
}
