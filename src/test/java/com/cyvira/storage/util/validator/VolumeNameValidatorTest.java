package com.cyvira.storage.util.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rules for cloud volume names per API type, KMS key group names and file paths.
 */
public class VolumeNameValidatorTest {

    /**
     * Builds n copies of c, to hit the length limits exactly.
     */
    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    @Test
    public void baseRulesApplyLengthThreeToSixtyThreeAndLowerCaseChars() {
        // Unknown, null or differently cased API types fall back to the base rules.
        VolumeNameValidator base = VolumeNameValidator.getVolumeValidator("GCS");
        assertTrue(base.isValid("abc"));
        // 63 is the longest name allowed and 64 the shortest refused; "ab" shows 3 is the minimum.
        assertTrue(base.isValid(repeat('a', 63)));
        assertFalse(base.isValid("ab"));
        assertFalse(base.isValid(repeat('a', 64)));
        assertFalse(base.isValid(null));
        assertFalse("upper case", base.isValid("Abc"));
        assertFalse("leading dash", base.isValid("-abc"));
        // The base rules reject a dash only at the start.
        assertTrue("trailing dash allowed by the base rules", base.isValid("abc-"));
        // Lower case "s3" does not match "S3", so the base rules apply and the trailing dash
        // passes.
        assertTrue(VolumeNameValidator.getVolumeValidator("s3").isValid("abc-"));
    }

    @Test
    public void eachApiTypeAddsItsOwnRule() {
        VolumeNameValidator s3 = VolumeNameValidator.getVolumeValidator("S3");
        VolumeNameValidator azure = VolumeNameValidator.getVolumeValidator("AZURE");
        VolumeNameValidator swift = VolumeNameValidator.getVolumeValidator("SWIFT");

        // S3: the last character must be a valid first character (no trailing dash)
        assertFalse(s3.isValid("abc-"));
        // S3 allows consecutive dashes; only Azure refuses them.
        assertTrue(s3.isValid("a--c"));

        // Azure: no two dashes in a row
        assertFalse(azure.isValid("a--c"));
        // Azure allows a trailing dash.
        assertTrue(azure.isValid("a-b-c-"));

        // Swift: upper case, '_' and '.' allowed, still no leading '_' and still 3 to 63 chars
        assertTrue(swift.isValid("My_Vol.1-"));
        assertFalse(swift.isValid("_ab"));
        // Swift's wider character set does not lower the 3-character minimum.
        assertFalse(swift.isValid("AB"));
        // Upper case and '_' stay invalid outside Swift.
        assertFalse(s3.isValid("My_Vol"));
    }

    @Test
    public void kmsKeyGroupNameMustStartAlphanumericAndUseAllowedChars() {
        // Null and empty both count as not given and pass.
        assertTrue("not given is allowed", KmsKeygroupNameValidator.isValid(null));
        assertTrue(KmsKeygroupNameValidator.isValid(""));
        // After an alphanumeric first character, spaces, ':', '.', '-' and '_' are allowed.
        assertTrue(KmsKeygroupNameValidator.isValid("kg1 a:b.c-d_e"));
        assertFalse(KmsKeygroupNameValidator.isValid("-kg"));
        assertFalse(KmsKeygroupNameValidator.isValid("kg/1"));
    }

    @Test
    public void filePathRulesDifferForWindowsAndOtherHosts() {
        FilePathValidator pc = new FilePathValidator(true);
        assertTrue(pc.isValid("C:\\dir\\a.txt"));
        // A UNC path passes.
        assertTrue(pc.isValid("\\\\host\\share"));
        assertFalse("no backslash segment", pc.isValid("dir"));
        assertFalse(pc.isValid("C:\\a*b"));
        assertFalse("blank", pc.isValid("   "));
        // The char overload judges one character alone: a backslash passes, a letter does not.
        assertTrue(pc.isValid('\\'));
        assertFalse(pc.isValid('a'));

        FilePathValidator unix = new FilePathValidator(false);
        assertTrue(unix.isValid("/mnt/data_1/vol-2"));
        assertFalse(unix.isValid("/mnt/da*ta"));
        // An empty path fails on other hosts too.
        assertFalse(unix.isValid(""));
    }
}
