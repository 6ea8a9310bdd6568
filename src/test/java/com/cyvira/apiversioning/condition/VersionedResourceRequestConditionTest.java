/*
 * Builds conditions for one vendor media type and a version range, then asks them to match
 * requests whose Accept header carries a version parameter. A match returns a condition and a miss
 * returns null.
 */
package com.cyvira.apiversioning.condition;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * A controller method annotated with a version range only matches vendor media types whose
 * version lies in that range.
 */
public class VersionedResourceRequestConditionTest {

    private static VersionedResourceRequestCondition condition(String from, String to) {
        // The second set is left empty; from and to are the range bounds as text.
        return new VersionedResourceRequestCondition(new HashSet<>(Collections.singleton("application/vnd.cyvira+json")),
                new HashSet<>(), from, to);
    }

    private static MockHttpServletRequest accepting(String accept) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Accept", accept);
        return request;
    }

    @Test
    public void versionInsideRangeMatches() {
        Assert.assertNotNull(condition("2.0", "4.0").getMatchingCondition(accepting("application/vnd.cyvira+json;version=4.0")));
        // An empty upper bound leaves the range open. 10.0 passes a 3.0 minimum, so versions are
        // compared as numbers, since as text "10.0" would sort below "3.0".
        Assert.assertNotNull(condition("3.0", "").getMatchingCondition(accepting("application/vnd.cyvira+json;version=10.0")));
    }

    @Test
    public void versionOutsideRangeOrMissingOrMalformedDoesNotMatch() {
        VersionedResourceRequestCondition condition = condition("2.0", "4.0");
        // The upper bound is inclusive: 4.0 matched, but 4.1 misses, as does 1.9 below the 2.0
        // minimum.
        Assert.assertNull(condition.getMatchingCondition(accepting("application/vnd.cyvira+json;version=4.1")));
        Assert.assertNull(condition.getMatchingCondition(accepting("application/vnd.cyvira+json;version=1.9")));
        Assert.assertNull(condition.getMatchingCondition(accepting("application/vnd.cyvira+json")));
        Assert.assertNull(condition.getMatchingCondition(accepting("application/vnd.cyvira+json;version=abc")));
    }

    @Test
    public void higherLowerBoundIsPreferred() {
        MockHttpServletRequest request = accepting("application/vnd.cyvira+json;version=5.0");
        // Both ranges match a 5.0 request; the negative result ranks the one with the 4.0 lower
        // bound first.
        Assert.assertTrue(condition("4.0", "").compareTo(condition("2.0", ""), request) < 0);
    }
}
