/*
 * Holds one app server kind's details: its type, its RBAC object type and a map of per-field
 * details. AppServerAnnotationProcessor fills it in, and AppServerProvider hands it out.
 */
package com.cyvira.assetdb.assetgroup.service.appserver.provider;

import com.cyvira.assetdb.assetgroup.service.appserver.AppServerType;
import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.util.HashMap;
import java.util.Map;

public class AppServerDetails {
    private AppServerType appServerType;
    private ObjectType rbacObjectType;
    /**
     * The map is keyed by Java field name, and setting the same name again replaces the earlier
     * entry.
     */
    private Map<String, AppServerAttributeDetails> appServerAttributes = new HashMap<>();

    public AppServerDetails() {
    }

    public AppServerType getAppServerType() {
        return appServerType;
    }

    public void setAppServerType(AppServerType appServerType) {
        this.appServerType = appServerType;
    }

    public void setAppServerAttribute(String attributeName, AppServerAttributeDetails details) {
        appServerAttributes.put(attributeName, details);
    }

    /**
     * Returns null for a name that was never set, such as a field the description class does not
     * declare.
     */
    public AppServerAttributeDetails getAppServerAttribute(String attributeName) {
        return appServerAttributes.get(attributeName);
    }

    public ObjectType getRbacObjectType() {
        return rbacObjectType;
    }

    public void setRbacObjectType(ObjectType rbacObjectType) {
        this.rbacObjectType = rbacObjectType;
    }
}
