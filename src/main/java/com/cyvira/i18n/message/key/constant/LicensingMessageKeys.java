/*
 * Holds bundle keys for licensing operation names, their descriptions and two namespace labels.
 * Each description key is its operation key with .description appended, for example
 * licensing.feds.operation.delete becomes licensing.feds.operation.delete.description.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * Message keys for licensing operations
 */
public class LicensingMessageKeys {
    /**
     * The smart meter keys cover view and update, each paired with its description key.
     */
    public static final String SMART_METER_OPERATION_VIEW = "licensing.smart-meter.operation.view";
    public static final String SMART_METER_OPERATION_VIEW_DESC = "licensing.smart-meter.operation.view.description";
    public static final String SMART_METER_OPERATION_UPDATE = "licensing.smart-meter.operation.update";
    public static final String SMART_METER_OPERATION_UPDATE_DESC = "licensing.smart-meter.operation.update.description";
    /**
     * These namespace labels start with manage rather than licensing, and the usage label inserts
     * usage before namespace.
     */
    public static final String MANAGE_LICENSING_NAMESPACE_LABEL = "manage.licensing.namespace";
    public static final String MANAGE_LICENSING_USAGE_LABEL = "manage.licensing.usage.namespace";
    public static final String FEDS_OPERATION_UPDATE = "licensing.feds.operation.update";
    public static final String FEDS_OPERATION_UPDATE_DESC = "licensing.feds.operation.update.description";
    public static final String FEDS_OPERATION_DELETE = "licensing.feds.operation.delete";
    public static final String FEDS_OPERATION_DELETE_DESC = "licensing.feds.operation.delete.description";
    public static final String FEATURE_BITS_OPERATION_VIEW = "licensing.feature-bits.operation.view";
    public static final String FEATURE_BITS_OPERATION_VIEW_DESC = "licensing.feature-bits.operation.view.description";
}
