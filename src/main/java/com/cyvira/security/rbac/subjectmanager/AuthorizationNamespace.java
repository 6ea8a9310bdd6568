/*
 * Names the object namespace for access checks; a method-level value overrides one placed on the
 * declaring class.
 */
package com.cyvira.security.rbac.subjectmanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthorizationNamespace {

    String[] objectNamespace();

}
