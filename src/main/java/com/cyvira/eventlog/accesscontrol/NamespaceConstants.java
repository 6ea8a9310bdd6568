/*
 * Holds the string segments for event log access control and the three namespaces built from them.
 * Notifications and messages repeat the root's MANAGE and EVENTLOGS segments, so each sits one
 * level beneath it.
 */
package com.cyvira.eventlog.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Defines the namespace for the RBAC access controls
 *
 */
public class NamespaceConstants {

    public static final String BASE = "MANAGE";

    public static final String EVENTLOGS = "EVENTLOGS";
    public static final String EVENTLOG_NOTIFICATIONS = "NOTIFICATIONS";
    public static final String EVENTLOG_MESSAGES = "MESSAGES";

    public static final Namespace MANAGE_EVENTLOGS_NAMESPACE = new Namespace(BASE, EVENTLOGS);
    public static final Namespace MANAGE_NOTIFICATIONS_NAMESPACE = new Namespace(BASE, EVENTLOGS, EVENTLOG_NOTIFICATIONS);
    public static final Namespace MANAGE_MESSAGES_NAMESPACE = new Namespace(BASE, EVENTLOGS, EVENTLOG_MESSAGES);
}
