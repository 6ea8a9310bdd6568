package com.cyvira.admin.deploynow.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The string must be one of the given values (see DeploymentEnumValidator); hasDefault marks a
 * field that has a default, so only an empty value is reported.
 */
@Documented
@Constraint(validatedBy = DeploymentEnumValidator.class)
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidDeploymentEnum {
    // The allowed values; required, since there is no default.
    String[] values();

    // False by default, so the full check applies unless a field opts in.
    boolean hasDefault() default false;

    String message() default "value is not valid";

    // groups and payload must be declared on every Bean Validation constraint, even when unused.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
