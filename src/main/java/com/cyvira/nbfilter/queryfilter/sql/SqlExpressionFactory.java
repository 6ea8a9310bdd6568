package com.cyvira.nbfilter.queryfilter.sql;

import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataOperandException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;

/**
 * Used by the {@link FilterExpressionVisitor} to create the {@link SqlExpression} and validations as required by custom callbacks.
 */
public interface SqlExpressionFactory {

    /**
     * Creates an SqlExpression for the specified value that will be safe to include in a where clause.
     *
     * @param value the value for the literal as a String
     * @return an {@link SqlExpression} that represents the String literal
     */
    SqlExpression createStringLiteralExpression(String value);

    /**
     * Creates an SqlExpression for the specified value that will be safe to include in a where clause.
     *
     * @param value the value for the literal as a Long
     * @return an {@link SqlExpression} that represents the Long literal
     */
    SqlExpression createLongLiteralExpression(Long value);

    /**
     * Creates an SqlExpression for the specified value that will be safe to include in a where clause.
     *
     * @param value the value for the literal as a Boolean
     * @return an {@link SqlExpression} that represents the Boolean literal
     */
    SqlExpression createBooleanLiteralExpression(Boolean value);

    /**
     * Creates an SqlExpression for the specified value that will be safe to include in a where clause.
     *
     * @param value the value for the literal as a Date
     * @return an {@link SqlExpression} that represents the Date literal
     */
    SqlExpression createDateLiteralExpression(Date value);

    /**
     * Creates an SqlExpression for the specified value that will be safe to include in a where clause.
     *
     * @param value the value for the literal as a UUID
     * @return an {@link SqlExpression} that represents the UUID literal
     */
    SqlExpression createUuidLiteralExpression(UUID value);

    /**
     * Creates an SqlExpression for the specified column that will be safe to include in a where clause.
     * This method is used for a primitive property member as part of a filter.
     *
     * @param column   the column for the SQL
     * @return an {@link SqlExpression} that represents the column for SQL
     * @throws InvalidODataFilterException if the column cannot be used in the filter
     */
    SqlExpression createColumnExpression(String column) throws InvalidODataFilterException;

    /**
     * Creates an SqlExpression for the specified column that will be safe to include in a where clause.
     * This method is used for a complex property path as part of a filter.
     *
     * @param column   the column for the SQL
     * @return an {@link SqlExpression} that represents the column for SQL
     * @throws InvalidODataFilterException if the column cannot be used in the filter
     */
    SqlExpression createComplexColumnExpression(String column) throws InvalidODataFilterException;

    /**
     * Creates an SqlExpression for the specified property path for a complex member.
     * This method is used for a 'property is not empty' filter.
     *
     * @param property  the property for the SQL
     * @return an {@link SqlExpression} that represents the property relation path
     * @throws InvalidODataFilterException if the property cannot be used in the filter
     */
    SqlExpression createComplexColumnRelationsExpression(String property) throws InvalidODataFilterException;

    /**
     * Creates a subquery for a lambda expression.
     *
     * @param lambdaFunction   the lambda function
     * @param lambdaVariable   the lambda variable
     * @param visitExpression  the visited lambda expression
     * @return an {@link SqlExpression} represents a subquery
     * @throws InvalidODataFilterException if the subquery cannot be created
     */
    SqlExpression createLambdaSubQueryExpression(String lambdaFunction, String lambdaVariable, String visitExpression) throws InvalidODataFilterException;

    /**
     * Creates an SqlExpression for a NOT filter.
     *
     * @param operand the {@link SqlExpression} to be negated using 'NOT'
     * @return an {@link SqlExpression} that is the negated operand
     */
    SqlExpression createNotExpression(SqlExpression operand);

    /**
     * Creates an SqlExpression for a binary comparison operator, the operands and any required values or relations are passed through,
     * and it's the responsibility of the factory method to yield a valid SQL filter.
     *
     * @see NbFilterExpressionCustomizer#generateCustomBinaryExpression(BinaryOperatorKind, SqlExpression, SqlExpression)
     * @param operator the binary operator for the comparison
     * @param left     the left operand
     * @param right    the right operand
     * @return the resulting binary operation
     * @throws InvalidODataFilterException if the filter is invalid
     * @throws InvalidODataOperandException if an operand is invalid
     * @throws UnsupportedODataOperatorException if the operator is not supported
     */
    SqlExpression createBinaryExpressionForComparisonOperator(BinaryOperatorKind operator, SqlExpression left, SqlExpression right)
            throws InvalidODataFilterException, InvalidODataOperandException, UnsupportedODataOperatorException;

    /**
     * Creates an SqlExpression for a binary boolean operator, the operands and any required values or relations are passed through,
     * and it's the responsibility of the factory method to yield a valid SQL filter.
     *
     * @param operator the boolean binary operator to use (AND or OR)
     * @param left     the left operand
     * @param right    the right operand
     * @return the resulting binary operation
     * @throws InvalidODataOperandException if an operand is invalid
     * @throws UnsupportedODataOperatorException if the operator is not supported
     */
    SqlExpression createBinaryExpressionForBooleanOperator(BinaryOperatorKind operator, SqlExpression left, SqlExpression right) throws InvalidODataOperandException, UnsupportedODataOperatorException;

    /**
     * Generates the WHERE Clause for a String search method call for LIKE expressions as part of a filter.
     * Takes the operands and any required values or relations are passed through and it's the responsibility of the factory method to yield a valid SQL filter.
     *
     * @see NbFilterExpressionCustomizer#generateCustomSearchExpression(MethodKind, List)
     * @param methodCall the method call operator
     * @param parameters the operands
     * @return the resulting filter for the method call
     * @throws NBExpressionVisitException if there is an error during the visit of the expression
     */
    SqlExpression createStringSearchExpression(MethodKind methodCall, List<SqlExpression> parameters) throws NBExpressionVisitException;

    /**
     * Creates a transformer for a string tolower expression, the operands and any required values or relations are passed through,
     * and it's the responsibility of the factory method to yield a valid SQL filter.
     *
     * @param methodCall the method call operator
     * @param parameters the operands
     * @return the resulting filter for the method call
     * @throws InvalidODataOperandException if an operand is invalid
     * @throws UnsupportedODataMethodException if the method is not supported
     */
    SqlExpression createStringTolowerExpression(MethodKind methodCall, List<SqlExpression> parameters)
            throws InvalidODataOperandException, UnsupportedODataMethodException;

    /**
     * Creates a transformer for a string toupper expression, the operands and any required values or relations are passed through,
     * and it's the responsibility of the factory method to yield a valid SQL filter.
     *
     * @param methodCall the method call operator
     * @param parameters the operands
     * @return the resulting filter for the method call
     * @throws InvalidODataOperandException if an operand is invalid
     * @throws UnsupportedODataMethodException if the method is not supported
     */
    SqlExpression createStringToupperExpression(MethodKind methodCall, List<SqlExpression> parameters)
            throws InvalidODataOperandException, UnsupportedODataMethodException;

}
