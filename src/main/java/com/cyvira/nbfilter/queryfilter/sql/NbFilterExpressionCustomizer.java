/*
 * Hook for supplying custom SQL for binary operators and string search methods; each method gets
 * its operands as SqlExpressions and returns the expression to use.
 */
package com.cyvira.nbfilter.queryfilter.sql;

import java.util.List;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;

public interface NbFilterExpressionCustomizer {

    public SqlExpression generateCustomBinaryExpression(BinaryOperatorKind operator, SqlExpression left, SqlExpression right);

    public SqlExpression generateCustomSearchExpression(MethodKind methodCall, List<SqlExpression> parameters);
}
