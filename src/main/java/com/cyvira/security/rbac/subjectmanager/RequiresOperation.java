/*
 * Names one operation to check against the namespace. Repeating it on a method stores the copies
 * in RequiresOperations, which then combines them.
 */
package com.cyvira.security.rbac.subjectmanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Repeatable(RequiresOperations.class)
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresOperation {

    public String[] operation();

}
