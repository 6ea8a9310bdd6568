/*
 * Tests the version parser and the rules built on it: splitting a dotted version into three
 * numbers, whether a dedup level is allowed for a cloud store version, and predicates that filter
 * Region entries by their version. The asserts show one pattern for most rules: a version is
 * accepted only within the same major and only up to the compared version. checkCloudStoreVersion
 * compares against a version it is not given, which the asserts place at 2.8.1 or above within
 * major 2.
 */
package com.cyvira.cloud.mgmt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvira.cloudstore.dto.Region;

import java.util.function.Predicate;

import org.junit.Test;

/**
 * Version rules deciding which cloud store entries and dedup levels a request may use.
 */
public class CloudSupportVersionUtilsTest {

    /**
     * Only the version field is set on the Region.
     */
    private static Region item(String version) {
        Region r = new Region();
        r.setVersion(version);
        return r;
    }

    @Test
    public void versionNeedsExactlyThreeParts() {
        CloudSupportVersion v = CloudSupportVersionUtils.getCloudSupportVersion("2.10.3");
        assertEquals(2, v.getMajor());
        assertEquals(10, v.getMiddle());
        assertEquals(3, v.getMinor());
        // Two parts and four parts both give null, as does null input, so a short version is not
        // padded.
        assertNull(CloudSupportVersionUtils.getCloudSupportVersion("2.8"));
        assertNull(CloudSupportVersionUtils.getCloudSupportVersion("2.8.1.0"));
        assertNull(CloudSupportVersionUtils.getCloudSupportVersion(null));
    }

    @Test
    public void dedupIsSupportedUpToTheCloudStoreVersionWithinItsMajor() {
        // A null or empty requirement is accepted, while the literal "0" is refused.
        assertTrue("no requirement", CloudSupportVersionUtils.isDedupSupported(null, "2.8.1"));
        assertTrue(CloudSupportVersionUtils.isDedupSupported("", "2.8.1"));
        assertFalse("never", CloudSupportVersionUtils.isDedupSupported("0", "2.8.1"));
        assertTrue(CloudSupportVersionUtils.isDedupSupported("2.7.9", "2.8.1"));
        assertTrue(CloudSupportVersionUtils.isDedupSupported("2.8.1", "2.8.1"));
        // Within major 2 the requirement must not exceed the store's 2.8.1, so 2.8.2 and 2.9.0 are
        // refused.
        assertFalse(CloudSupportVersionUtils.isDedupSupported("2.8.2", "2.8.1"));
        assertFalse(CloudSupportVersionUtils.isDedupSupported("2.9.0", "2.8.1"));
        // A lower version of another major is still refused, so this is not a plain ordering of
        // versions.
        assertFalse("other major", CloudSupportVersionUtils.isDedupSupported("1.0.0", "2.8.1"));
        // A requirement that does not parse, such as the two-part "2.9", is accepted rather than
        // refused, unlike "0".
        assertTrue("unparsable", CloudSupportVersionUtils.isDedupSupported("2.9", "2.8.1"));
    }

    @Test
    public void entriesAreSupportedFromTheirVersionOn() {
        Predicate<Region> sameMajor = CloudSupportVersionPredicate.isSupportedVersion("2.8.1");
        assertTrue(sameMajor.test(item("2.7.5")));
        assertTrue(sameMajor.test(item("2.8.1")));
        assertFalse(sameMajor.test(item("2.8.2")));
        assertFalse(sameMajor.test(item("1.0.0")));
        // A Region without a version passes, but a null Region fails.
        assertTrue("no version: the request's own", sameMajor.test(item(null)));
        assertFalse(sameMajor.test(null));
        // An unparsable request version makes the predicate refuse even an entry that would
        // otherwise be compared.
        assertFalse(CloudSupportVersionPredicate.<Region>isSupportedVersion("bad").test(item("1.0.0")));

        // The same at-most rule, applied against 3.0.0. Here 2.9.9 passes even though its major is
        // 2, so this variant does not require the same major.
        Predicate<Region> from = CloudSupportVersionPredicate.isSupportedVersionFrom("3.0.0");
        assertTrue(from.test(item("2.9.9")));
        assertTrue(from.test(item("3.0.0")));
        assertFalse(from.test(item("3.0.1")));
    }

    @Test
    public void cloudStoreMustBeAtLeastTheConfiguredVersionInItsMajor() {
        // Takes no argument and requires at least 2.8.1 within major 2: 2.9.0 passes, while 2.8.0,
        // 3.9.0 and a missing version fail.
        Predicate<Region> check = CloudSupportVersionPredicate.checkCloudStoreVersion();
        assertTrue(check.test(item("2.8.1")));
        assertTrue(check.test(item("2.9.0")));
        assertFalse(check.test(item("2.8.0")));
        assertFalse(check.test(item("2.7.9")));
        assertFalse("other major", check.test(item("3.9.0")));
        assertFalse(check.test(item(null)));
        // matchMajorVersion tests a parsed version rather than a Region; of the two shown, only
        // major 2 passes.
        assertTrue(CloudSupportVersionPredicate.matchMajorVersion().test(
                CloudSupportVersionUtils.getCloudSupportVersion("2.0.0")));
        assertFalse(CloudSupportVersionPredicate.matchMajorVersion().test(
                CloudSupportVersionUtils.getCloudSupportVersion("3.0.0")));
    }
}
