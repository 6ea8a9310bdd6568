/*
 * Gives the HMK and KPK passphrases fixed integer codes, 0 and 1, through toValue.
 */
package com.cyvira.security.kms.utils;

public enum EncryptedDataList {

    HMKPASSPHRASE(0),
    KPKPASSPHRASE(1);

    private final int value;

    private EncryptedDataList(int value) {
        this.value = value;
    }

    public int toValue() {
        return value;
    }
}
