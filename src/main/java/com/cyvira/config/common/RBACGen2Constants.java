/*
 * Holds constants for access control id metadata: the argument name, the "?meta=" prefix and their
 * concatenation. The private constructor throws, so the class cannot be instantiated.
 */
package com.cyvira.config.common;

import java.util.Collections;
import java.util.Set;

public final class RBACGen2Constants {

    public static final Set<String> META_ARGS = Collections.singleton("accessControlId");
    public static final String META_PREFIX = "?meta=";
    public static final String META_ACCESS_CONTROL_ID = META_PREFIX + "accessControlId";
    public static final String ACCESS_CONTROL_ID = "accessControlId";

    private RBACGen2Constants(){
        throw new IllegalStateException("Utility class");
    }
}
