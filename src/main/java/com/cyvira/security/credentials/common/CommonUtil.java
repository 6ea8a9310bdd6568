package com.cyvira.security.credentials.common;

public class CommonUtil {

    /**
     * minPwdLength specifies minimum pwd length
     */
    private static final int MINPWDLENGTH = 8;

    /**
     * maxPwdLength specifies maximum pwd length
     */
    private static final int MAXPWDLENGTH = 1024;

    /**
     * Only the length is checked: 8 to 1024 characters inclusive pass, so "abcdefgh" is accepted.
     * A null value throws NullPointerException.
     */
    public static boolean checkPwdStrength(String pwdStr) {
        final int pwdLength = pwdStr.length();
        if ((pwdLength < MINPWDLENGTH) || (pwdLength > MAXPWDLENGTH)) {
            return false;
        }
        return true;
    }

}
