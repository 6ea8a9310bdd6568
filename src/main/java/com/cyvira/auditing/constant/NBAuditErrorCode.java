/*
 * Lists numeric status codes for audit operations; the EC_ADTR group is defined as offsets from
 * one base so the whole range moves together if the base changes.
 */
package com.cyvira.auditing.constant;

public class NBAuditErrorCode
{
    public static final int EC_SUCCESS = 0;
    public static final int EC_NETWORK_WRITE_ERROR = 44;
    public static final int EC_VXSS_AUTHORIZATION_FAILED = 118;
    /**
     * With the base at 360, the offsets give 360 for internal failure through 367 for a failed
     * delete; the internal-failure code is the base itself.
     */
    public static final int EC_ADTR_BASEERROR = 360;
    public static final int EC_ADTR_INTERNAL_FAILURE = EC_ADTR_BASEERROR;
    public static final int EC_ADTR_ONLY_AUDIT_FAILED = EC_ADTR_BASEERROR + 1;
    public static final int EC_ADTR_CONNECT_FAILED = EC_ADTR_BASEERROR + 2;
    public static final int EC_ADTR_DBCONNECT_FAILED = EC_ADTR_BASEERROR + 3;
    public static final int EC_ADTR_DBQUERY_FAILED = EC_ADTR_BASEERROR + 4;
    public static final int EC_ADTR_DBINSERT_FAILED = EC_ADTR_BASEERROR + 5;
    public static final int EC_ADTR_VXUL_FAILURE = EC_ADTR_BASEERROR + 6;
    public static final int EC_ADTR_DBDELETE_FAILED = EC_ADTR_BASEERROR + 7;
}
