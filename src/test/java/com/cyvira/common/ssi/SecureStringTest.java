/*
 * Checks that trim() strips a leading space and trailing NULs, that the text reads back as a
 * CharSequence but not through toString(), and that clear() overwrites each character with NUL.
 */
package com.cyvira.common.ssi;

import org.junit.Assert;
import org.junit.Test;

public class SecureStringTest {

    @Test
    public void trimDropsNulPaddingAndClearWipesTheText() {
        SecureString decrypted = new SecureString(new char[] {' ', 's', '3', 'c', '\0', '\0'}).trim();

        Assert.assertEquals("s3c", new StringBuilder(decrypted).toString());
        Assert.assertNotEquals("s3c", decrypted.toString());
        decrypted.clear();
        Assert.assertEquals("\0\0\0", new StringBuilder(decrypted).toString());
    }
}
