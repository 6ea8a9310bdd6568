/*
 * Marks a namespaced method as needing no operation check, so access is granted without calling
 * the client.
 */
package com.cyvira.security.rbac.subjectmanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresNoOperation {

}
