/*
 * Marks a description class with its app server kind and RBAC object type. Runtime retention lets
 * AppServerAnnotationProcessor read it by reflection, and that processor throws for a class that
 * lacks it.
 */
package com.cyvira.assetdb.assetgroup.service.appserver.annotation;

import com.cyvira.assetdb.assetgroup.service.appserver.AppServerType;
import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AppServer {
    AppServerType type();
    ObjectType rbacObjectType();
}
