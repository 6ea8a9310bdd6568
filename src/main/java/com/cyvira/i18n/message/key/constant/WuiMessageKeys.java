/*
 * Holds string keys for WUI policy messages and a generic error-details message, and since each is
 * a compile-time constant, callers compiled against the class inline the string.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * The <code>WuiMessageKeys</code> class stores message keys of all messages used for localised i18n error
 * messages.
 */
public final class WuiMessageKeys {

    /**
     * The private constructor stops the class from being instantiated, so its keys can only be
     * read as static fields.
     */
    private WuiMessageKeys() {
    }

    // Policies keys.
    public static final String STORAGE_GROUP_SUPPORTED = "wui.error.policies.storage-group.supported";
    public static final String STORAGE_SERVERS_SUPPORTED = "wui.error.policies.storage-servers.supported";
    public static final String STORAGE_UNIT_INVALID = "wui.error.policies.storage-unit.invalid";
    public static final String STORAGE_UNIT_UNSUPPORTED_POLICY = "wui.error.policies.storage-unit.unspported.policy";
    public static final String STORAGE_UNIT_UNSUPPORTED_SCHEDULE = "wui.error.policies.storage-unit.schedule.unsupported";
    public static final String STORAGE_UNIT_UNSUPPORTED = "wui.error.policies.storage-unit.unsupported";
    public static final String LAB_ON="wui.info.policies.lab.on";
    public static final String POLICIES_SUCCESS="wui.info.policies.success";
    public static final String FAST_BACKUP_DISBALED="wui.info.policies.fastbackup.disabled";
    public static final String INVALID_POLICY_TYPE="wui.info.policies.invalid.policytype";


    //Generic keys
    public static final String ERROR_DETAILS = "wui.error.ErrorDetails";
}
