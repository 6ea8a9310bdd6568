/*
 * Unit-tests, without the webapp, how OData filters become catalog requests. The pairs helper runs
 * ImageRecQueryFilter and flattens its name-value pairs into an ordered map, and
 * assertImageFilterRejected expects one exact NBExpressionVisitException subclass.
 * ImageContentsQueryFilterConverter is checked for building a JSON request from a filter together
 * with a LimitOffsetPageRequest, including paging and name sort. BackupIdUtils is checked for
 * splitting a backup id into client and time.
 */
package com.cyvira.catalog.images.util;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataOperandException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.queryfilter.QueryFilterPair;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.data.domain.Sort;

/**
 * The catalog's image and image-contents listings: how a caller's OData filter becomes the request
 * fields sent on, which filters are turned away, and how a backup ID splits into client and time.
 */
public class ImageFilterTranslationTest {

    /**
     * LinkedHashMap keeps the order of the pairs; if a name came twice, the later value would
     * overwrite the earlier one.
     */
    private static Map<String, String> pairs(String filter) throws NBExpressionVisitException {
        Map<String, String> result = new LinkedHashMap<>();
        for (QueryFilterPair pair : new ImageRecQueryFilter().oDataToQueryFilter(filter).getQueryFilterNameValueList()) {
            result.put(pair.getQueryFilterName(), pair.getQueryFilterValue());
        }
        return result;
    }

    /**
     * The class is compared exactly, so a subclass of the expected exception fails the test too.
     */
    private static void assertImageFilterRejected(String filter, Class<? extends NBExpressionVisitException> expected) {
        try {
            new ImageRecQueryFilter().oDataToQueryFilter(filter);
            // The AssertionError from fail is not an NBExpressionVisitException, so the catch
            // below does not swallow it.
            Assert.fail("accepted: " + filter);
        } catch (NBExpressionVisitException e) {
            Assert.assertEquals(filter, expected, e.getClass());
        }
    }

    @Test
    public void imageFilterMapsBackupTimeBoundsScheduleTypeAndFileNameSearch() throws NBExpressionVisitException {
        Map<String, String> result = pairs("backupTime ge 2020-01-01T00:00:00Z and backupTime le 2020-01-02T00:00:00Z"
                + " and scheduleType eq 'INCR' and clientName eq 'host1' and contains(fileName,'db')");

        // 2020-01-01T00:00:00Z is 1577836800 seconds after the epoch, and the upper bound one day
        // later is 1577836800 + 86400 = 1577923200.
        Assert.assertEquals("1577836800", result.get("startDate"));
        Assert.assertEquals("1577923200", result.get("endDate"));
        // an enum constant name is sent on as the schedule type's name; a name is kept as it is
        Assert.assertEquals("DIFFERENTIAL_INCREMENTAL", result.get("scheduleType"));
        Assert.assertEquals("host1", result.get("clientName"));
        // contains(fileName,'db') becomes nameContains with the bare search text.
        Assert.assertEquals("db", result.get("nameContains"));
        // The five clauses give exactly five keys, with the two backupTime bounds split into
        // startDate and endDate.
        Assert.assertEquals(5, result.size());
        // A value that is already a name passes through unchanged.
        Assert.assertEquals("CUMULATIVE_INCREMENTAL", pairs("scheduleType eq 'CUMULATIVE_INCREMENTAL'").get("scheduleType"));
    }

    @Test
    public void imageFilterRejectsWhatTheCatalogCannotAnswer() {
        // backupTime only takes bounds; other properties only eq; no or, not, or other method
        assertImageFilterRejected("backupTime eq 2020-01-01T00:00:00Z", UnsupportedODataOperatorException.class);
        assertImageFilterRejected("clientName ge 'a'", UnsupportedODataOperatorException.class);
        assertImageFilterRejected("clientName eq 'a' or clientName eq 'b'", UnsupportedODataOperatorException.class);
        assertImageFilterRejected("not (clientName eq 'a')", UnsupportedODataOperatorException.class);
        assertImageFilterRejected("startswith(fileName,'db')", UnsupportedODataMethodException.class);
        // WEEKLY is no known schedule type, so the operand itself is refused.
        assertImageFilterRejected("scheduleType eq 'WEEKLY'", InvalidODataOperandException.class);
        // A literal on the left of eq is refused outright; the property has to come first.
        assertImageFilterRejected("'host1' eq clientName", InvalidODataFilterException.class);
    }

    @Test
    public void imageContentsFilterBecomesRequestFieldsWithPagingAndNameSort()
            throws NBExpressionVisitException, InvalidInputException {
        // The page asks for 10 items from offset 20, sorted by name in descending order.
        LimitOffsetPageRequest page = new LimitOffsetPageRequest.Builder().size(10).offset(20)
                .sort(Sort.by(Sort.Direction.DESC, "name")).build();

        // Seven clauses: both time bounds, three eq tests and two methods, each mapped to its own
        // field.
        ObjectNode request = new ImageContentsQueryFilterConverter().oDataToQueryFilter(
                "backupTime ge 2020-01-01T00:00:00Z and backupTime le 2020-01-02T00:00:00Z and clientName eq 'h1'"
                        + " and path eq '/a' and itemType eq 'FILE' and contains(name,'log') and startswith(path,'/var')",
                page);

        Assert.assertEquals(1577836800L, request.get("startDate").asLong());
        Assert.assertEquals(1577923200L, request.get("endDate").asLong());
        Assert.assertEquals("h1", request.get("clientName").asText());
        // path eq and startswith(path) go to different fields, pathEquals and pathStart, so both
        // can be used together.
        Assert.assertEquals("/a", request.get("pathEquals").asText());
        Assert.assertEquals("FILE", request.get("itemTypeEquals").asText());
        Assert.assertEquals("log", request.get("nameContains").asText());
        Assert.assertEquals("/var", request.get("pathStart").asText());
        // The paging fields come from the page request, not from the filter.
        Assert.assertEquals(20, request.get("pageOffset").asLong());
        Assert.assertEquals(10, request.get("pageLimit").asInt());
        // The name sort carries the direction's name.
        Assert.assertEquals("DESC", request.get("nameSort").asText());

        // a sort on anything but name is not passed on
        ObjectNode unsorted = new ImageContentsQueryFilterConverter().oDataToQueryFilter("clientName eq 'h1'",
                new LimitOffsetPageRequest.Builder().size(5).offset(0).sort(Sort.by("path")).build());
        Assert.assertFalse(unsorted.has("nameSort"));
    }

    @Test
    public void imageContentsFilterRejectsNegationOtherOperatorsAndMethods() throws InvalidInputException {
        LimitOffsetPageRequest page = new LimitOffsetPageRequest.Builder().size(5).offset(0).sort(Sort.unsorted()).build();
        // Unlike the image filter, not here raises InvalidODataFilterException, and contains is
        // accepted only on name, not on path.
        String[] filters = {"not (clientName eq 'h1')", "policyType ge 'x'", "contains(path,'x')"};
        Class<?>[] expected = {InvalidODataFilterException.class, UnsupportedODataOperatorException.class,
                UnsupportedODataMethodException.class};
        // filters and expected are parallel arrays matched by index i.
        for (int i = 0; i < filters.length; i++) {
            try {
                new ImageContentsQueryFilterConverter().oDataToQueryFilter(filters[i], page);
                Assert.fail("accepted: " + filters[i]);
            } catch (NBExpressionVisitException e) {
                Assert.assertEquals(filters[i], expected[i], e.getClass());
            }
        }
    }

    @Test
    public void backupIdSplitsAtItsLastUnderscoreAndMalformedIdsAreRejected() throws InvalidInputException {
        BackupIdUtils backupIdUtils = new BackupIdUtils();

        // The id splits at its last underscore, so host_a_1600000000 gives the client host_a and
        // the time 1600000000.
        Assert.assertEquals("host_a", backupIdUtils.parseClient("host_a_1600000000"));
        Assert.assertEquals("1600000000", backupIdUtils.parseBackupTime("host_a_1600000000"));
        // The single quote is doubled, which is how OData escapes a quote inside a string literal.
        Assert.assertEquals("o''brien", backupIdUtils.parseClientForOdata("o'brien_123"));

        // In order: no underscore, no time after it, no client before it, a non-digit in the time,
        // and an empty id.
        for (String malformed : new String[]{"host", "host_", "_123", "host_12a", ""}) {
            try {
                backupIdUtils.parseClient(malformed);
                Assert.fail("accepted: " + malformed);
            } catch (InvalidInputException expected) {
                // the ID needs a client, an underscore and only digits after it
            }
        }
    }
}
