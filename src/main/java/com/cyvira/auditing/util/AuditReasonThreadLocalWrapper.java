/*
 * Keeps one audit reason per thread, so a value set while handling work is read back only on that
 * same thread. get returns null until set, and clear removes the value so a reused thread starts
 * empty.
 */
package com.cyvira.auditing.util;

public class AuditReasonThreadLocalWrapper {
    private static final ThreadLocal<String> THREAD_LOCAL_AUDIT_REASON_STORAGE =  new ThreadLocal<>();

    public static void setAuditReason(String auditReason) {
        THREAD_LOCAL_AUDIT_REASON_STORAGE.set(auditReason);
    }
    public static String getAuditReason() {
        return THREAD_LOCAL_AUDIT_REASON_STORAGE.get();
    }
    public static void clear() {
        THREAD_LOCAL_AUDIT_REASON_STORAGE.remove();
    }
}
