package com.cyvira.accesscontrolclient.domain;

/**
 * Namespaces for the Universal Share micro service.
 *
 */
public interface UShareNamespaces {

    public static final Namespace BASE_OBJECT_NAMESPACE = new Namespace(RootNamespaces.ASSETS_NAMESPACE);

    /**
     * Single segment "|UNIVERSAL_SHARES|".
     */
    public static final Namespace UNIVERSAL_SHARE_NAMESPACE = new Namespace("UNIVERSAL_SHARES");

    /**
     * Although its name says MSSQL, its value is "|ASSETS|UNIVERSAL_SHARES|".
     */
    public static final Namespace ASSETS_MSSQL_NAMESPACE = new Namespace(BASE_OBJECT_NAMESPACE, "UNIVERSAL_SHARES");

    /**
     * Built from string literals, so it equals new Namespace(RootNamespaces.OPERATIONS,
     * "UNIVERSAL_SHARES").
     */
    public static final Namespace BASE_OPERATION_NAMESPACE =
            new Namespace("OPERATIONS", "UNIVERSAL_SHARES");

    /**
     * Reuses the global VIEW operation.
     */
    Namespace VIEW_DATABASE_NAMESPACE = RootNamespaces.VIEW;

    Namespace RECOVER_NAMESPACE = new Namespace(BASE_OPERATION_NAMESPACE, "RECOVER");

    /**
     * The {@link Namespace} for Universal Share alternate recover. This namespace is the base namespace
     * containing the Universal Share
     * asset {@link UShareNamespaces#ALTERNATE_RECOVER} operation
     */
    public static final Namespace ALTERNATE_RECOVER = new Namespace(BASE_OPERATION_NAMESPACE, "ALT_RECOVER");

    /**
     * The {@link Namespace} for Universal Share overwrite recover. This namespace is the base namespace
     * containing the Universal
     * Share asset {@link UShareNamespaces#OVERWRITE_RECOVER} operation
     */
    public static final Namespace OVERWRITE_RECOVER = new Namespace(BASE_OPERATION_NAMESPACE, "OVERWRITE_RECOVER");

    /**
     * The {@link Namespace} for Universal Share instant access recover. This namespace is the base namespace
     * containing the Universal Share asset {@link UShareNamespaces#INSTANT_ACCESS_RECOVER} operation
     */
    public static final Namespace INSTANT_ACCESS_RECOVER = new Namespace(
            BASE_OPERATION_NAMESPACE, "INSTANT_ACCESS_RECOVER");
}
