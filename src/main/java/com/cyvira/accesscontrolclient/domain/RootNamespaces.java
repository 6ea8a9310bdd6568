/*
 * Defines the shared root namespace, the top-level area namespaces and the global operation
 * namespaces, plus part strings that other namespace interfaces reuse to build their constants.
 * Each top-level area is a one-part namespace under the root. Each global operation is a two-part
 * namespace below |OPERATIONS|, so OPERATIONS is an ancestor of VIEW, ADD, UPDATE, DELETE and
 * MANAGE_ACCESS.
 */
package com.cyvira.accesscontrolclient.domain;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The root namespaces and global operation namespaces.
 * 
 */
public interface RootNamespaces {

    public static final String OPERATION = "OPERATIONS";

    public static final String OPERATION_VIEW = "VIEW";

    public static final String OPERATION_ADD = "ADD";

    public static final String OPERATION_UPDATE = "UPDATE";

    public static final String OPERATION_DELETE = "DELETE";

    public static final String OPERATION_MANAGE_ACCESS = "MANAGE-ACCESS";

    public static final String OPERATION_ACCESS = "ACCESS";

    public static final String ASSETS = "ASSETS";

    public static final String MANAGE_BASE = "MANAGE";

    public static final String SECURITY_BASE = "SECURITY";

    public static final String PROTECTION_BASE = "PROTECTION";

    public static final String STORAGE_BASE = "STORAGE";

    public static final String DEPLOYMENTS_BASE = "DEPLOYMENTS";

    public static final String DIAGNOSTICS_BASE = "DIAGNOSTICS";

    public static final String CREDENTIALS = "CREDENTIALS";

    /**
     * Same instance as Namespace.ROOT: it has no parts, its string form is |, and isRoot returns
     * true.
     */
    Namespace BASE = Namespace.ROOT;

    Namespace CYVIRA = new Namespace("CYVIRA");

    Namespace SECURITY = new Namespace("SECURITY");

    Namespace MANAGE = new Namespace("MANAGE");

    Namespace PROTECTION = new Namespace("PROTECTION");

    Namespace STORAGE = new Namespace("STORAGE");

    Namespace DEPLOYMENT = new Namespace("DEPLOYMENTS");

    Namespace DIAGNOSTICS = new Namespace("DIAGNOSTICS");

    /**
     * The root plus seven one-part namespaces; Arrays.asList gives a fixed-size list whose
     * elements can still be set, unlike the unmodifiable GLOBAL_OPERATIONS.
     */
    List<Namespace> TOP_LEVEL_NAMESPACES =
            Arrays.asList(
                    BASE,
                    CYVIRA,
                    SECURITY,
                    MANAGE,
                    PROTECTION,
                    STORAGE,
                    DEPLOYMENT,
                    DIAGNOSTICS);

    /**
     * Namespace equality compares string forms, so |OBJECT_TYPES| does not equal a namespace built
     * from the hyphenated OBJECT-TYPES.
     */
    public static final Namespace OBJECT_TYPES = new Namespace("OBJECT_TYPES");

    public static final Namespace ASSETS_NAMESPACE = new Namespace(ASSETS);

    /**
     * The base namespace for operations.
     */
    public static final Namespace OPERATIONS = new Namespace(OPERATION);

    /**
     * Built from two strings, giving |OPERATIONS|VIEW|; OracleNamespaces reuses this instance as
     * its view operation.
     */
    public static final Namespace VIEW = new Namespace(OPERATION, OPERATION_VIEW);

    public static final Namespace ADD = new Namespace(OPERATION, OPERATION_ADD);

    public static final Namespace UPDATE = new Namespace(OPERATION, OPERATION_UPDATE);

    public static final Namespace DELETE = new Namespace(OPERATION, OPERATION_DELETE);

    public static final Namespace MANAGE_ACCESS = new Namespace(OPERATION, OPERATION_MANAGE_ACCESS);

    /**
     * Four parts, |OPERATIONS|MANAGE|CREDENTIALS|ACCESS|, and not included in GLOBAL_OPERATIONS.
     */
    public static final Namespace CREDENTIAL_ACCESS = new Namespace(OPERATION, MANAGE_BASE, CREDENTIALS,
            OPERATION_ACCESS);

    /**
     * Global operation namespaces that can, in theory, apply to all assets in the system.
     */
    public static final List<Namespace> GLOBAL_OPERATIONS = Collections.unmodifiableList(
            Arrays.asList(VIEW, ADD, UPDATE, DELETE, MANAGE_ACCESS));
}
