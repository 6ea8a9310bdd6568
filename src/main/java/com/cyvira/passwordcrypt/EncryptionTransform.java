/*
 * Holds the cipher settings (algorithm, mode, padding and key size) and renders them as an
 * algorithm/mode/padding transformation string. Each setter replaces a null or empty value, or a
 * key size below 1, with its default, so every getter returns a non-null value after either
 * constructor. The setters are private, so an instance does not change once built.
 */
package com.cyvira.passwordcrypt;

import com.cyvira.exception.PasswordCryptException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;

public class EncryptionTransform {
    private static final String WHO = "EncryptionTransform:";

    private static final ILogger LOGGER = LoggerFactory.getLogger(EncryptionTransform.class);

    private static final String DEFAULT_ALGORITHM = "AES";
    public static final String DEFAULT_MODE = "CTR";
    public static final String DEFAULT_PADDING = "NoPadding";
    public static final Integer DEFAULT_KEY_SIZE = 256;
    private String algorithm;
    private String mode;
    private String padding;
    private Integer keySize;

    /**
     * Every setter receives null here, so the result is AES, CTR, NoPadding and 256 bits.
     */
    public EncryptionTransform() {
        // pick defaults for all!
        setAlgorithm(null);
        setMode(null);
        setPadding(null);
        setKeySize(null);
    }

    public EncryptionTransform(String newAlgorithm, String newMode, String newPadding, Integer newKeySizeInBits) {
        setAlgorithm(newAlgorithm);
        setMode(newMode);
        setPadding(newPadding);
        setKeySize(newKeySizeInBits);
    }

    /**
     * Checks only the reference itself; the fields cannot be null after construction because the
     * setters fill in defaults.
     */
    public static void verifyEncryptionTransform(EncryptionTransform encryptionTransform) {
        String who = WHO + "verifyEncryptionTransform() - ";
        if (Objects.isNull(encryptionTransform)) {
            LOGGER.error(who + "Found a null EncryptionTransform.");
            throw new PasswordCryptException(8638);
        }
    }
    private void setAlgorithm(String newAlgorithm) {
        if (Objects.isNull(newAlgorithm)) {
            this.algorithm = DEFAULT_ALGORITHM;
        } else if (newAlgorithm.length() == 0) {
            this.algorithm = DEFAULT_ALGORITHM;
        } else {
            this.algorithm = newAlgorithm;
        }
    }

    private void setMode(String newMode) {
        if (Objects.isNull(newMode)) {
            this.mode = DEFAULT_MODE;
        } else if (newMode.length() == 0) {
            this.mode = DEFAULT_MODE;
        } else {
            this.mode = newMode;
        }
    }

    private void setPadding(String newPadding) {
        if (Objects.isNull(newPadding)) {
            this.padding = DEFAULT_PADDING;
        } else if (newPadding.length() == 0) {
            this.padding = DEFAULT_PADDING;
        } else {
            this.padding = newPadding;
        }
    }

    /**
     * Example: null, 0 or -5 become 256, while any positive value, such as 100, is kept as given.
     */
    private void setKeySize(Integer newKeySizeInBits) {
        if (Objects.isNull(newKeySizeInBits)) {
            this.keySize = DEFAULT_KEY_SIZE;
        } else if (newKeySizeInBits < 1) {
            this.keySize = DEFAULT_KEY_SIZE;
        } else {
            this.keySize = newKeySizeInBits;
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getMode() {
        return mode;
    }

    public String getPadding() {
        return padding;
    }

    public Integer getKeySize() {
        return keySize;
    }

    /**
     * The key size is not part of this string. For the defaults it returns "AES/CTR/NoPadding",
     * the algorithm/mode/padding form that javax.crypto.Cipher.getInstance accepts.
     */
    public String getTransform() {
        return algorithm + "/" + mode + "/" + padding;
    }
}
