package com.cyvira.common.util;

import java.util.zip.Checksum;

/**
 * The 16-bit BSD checksum (the algorithm of the BSD "sum" command): for each byte the running
 * sum is rotated right by one bit and the byte is added, modulo 2^16.
 */
public class BSDCksum implements Checksum {

    private int checksum;

    @Override
    public void update(int b) {
        // Rotates the 16-bit sum right by one bit, e.g. 0x0041 becomes 0x8020; adding byte 0x42
        // then gives 0x8062.
        checksum = (checksum >> 1) + ((checksum & 1) << 15);
        // The mask makes a signed byte count as 0 to 255.
        checksum = (checksum + (b & 0xff)) & 0xffff;
    }

    @Override
    public void update(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++) {
            update(b[i]);
        }
    }

    @Override
    public long getValue() {
        return checksum;
    }

    @Override
    public void reset() {
        checksum = 0;
    }
}
