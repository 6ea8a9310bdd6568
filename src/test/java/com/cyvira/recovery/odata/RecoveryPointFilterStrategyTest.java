/*
 * Checks RecoveryPointFilterStrategy, which turns an OData-style filter of backupTime bounds into
 * a map of start and end dates. It is exercised both through a FilterContext that wraps it and
 * through its own odataToMap. A well-formed filter must yield exactly two entries. Each malformed
 * filter must throw InvalidInputException with the code paired to it by index.
 */
package com.cyvira.recovery.odata;

import com.cyvira.recovery.exception.InvalidInputException;

import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * The recovery-point filter a recovery request may carry: backupTime bounds joined by "and",
 * read token by token into the start and end dates.
 */
public class RecoveryPointFilterStrategyTest {

    @Test
    public void backupTimeBoundsBecomeStartAndEndDates() throws InvalidInputException {
        // Extra spaces around and between the tokens both parse. So does a date that is quoted in
        // one clause but bare in the other. The quotes are dropped: ge fills START_DATE_FILTER_KEY
        // and le fills END_DATE_FILTER_KEY.
        Map<String, Object> result = new FilterContext(new RecoveryPointFilterStrategy())
                .filter("  backupTime ge '2020-01-01T00:00:00Z'   and backupTime le 2020-01-02T00:00:00Z ");

        Assert.assertEquals("2020-01-01T00:00:00Z", result.get(RecoveryPointFilterStrategy.START_DATE_FILTER_KEY));
        Assert.assertEquals("2020-01-02T00:00:00Z", result.get(RecoveryPointFilterStrategy.END_DATE_FILTER_KEY));
        // A size of 2 shows that nothing else, such as the "and" keyword, ends up in the map.
        Assert.assertEquals(2, result.size());
    }

    @Test
    public void malformedFiltersAreRejectedWithTheirOwnCodes() {
        String[] filters = {
                "(backupTime ge '2020-01-01T00:00:00Z')",                         // grouping
                "assetId eq 'vm1'",                                                // unknown field
                "backupTime eq '2020-01-01T00:00:00Z'",                           // operator not allowed
                "backupTime ge '2020-01-01T00:00:00Z' or backupTime le '2020-01-02T00:00:00Z'", // or
                "backupTime ge"};                                                  // clause cut short
        // codes[i] belongs to filters[i], so both arrays must keep the same length and order.
        int[] codes = {9948, 9946, 9947, 9949, 9939};
        for (int i = 0; i < filters.length; i++) {
            try {
                new RecoveryPointFilterStrategy().odataToMap(filters[i]);
                // Assert.fail throws AssertionError, which the InvalidInputException catch does
                // not intercept, so an accepted filter fails the test.
                Assert.fail("accepted: " + filters[i]);
            } catch (InvalidInputException e) {
                Assert.assertEquals(filters[i], codes[i], e.getErrorCode());
            }
        }
    }
}
