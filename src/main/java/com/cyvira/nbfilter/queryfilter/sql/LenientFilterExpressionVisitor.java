package com.cyvira.nbfilter.queryfilter.sql;

import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;

import java.util.List;
import java.util.Objects;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;

/**
 * A visitor that prunes parts of the filter it cannot resolve, instead of failing the whole
 * filter.
 */
public class LenientFilterExpressionVisitor extends FilterExpressionVisitor {

    public LenientFilterExpressionVisitor(SqlExpressionFactory factory) {
        super(factory);
    }

    /**
     * Constructs a LenientFilterExpressionVisitor using a DefaultSqlExpressionFactory and a minimum {@link DefaultEntityMemberResolver}.
     *
     * @param rootClass the root class for the expression
     */
    public LenientFilterExpressionVisitor(Class rootClass) {
        // Builds a default factory whose resolver knows only the root class.
        this(new DefaultSqlExpressionFactory(new DefaultEntityMemberResolver(rootClass)));
    }

    /**
     * Constructs a LenientFilterExpressionVisitor using a DefaultSqlExpressionFactory and a minimum {@link DefaultEntityMemberResolver}.
     *
     * @param rootClass the root class for the expression
     * @param complexClasses the additional classes for complex members
     */
    public LenientFilterExpressionVisitor(Class rootClass, Class... complexClasses) {
        // Same as above, but the resolver also knows the classes used for complex members.
        this(new DefaultSqlExpressionFactory(new DefaultEntityMemberResolver(rootClass, complexClasses)));
    }

    @Override
    public SqlExpression visitMember(Member member) throws ExpressionVisitException, ODataApplicationException {
        // Only InvalidODataFilterException is caught. Other exceptions, including those from the
        // factory, still propagate.
        try {
            return super.visitMember(member);
        } catch (InvalidODataFilterException e) {
            // an unresolvable member yields null so that the enclosing operation can prune it
            return null;
        }
    }

    /**
     * If either operand is null then the filter expression is considered to be invalid for the entity.
     * The operand will be pruned from the filter tree by returning a literal boolean value false to be used instead.
     *
     * @param operator the Binary operator
     * @param left     an SqlExpression
     * @param right    an SqlExpression
     * @return a false boolean literal expression or the binary expression if both operands are valid
     * @throws ExpressionVisitException if any errors occur during tree walking
     */
    @Override
    public SqlExpression visitBinaryOperator(BinaryOperatorKind operator, SqlExpression left, SqlExpression right)
            throws ExpressionVisitException, ODataApplicationException {
        // A null operand comes from a pruned member or a pruned tolower/toupper. The whole
        // comparison becomes a false literal. An enclosing AND/OR then receives that literal, not
        // null, and is built normally, so "unknown eq 'x' or Name eq 'y'" keeps its right side.
        if (Objects.isNull(left) || Objects.isNull(right)) {
            return sqlExpressionFactory.createBooleanLiteralExpression(false);
        }

        return super.visitBinaryOperator(operator, left, right);
    }

    /**
     * If the first parameter is null, search methods return a false boolean literal expression and
     * TOLOWER/TOUPPER return null. Otherwise, the parent implementation is called.
     *
     * @param method     The {@link MethodKind}
     * @param parameters List of typed parameters to the <code>method</code>, may contain <code>null</code> values
     * @return a false literal or null if the first parameter is null, otherwise a method call
     * @throws ExpressionVisitException if any errors occur during tree walking
     */
    @Override
    public SqlExpression visitMethodCall(MethodKind method, List<SqlExpression> parameters) throws ExpressionVisitException, ODataApplicationException {
        // Only the first parameter is checked. A null in a later position, or an empty list, goes
        // straight to the parent.
        if (parameters.size() > 0 && Objects.isNull(parameters.get(0))) {
            switch (method) {
                case CONTAINS:
                case ENDSWITH:
                case STARTSWITH:
                    // A search on a pruned member cannot match, so it becomes false.
                    return sqlExpressionFactory.createBooleanLiteralExpression(false);
                case TOLOWER:
                case TOUPPER:
                    // Returning null passes the pruning outward, so contains(tolower(unknown),'a')
                    // becomes false in the enclosing search.
                    return null;
                default:
                    // Any other method with a null first argument throws, just as the parent
                    // would.
                    throw new UnsupportedODataMethodException(method);
            }
        }
        return super.visitMethodCall(method, parameters);
    }
}
