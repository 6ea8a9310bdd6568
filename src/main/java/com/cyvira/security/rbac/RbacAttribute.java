/*
 * A name and type pair; the no-argument constructor leaves both null, while the two-argument one
 * rejects null, empty or whitespace-only values through Validate.notBlank.
 */
package com.cyvira.security.rbac;

import org.apache.commons.lang3.Validate;

public class RbacAttribute {
    private String name;
    private String type;

    public RbacAttribute() {
    }

    public RbacAttribute(String attrName, String attrType) {
        Validate.notBlank(attrName);
        Validate.notBlank(attrType);
        name = attrName;
        type = attrType;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
