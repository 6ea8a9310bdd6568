/*
 * Bean Validation constraint; message, groups and payload are the three members the Bean
 * Validation standard requires of every constraint annotation.
 */
package com.cyvira.admin.deploynow.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The string must name a deployment installable as &lt;prefix&gt;_&lt;version&gt; (see
 * DeploymentInstallableValidator).
 */
@Documented
@Constraint(validatedBy = DeploymentInstallableValidator.class)
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidDeploymentInstallable {
    // Reported when the validator rejects the value, unless the user of the annotation gives
    // another message.
    String message() default "invalid deployment installable";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
