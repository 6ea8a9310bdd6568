/*
 * Read-only map from credential name to audit message id; CredentialsAuditImpl falls back to a
 * generic id for unlisted names.
 */
package com.cyvira.security.credentials.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CredentialsAuditConstant {

    public static final Map<String, Integer> AUDITMSGMAP;

    static {
        Map<String, Integer> map = new HashMap<>();
        map.put("DR_PKG_KEY", 1207);
        AUDITMSGMAP = Collections.unmodifiableMap(map);
    }
}
