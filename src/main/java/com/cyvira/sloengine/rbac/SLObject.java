package com.cyvira.sloengine.rbac;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Object that needs to be checked for access
 * Supplies resource namespace to rbac service
 */
public class SLObject implements Authorizable
{
    private String id;

    // Constructor which accepts Request Identifier
    public SLObject(String uuid)
    {
        this.id =  uuid;
    }

    // Method to set Request Identifier
    public void setId(String uuid)
    {
        this.id = uuid;
    }

    // Method to get Request Identifier
    public String getId()
    {
        return id;
    }

    // Method to get Namespace of the Object
    public Namespace getNamespace()
    {
        // Throws NullPointerException if the id is null; an empty id scopes the check to all
        // protection plans instead of one.
        if (id.isEmpty()) {
            return new Namespace(new String[] { "PROTECTION", "PROTECTION_PLAN" });
        } else {
            // A non-empty id adds a third level, so access is checked on that single plan.
            return new Namespace(new String[] { "PROTECTION", "PROTECTION_PLAN", id });
        }
    }
}
