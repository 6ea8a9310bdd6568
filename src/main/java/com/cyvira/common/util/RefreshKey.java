package com.cyvira.common.util;

import java.io.File;

/**
 * Where the credential encryption keystore lives and the password that opens it: the keystore is
 * VAR_GLOBAL/wsl/credentials/.credential_keystore.bcfks, its password the first line of
 * VAR_GLOBAL/jkskey (the same password file the other keystores of the web services use).
 */
public final class RefreshKey {

    private static final String KEYSTORE_NAME = ".credential_keystore.bcfks";

    private RefreshKey() {
    }

    public static String getKeyStorePath() {
        return NBSystemProperties.getVarGlobalPath() + File.separator + "wsl" + File.separator + "credentials"
                + File.separator + KEYSTORE_NAME;
    }

    public static String getKeyStorePassword() {
        // Reads the file on every call; nothing is cached. The password is the first element
        // FileUtils.getContents returns.
        return (String) FileUtils.getContents(NBSystemProperties.getVarGlobalPath() + File.separator + "jkskey")
                .toArray()[0];
    }
}
