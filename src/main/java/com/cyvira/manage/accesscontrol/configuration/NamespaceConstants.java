/*
 * Builds the two Namespace values used by the access-control configuration:
 * MANAGE/EMAIL-NOTIFICATIONS, and its view operation, which prepends OPERATIONS and appends VIEW
 * to those same segments.
 */
package com.cyvira.manage.accesscontrol.configuration;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Alert notifiation namespace constants
 *
 */
public class NamespaceConstants {

    public static final String MANAGE = "MANAGE";
    public static final String ALERTS_NOTIFICATIONS = "EMAIL-NOTIFICATIONS";
    public static final String VIEW_SSE_ALERTS = "VIEW";

    public static final Namespace MANAGE_ALERTS_NOTIFICATIONS = new Namespace(MANAGE, ALERTS_NOTIFICATIONS);
    public static final Namespace VIEW_SSE_ALERTS_OPERATION = new Namespace("OPERATIONS", MANAGE, ALERTS_NOTIFICATIONS,
            VIEW_SSE_ALERTS);

}
