/*
 * Static helpers for the audit code: two guards that throw GenericException with code 360 when a
 * condition is false, and a lookup from domain text to its numeric domain type.
 */
package com.cyvira.auditing.util;

import com.cyvira.auditing.exception.GenericException;

public class AuditTrlUtil {
    /**
     * Throws a GenericException when the precondition {@code cond} does not hold.
     *
     * @param cond
     * @param className
     * @param methodName
     * @param lineno
     * @param msg
     * @throws GenericException
     */
    public static void preConditionFailure(boolean cond, String className, String methodName, int lineno, String msg)
            throws GenericException {
        // The prefix is added before the test, so a thrown message always carries PRE_COND. The
        // same holds for POST_COND below.
        msg = " PRE_COND " + msg;
        if (!cond) {
            throw new GenericException(360, className, methodName, lineno, msg);
        }
    }

    public static void postConditionFailure(boolean cond, String className, String methodName, int lineno, String msg)
            throws GenericException {
        msg = " POST_COND " + msg;
        if (!cond) {
            throw new GenericException(360, className, methodName, lineno, msg);
        }
    }

    /**
     * Matching is exact and case-sensitive: "nt" and "WINDOWS" both give 1, but "windows" or "NT"
     * fall to the default 0. A null argument throws NullPointerException from the string switch.
     */
    public static short getDomainTypeFromDomainValue(String domain) {
        short domainType = 0;
        switch (domain) {
            case "NIS":
                domainType = 6;
                break;

            case "NISPLUS":
                domainType = 2;
                break;

            case "nt":
            case "WINDOWS":
                domainType = 1;
                break;

            case "vx":
                domainType = 3;
                break;

            case "unixpwd":
                domainType = 4;
                break;

            case "ldap":
                domainType = 5;
                break;

            case "localhost":
                domainType = 7;
                break;

            case "saml":
                domainType = 8;
                break;

            default:
                domainType = 0;
                break;
        }
        return domainType;
    }
}
