package com.cyvira.manage.customvalidators;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Marks a comma-separated list of status codes and code ranges to exclude; checked by
 * ExcludeStatusCodeValidator.
 */
@Documented
@Constraint(validatedBy = ExcludeStatusCodeValidator.class)
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidateExcludeStatusCodes {
    // Bean Validation requires every constraint annotation to declare message, groups and payload.
    // This message applies unless a use site overrides it.
    String message() default "Invalid exclude status codes";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
