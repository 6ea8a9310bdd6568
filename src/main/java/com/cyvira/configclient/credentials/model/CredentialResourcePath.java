/*
 * Fixed namespaces, operation names and message keys for credential access control. Operation
 * namespaces are built from a shared operations base plus credential segments, and a read-only
 * list groups the operations an indirect role action grants.
 */
package com.cyvira.configclient.credentials.model;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CredentialResourcePath {
    public static final String BASE_CREDENTIAL_PATH = "CREDENTIALS";
    public static final String BASE_CREDENTIAL_SCHEMA_PATH = "CREDENTIAL-SCHEMAS";

    /**
     * Root namespaces for credentials and credential schemas, built from the two path names above.
     */
    public static final Namespace BASE_CREDENTIAL_NAMESPACE = new Namespace(BASE_CREDENTIAL_PATH);
    public static final Namespace BASE_CREDENTIAL_SCHEMA_NAMESPACE = new Namespace(BASE_CREDENTIAL_SCHEMA_PATH);

    public static final List<String> BASE_OP = Arrays.asList("OPERATIONS", "MANAGE");
    /**
     * Operations base built from the segments OPERATIONS and MANAGE; it must be declared above the
     * fields that use it, since static fields initialise in textual order and a later declaration
     * would hand them null.
     */
    public static final Namespace BASE_OPERATION_NAMESPACE = new Namespace(BASE_OP);
    public static final String BASE_OBJECT_TYPE = "OBJECT-TYPES";

    public static final String  OP_ACCESS = "ACCESS";
    public static final String  OP_ASSIGNABLE = "ASSIGNABLE";

    /**
     * Passes the operations base with the segments CREDENTIALS and ACCESS; the assignable
     * namespace below differs only in its last segment.
     */
    public static final Namespace OP_ACCESS_NS = new Namespace(CredentialResourcePath.BASE_OPERATION_NAMESPACE,
            new String[]{BASE_CREDENTIAL_PATH, CredentialResourcePath.OP_ACCESS});

    public static final Namespace OP_ASSIGNABLE_NS = new Namespace(CredentialResourcePath.BASE_OPERATION_NAMESPACE,
            new String[]{BASE_CREDENTIAL_PATH, CredentialResourcePath.OP_ASSIGNABLE});

    /**
     * View, update, delete, manage access and the credential assignable operation, in an
     * unmodifiable list whose add or remove throws UnsupportedOperationException.
     */
    public static final List<Namespace> INDIRECT_ROLE_ACTION_OPERATIONS
            = Collections.unmodifiableList(Arrays.asList(RootNamespaces.VIEW, RootNamespaces.UPDATE , RootNamespaces.DELETE,
            CredentialResourcePath.OP_ASSIGNABLE_NS, RootNamespaces.MANAGE_ACCESS));

    /**
     * Names and description for the role attribute and initial owner rule.
     */
    public static final String CRED_ROLE_ATTR_NAME = "credentialRoleAttr";
    public static final String CRED_INITIAL_OWNER_RULE_NAME = "credentialOwner";
    public static final String CRED_INITIAL_OWNER_RULE_DESC = "Credential owner privileged operations";

    /**
     * These are message keys to resolve for display, not display text.
     */
    public static final String CREDENTIAL_MANAGEMENT_NAMESPACE_LABEL = "config.credentials.info.base.namespace.label";
    public static final String OP_CRED_ACCESS_NAME_KEY = "config.credentials.info.permission.access";
    public static final String OP_CRED_ACCESS_DESC_KEY = "config.credentials.info.permission.access.description";
    public static final String OP_CRED_ASSIGNABLE_NAME_KEY = "config.credentials.info.permission.assignable";
    public static final String OP_CRED_ASSIGNABLE_DESC_KEY = "config.credentials.info.permission.assignable.description";
    public static final String OT_CRED_NAME_KEY = "config.credentials.info.object.type.credential";
    public static final String OT_CRED_DESC_KEY = "config.credentials.info.object.type.credential.description";
    public static final String OT_CRED_HIERARCHY_KEY = "config.credentials.info.object.type.credential.hierarchy";
    public static final String AT_CRED_DISPLAY_NAME = "config.credential.info.attr.display.name";
    public static final String AT_CRED_DESCRIPTION = "config.credential.info.attr.description";

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private CredentialResourcePath() {
        throw new IllegalStateException("Utility class");
    }
}
