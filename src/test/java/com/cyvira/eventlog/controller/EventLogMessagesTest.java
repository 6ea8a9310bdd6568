/*
 * Exercises the message endpoint of a running webapp over HTTP through RunningWebapp.call, each
 * request carrying the token from RunningWebapp.token() and the versioned JSON media type. Each
 * test builds JSON:API bodies by string concatenation, reads the created ids back with a regular
 * expression, and checks status codes and body text. Every message key carries a per-run suffix,
 * so repeated runs against the same server do not reuse keys.
 */
package com.cyvira.eventlog.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The jobs of /eventlog/messages: two messages added, listed and one deleted; the mistakes checked. */
public class EventLogMessagesTest {

    private static final String PATH = "/eventlog/messages";
    /**
     * Base-36 rendering of the current millisecond clock; for example, 1000 would become "rs". It
     * is appended to every message key so that keys differ from one run to the next.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static String message(String key, String text) {
        // Key and text are spliced into the JSON without escaping, so neither may contain quotes
        // or backslashes.
        return "{\"type\":\"messages\",\"attributes\":{\"messageKey\":\"" + key
                + "\",\"messageProperties\":[{\"locale\":\"en\",\"displayMessage\":\"" + text + "\"}]}}";
    }

    private static List<String> ids(Answer answer) {
        List<String> ids = new ArrayList<>();
        // Captures the digits after each "id" key whether quoted or not, so both {"id":"12"} and
        // {"id": 12} give "12". Ids come back in body order, and any nested "id" field in the body
        // is collected too.
        Matcher m = Pattern.compile("\"id\"\\s*:\\s*\"?(\\d+)").matcher(answer.body);
        while (m.find()) {
            ids.add(m.group(1));
        }
        return ids;
    }

    @Test
    public void addedMessagesAreListedAndDeleted() throws Exception {
        Answer added = call("POST", PATH, "{\"data\":[" + message("msg.a." + RUN, "first") + ","
                + message("msg.b." + RUN, "second") + "]}");
        assertEquals(added.toString(), 201, added.status);
        List<String> ids = ids(added);
        // Exactly two ids are expected, one per posted message; the delete below takes the second
        // one.
        assertEquals(added.body, 2, ids.size());

        // page%5Blimit%5D is the URL-encoded form of page[limit], asking for up to 100 items on
        // one page.
        Answer list = call("GET", PATH + "?page%5Blimit%5D=100", null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("msg.a." + RUN) && list.body.contains("msg.b." + RUN));

        Answer deleted = call("DELETE", PATH + "/" + ids.get(1), null);
        assertEquals(deleted.toString(), 204, deleted.status);
        // A second delete of the same id must fail with 400, and the body must name either the
        // not-found error key or the id itself.
        Answer again = call("DELETE", PATH + "/" + ids.get(1), null);
        assertEquals(again.toString(), 400, again.status);
        assertTrue(again.body, again.body.contains("common.error.IdNotFound") || again.body.contains(ids.get(1)));
    }

    @Test
    public void messageWithoutPropertiesIsRefused() throws Exception {
        Answer added = call("POST", PATH, "{\"data\":[{\"type\":\"messages\",\"attributes\":{\"messageKey\":\"msg.c."
                + RUN + "\"}}]}");
        assertEquals(added.toString(), 400, added.status);
        assertTrue(added.body, added.body.contains("messageProperties"));
    }

    @Test
    public void anUpdatedMessageIsReadBackAndAnUnknownOneIsRefused() throws Exception {
        Answer added = call("POST", PATH, "{\"data\":[" + message("msg.d." + RUN, "before") + ","
                + message("msg.e." + RUN, "other") + "]}");
        assertEquals(added.toString(), 201, added.status);
        String id = ids(added).get(0);

        // The PUT body carries the same key as before with new text, so only the display message
        // changes.
        Answer updated = call("PUT", PATH + "/" + id, "{\"data\":" + message("msg.d." + RUN, "after " + RUN) + "}");
        assertEquals(updated.toString(), 200, updated.status);
        Answer list = call("GET", PATH + "?page%5Blimit%5D=100", null);
        // The absence check covers the whole listed page, so any other message on that page whose
        // text holds "before" fails this assertion.
        assertTrue(list.body, list.body.contains("after " + RUN) && !list.body.contains("before"));

        // 987654 is taken as an id that no message has; an update of it must be refused with 400.
        Answer unknown = call("PUT", PATH + "/987654", "{\"data\":" + message("msg.f." + RUN, "none") + "}");
        assertEquals(unknown.toString(), 400, unknown.status);
    }
}
