package com.cyvira.nbfilter.queryfilter.sql;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.BaseExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedEdmTypeException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;

import java.util.List;
import java.util.Objects;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceComplexProperty;
import org.apache.olingo.server.api.uri.UriResourceLambdaAny;
import org.apache.olingo.server.api.uri.UriResourceLambdaVariable;
import org.apache.olingo.server.api.uri.UriResourcePrimitiveProperty;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.Expression;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.apache.olingo.server.api.uri.queryoption.expression.Literal;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

/**
 * OData uri filter parameter expression visitor to convert the OData expression into a SQL where clause.
 */
public class FilterExpressionVisitor extends BaseExpressionVisitor<SqlExpression> {

    /**
     * The SqlExpressionFactory used to create the expressions for the WHERE clause
     */
    protected SqlExpressionFactory sqlExpressionFactory;

    /**
     * Path of the collection that the current 'any' lambda ranges over. visitLambdaExpression sets
     * it before visiting the body, and visitLambdaReference prefixes it to paths that start at the
     * lambda variable. It belongs to this visitor instance, so a nested lambda overwrites it and
     * the previous value is restored when the inner body returns.
     */
    private String propertyReference;

    /**
     * Constructor specifying an expression factory.
     *
     * @param factory the factory
     */
    public FilterExpressionVisitor(SqlExpressionFactory factory) {
        // The factory is stored without a null check, so a null factory only fails on the first
        // visit that builds an expression.
        this.sqlExpressionFactory = factory;
    }

    /**
     * Generates the SqlExpression representing an OData Member as part of a filter. Returns a
     * column expression for a primitive property, delegates member paths with more than one part
     * to {@link #visitMemberWithComplexProperty(Member)}, and otherwise throws a
     * {@link InvalidODataFilterException}.
     *
     * @param member the OData Member
     * @return an SqlExpression
     */
    @Override
    public SqlExpression visitMember(Member member) throws ExpressionVisitException, ODataApplicationException {
        List<UriResource> uriResourceParts = member.getResourcePath().getUriResourceParts();

        // Member paths with several parts are complex properties
        if (uriResourceParts.size() > 1) {
            // Any path with two or more parts goes here, even one that starts with a primitive;
            // the complex-path checks then reject it.
            return visitMemberWithComplexProperty(member);
        } else if (uriResourceParts.size() == 1 && uriResourceParts.get(0) instanceof UriResourcePrimitiveProperty) {
            // The column name is the resource part's toString; the factory decides whether that
            // column may be used.
            return sqlExpressionFactory.createColumnExpression(uriResourceParts.get(0).toString());
        } else if (uriResourceParts.isEmpty()) {
            throw new InvalidODataFilterException(
                    new LocalizableMessage("nbfilter.error.filter.CannotResolveProperty"));
        } else {
            // A single part that is not primitive, such as a lone complex property or lambda
            // variable, is rejected with its name in the message.
            throw new InvalidODataFilterException(
                    new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified",
                            new String[]{uriResourceParts.get(0).toString()}));
        }
    }

    /**
     * Visit a member with a complex property path. Returns a complex column expression for a
     * property path, the result of the lambda expression where an 'any' lambda is used, or the
     * lambda reference where a lambda variable is used.
     *
     * @param member the {@link Member}
     * @return the SqlExpression for the complex property path
     */
    protected SqlExpression visitMemberWithComplexProperty(Member member) throws ExpressionVisitException {
        List<UriResource> uriResourceParts = member.getResourcePath().getUriResourceParts();
        // visitMember only delegates paths of two or more parts, but this method is protected, so
        // it checks for an empty path itself.
        if (uriResourceParts.isEmpty()) {
            throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.CannotResolveProperty"));
        }

        // Builds a dotted path from the parts. For example, complex Address followed by primitive
        // City gives "Address." + "City" = "Address.City".
        StringBuilder filterProperty = new StringBuilder();
        // Holds only the last lambda variable seen; an earlier one is replaced by any later one.
        UriResource lambdaVariable = null;

        for (int i = 0; i < uriResourceParts.size(); i++) {
            UriResource resource = uriResourceParts.get(i);

            // every resource before the last has to be a complex property or a lambda variable
            if (i < uriResourceParts.size() - 1 && !(resource instanceof UriResourceComplexProperty)
                    && !(resource instanceof UriResourceLambdaVariable)) {
                throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified",
                        new String[]{member.toString()}));
            }
            // last resource -> could be primitive, lambda, or lambda variable (result of a lambda)
            if (i == uriResourceParts.size() - 1 && !(resource instanceof UriResourcePrimitiveProperty)
                    && !(resource instanceof UriResourceLambdaAny) && !(resource instanceof UriResourceLambdaVariable)) {
                throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified",
                        new String[]{member.toString()}));
            }

            // The trailing dot lets the next part join directly; it is removed again before an
            // 'any' lambda.
            if (resource instanceof UriResourceComplexProperty) {
                filterProperty.append(resource.toString()).append(".");
            } else if (resource instanceof UriResourcePrimitiveProperty) {
                // The validation above lets a primitive through only as the last part, so no dot
                // is appended.
                filterProperty.append(resource.toString());
            } else if (resource instanceof UriResourceLambdaAny) {
                // Drops the trailing dot, so "Items." becomes "Items". This relies on a complex
                // part earlier in the path having added a dot; with none, lastIndexOf gives -1 and
                // substring throws.
                String property = filterProperty.toString();
                property = property.substring(0, property.lastIndexOf("."));
                // 'any' may only be the last part, so returning here skips nothing; the lambda
                // body is visited in place of a column.
                return visitLambdaExpression("any", property, ((UriResourceLambdaAny) resource).getExpression());
            } else if (resource instanceof UriResourceLambdaVariable) {
                // A variable may appear at any position. Complex and primitive parts around it
                // keep adding to filterProperty.
                lambdaVariable = resource;
            } else {
                throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified",
                        new String[]{member.toString()}));
            }
        }

        // last lambda variable will be the reference
        if (!Objects.isNull(lambdaVariable)) {
            UriResourceLambdaVariable lambdaVariableUri = (UriResourceLambdaVariable) lambdaVariable;
            // The path passed on includes every complex and primitive part, not just those after
            // the variable. For example, d/Name gives "Name", which joins with a reference of
            // "Items" to give "Items.Name".
            return visitLambdaReference(lambdaVariableUri, filterProperty.toString());
        }

        // No lambda was involved, so the dotted path is used as a complex column.
        return sqlExpressionFactory.createComplexColumnExpression(filterProperty.toString());
    }

    /**
     * Visits a string literal and returns the SqlExpression created for it by the factory.
     *
     * @param literal the string literal
     * @return the string literal expression
     * @throws UnsupportedEdmTypeException when the literal cannot be parsed as a string
     */
    @Override
    public SqlExpression visitStringLiteral(Literal literal) throws UnsupportedEdmTypeException {
        // Parsing comes first, so a literal of the wrong type throws before the factory is called.
        return sqlExpressionFactory.createStringLiteralExpression(parseStringLiteral(literal));
    }

    /**
     * Same pattern as the string literal: the typed value is parsed first, then handed to the
     * factory.
     */
    @Override
    public SqlExpression visitLongLiteral(Literal literal) throws UnsupportedEdmTypeException {
        return sqlExpressionFactory.createLongLiteralExpression(parseLongLiteral(literal));
    }

    @Override
    public SqlExpression visitBooleanLiteral(Literal literal) throws UnsupportedEdmTypeException {
        return sqlExpressionFactory.createBooleanLiteralExpression(parseBooleanLiteral(literal));
    }

    @Override
    public SqlExpression visitDateLiteral(Literal literal) throws UnsupportedEdmTypeException {
        return sqlExpressionFactory.createDateLiteralExpression(parseDateLiteral(literal));
    }

    @Override
    public SqlExpression visitUuidLiteral(Literal literal) throws UnsupportedEdmTypeException {
        return sqlExpressionFactory.createUuidLiteralExpression(parseUuidLiteral(literal));
    }

    /**
     * Generates the SqlExpression representing a Unary operator as part of a filter
     * expression. Throws {@link UnsupportedODataOperatorException} if given expression is Unary operator other
     * than NOT.
     *
     * @param operator The Unary operator
     * @param operand  an SqlExpression
     * @return an SqlExpression representing the Unary operator as a NOT SQL filter expression
     * @throws ODataApplicationException when validation of the filter operands fails
     */
    @Override
    public SqlExpression visitUnaryOperator(UnaryOperatorKind operator, SqlExpression operand)
            throws ExpressionVisitException, ODataApplicationException {
        // NOT is the only unary operator supported; every other kind throws.
        switch (operator) {
            case NOT:
                return sqlExpressionFactory.createNotExpression(operand);
            default:
                throw new UnsupportedODataOperatorException(operator);
        }
    }

    /**
     * Generates the SqlExpression representing a binary operator as part of a filter
     * expression, e.g. ColumnExpression Binary_operator Literal. Throws a {@link UnsupportedODataOperatorException} if
     * given expression is other binary operators than the supported relational operators and boolean operators.
     *
     * @param operator the Binary operator
     * @param left     an SqlExpression
     * @param right    an SqlExpression
     * @return an SqlExpression representing the Binary operator as an SQL filter
     */
    @Override
    public SqlExpression visitBinaryOperator(BinaryOperatorKind operator, SqlExpression left, SqlExpression right)
            throws ExpressionVisitException, ODataApplicationException {
        // Relational operators and AND/OR go to separate factory methods. Arithmetic and all other
        // binary kinds throw.
        switch (operator) {
            case EQ:
            case NE:
            case GE:
            case GT:
            case LE:
            case LT:
                return sqlExpressionFactory.createBinaryExpressionForComparisonOperator(operator, left, right);
            case AND:
            case OR:
                return sqlExpressionFactory.createBinaryExpressionForBooleanOperator(operator, left, right);
            default:
                throw new UnsupportedODataOperatorException(operator);
        }
    }

    /**
     * Generates the SqlExpression representing a method call as part of a filter
     * expression, e.g. a 'CONTAINS', 'STARTSWITH', 'ENDSWITH', 'TOLOWER' or 'TOUPPER' method call.
     * Throws a {@link UnsupportedODataMethodException} for any other method.
     *
     * @param methodCall The method call
     * @param parameters List of method parameters
     * @return the SqlExpression for the method call
     */
    @Override
    public SqlExpression visitMethodCall(MethodKind methodCall, List<SqlExpression> parameters)
            throws ExpressionVisitException, ODataApplicationException {
        // The three search methods share one factory method. tolower and toupper each have their
        // own, and any other method throws.
        switch (methodCall) {
            case CONTAINS:
            case ENDSWITH:
            case STARTSWITH:
                return sqlExpressionFactory.createStringSearchExpression(methodCall, parameters);
            case TOLOWER:
                return sqlExpressionFactory.createStringTolowerExpression(methodCall, parameters);
            case TOUPPER:
                return sqlExpressionFactory.createStringToupperExpression(methodCall, parameters);
            default:
                throw new UnsupportedODataMethodException(methodCall);
        }
    }

    /**
     * Generates the SqlExpression representing a lambda expression as part of a filter expression.
     *
     * @param operator   the lambda function. Only 'any' is supported.
     * @param property   the property path the lambda variable refers to
     * @param expression the lambda expression
     * @return the result of visiting the lambda expression
     * @throws ExpressionVisitException if any errors occur during tree walking.
     */
    @Override
    public SqlExpression visitLambdaExpression(String operator, String property, Expression expression) throws ExpressionVisitException {
        // The operator is compared case-insensitively; 'all' and every other lambda operator is
        // rejected.
        if (!"any".equalsIgnoreCase(operator)) {
            throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.LambdaUnsupported"));
        }
        // Must be assigned before the body is visited, because variable references inside the body
        // read it. The previous value is restored afterwards.
        String previousReference = propertyReference;
        propertyReference = property;
        // The body is visited by this same visitor, so its result is returned in place of the
        // lambda.
        try {
            return new NBExpression(expression).accept(this);
        } finally {
            propertyReference = previousReference;
        }
    }

    /**
     * @param resource the lambda reference uri
     * @param property the property path following the lambda variable
     * @return the expression matching the reference
     */
    protected SqlExpression visitLambdaReference(UriResourceLambdaVariable resource, String property) throws InvalidODataFilterException {
        // For example, a reference of "Items" and a property of "Name" give "Items.Name". Before
        // any lambda has been visited the reference is null, and String.join renders it as "null".
        return sqlExpressionFactory.createComplexColumnExpression(String.join(".", propertyReference, property));
    }

    /**
     * By default simply returns a {@link SqlLiteralExpression} of {@link NBEdmType#STRING} with a null value.
     *
     * @param literal the literal with a null value that is to be processed
     * @return a null value SQL expression
     */
    @Override
    protected SqlExpression visitNullLiteral(Literal literal) {
        // The literal's text becomes the where clause, and the type is always STRING whatever the
        // null is compared with.
        SqlLiteralExpression nullLiteralExpression = new SqlLiteralExpression(literal.getText(), NBEdmType.STRING);
        nullLiteralExpression.setNullValue();
        return nullLiteralExpression;
    }
}
