package com.cyvira.validation.constraints;

import com.cyvira.validation.validator.ByteSizeValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated String must take between min and max bytes (both inclusive) in the given
 * encoding, UTF-8 unless told otherwise. Null is valid.
 */
@Documented
@Constraint(validatedBy = ByteSizeValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ByteSize {

    // A key looked up in the validation message bundle, not literal text.
    String message() default "{com.cyvira.validation.constraints.ByteSize.message}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // With the defaults of 0 and Integer.MAX_VALUE, any length passes.
    int min() default 0;

    int max() default Integer.MAX_VALUE;

    Encoding encoding() default Encoding.UTF_8;

    /**
     * The encodings a byte size can be measured in.
     */
    enum Encoding {
        /**
         * The same text can differ in byte count: "é" takes 2 bytes in UTF-8 but 1 in ISO-8859-1.
         */
        UTF_8(StandardCharsets.UTF_8),
        /**
         * Encoding with this Java charset puts a 2-byte byte-order mark in front of the text.
         */
        UTF_16(StandardCharsets.UTF_16),
        /**
         * Characters this charset cannot hold are replaced by "?" when encoding.
         */
        ISO_8859_1(StandardCharsets.ISO_8859_1);

        private final Charset charset;

        Encoding(Charset charset) {
            this.charset = charset;
        }

        public Charset getCharset() {
            return charset;
        }
    }
}
