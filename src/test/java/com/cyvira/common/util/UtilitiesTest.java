/*
 * Checks four helpers with fixed inputs: the space-joined request buffer, UTF-8 validation, a name
 * order that compares runs of digits by value, and the BSD checksum.
 */
package com.cyvira.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class UtilitiesTest {

    @Test
    public void bprdBufferIsTheFieldsInOrderSeparatedBySpaces() {
        // A null field is written as the word null, and the long keeps all its digits.
        Assert.assertEquals("root 1700000000 null 0", Utilities.getBprdBuffer(new Object[] {"root", 1700000000L, null, 0}));
    }

    @Test
    public void isUtf8RejectsMalformedBytes() {
        Assert.assertTrue(Utilities.isUTF8("h\u00e9llo".getBytes(StandardCharsets.UTF_8)));
        // In ISO-8859-1 the é becomes the single byte 0xE9, which is not a valid UTF-8 sequence.
        Assert.assertFalse(Utilities.isUTF8("h\u00e9llo".getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void alphaNumericOrderComparesDigitRunsByValue() {
        List<String> names = Arrays.asList("host10", "Host2", "host1a", "host1");
        // Case is ignored and digit runs compare as numbers, so Host2 sorts between host1a and
        // host10, and host1 comes before host1a because it is shorter.
        names.sort(AlphaNumericComparator.INSTANCE);
        Assert.assertEquals(Arrays.asList("host1", "host1a", "Host2", "host10"), names);
    }

    @Test
    public void bsdChecksumRotatesAndAddsEachByte() {
        BSDCksum checksum = new BSDCksum();
        byte[] bytes = "abc".getBytes(StandardCharsets.US_ASCII);
        checksum.update(bytes, 0, bytes.length);
        // 0 -> 97; 97 rotated = 0x8030, + 98 = 0x8092; rotated = 0x4049, + 99 = 0x40AC
        Assert.assertEquals(0x40AC, checksum.getValue());
    }
}
