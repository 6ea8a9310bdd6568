package com.cyvira.validation.constraints;

import com.cyvira.validation.validator.CodePointSizeValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated String must hold between min and max Unicode code points (both inclusive); a
 * character outside the Basic Multilingual Plane counts once, not as its two UTF-16 chars. Null
 * is valid.
 */
@Documented
@Constraint(validatedBy = CodePointSizeValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface CodePointSize {

    // A key looked up in the validation message bundle, not literal text.
    String message() default "{com.cyvira.validation.constraints.CodePointSize.message}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // The defaults of 0 and Integer.MAX_VALUE leave the size unbounded.
    int min() default 0;

    // One supplementary character has length() 2 but counts as 1 here.
    int max() default Integer.MAX_VALUE;
}
