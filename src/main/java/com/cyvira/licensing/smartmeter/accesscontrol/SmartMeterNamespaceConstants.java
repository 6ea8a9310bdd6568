/*
 * Defines the two namespace paths for the smart meter operations, view and update. The private
 * constructor stops anyone from creating an instance.
 */
package com.cyvira.licensing.smartmeter.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class SmartMeterNamespaceConstants {
    public static final Namespace SMART_METER_OPERATION_UPDATE = new Namespace(new String[] { "OPERATIONS", "MANAGE",
            "LICENSING", "UPDATE" });
    public static final Namespace SMART_METER_OPERATION_VIEW = new Namespace(new String[] { "OPERATIONS", "MANAGE",
            "LICENSING", "VIEW" });

    private SmartMeterNamespaceConstants() {}
}
