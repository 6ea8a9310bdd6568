/*
 * Fixes which Olingo operators and methods count as comparisons; the restricted visitor and
 * ODataComparison both check membership in these sets.
 */
package com.cyvira.nbfilter.queryfilter.expression;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;

public interface ExpressionConstants {
    /**
     * The six equality and ordering operators; and, or and arithmetic operators fall outside, so
     * the restricted visitor handles and separately.
     */
    @SuppressWarnings("unchecked")
    Set<BinaryOperatorKind> COMPARISON_OPERATORS =
            Collections.unmodifiableSet(EnumSet.of(
                    BinaryOperatorKind.EQ,
                    BinaryOperatorKind.NE,
                    BinaryOperatorKind.LE,
                    BinaryOperatorKind.LT,
                    BinaryOperatorKind.GE,
                    BinaryOperatorKind.GT));

    /**
     * String-matching methods, each taking a member and a literal exactly as a comparison operator
     * does.
     */
    @SuppressWarnings("unchecked")
    Set<MethodKind> COMPARISON_METHODS =
            Collections.unmodifiableSet(EnumSet.of(
                    MethodKind.CONTAINS,
                    MethodKind.ENDSWITH,
                    MethodKind.STARTSWITH));
}
