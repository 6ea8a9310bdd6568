/*
 * Bean Validation constraint for fields, getter methods and parameters, checked at run time by
 * NbcaKeysizeValidator.
 */
package com.cyvira.security.certificateauthorities.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated key size must be one the CA supports; {@link NbcaKeysizeValidator} checks it.
 */
@Documented
@Constraint(validatedBy = NbcaKeysizeValidator.class)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidateNbcaKeysize {

    // This is the message used when the check fails. Bean Validation requires groups and payload
    // on every constraint.
    String message() default "Unsupported key size.";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
