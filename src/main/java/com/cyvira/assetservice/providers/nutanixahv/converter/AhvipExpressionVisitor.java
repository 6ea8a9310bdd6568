/*
 * Turns a parsed OData filter tree into the string syntax of the AHV query, one node at a time.
 * The base visitor calls these methods from the leaves upward, so each method gets the text
 * already built for its children and joins it with a keyword from the constants below. Member
 * names are mapped to AHV names through AhvipQueryCreateSchema. Literals come back wrapped in
 * single quotes, and visitBinaryOperator relies on that to pick a layout. Any operator or method
 * not listed in the switches throws an unsupported-operator or unsupported-method exception, so
 * the whole filter is rejected.
 */
package com.cyvira.assetservice.providers.nutanixahv.converter;

import com.cyvira.assetservice.providers.nutanixahv.model.AhvipQueryCreateSchema;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.BaseExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedEdmTypeException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;

import java.util.List;

import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceComplexProperty;
import org.apache.olingo.server.api.uri.UriResourcePrimitiveProperty;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.Literal;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

/**
 * Olingo Expression Visitor tree traversal implementation for AHV query creation.
 * Visits parts of a filter expression and returns the corresponding query strings.
 */
public class AhvipExpressionVisitor extends BaseExpressionVisitor<String> {

    /**
     * Keywords written between operands. Each binary and unary operator kind that is handled maps
     * to exactly one of these.
     */
    public static final String OP_AND = "AND";
    public static final String OP_OR = "OR";
    public static final String OP_EQ = "Equal";
    public static final String OP_NE = "NotEqual";
    public static final String OP_NOT = "NOT";
    public static final String OP_GE = "GreaterEqual";
    public static final String OP_GT = "Greater";
    public static final String OP_LE = "LessEqual";
    public static final String OP_LT = "Less";

    /**
     * Keywords placed between the two arguments of the supported string functions, in the same
     * infix style as the operators.
     */
    public static final String METHOD_CONTAINS = "Contains";
    public static final String METHOD_ENDSWITH = "EndsWith";
    public static final String METHOD_STARTSWITH = "StartsWith";

    /**
     * A comparison whose right side is a quoted string is written bare, e.g. name eq 'vm1' gives
     * "name Equal 'vm1'". Every other case gets each side in parentheses, so nesting stays clear:
     * (a eq 'x') and (b eq 'y') gives "(a Equal 'x') AND (b Equal 'y')". A comparison with an
     * unquoted right side, such as a boolean, is parenthesized too: "(flag) Equal (True)".
     */
    @Override
    public String visitBinaryOperator(BinaryOperatorKind operator, String left, String right) throws InvalidODataFilterException, UnsupportedODataOperatorException {

        final String op = binaryOperatorToString(operator);

        if (isOperatorRelational(operator)
                && isEdmString(right)) {
            return left + " " + op + " " + right;
        }
        return "(" + left + ") " + op + " (" + right + ")";
    }

    /**
     * Only the six comparison kinds count; AND and OR return false, so logical joins always take
     * the parenthesized form.
     */
    private boolean isOperatorRelational(BinaryOperatorKind operator) {
        return operator == BinaryOperatorKind.EQ
                || operator == BinaryOperatorKind.NE
                || operator == BinaryOperatorKind.GE
                || operator == BinaryOperatorKind.GT
                || operator == BinaryOperatorKind.LE
                || operator == BinaryOperatorKind.LT;
    }

    private String binaryOperatorToString(BinaryOperatorKind operator) throws UnsupportedODataOperatorException {
        switch (operator) {
            case AND:
                return OP_AND;
            case OR:
                return OP_OR;
            case EQ:
                return OP_EQ;
            case NE:
                return OP_NE;
            case LE:
                return OP_LE;
            case LT:
                return OP_LT;
            case GE:
                return OP_GE;
            case GT:
                return OP_GT;
            default:
                throw new UnsupportedODataOperatorException(operator);
        }
    }

    /**
     * Only NOT is handled, giving "NOT (operand)"; any other unary kind throws before any text is
     * built.
     */
    @Override
    public String visitUnaryOperator(UnaryOperatorKind operator, String operand) throws UnsupportedODataOperatorException {

        return unaryOperatorToString(operator) + " (" + operand + ")";
    }

    private String unaryOperatorToString(UnaryOperatorKind operator) throws UnsupportedODataOperatorException {
        switch (operator) {
            case NOT:
                return OP_NOT;
            default:
                throw new UnsupportedODataOperatorException(operator);
        }
    }

    /**
     * The first parameter is written before the keyword and the second after it, so
     * contains(name,'ab') gives "name Contains 'ab'". The list must hold at least two entries, or
     * List.get throws.
     */
    @Override
    public String visitMethodCall(MethodKind methodCall, List<String> parameters) throws UnsupportedODataMethodException {
        return parameters.get(0) + " " + methodToString(methodCall) + " " + parameters.get(1);
    }

    private String methodToString(MethodKind methodCall) throws UnsupportedODataMethodException {
        switch (methodCall) {
            case CONTAINS:
                return METHOD_CONTAINS;
            case STARTSWITH:
                return METHOD_STARTSWITH;
            case ENDSWITH:
                return METHOD_ENDSWITH;
            default:
                throw new UnsupportedODataMethodException(methodCall);
        }
    }

    @Override
    public String visitStringLiteral(Literal literal) throws UnsupportedEdmTypeException {
        return "'" + parseStringLiteral(literal) + "'";
    }

    @Override
    public String visitBooleanLiteral(Literal literal) {
        return parseBooleanLiteral(literal) ? "True" : "False";
    }

    /**
     * Detects quoted text by its first and last characters; a lone "'" also counts as quoted.
     */
    private boolean isEdmString(String value) {
        return value.startsWith("'") && value.endsWith("'");
    }

    /**
     * The exception is built before the lookup, so it exists even when the name resolves. An empty
     * Optional from the schema mapping rejects the filter.
     */
    @Override
    public String visitMember(Member member) throws InvalidODataFilterException {
        String memberName = parseOutComplexNames(member);

        InvalidODataFilterException exception = new InvalidODataFilterException(
                new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified", new String[]{memberName}));

        return AhvipQueryCreateSchema.convertToAhvipName(memberName).orElseThrow(() -> exception);
    }

    /**
     * Accepts just two path shapes: one primitive property, or a complex property followed by a
     * primitive one. In the second shape the complex part is dropped and only the primitive
     * segment's text is kept. Any other length or mix of types throws.
     */
    public String parseOutComplexNames(Member member) throws InvalidODataFilterException {

        List<UriResource> uriResourceParts = member.getResourcePath().getUriResourceParts();
        if (uriResourceParts.size() == 2 && uriResourceParts.get(0) instanceof UriResourceComplexProperty && uriResourceParts.get(1) instanceof UriResourcePrimitiveProperty) {
            return uriResourceParts.get(1).toString();
        } else if (uriResourceParts.size() == 1 && uriResourceParts.get(0) instanceof UriResourcePrimitiveProperty) {
            return uriResourceParts.get(0).toString();
        } else {
            throw new InvalidODataFilterException(
                    new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified", new String[]{member.toString()}));
        }
    }
}
