package com.cyvira.nbfilter.queryfilter.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.BaseExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataOperandException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedEdmTypeException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;

import java.nio.charset.StandardCharsets;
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
 * Visitor pattern for converting a filter expression to a JSON equivalent.
 */
public class JsonExpressionVisitor extends BaseExpressionVisitor<JsonNode> {
	private static final ILogger LOGGER = LoggerFactory.getLogger(JsonExpressionVisitor.class);

	// Maximum byte length of an escaped search string including wildcards
	private static final int MAX_SYBASE_LITERAL_LENGTH = 126;

	public static final String ATT_ATTRIBUTE = "attribute";
	public static final String ATT_EDM_TYPE = "edmType";
	public static final String ATT_LEFT = "left";
	public static final String ATT_METHOD = "method";
	public static final String ATT_OPERATOR = "operator";
	public static final String ATT_OPERAND = "operand";
	public static final String ATT_PARAMETERS = "parameters";
	public static final String ATT_RIGHT = "right";
	public static final String ATT_TYPE = "type";
	public static final String ATT_VALUE = "value";

	public static final String EDM_BOOLEAN = "Edm.Boolean";
	public static final String EDM_GUID = "Edm.Guid";
	public static final String EDM_INTEGER = "Edm.Integer";
	public static final String EDM_STRING = "Edm.String";

	public static final String METHOD_CONTAINS = "contains";
	public static final String METHOD_ENDSWITH = "endswith";
	public static final String METHOD_STARTSWITH = "startswith";

	public static final String OP_AND = "and";
	public static final String OP_OR = "or";
	public static final String OP_EQ = "eq";
	public static final String OP_NE = "ne";
	public static final String OP_NOT = "not";
	public static final String OP_GE = "ge";
	public static final String OP_GT = "gt";
	public static final String OP_LE = "le";
	public static final String OP_LT = "lt";

	public static final String TYPE_BINARY_OPERATOR = "binaryOperator";
	public static final String TYPE_LITERAL = "literal";
	public static final String TYPE_MEMBER = "member";
	public static final String TYPE_METHOD_CALL = "methodCall";
	public static final String TYPE_UNARY_OPERATOR = "unaryOperator";

	private JsonNodeFactory nodeFactory;

	/**
	 * Default constructor
	 */
	public JsonExpressionVisitor() {
		// The shared factory instance is used, so the nodes it produces carry no per-visitor
		// state.
		nodeFactory = JsonNodeFactory.instance;
	}

	/**
	 * Convert the arguments into an ObjectNode with the pattern
	 * { 
	 *    "type": "binaryOperator", 
	 *    "operator": "{operator}", 
	 *    "left": "{left}", 
	 *    "right": "{right}"
	 * }
	 * 
	 * @param operator    the operator kind of the binary operation
	 * @param left        the resulting JSON expression of visiting the left operand of the binary expression
	 * @param right       the resulting JSON expression of visiting the right operand of the binary expression
	 * @return the resulting JSON expression
	 */
	@Override
	public JsonNode visitBinaryOperator(BinaryOperatorKind operator, JsonNode left, JsonNode right) throws UnsupportedODataOperatorException {
		ObjectNode binaryOperatorNode = nodeFactory.objectNode();
		binaryOperatorNode.put(ATT_TYPE, TYPE_BINARY_OPERATOR);
		binaryOperatorNode.put(ATT_OPERATOR, binaryOpToString(operator));
		binaryOperatorNode.set(ATT_LEFT, left);
		binaryOperatorNode.set(ATT_RIGHT, right);

		return binaryOperatorNode;
	}

	/**
	 * Convert the string literal
	 * { 
	 *    "type": "literal", 
	 *    "edmType": "Edm.String", 
	 *    "value": "STRING"
	 * }
	 *
	 * @param literal The literal representing a String
	 * @return the resulting JSON expression
	 * @throws UnsupportedEdmTypeException
	 */
	@Override
	protected JsonNode visitStringLiteral(Literal literal) throws UnsupportedEdmTypeException {
		return createLiteralNode(EDM_STRING, nodeFactory.textNode(parseStringLiteral(literal)));
	}

	/**
	 * Convert the Integer literal
	 * {
	 *   "type": "literal",
	 *   "edmType": "Edm.Integer",
	 *   "value": "INTEGER"
	 * }
	 *
	 * @param literal The literal to convert
	 * @return the resulting JSON expression
	 * @throws UnsupportedEdmTypeException
	 */
	@Override
	protected JsonNode visitLongLiteral(Literal literal) throws UnsupportedEdmTypeException {
		return createLiteralNode(EDM_INTEGER, nodeFactory.numberNode(parseLongLiteral(literal)));
	}

	/**
	 * Convert the boolean literal
	 * {
	 *   "type": "literal",
	 *   "edmType": "Edm.Boolean",
	 *   "value": "BOOLEAN"
	 * }
	 * @param literal The literal to convert
	 * @return the resulting JSON expression
	 * @throws UnsupportedEdmTypeException
	 */
	@Override
	protected JsonNode visitBooleanLiteral(Literal literal) throws UnsupportedEdmTypeException {
		return createLiteralNode(EDM_BOOLEAN, nodeFactory.booleanNode(parseBooleanLiteral(literal)));
	}

	/**
	 * Convert the date literal to epoch seconds
	 * {
	 *    "type": "literal",
	 *    "edmType": "Edm.Integer",
	 *    "value": "INTEGER"
	 * }
	 * @param literal The literal to convert
	 * @return the resulting JSON expression
	 * @throws UnsupportedEdmTypeException
	 */
	@Override
	protected JsonNode visitDateLiteral(Literal literal) throws UnsupportedEdmTypeException {
		// Converted to whole epoch seconds, so any sub-second part is dropped; it is emitted as
		// Edm.Integer, not as a date type.
		return createLiteralNode(EDM_INTEGER, nodeFactory.numberNode(parseDateLiteral(literal).toInstant().getEpochSecond()));
	}

	/**
	 * Convert the UUID literal
	 * {
	 *    "type": "literal",
	 *    "edmType": "Edm.String",
	 *    "value": "UUID"
	 * }
	 * @param literal The literal to convert
	 * @return the resulting JSON expression
	 * @throws UnsupportedEdmTypeException
	 */
	@Override
	protected JsonNode visitUuidLiteral(Literal literal) throws UnsupportedEdmTypeException {
		// Called only to validate the text as a UUID; the parsed value is discarded and the
		// original text is kept.
		parseUuidLiteral(literal);

		// The value is the String that represents a UUID
		return createLiteralNode(EDM_STRING, nodeFactory.textNode(literal.getText()));
	}

	/**
	 * Convert the member expression to a JsonNode 
	 * {
	 *    "type": "member", 
	 *    "attribute": "attribute"
	 * }
	 *
	 * @param member the member that is being visited which represents an attribute value
	 * @return the resulting JSON expression
	 * @throws InvalidODataFilterException
	 */
	@Override
	public JsonNode visitMember(Member member) throws InvalidODataFilterException {
		StringBuilder pathBuilder = new StringBuilder();
		int processed = 0;

		List<UriResource> resourceParts = member.getResourcePath().getUriResourceParts();
		// The walk stops at the first primitive property. Complex properties before it become
		// "a/b/..." path segments, and anything else is rejected.
		for (UriResource resource : resourceParts) {
			++processed;

			if (resource instanceof UriResourcePrimitiveProperty) {
				pathBuilder.append(resource.toString());
				break;
			}

			// complex type
			else if (resource instanceof UriResourceComplexProperty) {
				pathBuilder.append(resource.toString()).append("/");
			}

			else {
				throw new InvalidODataFilterException(
						new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified", resource.toString()));
			}
		}

		// This rejects empty paths and paths with parts left over after the primitive property. It
		// also rejects paths that never reached a primitive, such as ones made only of complex
		// properties.
		if (resourceParts.isEmpty() || processed != resourceParts.size() ||
				!(resourceParts.get(processed - 1) instanceof UriResourcePrimitiveProperty)) {
			throw new InvalidODataFilterException(
					new LocalizableMessage("nbfilter.error.filter.CannotResolveProperty"));
		}

		ObjectNode memberNode = nodeFactory.objectNode();
		memberNode.put(ATT_TYPE, TYPE_MEMBER);
		memberNode.put(ATT_ATTRIBUTE, pathBuilder.toString());
		return memberNode;
	}

	/**
	 * Converts a method calls to a JSON expression of the pattern
	 *
	 * {
	 *    "type": "methodCall",
	 *    "method": "{method}",
	 *    "parameters": ["{parameter1}", ...{parameterN}],
	 * }
	 *
	 * @param methodCall the method kind of method that is being visited
	 * @param parameters The translated parameters of the method call.
	 * @return the resulting JSON expression
	 * @throws UnsupportedODataMethodException if the method kind cannot be mapped
	 * @throws InvalidODataOperandException
	 */
	@Override
	public JsonNode visitMethodCall(MethodKind methodCall, List<JsonNode> parameters) throws InvalidODataOperandException, UnsupportedODataMethodException {
		String who = "visitMethodCall: - ";

		switch(methodCall) {
			case CONTAINS:
			case STARTSWITH:
			case ENDSWITH:
				// Validation must run before the node is built so that invalid operands never
				// produce a methodCall node.
				validateStringSearch(methodCall, parameters);

				ObjectNode methodCallNode = nodeFactory.objectNode();
				methodCallNode.put(ATT_TYPE, TYPE_METHOD_CALL);
				methodCallNode.put(ATT_METHOD, methodToString(methodCall));

				ArrayNode parameterNodes = nodeFactory.arrayNode();
				// Parameters are copied in order, so the searched expression comes first and the
				// search string second.
				for (JsonNode p : parameters) {
					parameterNodes.add(p);
				}
				methodCallNode.set(ATT_PARAMETERS, parameterNodes);
				return methodCallNode;

			default:
				LOGGER.error(who + "Method [" + methodCall + "] not supported");
				throw new UnsupportedODataMethodException(methodCall);
		}
	}

	/**
	 * {
	 *    "type": "unaryOperator",
	 *    "operator": "{operator}",
	 *    "operand": "{operand}"
	 * }
	 *
	 * @param operator the operator kind of the unary expression
	 * @param operand the resulting JSON expression of visiting the operand of the unary expression
	 * @return the resulting JSON expression
	 */
	@Override
	public JsonNode visitUnaryOperator(UnaryOperatorKind operator, JsonNode operand) throws UnsupportedODataOperatorException {
		ObjectNode unaryOperatorNode = nodeFactory.objectNode();
		unaryOperatorNode.put(ATT_TYPE, TYPE_UNARY_OPERATOR);
		unaryOperatorNode.put(ATT_OPERATOR, unaryOpToString(operator));
		unaryOperatorNode.set(ATT_OPERAND, operand);

		return unaryOperatorNode;
	}

	/**
	 * Create the literal expression with the specified pattern
	 * {
	 *    type: "literal",
	 *    edmType: "edmType",
	 *    value: valueNode
	 * }
	 *
	 * @param edmType The value of edmType
	 * @param valueNode The value of the value node
	 * @return The JsonNode representing the literal
	 */
	private JsonNode createLiteralNode(String edmType, JsonNode valueNode) {
		ObjectNode literalNode = nodeFactory.objectNode();
		literalNode.put(ATT_TYPE, TYPE_LITERAL);
		literalNode.put(ATT_EDM_TYPE, edmType);

		literalNode.set(ATT_VALUE, valueNode);
		return literalNode;
	}

	/**
	 * Get the JSON operator string for this BinaryOperatorKind operator
	 *
	 * @param operator The BinaryOperatorKind operator to convert to a String
	 * @return The string that represents the specified BinaryOperatorKind operator
	 * @throws UnsupportedODataOperatorException if the specified BinaryOperatorKind cannot be converted to a string
	 */
	private String binaryOpToString(BinaryOperatorKind operator) throws UnsupportedODataOperatorException {
		switch(operator) {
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
				// Operators outside the eight comparison and logical kinds, such as arithmetic
				// ones, are rejected.
				throw new UnsupportedODataOperatorException(operator);
		}
	}

	/**
	 * Validate a String search
	 *
	 * @param methodCall The method being searched for
	 * @param parameters The parameters of the method
	 * @throws InvalidODataOperandException if the method call does not have 2 String parameters
	 */
	protected void validateStringSearch(MethodKind methodCall, List<JsonNode> parameters) throws InvalidODataOperandException, UnsupportedODataMethodException {
		String who = "validateStringSearch: - ";

		if (parameters.size() != 2) {
			LOGGER.error(who + "The method '" + methodCall + "' requires two string parameters.");
			throw new InvalidODataOperandException(
				new LocalizableMessage("nbfilter.error.json.MethodRequiresTwoStrings", methodCall.toString()));
		}
		
		JsonNode p2 = parameters.get(1);
		// Literals are detected by the JSON shape that createLiteralNode produces. A UUID literal
		// also qualifies, because it is emitted as Edm.String.
		if (TYPE_LITERAL.equals(p2.get(ATT_TYPE).asText()) && EDM_STRING.equals(p2.get(ATT_EDM_TYPE).asText())) {
			// The value is escaped for a LIKE pattern and then wrapped with wildcards for the
			// method kind. The limit applies to this final pattern, not to the raw input.
			String stringWithWildCards = FilterUtility.addLikeWildcards(methodCall, FilterUtility.escapeLikeStringSybase(parameters.get(1).get(ATT_VALUE).asText()));
			if (stringWithWildCards.getBytes(StandardCharsets.UTF_8).length > MAX_SYBASE_LITERAL_LENGTH) {
				// The logged excerpt is cut at the limit measured in chars, which can differ from
				// the byte limit that triggered the error.
				LOGGER.error(who + "literal string escaped with wildcards exceeds max length of " + MAX_SYBASE_LITERAL_LENGTH + " : " + stringWithWildCards.substring(0, Math.min(stringWithWildCards.length(), MAX_SYBASE_LITERAL_LENGTH)) + "...");
				throw new InvalidODataOperandException( 
					new LocalizableMessage("nbfilter.error.json.SecondParameterTooBig", methodCall.toString()) );
			}
			return; // valid!
		}
		LOGGER.error(who + "The second parameter of '" + methodCall + "' must be a string literal.");
		throw new InvalidODataOperandException(
			new LocalizableMessage("nbfilter.error.json.SecondParameterMustBeString", methodCall.toString()));
	}


	/**
	 * Convert the MethodKind to a string
	 *
	 * @param method The MethodKind to convert to a string
	 * @return The string that represents the specified MethodKind
	 * @throws UnsupportedODataMethodException if the method specified cannot be converted to a string
	 */
	private String methodToString(MethodKind method) throws UnsupportedODataMethodException {
		switch (method) {
			case CONTAINS:
				return METHOD_CONTAINS;
			case STARTSWITH:
				return METHOD_STARTSWITH;
			case ENDSWITH:
				return METHOD_ENDSWITH;
			default:
				throw new UnsupportedODataMethodException(method);
		}
	}

	/**
	 * Convert the unary operator kind to a string
	 *
	 * @param operator The unary operator to convert to a string
	 * @return The string that represents the specified unary operator
	 * @throws UnsupportedODataOperatorException if the unary operator is not supported
	 */
	private String unaryOpToString(UnaryOperatorKind operator) throws UnsupportedODataOperatorException {
		switch(operator) {
			// "not" is the only unary operator that is accepted.
			case NOT:
				return OP_NOT;
			default:
				throw new UnsupportedODataOperatorException(operator);
		}
	}

}
