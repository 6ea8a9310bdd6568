package com.cyvira.common.util;

import com.sun.security.auth.module.NTSystem;

/**
 * The account the web services process runs as.
 */
public final class UserNameUtil {

    private UserNameUtil() {
    }

    /**
     * The name of the account that owns this process.
     */
    public static String getOwnerNameOfTheProcess() {
        return System.getProperty("user.name");
    }

    /**
     * The security identifier (e.g. S-1-5-21-...) of the account that owns this process; Windows
     * only.
     */
    public static String getOwnerSID() {
        return new NTSystem().getUserSID();
    }
}
