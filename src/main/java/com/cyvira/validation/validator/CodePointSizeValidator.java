package com.cyvira.validation.validator;

import com.cyvira.validation.constraints.CodePointSize;

import javax.validation.ConstraintValidatorContext;

/**
 * Validates the number of code points of a String against the min/max of its
 * <code>CodePointSize</code> constraint. A null String is valid.
 */
public class CodePointSizeValidator implements javax.validation.ConstraintValidator<CodePointSize, String> {
    private int min;
    private int max;

    @Override
    public void initialize(CodePointSize constraintAnnotation) {
        // The limits are read once per constraint, and isValid reuses them.
        this.min = constraintAnnotation.min();
        this.max = constraintAnnotation.max();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Null passes, so a required value needs @NotNull as well.
        if (value == null) {
            return true;
        }
        // An unpaired surrogate char counts as one code point.
        int codePoints = value.codePointCount(0, value.length());
        return codePoints >= min && codePoints <= max;
    }
}
