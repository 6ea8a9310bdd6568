package com.cyvira.deployment.packages.util;

import org.junit.Assert;
import org.junit.Test;

/**
 * Which release versions a deployment package may name: listed ones, and one-digit patches of them.
 */
public class ReleaseVersionTest {

    @Test
    public void listedVersionsAndTheirPatchesAreAccepted() {
        Assert.assertTrue(ReleaseVersion.isValidReleaseVersion("8.1.2"));
        Assert.assertTrue(ReleaseVersion.isValidReleaseVersion("9.1.0.1"));
        // a two-part release gets ".0" before the patch digit
        Assert.assertTrue(ReleaseVersion.isValidReleaseVersion("9.1.0.7"));
        Assert.assertTrue(ReleaseVersion.isValidReleaseVersion("8.1.2.9"));
    }

    @Test
    public void unlistedEmptyOrBadPatchVersionsAreRefused() {
        // Null and blank strings are refused before any lookup.
        Assert.assertFalse(ReleaseVersion.isValidReleaseVersion(null));
        Assert.assertFalse(ReleaseVersion.isValidReleaseVersion("  "));
        Assert.assertFalse(ReleaseVersion.isValidReleaseVersion("9.2"));
        Assert.assertFalse(ReleaseVersion.isValidReleaseVersion("9.2.0.1"));
        // The patch is a single digit from 1 to 9, so ".0" and ".10" are refused.
        Assert.assertFalse(ReleaseVersion.isValidReleaseVersion("9.1.0.0"));
        Assert.assertFalse(ReleaseVersion.isValidReleaseVersion("9.1.0.10"));
        Assert.assertFalse(ReleaseVersion.isValidReleaseVersion("9.1.1"));
        // a patch of a two-part release must sit on its ".0"
        Assert.assertFalse(ReleaseVersion.isValidReleaseVersion("9.1.1.1"));
    }
}
