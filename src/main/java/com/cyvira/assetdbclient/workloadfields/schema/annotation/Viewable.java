package com.cyvira.assetdbclient.workloadfields.schema.annotation;

import com.cyvira.assetdbclient.workloadfields.schema.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a schema field as exposed for a view. An empty name falls back to the Java field name
 * (see FieldDescription.of).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Repeatable(Viewables.class)
public @interface Viewable {

    /**
     * No default, so every use must name its view; repeated uses on one field are read through
     * getAnnotationsByType.
     */
    View value();

    String fieldName() default "";

    String displayName() default "";

    String filterFieldName() default "";

    String[] properties() default {};
}
