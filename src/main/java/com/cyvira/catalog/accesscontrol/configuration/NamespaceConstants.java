/*
 * Namespace constants for FEDS licensing: the MANAGE/LICENSING/FEDS namespace, and update and
 * delete operations built from "OPERATIONS", the same segments and the operation name.
 */
package com.cyvira.catalog.accesscontrol.configuration;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class NamespaceConstants {

    public static final String BASE = "MANAGE";
    public static final String LICENSING = "LICENSING";
    public static final String FEDS = "FEDS";
    public static final Namespace LICENSING_FEDS_NAMESPACE = new Namespace(BASE, LICENSING, FEDS);
    public static final Namespace FEDS_OPERATION_UPDATE = new Namespace("OPERATIONS", BASE, LICENSING, FEDS, "UPDATE");
    public static final Namespace FEDS_OPERATION_DELETE = new Namespace("OPERATIONS", BASE, LICENSING, FEDS, "DELETE");
}
