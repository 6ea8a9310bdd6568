package com.cyvira.validation.validator;

import com.cyvira.validation.constraints.ByteSize;

import java.nio.charset.Charset;

import javax.validation.ConstraintValidatorContext;

/**
 * This is the ByteSizeValidator class implementation, which validates the byte size of the input string against 
 * the min/max prescribed by the <code>ByteSize</code> constraint, using the char set supplied by the constraint.
 * 
 */
public class ByteSizeValidator implements javax.validation.ConstraintValidator<ByteSize, String> {
    private int min;
    private int max;
    private Charset charset;

    /**
     * For initialization before validating a String, settings will be used as specified in <code>ByteSize</code> constraint annotation.
     * @see ByteSize
     */
    @Override
    public void initialize(ByteSize constraintAnnotation) {
        this.min = constraintAnnotation.min();
        this.max = constraintAnnotation.max();
        // The charset is taken once per annotation, so every value checked by this instance is
        // measured with the same encoding.
        this.charset = constraintAnnotation.encoding().getCharset();
    }

    /**
     * For validating byte size of the supplied String against the values prescribed by <code>ByteSize</code> constraint annotation. 
     * @see ByteSize
     * @return Returns false when the byte size of the supplied String is out of range, else returns true. A null String is valid. 
     */
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Null passes so that a null value can be handled by a separate not-null constraint.
        if (value == null) {
            return true;
        }
        // Byte size(to validate) of the value String is calculated with the char set of the constraint
        int byteSize = value.getBytes(charset).length;
        // Both bounds are inclusive, so a value whose encoded length equals min or max passes;
        // with the UTF-8 charset, "é" counts as 2 bytes, not 1 character.
        return byteSize >= min && byteSize <= max;
    }

}
