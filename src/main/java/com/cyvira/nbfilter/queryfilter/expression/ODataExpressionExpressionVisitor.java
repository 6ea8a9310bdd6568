/*
 * Turns an Olingo filter expression into a tree of ODataExpression nodes, each callback receiving
 * its children already converted. Literals are read with inherited typed parse helpers and wrapped
 * in the matching LiteralExpression subclass, members are flattened into a slash-separated
 * property path, and operators and method calls become nodes without any checks.
 * RestrictedODataExpressionExpressionVisitor overrides the operator and method callbacks to reject
 * unsupported shapes while reusing the literal and member handling here.
 */
package com.cyvira.nbfilter.queryfilter.expression;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.BaseExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedEdmTypeException;

import java.util.List;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceComplexProperty;
import org.apache.olingo.server.api.uri.UriResourcePrimitiveProperty;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.apache.olingo.server.api.uri.queryoption.expression.Literal;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

/**
 * Converts OData expressions into instances of {@link ODataExpression}.  (see {@link RestrictedODataExpressionExpressionVisitor} for an
 * example of expression checking)
 */
public class ODataExpressionExpressionVisitor extends BaseExpressionVisitor<ODataExpression> {
    /**
     * No validation here: any operator, including or and arithmetic ones, becomes a node over the
     * already-converted operands.
     */
    @Override
    public ODataExpression visitBinaryOperator(BinaryOperatorKind operator, ODataExpression left, ODataExpression right) throws ExpressionVisitException, ODataApplicationException
    {
        return new BinaryOperatorExpression(operator, left, right);
    }

    /**
     * Each typed literal callback pairs one parse helper with its wrapper class; the helpers can
     * throw UnsupportedEdmTypeException for literals they cannot read.
     */
    @Override
    protected ODataExpression visitStringLiteral(Literal literal) throws UnsupportedEdmTypeException
    {
        return new StringLiteralExpression(parseStringLiteral(literal));
    }

    @Override
    protected ODataExpression visitLongLiteral(Literal literal) throws UnsupportedEdmTypeException
    {
        return new LongLiteralExpression(parseLongLiteral(literal));
    }

    @Override
    protected ODataExpression visitBooleanLiteral(Literal literal) throws UnsupportedEdmTypeException
    {
        return new BooleanLiteralExpression(parseBooleanLiteral(literal));
    }

    @Override
    protected ODataExpression visitDateLiteral(Literal literal) throws UnsupportedEdmTypeException
    {
        return new DateLiteralExpression(parseZonedDateTimeLiteral(literal));
    }

    @Override
    protected ODataExpression visitUuidLiteral(Literal literal) throws UnsupportedEdmTypeException
    {
        return new UuidLiteralExpression(parseUuidLiteral(literal));
    }

    @Override
    public ODataExpression visitMember(Member member) throws ExpressionVisitException, ODataApplicationException
    {
        StringBuilder pathBuilder = new StringBuilder();
        // Counts the parts consumed, so the check below can tell whether the loop stopped at a
        // primitive with parts still left.
        int processed = 0;
        List<UriResource> resourceParts = member.getResourcePath().getUriResourceParts();
        for (UriResource resource : resourceParts) {
            processed++;
            // The first primitive property ends the path; breaking here leaves any later parts
            // unconsumed, which the check below rejects.
            if (resource instanceof UriResourcePrimitiveProperty) {
                pathBuilder.append(resource.toString());
                break;
            } else if (resource instanceof UriResourceComplexProperty) {
                // Complex properties are walked through, each followed by a slash, so Address then
                // City yields Address/City.
                pathBuilder.append(resource.toString()).append("/");
            } else {
                // Any other resource kind cannot be turned into a property path, so the filter is
                // rejected with that resource named in the message.
                throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified",
                        new String[]{resource.toString()}));
            }
        }

        // The path must end with the first primitive property
        if (resourceParts.isEmpty() || (processed != resourceParts.size()) ||
                !(resourceParts.get(processed - 1) instanceof UriResourcePrimitiveProperty)) {
            // Reached for an empty path, for parts left over after the primitive, or for a path of
            // complex properties only, such as Address with nothing primitive after it.
            throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.CannotResolveProperty"));
        }

        return new MemberExpression(pathBuilder.toString());
    }

    /**
     * Method calls and unary operators are likewise wrapped unchecked, keeping the parameter list
     * as passed in.
     */
    @Override
    public ODataExpression visitMethodCall(MethodKind methodCall, List<ODataExpression> parameters) throws ExpressionVisitException, ODataApplicationException
    {
        return new MethodCallExpression(methodCall, parameters);
    }

    @Override
    public ODataExpression visitUnaryOperator(UnaryOperatorKind operator, ODataExpression operand) throws ExpressionVisitException, ODataApplicationException
    {
        return new UnaryOperatorExpression(operator, operand);
    }
}
