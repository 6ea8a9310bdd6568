/*
 * Groups operations to check against a method's namespace and chooses how their results combine.
 * Each LogicalOperator pairs a starting value with a combiner, and the processor stops as soon as
 * the result differs from that start.
 */
package com.cyvira.security.rbac.subjectmanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.function.BiFunction;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresOperations {

    /**
     * Must hold at least one operation, a rule the processor enforces at request time.
     */
    public RequiresOperation[] value();

    public LogicalOperator logicalOperator() default LogicalOperator.AND;


    public static enum LogicalOperator {
        AND(true, (a,b) -> (a&&b)),
        OR(false, (a,b) -> (a||b));

        private boolean initialValue;
        private BiFunction<Boolean, Boolean, Boolean> function;

        private LogicalOperator(boolean initialValue, BiFunction<Boolean, Boolean, Boolean> function) {
            this.initialValue = initialValue;
            this.function = function;
        }

        public boolean getInitialValue() {
            return this.initialValue;
        }

        public boolean apply(boolean a, boolean b) {
            return this.function.apply(a, b);
        }
    }

}
