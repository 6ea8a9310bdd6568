/*
 * An immutable holder for a keystore file path, the path of the file holding its password, a type
 * tag and the KeyStore format name, as built by KeyStoreUtils.getKeyStoreParams.
 */
package com.cyvira.common.util;

public class KeyStoreParamsDto {

    /**
     * Selects which fixed set of paths getKeyStoreParams returns.
     */
    public enum KeyStoreType {
        MSDP_SELF_SIGNED,
        NBCA,
        ECA
    }

    private final String keyStorePath;
    private final String keyPath;
    private final KeyStoreType type;
    private final String keyStoreFormat;

    public KeyStoreParamsDto(String keyStorePath, String keyPath, KeyStoreType type, String keyStoreFormat) {
        this.keyStorePath = keyStorePath;
        this.keyPath = keyPath;
        this.type = type;
        this.keyStoreFormat = keyStoreFormat;
    }

    public String getKeyStorePath() {
        return keyStorePath;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public KeyStoreType getType() {
        return type;
    }

    public String getKeyStoreFormat() {
        return keyStoreFormat;
    }
}
