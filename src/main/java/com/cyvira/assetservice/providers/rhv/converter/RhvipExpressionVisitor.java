/*
 * Renders a parsed OData filter tree as a string in another query syntax, with word operators such
 * as AND, Equal and Contains. Each callback receives its child nodes already rendered as strings,
 * so every method here only combines strings. Member names are translated through
 * RhvipQuerySchema. Any operator, method or name without a mapping throws a filter exception
 * instead of producing output.
 */
package com.cyvira.assetservice.providers.rhv.converter;

import com.cyvira.assetservice.providers.rhv.model.RhvipQuerySchema;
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

public class RhvipExpressionVisitor extends BaseExpressionVisitor<String> {
	/**
	 * These are the output keywords that replace OData's and, or, eq, ne, not and the ordering
	 * comparisons in the rendered query.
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

	public static final String METHOD_CONTAINS = "Contains";
	public static final String METHOD_ENDSWITH = "EndsWith";
	public static final String METHOD_STARTSWITH = "StartsWith";

	/**
	 * A comparison whose right side is a quoted string renders bare, as name Equal 'Abc'. Every
	 * other binary node wraps both sides in parentheses: an and of two such comparisons gives
	 * (name Equal 'Abc') AND (dc Equal 'D1'), and a comparison with a boolean gives (flag) Equal
	 * (True).
	 */
	@Override
	public String visitBinaryOperator(BinaryOperatorKind operator, String left, String right)
			throws InvalidODataFilterException, UnsupportedODataOperatorException {
		String op = binaryOperatorToString(operator);

		if (isOperatorRelational(operator) && isEdmString(right)) {
			return left + " " + op + " " + right;
		} else {
			return "(" + left + ") " + op + " (" + right + ")";
		}
	}

	private boolean isOperatorRelational(BinaryOperatorKind operator) {
		return operator == BinaryOperatorKind.EQ
				|| operator == BinaryOperatorKind.NE
				|| operator == BinaryOperatorKind.GE
				|| operator == BinaryOperatorKind.GT
				|| operator == BinaryOperatorKind.LE
				|| operator == BinaryOperatorKind.LT;
	}

	/**
	 * Only AND, OR and the six comparisons are mapped. Any other kind, such as an arithmetic
	 * operator, throws UnsupportedODataOperatorException.
	 */
	private String binaryOperatorToString(BinaryOperatorKind operator) throws UnsupportedODataOperatorException {
		String op;
		switch (operator) {
			case AND:
				op = OP_AND;
				break;
			case OR:
				op = OP_OR;
				break;
			case EQ:
				op = OP_EQ;
				break;
			case NE:
				op = OP_NE;
				break;
			case LE:
				op = OP_LE;
				break;
			case LT:
				op = OP_LT;
				break;
			case GE:
				op = OP_GE;
				break;
			case GT:
				op = OP_GT;
				break;
			default:
				throw new UnsupportedODataOperatorException(operator);
		}
		return op;
	}

	@Override
	public String visitUnaryOperator(UnaryOperatorKind operator, String operand) throws UnsupportedODataOperatorException {
		// Only NOT is supported, rendered as NOT (operand). Any other unary kind throws.
		return unaryOperatorToString(operator) + " (" + operand + ")";
	}

	private String unaryOperatorToString(UnaryOperatorKind operator) throws UnsupportedODataOperatorException {
		String op;
		switch (operator) {
			case NOT:
				op = OP_NOT;
				break;
			default:
				throw new UnsupportedODataOperatorException(operator);
		}
		return op;
	}

	@Override
	public String visitMethodCall(MethodKind methodCall, List<String> parameters) throws UnsupportedODataMethodException {
		// Only the first two parameters are used, so contains(name,'x') becomes name Contains 'x'.
		// Methods other than contains, startswith and endswith throw.
		return parameters.get(0) + " " + methodToString(methodCall) + " " + parameters.get(1);
	}

	private String methodToString(MethodKind methodCall) throws UnsupportedODataMethodException {
		String method;
		switch (methodCall) {
			case CONTAINS:
				method = METHOD_CONTAINS;
				break;

			case STARTSWITH:
				method = METHOD_STARTSWITH;
				break;

			case ENDSWITH:
				method = METHOD_ENDSWITH;
				break;

			default:
				throw new UnsupportedODataMethodException(methodCall);
		}
		return method;
	}

	@Override
	public String visitStringLiteral(Literal literal) throws UnsupportedEdmTypeException {
		// The literal is quoted again so that isEdmString can recognise it when the parent
		// comparison is rendered.
		return "'" + parseStringLiteral(literal) + "'";
	}

	@Override
	public String visitBooleanLiteral(Literal literal) {
		// Booleans render capitalised, as True or False.
		return parseBooleanLiteral(literal) ? "True" : "False";
	}

	/**
	 * Method used to decide how this will be returned as a value, since
	 * the class doesn't keep the type but just the raw string
	 *
	 * @param value value to check
	 * @return true if in the oData format of a edm string
	 */
	private boolean isEdmString(String value) {
		return value.startsWith("'") && value.endsWith("'");
	}

	@Override
	public String visitMember(Member member) throws InvalidODataFilterException {
		// The exception is built up front but thrown only when RhvipQuerySchema has no mapping for
		// the name.
		final String memberName = parseOutComplexNames(member);
		InvalidODataFilterException exception = new InvalidODataFilterException(
				new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified",
				new String[] {memberName}
		));
		return RhvipQuerySchema.convertToRhvipName(memberName).orElseThrow(() -> exception);
	}

	private String parseOutComplexNames(Member member) throws InvalidODataFilterException {
		// supports name in format Complex/Property
		List<UriResource> uriResourceParts = member.getResourcePath().getUriResourceParts();
		// Accepts either Complex/Property, keeping only the property part, or a bare primitive
		// property. Any other path shape throws InvalidODataFilterException.
		if (uriResourceParts.size() == 2 &&
				uriResourceParts.get(0) instanceof UriResourceComplexProperty &&
				uriResourceParts.get(1) instanceof UriResourcePrimitiveProperty) {
			return uriResourceParts.get(1).toString();
		} else if (uriResourceParts.size() == 1 &&
				uriResourceParts.get(0) instanceof UriResourcePrimitiveProperty) {
			return uriResourceParts.get(0).toString();
		} else {
			throw new InvalidODataFilterException(
					new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified",
							new String[]{member.toString()}));
		}
	}
}
