/*
 * Checks three pieces of recovery input handling. OdataFilterUtils turns an instant-access file
 * listing filter into name=value pairs. CloudImageQueryFilterConverter turns a shared-image filter
 * into pairs, with backupTime bounds given as epoch seconds. ValidationUtils checks are run on
 * optional and required fields. Failures are compared by exception class for the filters and by
 * error code and attribute error key for the field checks. Both filter tests read the resulting
 * QueryFilter through the pairs helper.
 */
package com.cyvira.recovery.utils;

import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;
import com.cyvira.queryfilter.QueryFilter;
import com.cyvira.queryfilter.QueryFilterPair;
import com.cyvira.recovery.exception.InvalidInputException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * The filters of the instant-access file listing and the shared cloud image listing, and the
 * field checks recovery requests run on their inputs.
 */
public class RecoveryFilterTranslationTest {

    /**
     * Renders each pair as name=value, in the order the QueryFilter lists them, so whole results
     * can be compared with a single list equality.
     */
    private static List<String> pairs(QueryFilter queryFilter) {
        List<String> result = new ArrayList<>();
        for (QueryFilterPair pair : queryFilter.getQueryFilterNameValueList()) {
            result.add(pair.getQueryFilterName() + "=" + pair.getQueryFilterValue());
        }
        return result;
    }

    @Test
    public void fileListingFilterGivesNameValuePairsAndAcceptsCamelCaseStartsWith() throws NBExpressionVisitException {
        OdataFilterUtils utils = new OdataFilterUtils();

        // startsWith(path,'/var/log') becomes a path pair holding the prefix, and the eq clause
        // becomes clientName=h1, in the order they are written.
        Assert.assertEquals(java.util.Arrays.asList("path=/var/log", "clientName=h1"),
                pairs(utils.odataToQueryFilter("startsWith(path,'/var/log') and clientName eq 'h1'")));
        // Empty and null filters both give an empty pair list rather than an exception.
        Assert.assertTrue(utils.odataToQueryFilter("").getQueryFilterNameValueList().isEmpty());
        Assert.assertTrue(utils.odataToQueryFilter(null).getQueryFilterNameValueList().isEmpty());
        try {
            utils.odataToQueryFilter("not (clientName eq 'h1')");
            Assert.fail("negation accepted");
        } catch (UnsupportedODataOperatorException expected) {
            // unary operators are never part of a file listing filter
        }
    }

    @Test
    public void sharedImageFilterTurnsBackupTimeBoundsIntoEpochSeconds() throws NBExpressionVisitException {
        // The converter is built from the ListSharedImagesFilterParams class.
        CloudImageQueryFilterConverter converter = new CloudImageQueryFilterConverter(ListSharedImagesFilterParams.class);

        // backupTime ge maps to startBackupTime and le maps to endBackupTime, both in epoch
        // seconds. 2020-01-01T00:00:00Z is 1577836800, and the next midnight, 86400 seconds later,
        // is 1577923200.
        Assert.assertEquals(java.util.Arrays.asList("client=h1", "startBackupTime=1577836800", "endBackupTime=1577923200"),
                pairs(converter.oDataToQueryFilter("client eq 'h1' and backupTime ge '2020-01-01T00:00:00Z'"
                        + " and backupTime le '2020-01-02T00:00:00Z'")));
    }

    @Test
    public void sharedImageFilterRejectsBadDatesOperatorsAndMethods() {
        // Paired by index with expected: an unparsable date, eq on backupTime, ge on a plain
        // field, "or" between clauses, and the contains method.
        String[] filters = {"backupTime ge 'yesterday'", "backupTime eq '2020-01-01T00:00:00Z'", "policy ge 'a'",
                "client eq 'a' or client eq 'b'", "contains(policy,'a')"};
        Class<?>[] expected = {InvalidODataFilterException.class, UnsupportedODataOperatorException.class,
                UnsupportedODataOperatorException.class, UnsupportedODataOperatorException.class,
                UnsupportedODataMethodException.class};
        for (int i = 0; i < filters.length; i++) {
            try {
                new CloudImageQueryFilterConverter(ListSharedImagesFilterParams.class).oDataToQueryFilter(filters[i]);
                Assert.fail("accepted: " + filters[i]);
            } catch (NBExpressionVisitException e) {
                // The exact class is compared, so throwing a subclass or the base
                // NBExpressionVisitException instead would fail.
                Assert.assertEquals(filters[i], expected[i], e.getClass());
            }
        }
    }

    @Test
    public void requiredFieldsRejectNullAndBlankWhileOptionalFieldsRejectOnlyBlank() throws InvalidInputException {
        // optional fields: null passes, a given value must not be blank / must be an absolute path
        ValidationUtils.checkForNotNullAndBlank((String) null, 9901);
        // With a null value the name-based overload also passes, the same as the code-based one.
        ValidationUtils.checkForNotNullAndBlank((String) null, "name");
        ValidationUtils.checkForNullAndStartSlash(null, 9903);
        // Both null and an absolute path pass the slash check.
        ValidationUtils.checkForNullAndStartSlash("/restore", 9903);
        ValidationUtils.checkForNullOrBlank("vm1", 9904);
        assertCode(() -> ValidationUtils.checkForNotNullAndBlank(" ", 9901), 9901, null);
        // The overloads that take a field name report code 4718 with an attribute error key,
        // rather than a code supplied by the caller.
        assertCode(() -> ValidationUtils.checkForNotNullAndBlank("\t", "name"), 4718, "recovery.error.param.Blank");
        assertCode(() -> ValidationUtils.checkForNullAndStartSlash("restore", 9903), 9903, null);
        // An empty string fails the slash check, although null passes it.
        assertCode(() -> ValidationUtils.checkForNullAndStartSlash("", 9903), 9903, null);
        // required fields: null and blank both fail
        assertCode(() -> ValidationUtils.checkForNullOrBlank((String) null, 9904), 9904, null);
        assertCode(() -> ValidationUtils.checkForNullOrBlank("  ", 9904), 9904, null);
        // An empty required value under the name-based overload gets the Null key, not the Blank
        // key.
        assertCode(() -> ValidationUtils.checkForNullOrBlank("", "vmName"), 4718, "recovery.error.param.Null");
    }

    /**
     * Lets the lambdas passed to assertCode throw the checked InvalidInputException, which
     * Runnable does not allow.
     */
    private interface Check {
        void run() throws InvalidInputException;
    }

    /**
     * Runs check and requires it to throw InvalidInputException with the given code and attribute
     * error key. A null key means getAttributeErrorKey must return null.
     */
    private static void assertCode(Check check, int code, String attributeErrorKey) {
        try {
            check.run();
            Assert.fail("accepted");
        } catch (InvalidInputException e) {
            Assert.assertEquals(code, e.getErrorCode());
            Assert.assertEquals(attributeErrorKey, e.getAttributeErrorKey());
        }
    }
}
