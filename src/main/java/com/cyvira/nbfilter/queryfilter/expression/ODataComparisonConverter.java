package com.cyvira.nbfilter.queryfilter.expression;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;

public class ODataComparisonConverter {

    /**
     * Converts the supplied {@link ODataExpression} into one or more {@link ODataComparison}s.  The ODataExpression must be a single binary (or method call)
     * comparison, or a series of such comparisons joined by the AND operator.  For example, passing the following:
     *
     *     key1 op1 value1 and startswith(key2, value2)
     *
     * Would create two comparison objects, one for each side of the AND.
     *
     * @param expression expression that comprises one comparison or a series of comparisons AND'd together
     * @return one or more non-null {@link ODataComparison}s
     */
    public List<ODataComparison> fromRestrictedExpression(ODataExpression expression)
    {
        List<ODataComparison> result = new ArrayList<>();

        if (expression instanceof BinaryOperatorExpression)
        {
            BinaryOperatorExpression binaryOperatorExpression = (BinaryOperatorExpression) expression;

            if (binaryOperatorExpression.getOperator().equals(BinaryOperatorKind.AND))
            {
                // AND is flattened depth-first, left before right, so comparisons come back in
                // source order and the grouping of AND terms is lost.
                result.addAll( fromRestrictedExpression( binaryOperatorExpression.getLeft()));
                result.addAll( fromRestrictedExpression( binaryOperatorExpression.getRight()));
            }
            else
            {
                // Any other binary operator, including or, goes to ODataComparison, which rejects
                // non-comparison operators with IllegalArgumentException.
                result.add(new ODataComparison(binaryOperatorExpression));
            }
        }
        else if( expression instanceof MethodCallExpression)
        {
            result.add( new ODataComparison((MethodCallExpression) expression));
        }
        else
        {
            // Unary operators, members and literals at the top level land here; a null expression
            // throws NullPointerException from getClass() instead.
            throw new IllegalArgumentException("Invalid expression type: " + expression.getClass());
        }

        return result;
    }
}
