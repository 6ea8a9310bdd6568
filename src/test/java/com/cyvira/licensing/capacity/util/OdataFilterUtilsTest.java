/*
 * Calls the static parser that turns a capacity filter string into a field-to-value map. It is
 * called once on a valid filter and once on null, then on three filters that must each raise a
 * FilterFormatException.
 */
package com.cyvira.licensing.capacity.util;

import com.cyvira.licensing.exception.FilterFormatException;

import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * The capacity reports' filter: known fields, "eq" only, joined by "and"; brackets are flattened.
 */
public class OdataFilterUtilsTest {

    @Test
    public void fieldsJoinedByAndBecomeAMapWithQuotesStripped() throws FilterFormatException {
        // Brackets, doubled spaces and unquoted numbers are all accepted here, and numbers come
        // back as text, so 1600000000 maps to the string "1600000000".
        Map<String, String> map = OdataFilterUtils.odataToMap(
            "(masterServer eq 'primary1')  and startDate eq 1600000000 and interval eq 'month'");

        Assert.assertEquals(3, map.size());
        Assert.assertEquals("primary1", map.get("masterServer"));
        Assert.assertEquals("1600000000", map.get("startDate"));
        Assert.assertEquals("month", map.get("interval"));
        Assert.assertTrue(OdataFilterUtils.odataToMap(null).isEmpty());
    }

    @Test
    public void unknownFieldOtherOperatorOrOtherJoinIsRefused() {
        // Each pair is a filter and a fragment its exception message must contain; contains is
        // used, so other text may surround the bracketed part.
        String[][] cases = {
            {"hostName eq 'a'", "[invalid field: hostName]"},
            {"masterServer ne 'a'", "[invalid comparison operator: ne for field: masterServer]"},
            {"masterServer eq 'a' or clientName eq 'b'", "[invalid logical operator: or]"}};
        for (String[] c : cases) {
            try {
                OdataFilterUtils.odataToMap(c[0]);
                Assert.fail("accepted: " + c[0]);
            } catch (FilterFormatException e) {
                Assert.assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }
}
