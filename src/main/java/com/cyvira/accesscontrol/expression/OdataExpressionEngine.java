/*
 * Implements the null-aware comparisons and three-valued logic that the engine interface declares.
 * In it, null stands for an unknown value: and, or and not pass it through, but every comparison
 * and string method returns a definite true or false. Each typed overload hands its arguments to
 * one of the private generic helpers, so String, Integer and Boolean operands share the same null
 * rules. The helpers for ge, le and ne are built from the gt, lt and eq helpers. The class holds
 * no state, so one Spring-managed instance can serve every caller.
 */
package com.cyvira.accesscontrol.expression;

import com.cyvira.common.findbugs.SuppressFBWarnings;

import org.springframework.stereotype.Component;

/**
 * An implementation of an {@link ExpressionEngine} based on OData 3 expression
 * language.
 */
@Component
public class OdataExpressionEngine implements ExpressionEngine {

    @SuppressFBWarnings(
            value = "NP_BOOLEAN_RETURN_NULL",
            justification = "null Boolean is the most natural implementation of OData 3 value logic.")
    @Override
    public Boolean and(Boolean lhsBoolean, Boolean rhsBoolean) {
        // A definite false on either side decides the result whatever the other side is, so false
        // wins over unknown: and(false, null) returns false.
        if (((lhsBoolean != null) && !lhsBoolean) || ((rhsBoolean != null) && !rhsBoolean)) {
            return false;
        }
        // Neither side is false at this point, so two non-null values must both be true; and(true,
        // null) and and(null, null) fall through to null.
        if ((lhsBoolean != null) && (rhsBoolean != null)) {
            return true;
        }
        return null;
    }

    @SuppressFBWarnings(
            value = "NP_BOOLEAN_RETURN_NULL",
            justification = "null Boolean is the most natural implementation of OData 3 value logic.")
    @Override
    public Boolean or(Boolean lhsBoolean, Boolean rhsBoolean) {
        // Mirrors and: a definite true on either side decides the result, so or(null, true)
        // returns true.
        if (((lhsBoolean != null) && lhsBoolean) || ((rhsBoolean != null) && rhsBoolean)) {
            return true;
        }
        // Neither side is true here, so two non-null values must both be false; or(false, null)
        // stays unknown and returns null.
        if ((lhsBoolean != null) && (rhsBoolean != null)) {
            return false;
        }
        return null;

    }

    /**
     * The overloads below only choose a helper by operand type; all null handling lives in the
     * private helpers at the end of the class.
     */
    @Override
    public Boolean eq(String lhsString, String rhsString) {
        return internalEq(lhsString, rhsString);
    }

    @Override
    public Boolean eq(Integer lhsInteger, Integer rhsInteger) {
        return internalEq(lhsInteger, rhsInteger);
    }

    @Override
    public Boolean eq(Boolean lhsBoolean, Boolean rhsBoolean) {
        return internalEq(lhsBoolean, rhsBoolean);
    }

    @Override
    public Boolean gt(String lhsString, String rhsString) {
        return internalGt(lhsString, rhsString);
    }

    @Override
    public Boolean gt(Integer lhsInteger, Integer rhsInteger) {
        return internalGt(lhsInteger, rhsInteger);
    }

    @Override
    public Boolean gt(Boolean lhsBoolean, Boolean rhsBoolean) {
        return internalGt(lhsBoolean, rhsBoolean);
    }

    @Override
    public Boolean ge(String lhsString, String rhsString) {
        return internalGe(lhsString, rhsString);
    }

    @Override
    public Boolean ge(Integer lhsInteger, Integer rhsInteger) {
        return internalGe(lhsInteger, rhsInteger);
    }

    @Override
    public Boolean ge(Boolean lhsBoolean, Boolean rhsBoolean) {
        return internalGe(lhsBoolean, rhsBoolean);
    }

    @Override
    public Boolean lt(String lhsString, String rhsString) {
        return internalLt(lhsString, rhsString);
    }

    @Override
    public Boolean lt(Integer lhsInteger, Integer rhsInteger) {
        return internalLt(lhsInteger, rhsInteger);
    }

    @Override
    public Boolean lt(Boolean lhsBoolean, Boolean rhsBoolean) {
        return internalLt(lhsBoolean, rhsBoolean);
    }

    @Override
    public Boolean le(String lhsString, String rhsString) {
        return internalLe(lhsString, rhsString);
    }

    @Override
    public Boolean le(Integer lhsInteger, Integer rhsInteger) {
        return internalLe(lhsInteger, rhsInteger);
    }

    @Override
    public Boolean le(Boolean lhsBoolean, Boolean rhsBoolean) {
        return internalLe(lhsBoolean, rhsBoolean);
    }

    @Override
    public Boolean ne(String lhsString, String rhsString) {
        return internalNe(lhsString, rhsString);
    }

    @Override
    public Boolean ne(Integer lhsInteger, Integer rhsInteger) {
        return internalNe(lhsInteger, rhsInteger);
    }

    @Override
    public Boolean ne(Boolean lhsBoolean, Boolean rhsBoolean) {
        return internalNe(lhsBoolean, rhsBoolean);
    }

    @Override
    public Boolean contains(String haystack, String needle) {
        // Null on either side gives false rather than null, and the short-circuit keeps
        // String.contains from seeing a null. An empty needle matches any non-null haystack.
        return (haystack != null) && (needle != null) && haystack.contains(needle);
    }

    @Override
    public Boolean startsWith(String haystack, String needle) {
        return (haystack != null) && (needle != null) && haystack.startsWith(needle);
    }

    @Override
    public Boolean endsWith(String haystack, String needle) {
        return (haystack != null) && (needle != null) && haystack.endsWith(needle);
    }

    @Override
    @SuppressFBWarnings(
            value = "NP_BOOLEAN_RETURN_NULL",
            justification = "null Boolean is the most natural implementation of OData 3 value logic.")
    public Boolean not(Boolean notBoolean) {
        // Unlike the comparisons, negation keeps null, so an unknown stays unknown through not.
        if (notBoolean == null) {
            return null;
        } else {
            return !notBoolean;
        }
    }

    private Boolean internalEq(Object lhs, Object rhs) {
        // equals is only called on a non-null lhs. Two nulls count as equal and a single null as
        // unequal: eq(null, null) is true and eq("a", null) is false.
        return (((lhs != null) && lhs.equals(rhs)) || ((lhs == null) && (rhs == null)));
    }

    private <T extends Comparable<? super T>> Boolean internalGt(T lhs, T rhs) {
        // Any null operand gives false. Boolean.compareTo ranks true above false, so gt(true,
        // false) is true and gt(false, true) is false.
        return ((lhs != null) && (rhs != null) && (lhs.compareTo(rhs) > 0));
    }

    private <T extends Comparable<? super T>> Boolean internalGe(T lhs, T rhs) {
        // ge(5, 5) gets false from gt and true from eq, so it returns true. ge(null, null) is also
        // true through eq, even though gt(null, null) is false.
        return (internalGt(lhs, rhs) || internalEq(lhs, rhs));
    }

    private <T extends Comparable<? super T>> Boolean internalLt(T lhs, T rhs) {
        // Same null rule as internalGt: lt(null, 3) and lt(3, null) are both false.
        return ((lhs != null) && (rhs != null) && (lhs.compareTo(rhs) < 0));
    }

    private <T extends Comparable<? super T>> Boolean internalLe(T lhs, T rhs) {
        // le(3, 7) is true through lt, and le(null, null) is true through eq.
        return (internalLt(lhs, rhs) || internalEq(lhs, rhs));
    }

    private Boolean internalNe(Object lhs, Object rhs) {
        // Negating eq makes a single null count as different: ne(null, "a") is true while ne(null,
        // null) is false.
        return (!internalEq(lhs, rhs));
    }

}
