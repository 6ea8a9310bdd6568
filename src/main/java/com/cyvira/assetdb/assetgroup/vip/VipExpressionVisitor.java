/*
 * Walks a parsed OData filter tree and builds a VIP query string from it. Operators, string
 * methods, literals and member names are each rendered by their own visit method. Parent nodes
 * combine the strings already produced for their children, so a comparison's operands arrive here
 * already rendered. Member names are resolved through the name converter of the workload given at
 * construction, and Powerstate comparisons are specially checked and unquoted. Anything that
 * cannot be mapped throws one of the filter exceptions instead of producing partial output.
 */
package com.cyvira.assetdb.assetgroup.vip;

import com.cyvira.assetdbclient.assetgroup.vip.Powerstate;
import com.cyvira.assetdbclient.workloadfields.schema.NBCloudAsset;
import com.cyvira.assetdbclient.workloadfields.schema.NBRhvAsset;
import com.cyvira.assetdbclient.workloadfields.schema.NBVmwareAsset;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbenums.domain.enums.WorkloadType;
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
 * Expression Visitor that converts a filter to a VIP query string
 */
public class VipExpressionVisitor extends BaseExpressionVisitor<String> {
    /**
     * Binary operators - logical operators
     */
    public static final String OP_AND = "AND";
    public static final String OP_OR = "OR";

    /**
     * Binary operators - comparison operators
     */
    public static final String OP_EQ = "Equal";
    public static final String OP_NE = "NotEqual";
    public static final String OP_NOT = "NOT";

    public static final String OP_GE = "GreaterEqual";
    public static final String OP_GT = "Greater";
    public static final String OP_LE = "LessEqual";
    public static final String OP_LT = "Less";

    /**
     * Method call: String functions
     */
    public static final String METHOD_CONTAINS = "Contains";
    public static final String METHOD_ENDSWITH = "EndsWith";
    public static final String METHOD_STARTSWITH = "StartsWith";

    /**
     * Set once in the constructor. It selects the name converter in visitMember, and a workload
     * other than VMware, RHV or Cloud makes every member lookup fail.
     */
    private WorkloadType workload = null;

    /**
     * Constructor
     * @param workload the workload type used to resolve member names
     */
    public VipExpressionVisitor(WorkloadType workload) {
        this.workload = workload;
    }

    /**
     * Visiting a binary operator
     * @param operator The UriInfoKind.binaryOperator.
     * @param left String
     * @param right String
     * @return String
     * @throws InvalidODataFilterException
     * @throws UnsupportedODataOperatorException
     */
    @Override
    public String visitBinaryOperator(BinaryOperatorKind operator, String left, String right)
            throws InvalidODataFilterException, UnsupportedODataOperatorException {
        // The operator is mapped first, so an unsupported kind throws before either operand is
        // inspected.
        String op = binaryOperatorToString(operator);

        // A comparison with Powerstate on either side is written without parentheses, and both
        // sides go through mapToPowerstate. The other side must therefore be Powerstate or a
        // quoted valid power state. For example, Powerstate and 'v' under EQ give Powerstate Equal
        // v when v is valid.
        if ("Powerstate".equals(left) || "Powerstate".equals(right)) {
            left = mapToPowerstate(left);
            right = mapToPowerstate(right);

            return left + " " + op + " " + right;
        }

        // A relational operator with a quoted literal on the right is written bare, e.g. Name
        // Equal 'x'. Every other case wraps both sides in parentheses, so an AND of two such
        // comparisons gives (Name Equal 'x') AND (Host Less 'y').
        if (isOperatorRelational(operator) && isEdmString(right)) {
            return left + " " + op + " " + right;
        } else {
            return "(" + left + ") " + op + " (" + right + ")";
        }
    }

    /**
     * vipString should contain the column name 'Powerstate' or a quoted string literal.
     * A literal is returned without its quotes after checking that it is a valid power state.
     *
     * @param vipString column name (i.e. Powerstate) or quoted string literal
     *
     * @return column name or the unquoted power state value
     *
     * @throws InvalidODataFilterException if vipString is unsupported
     */
    private String mapToPowerstate(String vipString) throws InvalidODataFilterException {
        if ("Powerstate".equals(vipString)) {
            return vipString;
        }

        // A quoted literal loses its quotes and must pass Powerstate.isValid. Any other value,
        // such as a different member name or an unquoted value, is rejected.
        if (isEdmString(vipString)) {
            String powerstateString = getLiteralValue(vipString);

            if (Powerstate.isValid(powerstateString)) {
                return powerstateString;
            } else {
                throw new InvalidODataFilterException(new LocalizableMessage("assetdb.error.assetGroup.InvalidPowerState",
                        new String[] { powerstateString }));
            }
        }

        throw new InvalidODataFilterException(new LocalizableMessage("assetdb.error.assetGroup.CannotMapPowerState"));
    }

    /**
     * Strips the first and last character; it is called only on values that isEdmString accepted.
     */
    private String getLiteralValue(String literal) {
        return literal.substring(1, literal.length() - 1);
    }

    /**
     * AND and OR are not relational, so logical operators always take the parenthesised form in
     * visitBinaryOperator.
     */
    private boolean isOperatorRelational(BinaryOperatorKind operator) {
        return operator == BinaryOperatorKind.EQ
                || operator == BinaryOperatorKind.NE
                || operator == BinaryOperatorKind.GE
                || operator == BinaryOperatorKind.GT
                || operator == BinaryOperatorKind.LE
                || operator == BinaryOperatorKind.LT;
    }

    /**
     * Only the two logical and six comparison kinds are mapped; any other kind throws
     * UnsupportedODataOperatorException.
     */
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

    @Override
    public String visitUnaryOperator(UnaryOperatorKind operator, String operand)
            throws UnsupportedODataOperatorException {
        // The operand is always parenthesised, e.g. NOT (Name Equal 'x').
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

    @Override
    public String visitMethodCall(MethodKind methodCall, List<String> parameters)
            throws UnsupportedODataMethodException {
        // Renders the call in infix order with the first parameter as subject, e.g.
        // contains(Name,'a') gives Name Contains 'a'. Only CONTAINS, STARTSWITH and ENDSWITH map;
        // any other method throws.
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
        // string literals are enclosed in single quotes
        return "'" + parseStringLiteral(literal) + "'";
    }

    @Override
    public String visitBooleanLiteral(Literal literal) {
        // Booleans are written as unquoted True or False, so isEdmString does not treat them as
        // string literals.
        return parseBooleanLiteral(literal) ? "True" : "False";
    }

    /**
     * Parse the literal value and return true if it is enclosed in single quotation.
     *
     * @param value the literal value to parse
     * @return if the value is an string literal
     */
    private boolean isEdmString(String value) {
        // Output of visitStringLiteral passes this check; the True and False produced by
        // visitBooleanLiteral do not.
        return value.startsWith("'") && value.endsWith("'");
    }

    @Override
    public String visitMember(final Member member) throws InvalidODataFilterException {
        // The name is resolved first so the exception message can include it. The exception is
        // built eagerly but only thrown when the workload's converter returns an empty Optional or
        // the workload is none of the three.
        final String memberName = parseOutComplexNames(member);

        final InvalidODataFilterException exception = new InvalidODataFilterException(
                new LocalizableMessage(
                        "assetdb.error.assetGroup.CannotResolveSpecified",
                        new String[] { memberName }
                )
        );

        switch (workload) {
            case VMWARE:
                return NBVmwareAsset.convertToVipName(memberName).orElseThrow(() -> exception);
            case RHV:
                return NBRhvAsset.convertToRhvipName(memberName).orElseThrow(() -> exception);
            case CLOUD:
                return NBCloudAsset.convertToCIPName(memberName).orElseThrow(() -> exception);
            default:
                throw exception;
        }
    }

    private String parseOutComplexNames(Member member) throws InvalidODataFilterException {
        List<UriResource> uriResourceParts = member.getResourcePath().getUriResourceParts();

        // Accepts a complex property followed by a primitive one, keeping only the primitive's
        // name (complex/x yields x), or a single primitive property. Longer paths and any other
        // resource kinds are rejected.
        if (uriResourceParts.size() == 2
                && uriResourceParts.get(0) instanceof UriResourceComplexProperty
                && uriResourceParts.get(1) instanceof UriResourcePrimitiveProperty) {
            return uriResourceParts.get(1).toString();
        } else if (uriResourceParts.size() == 1
                && uriResourceParts.get(0) instanceof UriResourcePrimitiveProperty) {
            return uriResourceParts.get(0).toString();
        }

        throw new InvalidODataFilterException(
                new LocalizableMessage("assetdb.error.assetGroup.CannotResolveSpecified",
                        new String[] { member.toString() })
        );
    }

}
