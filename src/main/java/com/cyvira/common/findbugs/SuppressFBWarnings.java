package com.cyvira.common.findbugs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells the static analyser which of its warnings to leave out for the annotated element, and
 * why. It has no effect at run time.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER,
        ElementType.CONSTRUCTOR, ElementType.LOCAL_VARIABLE, ElementType.PACKAGE})
public @interface SuppressFBWarnings {

    /**
     * The names of the warnings to leave out.
     */
    String[] value() default {};

    /**
     * Why the warnings do not apply here.
     */
    String justification() default "";
}
