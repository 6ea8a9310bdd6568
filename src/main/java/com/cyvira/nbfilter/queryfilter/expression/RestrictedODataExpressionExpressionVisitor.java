package com.cyvira.nbfilter.queryfilter.expression;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;

import java.util.List;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

/**
 * Supports a very restricted subset of OData filter syntax.
 *
 * Filter expressions syntax contains three expression types:
 *      Binary Operator Expressions:             $filter=Name eq 'marketing'
 *      Method Call Expressions:                 $filter=startswith(Name,'marketing')
 *      Unary Operator Expressions               $filter=not Name eq 'marketing'
 *
 * Only two of them are supported.  The second operand of a comparison must be a literal, and the operator must be supported.
 * Here is a summary:
 *
 * -------------------------------------------------------------------------------------------------------------
 * |  Expression Type      |  Operator                          | Restrictions                                   |
 * -------------------------------------------------------------------------------------------------------------
 * |  Binary Operator      |  eq, ne, le, lt, ge, gt            |  The operands must be a member, literal pair    |
 * |  Binary Operator      |  and                               |  None                                           |
 * |  Method Call          |  startswith, endswith, contains    |  Exactly two parameters: member, literal        |
 * |  Unary Operator       |  none                              |  Not supported                                  |
 * -------------------------------------------------------------------------------------------------------------
 *
 * Returns instances of the {@link ODataExpression} class.
 */
public class RestrictedODataExpressionExpressionVisitor extends ODataExpressionExpressionVisitor {
    @Override
    public ODataExpression visitBinaryOperator(BinaryOperatorKind operator, ODataExpression left, ODataExpression right) throws InvalidODataFilterException, UnsupportedODataOperatorException
    {
        // Operand kinds are checked as the node is built, so the member must be on the left: Name
        // eq 'x' passes and 'x' eq Name fails.
        if (ExpressionConstants.COMPARISON_OPERATORS.contains(operator))
        {
            if (!left.getExpressionKind().equals(ExpressionKind.MEMBER))
            {
                throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.LhsNotMember",
                        new String[]{operator.toString()}));
            }
            if (!right.getExpressionKind().equals(ExpressionKind.LITERAL))
            {
                throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.RhsNotLiteral",
                        new String[]{operator.toString()}));
            }
        }
        else if (!operator.equals(BinaryOperatorKind.AND))
        {
            // AND places no constraint on its operands' kinds; every other operator, such as or,
            // has or arithmetic, is rejected here.
            throw new UnsupportedODataOperatorException(operator);
        }

        return new BinaryOperatorExpression(operator, left, right);
    }

    @Override
    public ODataExpression visitMethodCall(MethodKind methodCall, List<ODataExpression> parameters) throws InvalidODataFilterException, UnsupportedODataMethodException
    {
        // A supported method with the wrong number of arguments gets the same unsupported-method
        // error as an unknown method, not a parameter error.
        if (ExpressionConstants.COMPARISON_METHODS.contains(methodCall) && parameters.size() == 2)
        {
            // Parameter order is fixed: startswith(Name, 'm') passes and startswith('m', Name)
            // fails.
            if (!parameters.get(0).getExpressionKind().equals(ExpressionKind.MEMBER))
            {
                throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.FirstParmNotMember",
                        new String[]{methodCall.toString()}));
            }
            if (!parameters.get(1).getExpressionKind().equals(ExpressionKind.LITERAL))
            {
                throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.SecondParmNotLiteral",
                        new String[]{methodCall.toString()}));
            }
        }
        else
        {
            throw new UnsupportedODataMethodException(methodCall);
        }
        // Built directly instead of through super, which also just builds the node.
        return new MethodCallExpression(methodCall, parameters);
    }

    @Override
    public ODataExpression visitUnaryOperator(UnaryOperatorKind operator, ODataExpression operand) throws UnsupportedODataOperatorException
    {
        // Every unary operator, including not, is rejected without looking at its operand.
        throw new UnsupportedODataOperatorException(operator);
    }

}
