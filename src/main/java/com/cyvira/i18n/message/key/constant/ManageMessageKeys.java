/*
 * Holds keys for manage alerts, the SSE alert view operation and validation errors for exclude
 * status code input; the class is final with a private constructor.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * Contains constants holding keys of manage alerts and exclude status code validation
 */
public final class ManageMessageKeys {
    private ManageMessageKeys() {
    }

    /**
     * The prefix ends in a dot and both suffixes start with one, so joining prefix, a middle
     * segment such as abc and a suffix gives manage.data.alert.abc.title with no doubled or
     * missing dot.
     */
    public static final String ALERT_PREFIX = "manage.data.alert.";
    public static final String ALERT_TITLE_SUFFIX = ".title";
    public static final String ALERT_DESCRIPTION_SUFFIX = ".description";
    public static final String ALERT_NAMESPACE_LABEL = "namespace.manage.alerts.label";
    public static final String VIEW_SSE_ALERTS_OPERATION_NAME_KEY ="operations.manage.sse.alerts.view.name";
    public static final String VIEW_SSE_ALERTS_OPERATION_DESC_KEY ="operations.manage.sse.alerts.view.desc";
    /**
     * The exclude status code keys carry no module prefix and name the rejection: bad format,
     * consecutive commas, bad range format, bad range or unsupported code.
     */
    public static final String EXCLUDE_STATUS_CODE_INVALID_FORMAT = "exclude.status.code.invalid.format";
    public static final String EXCLUDE_STATUS_CODE_CONSECUTIVE_COMMAS = "exclude.status.code.consecutive.commas";
    public static final String EXCLUDE_STATUS_CODE_INVALID_RANGE_FORMAT = "exclude.status.code.invalid.range.format";
    public static final String EXCLUDE_STATUS_CODE_INVALID_RANGE = "exclude.status.code.invalid.range";
    public static final String EXCLUDE_STATUS_CODE_UNSUPPORTED = "exclude.status.code.unsupported";
}
