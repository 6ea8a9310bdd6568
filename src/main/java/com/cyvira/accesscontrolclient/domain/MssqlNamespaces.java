package com.cyvira.accesscontrolclient.domain;

/**
 * Namespaces for the Microsoft SQL micro service.
 * 
 */
public interface MssqlNamespaces {

    /**
     * A copy of the ASSETS root with equal string form, so it equals
     * RootNamespaces.ASSETS_NAMESPACE.
     */
    public static final Namespace BASE_OBJECT_NAMESPACE = new Namespace(RootNamespaces.ASSETS_NAMESPACE);

    /**
     * A single-segment namespace "|MSSQL|" with no ASSETS prefix; it is not the same as
     * ASSETS_MSSQL_NAMESPACE.
     */
    public static final Namespace MSSQL_NAMESPACE = new Namespace("MSSQL");

    public static final Namespace ASSETS_MSSQL_NAMESPACE = new Namespace(BASE_OBJECT_NAMESPACE, "MSSQL");

    /**
     * Unlike Oracle, there is no "ASSETS" segment here: "|OPERATIONS|MSSQL|".
     */
    public static final Namespace BASE_OPERATION_NAMESPACE = new Namespace(RootNamespaces.OPERATIONS, "MSSQL");

    /**
     * Shares the global VIEW operation instead of an MSSQL-specific one, so granting VIEW covers
     * databases too.
     */
    Namespace VIEW_DATABASE_NAMESPACE = RootNamespaces.VIEW;

    Namespace RECOVER_NAMESPACE = new Namespace(BASE_OPERATION_NAMESPACE, "RECOVER");

    /**
     * The {@link Namespace} for MSSQL alternate recover. This namespace is the base namespace containing
     * the MSSQL asset {@link MssqlNamespaces#ALTERNATE_RECOVER} operation
     */
    public static final Namespace ALTERNATE_RECOVER = new Namespace(BASE_OPERATION_NAMESPACE, "ALT_RECOVER");

    /**
     * The {@link Namespace} for MSSQL overwrite recover. This namespace is the base namespace containing
     * the MSSQL asset {@link MssqlNamespaces#OVERWRITE_RECOVER} operation
     */
    public static final Namespace OVERWRITE_RECOVER = new Namespace(BASE_OPERATION_NAMESPACE, "OVERWRITE_RECOVER");

    /**
     * The {@link Namespace} for MSSQL instant access recover. This namespace is the base namespace
     * containing the MSSQL asset {@link MssqlNamespaces#INSTANT_ACCESS_RECOVER} operation
     */
    public static final Namespace INSTANT_ACCESS_RECOVER = new Namespace(
            BASE_OPERATION_NAMESPACE, "INSTANT_ACCESS_RECOVER");
}
