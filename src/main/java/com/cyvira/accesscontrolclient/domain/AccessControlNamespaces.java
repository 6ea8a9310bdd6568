/*
 * Declares the namespace constants that access control owns, built from the part strings here and
 * from RootNamespaces. Objects sit under |SECURITY|ACCESS-CONTROL|, operations under
 * |OPERATIONS|SECURITY|ACCESS-CONTROL| and object types under
 * |OBJECT_TYPES|SECURITY|ACCESS-CONTROL|. Interface fields are implicitly public static final and
 * are initialized in textual order, so a base must be declared before any namespace built on it.
 */
package com.cyvira.accesscontrolclient.domain;

import java.util.Arrays;
import java.util.List;

/**
 * Namespaces used by access control for which there is no microservice that currently provides a base set of namespaces.
 * That is, access control defines its own namespaces and is the microservice that manages this namespace set.
 * 
 */
public interface AccessControlNamespaces {

    /**
     * Part shared by BASE, OPERATIONS_BASE, OBJECT_TYPES_BASE and PRINCIPALS_NS; URL encoding
     * leaves the hyphen unchanged in the string form.
     */
    String ACCESS_CONTROL = "ACCESS-CONTROL";

    public String OBJECTS = "OBJECTS";

    public String OBJECT_TYPES = "OBJECT-TYPES";

    public String REGISTER = "REGISTER";

    public String RULES = "RULES";

    public String PRINCIPALS = "PRINCIPALS";

    public String CACHES = "CACHES";

    public String REQUEST = "REQUEST";

    Namespace BASE = new Namespace(RootNamespaces.SECURITY, ACCESS_CONTROL);

    Namespace ROLES_NS = new Namespace(BASE, "ROLES");

    Namespace RULES_NS = new Namespace(BASE, "RULES");

    Namespace OBJECT_TYPES_NS = new Namespace(BASE, AccessControlNamespaces.OBJECT_TYPES);

    /**
     * Fixed-size list from Arrays.asList holding four namespaces; OBJECT_CACHE_NS and
     * PRINCIPALS_NS are not in it.
     */
    List<Namespace> TOP_LEVEL_NAMESPACES = Arrays.asList(BASE, ROLES_NS, RULES_NS, OBJECT_TYPES_NS);

    Namespace OBJECT_CACHE_NS = new Namespace(BASE, AccessControlNamespaces.CACHES);

    /**
     * Built from plain strings, giving |OPERATIONS|SECURITY|ACCESS-CONTROL|.
     */
    Namespace OPERATIONS_BASE = new Namespace(RootNamespaces.OPERATION, RootNamespaces.SECURITY_BASE, ACCESS_CONTROL);

    Namespace ASSIGN_ACCESS_TO_ROLE = new Namespace(OPERATIONS_BASE, "ROLES", "ASSIGN-ACCESS");

    Namespace VIEW_RULES = new Namespace(OPERATIONS_BASE, RULES, "VIEW");

    Namespace ADD_RULES = new Namespace(OPERATIONS_BASE, RULES, "ADD");

    Namespace DELETE_RULES = new Namespace(OPERATIONS_BASE, RULES, "DELETE");

    Namespace ASSIGN_PRINCIPALS_TO_ROLE = new Namespace(OPERATIONS_BASE, "PRINCIPALS", "ASSIGN-TO-ROLE");

    Namespace REGISTER_OBJECTS = new Namespace(OPERATIONS_BASE, OBJECTS, REGISTER);

    Namespace REQUEST_CACHE = new Namespace(OPERATIONS_BASE, "CACHES", REQUEST);

    /**
     * RootNamespaces.OBJECT_TYPES uses an underscore, so this base differs from OBJECT_TYPES_NS,
     * whose last part is OBJECT-TYPES.
     */
    Namespace OBJECT_TYPES_BASE = new Namespace(RootNamespaces.OBJECT_TYPES, RootNamespaces.SECURITY_BASE, ACCESS_CONTROL);

    Namespace ROLE_OBJECT_TYPE = new Namespace(OBJECT_TYPES_BASE, "ROLE");

    Namespace RULE_OBJECT_TYPE = new Namespace(OBJECT_TYPES_BASE, "RULE");

    Namespace INTERNAL_OBJECT_TYPE = new Namespace(OBJECT_TYPES_BASE, "INTERNAL-TEST-TYPE");

    Namespace PRINCIPALS_NS = new Namespace(RootNamespaces.SECURITY, ACCESS_CONTROL, PRINCIPALS);
}
