/*
 * Calls the static parser directly: an accepted filter becomes a map from field to value, and any
 * other filter throws MalformedFilterException.
 */
package com.cyvira.admin.hosts.util;

import com.cyvira.exception.service.MalformedFilterException;

import java.util.Collections;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * The hosts' process list filter: only processName eq '<name>' is understood.
 */
public class ProcessODataFilterTest {

    @Test
    public void processNameIsTakenFromTheFilterAndNoFilterMeansNoCondition() throws MalformedFilterException {
        // Surrounding spaces are trimmed, and the value may hold digits, "_" and "-".
        Map<String, String> map = ProcessODataFilter.populateODataFilterMap("  processName eq 'nbpem_1-x'  ");

        Assert.assertEquals(Collections.singletonMap("processName", "nbpem_1-x"), map);
        // Two clauses on the same field joined by "and" keep the last value.
        Assert.assertEquals(Collections.singletonMap("processName", "b"),
            ProcessODataFilter.populateODataFilterMap("processName eq 'a' and processName eq 'b'"));
        Assert.assertTrue(ProcessODataFilter.populateODataFilterMap(null).isEmpty());
    }

    @Test
    public void otherFieldsOperatorsOrCharactersAreRejected() {
        // Rejected in turn: empty text, another field, another operator, a space inside the value,
        // and an unquoted value, whereas null gives an empty map.
        for (String filter : new String[] {"", "hostName eq 'a'", "processName ne 'a'", "processName eq 'a b'",
            "processName eq a"}) {
            try {
                ProcessODataFilter.populateODataFilterMap(filter);
                Assert.fail("accepted: " + filter);
            } catch (MalformedFilterException expected) {
                // rejected as it should be
            }
        }
    }
}
