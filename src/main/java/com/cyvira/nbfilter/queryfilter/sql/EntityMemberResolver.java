package com.cyvira.nbfilter.queryfilter.sql;

import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;

/**
 * <p>
 * EntityMemberResolver is used by {@code DefaultSqlExpressionFactory} to
 * translate properties parsed from the OData $filter query parameter
 * to {@code SqlColumnExpression}.
 * </p>
 */
public interface EntityMemberResolver
{
    /**
     * Returns a {@code SqlColumnExpression} which represents the table and column referenced
     * by the specified member name.
     *
     * @param  member the name of the entity property used to construct the {@code SqlColumnExpression}
     * @return a {@code SqlColumnExpression} which represents the table and column referenced by the
     * specified member name
     *
     * @throws InvalidODataFilterException if the resolver is not able to determine how to construct
     * the {@code SqlColumnExpression} for the specified member name.  This is typically a programming
     * error.
     */
    SqlColumnExpression getColumnExpression(String member) throws InvalidODataFilterException;

    /**
     * Returns a {@code SqlColumnExpression} which represents the complex type table and column referenced
     * by the specified member name.
     *
     * @param  member the name of the entity property used to construct the {@code SqlColumnExpression}
     * @return a {@code SqlColumnExpression} which represents the complex type table and column
     * referenced by the specified member name
     *
     * @throws InvalidODataFilterException if the resolver is not able to determine how to construct
     * the {@code SqlColumnExpression} for the specified member name.  This is typically a programming
     * error.
     */
    SqlColumnExpression getComplexColumnExpression(String member) throws InvalidODataFilterException;

    /**
     * Returns a {@code SqlColumnExpression} which represents the table and column used in the source
     * join to build the sub-query used with the lamba application to the complex type member.
     *
     * @param  member the name of the member used to construct the {@code SqlColumnExpression}
     * @return a {@code SqlColumnExpression} which represents the table and column used in the source
     * join to build the sub-query
     *
     * @throws InvalidODataFilterException if the resolver is not able to determine how to construct
     * the {@code SqlColumnExpression} for the specified member name.  This is typically a programming
     * error.
     */
    SqlColumnExpression getComplexColumnRelationsExpression(String member) throws InvalidODataFilterException;

    /**
     * Returns a {@code SqlColumnExpression} which represents the sub-query used with the lamba
     * application to the complex type member.
     *
     * @param  lambdaClass the class for the properties being referenced in the lambda application
     * @param  lambdaVariable the lamba variable variable used in the application
     * @param  member the name of the entity property used to construct the {@code SqlColumnExpression}
     * @return a {@code SqlColumnExpression} which represents the table and column referenced by the
     * specified member name
     *
     * @throws InvalidODataFilterException if the resolver is not able to determine how to construct
     * the {@code SqlColumnExpression} for the specified member name.  This is typically a programming
     * error.
     */
    SqlColumnExpression getLambdaSubQueryExpression(String lambdaClass,
                                                    String lambdaVariable,
                                                    String member) throws InvalidODataFilterException;
}
