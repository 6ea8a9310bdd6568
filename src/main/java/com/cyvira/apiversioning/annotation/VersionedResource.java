package com.cyvira.apiversioning.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;


/**
 * 
 * Annotation to have version range for media types in the controller methods
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface VersionedResource {

    /**
     * Specifies version from which the resource is supported
     */
    String from() default "";

    /**
     * Specifies version till which the resource is supported. 
     * If no version is specified, then it presumes resource is supported 
     * till latest. 
     */
    String to() default "-1.0";
}
