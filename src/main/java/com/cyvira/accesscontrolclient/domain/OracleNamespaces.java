/*
 * Declares Oracle namespaces: assets at |ASSETS|ORACLE| and recover at
 * |OPERATIONS|ASSETS|ORACLE|RECOVER|.
 */
package com.cyvira.accesscontrolclient.domain;

/**
 * Namespaces for the Oracle micro service.
 * 
 */
public interface OracleNamespaces {

    /**
     * A copy of |ASSETS|, equal to RootNamespaces.ASSETS_NAMESPACE.
     */
    public static final Namespace BASE_OBJECT_NAMESPACE = new Namespace(RootNamespaces.ASSETS_NAMESPACE);

    /**
     * A single top-level part, |ORACLE|, not placed under |ASSETS|.
     */
    public static final Namespace ORACLE_NAMESPACE = new Namespace("ORACLE");

    public static final Namespace ASSETS_ORACLE_NAMESPACE = new Namespace(BASE_OBJECT_NAMESPACE, "ORACLE");

    public static final Namespace BASE_OPERATION_NAMESPACE = new Namespace(RootNamespaces.OPERATIONS, "ASSETS", "ORACLE");

    /**
     * Same instance as RootNamespaces.VIEW, |OPERATIONS|VIEW|, not an Oracle-specific path.
     */
    Namespace VIEW_DATABASE_NAMESPACE = RootNamespaces.VIEW;

    Namespace RECOVER_NAMESPACE = new Namespace(BASE_OPERATION_NAMESPACE, "RECOVER");
}
