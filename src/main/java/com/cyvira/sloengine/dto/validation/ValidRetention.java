package com.cyvira.sloengine.dto.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * A retention must have a value and a unit and stay within 30 years (see RetentionValidator).
 */
@Documented
@Constraint(validatedBy = RetentionValidator.class)
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidRetention {
    // Bean Validation requires the message, groups and payload members on every constraint
    // annotation.
    String message() default "Invalid retention";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
