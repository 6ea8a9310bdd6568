package com.cyvira.nbserialize.resource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation indicates that the annotated field should be translated
 * when the serialization mechanism converts the relevant object to its output
 * form.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Localizable {
    /**
     * When true, the key is built from the resource namespace and the field name instead of the
     * field's value.
     */
    boolean isDynamicKey() default false;
}
