package com.cyvira.config.util;

import org.junit.Assert;
import org.junit.Test;

/**
 * The release check that access hosts, CDP gateway hosts and VMware policies rest on: a host's
 * version string is cut to major.minor.build and compared by number against the lowest supported.
 */
public class VersionComparatorTest {

    @Test
    public void prefixedVersionIsCutToMajorMinorAndLeadingBuildDigits() {
        Assert.assertEquals("8.1.2", VersionComparator.getCurrentVersionInMajorMinorAndBitFormat("CyviRa_8.1.2PT0"));
        Assert.assertEquals("8.3.0", VersionComparator.getCurrentVersionInMajorMinorAndBitFormat("CyviRa_8.3.0.1"));
        Assert.assertEquals("9.1", VersionComparator.getCurrentVersionInMajorMinorAndBitFormat("CyviRa_9.1abc"));
        // no prefix, or a prefixed string with no dot, is left as given
        Assert.assertEquals("8.1.2PT0", VersionComparator.getCurrentVersionInMajorMinorAndBitFormat("8.1.2PT0"));
        // "CyviRa_10" has no dot, so it is left whole, prefix included.
        Assert.assertEquals("CyviRa_10", VersionComparator.getCurrentVersionInMajorMinorAndBitFormat("CyviRa_10"));
    }

    @Test
    public void versionsCompareByNumberMajorThenMinorThenBuild() {
        // The first argument is the lowest supported version, the second the current one; parts
        // compare as numbers, so "8.10" passes "8.2" because 10 > 2.
        Assert.assertTrue(VersionComparator.isSupported("8.2", "8.10"));
        Assert.assertFalse(VersionComparator.isSupported("8.2", "8.1.9"));
        Assert.assertTrue(VersionComparator.isSupported("9.1", "10.0"));
        Assert.assertFalse(VersionComparator.isSupported("9.1", "8.9.9"));
        Assert.assertFalse(VersionComparator.isSupported("8.2.1", "8.2.0"));
        Assert.assertTrue(VersionComparator.isSupported("8.2.1", "8.2.2"));
        // equal, and missing parts count as 0
        Assert.assertTrue(VersionComparator.isSupported("8.3.0", "8.3"));
        Assert.assertFalse(VersionComparator.isSupported("8.3.1", "8.3"));
    }

    @Test
    public void missingVersionIsRefusedAndNonNumericCurrentVersionSkipsTheCheck() {
        Assert.assertFalse(VersionComparator.isSupported("8.2", null));
        Assert.assertFalse(VersionComparator.isSupported(null, "9.0"));
        // A current version with a part that is no number ("2PT0", or the empty part in "8..1")
        // passes even against a higher minimum.
        Assert.assertTrue(VersionComparator.isSupported("9.1", "8.1.2PT0"));
        Assert.assertTrue(VersionComparator.isSupported("9.1", "8..1"));
    }
}
