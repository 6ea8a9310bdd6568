/*
 * Lists each supported algorithm with the IV size in bytes and the padding name used for it; AES
 * is the only entry, with a 16-byte IV and no padding.
 */
package com.cyvira.passwordcrypt;

public enum EncryptionEnum {

    AES("AES", 16, "NoPadding");

    private final int ivSizeInBytes;
    private final String algorithm;
    private final String paddingString;

    EncryptionEnum(String newAlgorithm, int newIVSizeInBytes, String newPadding) {
        algorithm = newAlgorithm;
        ivSizeInBytes = newIVSizeInBytes;
        paddingString = newPadding;
    }

    public String getPadding() {
        return paddingString;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public int getIvSizeInBytes() {
        return ivSizeInBytes;
    }

}
