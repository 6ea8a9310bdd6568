/*
 * Bean Validation checker for String fields marked with ValidDeploymentEnum: initialize copies the
 * annotation's allowed values and hasDefault flag into fields, and isValid then reads them for
 * each value. Whenever it rejects a value, it replaces the default message with a more specific
 * one.
 */
package com.cyvira.admin.deploynow.util;

import java.util.Arrays;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class DeploymentEnumValidator implements ConstraintValidator<ValidDeploymentEnum,String> {
    private List<String> allowedValues;
    private boolean hasDefault;

    @Override
    public void initialize(ValidDeploymentEnum targetEnum) {
        allowedValues = Arrays.asList(targetEnum.values());
        hasDefault = targetEnum.hasDefault();
    }

    @Override
    public boolean isValid(final String value, final ConstraintValidatorContext context) {
        if (value == null || value.isEmpty()) {
            context.disableDefaultConstraintViolation();
            // Null always gets "must not be null or empty", while an empty non-null string gets
            // "must not be empty" only when hasDefault is set.
            context.buildConstraintViolationWithTemplate(hasDefault && value != null ? "must not be empty" : "must not be null or empty").addConstraintViolation();
            return false;
        } else if (!allowedValues.contains(value)) {
            context.disableDefaultConstraintViolation();
            // The message lists the allowed values in annotation order, for example "value must be
            // one of [FILE, CERT_STORE]".
            context.buildConstraintViolationWithTemplate("value must be one of " + this.allowedValues).addConstraintViolation();
            return false;
        }
        return true;
    }
}
