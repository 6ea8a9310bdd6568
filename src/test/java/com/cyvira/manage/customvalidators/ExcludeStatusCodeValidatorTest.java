/*
 * Calls ExcludeStatusCodeValidator.isValid with a proxy context that records each violation
 * template, then checks that the return value and the recorded messages agree. check() returns
 * null for accepted input and the first template otherwise, so the tests compare message keys
 * directly.
 */
package com.cyvira.manage.customvalidators;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.junit.Assert;
import org.junit.Test;

/**
 * The alert rules' excluded status codes: single codes 0..9999 and rising ranges, comma separated.
 */
public class ExcludeStatusCodeValidatorTest {

    /**
     * Filled by the recorder and cleared at the start of each check, so it holds only the
     * templates of the current call.
     */
    private final List<String> templates = new ArrayList<>();

    /** A context that records the message template of each violation the validator builds. */
    private final InvocationHandler recorder = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if ("buildConstraintViolationWithTemplate".equals(method.getName())) {
                templates.add((String) args[0]);
            }
            // An interface return, such as a violation builder, gets another recording proxy, so
            // chained builder calls keep working; any other return type gets null.
            Class<?> type = method.getReturnType();
            return type.isInterface() ? Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, this)
                : null;
        }
    };

    private ConstraintValidatorContext context() {
        return (ConstraintValidatorContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ConstraintValidatorContext.class}, recorder);
    }

    private String check(String codes) {
        templates.clear();
        boolean valid = new ExcludeStatusCodeValidator().isValid(codes, context());
        // The validator must build a violation exactly when it returns false, and the codes string
        // is the failure message.
        Assert.assertEquals(codes, valid, templates.isEmpty());
        return valid ? null : templates.get(0);
    }

    @Test
    public void codesAndRisingRangesWithinBoundsPass() {
        Assert.assertNull(check("0, 150,9999, 2-5,100 - 9999"));
        Assert.assertNull(check(""));
        Assert.assertNull(check(null));
    }

    @Test
    public void eachMistakeIsReportedUnderItsOwnMessage() {
        Assert.assertEquals("exclude.status.code.consecutive.commas", check("1,,2"));
        Assert.assertEquals("exclude.status.code.consecutive.commas", check("1,2,"));
        Assert.assertEquals("exclude.status.code.unsupported", check("10000"));
        Assert.assertEquals("exclude.status.code.invalid.range.format", check("1-2-3"));
        // A range whose two ends are equal counts as a range-format mistake, like one with three
        // parts, while a range reaching past 9999 gets the separate invalid.range key.
        Assert.assertEquals("exclude.status.code.invalid.range.format", check("5-5"));
        Assert.assertEquals("exclude.status.code.invalid.range", check("10-10000"));
        Assert.assertEquals("exclude.status.code.invalid.format", check("12,abc"));
    }
}
