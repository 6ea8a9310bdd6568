package com.cyvira.validation.constraints;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;
import org.junit.Assert;
import org.junit.Test;

/**
 * ByteSize counts UTF-8 bytes, CodePointSize counts characters as a person sees them; both let
 * null through.
 */
public class SizeConstraintsTest {

    /**
     * ParameterMessageInterpolator needs no expression language implementation. A message without
     * braces comes back as written, so the keys can be compared directly.
     */
    private static final Validator VALIDATOR = Validation.byProvider(HibernateValidator.class).configure()
            .messageInterpolator(new ParameterMessageInterpolator()).buildValidatorFactory().getValidator();

    static class Dto {
        /**
         * Both constraints sit on one field, so a value can break either or both. min = 1 makes
         * the empty string too short in bytes.
         */
        @ByteSize(min = 1, max = 4, message = "name.TooLong")
        @CodePointSize(max = 2, message = "name.TooManyChars")
        String name;

        Dto(String name) {
            this.name = name;
        }
    }

    private static Set<String> messages(String name) {
        Set<ConstraintViolation<Dto>> violations = VALIDATOR.validate(new Dto(name));
        return violations.stream().map(ConstraintViolation::getMessage).collect(java.util.stream.Collectors.toSet());
    }

    @Test
    public void byteSizeMeasuresUtf8Bytes() {
        // "éé" is 2 characters but 4 bytes: at the limit. "ééé" is 6 bytes and 3 characters.
        Assert.assertTrue(messages("\u00e9\u00e9").isEmpty());
        // "ééé" is also 3 code points, over the max of 2, so both messages appear; only this one
        // is checked.
        Assert.assertTrue(messages("\u00e9\u00e9\u00e9").contains("name.TooLong"));
        // 0 bytes is below min 1 and is reported with the same message as too long.
        Assert.assertTrue(messages("").contains("name.TooLong"));
    }

    @Test
    public void codePointSizeCountsASupplementaryCharacterOnce() {
        // U+1F600 is one code point, two UTF-16 chars and four UTF-8 bytes.
        Assert.assertTrue(messages("\ud83d\ude00").isEmpty());
        // "abc" is 3 bytes (within 4) but 3 code points (over 2), so only the character message
        // appears.
        Assert.assertEquals(Set.of("name.TooManyChars"), messages("abc"));
    }

    @Test
    public void nullIsValid() {
        Assert.assertTrue(messages(null).isEmpty());
    }
}
