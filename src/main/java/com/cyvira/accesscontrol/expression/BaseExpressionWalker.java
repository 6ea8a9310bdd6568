package com.cyvira.accesscontrol.expression;

import com.cyvira.accesscontrol.expression.exception.ExpressionWalkException;
import com.cyvira.accesscontrolclient.dto.expression.AttributeExpression;
import com.cyvira.accesscontrolclient.dto.expression.BinaryOperatorExpression;
import com.cyvira.accesscontrolclient.dto.expression.BooleanLiteralExpression;
import com.cyvira.accesscontrolclient.dto.expression.Expression;
import com.cyvira.accesscontrolclient.dto.expression.IntegerLiteralExpression;
import com.cyvira.accesscontrolclient.dto.expression.MethodExpression;
import com.cyvira.accesscontrolclient.dto.expression.StringLiteralExpression;
import com.cyvira.accesscontrolclient.dto.expression.UnaryOperatorExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class that walks an expression tree and provides post walker callbacks for the leaf and
 * complex expressions that allow the derived classes to assemble the results after walking the
 * arguments.
 *
 * @param <T> The data structure returned when walking the expression tree.
 */
public abstract class BaseExpressionWalker<T> implements ExpressionWalker<T>
{

    /**
     * Walks the expression, and returns a result of type <code>T</code>. The expression walking and
     * callback happens in a post-order manner. Which means the operands for binary operators or
     * the operand for unary operator or the arguments of a method get walked and resolved first.
     * For binary operators the left operand is walked before the right operand.
     *
     * @param expression The expression to walk.
     * @return The entire expression walked and resolved.
     * @throws ExpressionWalkException Thrown if there are any problems with the expression
     *     structure.
     * @throws java.lang.UnsupportedOperationException if the expression type is not supported.
     */
    @Override
    public T walk(Expression expression) throws ExpressionWalkException
    {
        // The switch falls through to the exception for any expression type with no case here.
        switch (expression.getExpressionType())
        {
            case ATTRIBUTE:
                return walkAttribute((AttributeExpression) expression);

            case BINARY_OPERATOR:
                return walkBinaryOperator((BinaryOperatorExpression) expression);

            case BOOLEAN_LITERAL:
                return walkBooleanLiteral((BooleanLiteralExpression) expression);

            case INTEGER_LITERAL:
                return walkIntegerLiteral((IntegerLiteralExpression) expression);

            case METHOD:
                return walkMethod((MethodExpression) expression);

            case STRING_LITERAL:
                return walkStringLiteral((StringLiteralExpression) expression);

            case UNARY_OPERATOR:
                return walkUnaryOperator((UnaryOperatorExpression) expression);
        }

        throw new UnsupportedOperationException(
            "Unsupported ExpressionType " + expression.getExpressionType());
    }

    protected abstract T walkAttribute(AttributeExpression attributeExpression)
        throws ExpressionWalkException;

    /**
     * Called after both operands are walked; lhsResult and rhsResult are already resolved.
     */
    protected abstract T walkBinaryOperator(BinaryOperatorExpression binaryOperatorExpression,
                                            T lhsResult,
                                            T rhsResult) throws ExpressionWalkException;

    protected abstract T walkBooleanLiteral(BooleanLiteralExpression booleanLiteralExpression);

    protected abstract T walkIntegerLiteral(IntegerLiteralExpression integerLiteralExpression);

    /**
     * argumentResults keeps the order of the method's arguments.
     */
    protected abstract T walkMethod(MethodExpression methodExpression,
                                    List<T> argumentResults) throws ExpressionWalkException;

    protected abstract T walkStringLiteral(StringLiteralExpression stringLiteralExpression);

    protected abstract T walkUnaryOperator(UnaryOperatorExpression unaryOperatorExpression,
                                           T operandResult) throws ExpressionWalkException;

    /**
     * The left operand is walked before the right, which fixes the order of side effects in
     * subclasses.
     */
    private T walkBinaryOperator(BinaryOperatorExpression binaryOperatorExpression)
        throws ExpressionWalkException
    {
        T lhsResult = walk(binaryOperatorExpression.getLhs());
        T rhsResult = walk(binaryOperatorExpression.getRhs());
        return walkBinaryOperator(binaryOperatorExpression, lhsResult, rhsResult);
    }

    /**
     * Each argument is walked in turn so results line up with the argument list. A method with no
     * arguments gives an empty list.
     */
    private T walkMethod(MethodExpression methodExpression) throws ExpressionWalkException
    {
        List<T> argumentResults = new ArrayList<>(methodExpression.getArguments().size());

        for (Expression argument : methodExpression.getArguments())
        {
            argumentResults.add(walk(argument));
        }
        return walkMethod(methodExpression, argumentResults);
    }

    /**
     * The operand is resolved before the unary callback runs.
     */
    private T walkUnaryOperator(UnaryOperatorExpression unaryOperator)
        throws ExpressionWalkException
    {
        T operandResult = walk(unaryOperator.getOperand());
        return walkUnaryOperator(unaryOperator, operandResult);
    }
}
