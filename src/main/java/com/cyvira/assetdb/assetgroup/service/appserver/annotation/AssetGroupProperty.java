/*
 * Annotates a description field with its display name, an optional asset property path and its
 * filter constraint column. assetPropertyName is the empty string when it is left out.
 */
package com.cyvira.assetdb.assetgroup.service.appserver.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AssetGroupProperty {
    String name();
    String assetPropertyName() default "";
    String filterConstraintField();
}
