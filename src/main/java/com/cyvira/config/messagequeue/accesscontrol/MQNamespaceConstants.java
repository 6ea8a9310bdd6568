/*
 * Holds the access control namespaces for the message queue: a base namespace from MANAGE and
 * MESSAGE-QUEUE, and a view namespace adding OPERATIONS before and VIEW after.
 */
package com.cyvira.config.messagequeue.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Constants class for Namespace
 *
 */

public class MQNamespaceConstants {

    public static final String MESSAGE_QUEUE = "MESSAGE-QUEUE";
    public static final String MANAGE = "MANAGE";

    public static final Namespace MESSAGE_QUEUE_BASE_NAMESPACE = new Namespace(MANAGE, MESSAGE_QUEUE);

    public static final Namespace MESSAGE_QUEUE_VIEW_NAMESPACE
            = new Namespace("OPERATIONS", MANAGE, MESSAGE_QUEUE, "VIEW");
}
